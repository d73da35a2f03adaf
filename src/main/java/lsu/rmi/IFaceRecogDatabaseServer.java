/*
 * Remote interface of the database server. Computing servers call it to log in and receive their
 * packages, request one package's images, report logout, and upload their package list as XML.
 * Each method can fail with RemoteException.
 */
package lsu.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

import lsu.dataStructure.ComputingServerInfo;
import lsu.dataStructure.DataInfoPackage;

public interface IFaceRecogDatabaseServer extends Remote{

	void getImageFileFromDatabaseServer(final DataInfoPackage dataInfoPackage) throws RemoteException;
	
	void sendComputingServerInfoToDatabaseServer(final ComputingServerInfo computingServerInfo) throws RemoteException;
	
	void sendComputingServerClosingInfoToDatabaseServer(final ComputingServerInfo computingServerInfo) throws RemoteException;
	
	Boolean sendDataInfoPackagesXmlToDatabaseServer(final ComputingServerInfo computingServerInfo,final List<DataInfoPackage> dataInfoPackage) throws RemoteException;
}
