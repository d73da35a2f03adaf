/*
 * Remote operations a computing server exports through RMI: fetching one package's images from the
 * data server, saving image data that arrives, and receiving its package list; each may throw
 * RemoteException when the call fails in transport.
 */
package lsu.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

import lsu.dataStructure.DataInfoPackage;
import lsu.dataStructure.ImageDataFromDatabase;

public interface IFaceRecogComputingServer extends Remote{

	void getImageFileFromDatabaseServer(final DataInfoPackage dataInfoPackage) throws RemoteException;
	
	void saveImageFilesToComputingServer(final ImageDataFromDatabase imageDataFromDatabase) throws RemoteException;
	
	void sendDataInfoPackageListToComputingServer(final List<DataInfoPackage> dataInfoPackageList) throws RemoteException;
}
