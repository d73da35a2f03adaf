package lsu.rmi;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Path;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;

import lsu.constants.UtilConstants;
import lsu.dataStructure.ComputingServerInfo;
import lsu.dataStructure.DataInfoPackage;
import lsu.dataStructure.ImageDataFromDatabase;
import lsu.dataStructure.MyByteImage;
import lsu.util.ImageRelationMethod;

public class FaceRecogDatabaseServerImpl extends UnicastRemoteObject implements IFaceRecogDatabaseServer, Serializable{

	private static final long serialVersionUID = 4077329331699640331L;
	

	public FaceRecogDatabaseServerImpl() throws RemoteException {
		super();
	}

	private static boolean isInsideDir(String baseDir, String path) {
		try {
			Path base = new File(baseDir).getCanonicalFile().toPath();
			Path target = new File(path).getCanonicalFile().toPath();
			return target.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void getImageFileFromDatabaseServer(DataInfoPackage dataInfoPackage) throws RemoteException{
		ImageDataFromDatabase imageDataFromDatabase = new ImageDataFromDatabase();
		System.out.println(dataInfoPackage.getIp_port_ComputingServer());
		MyByteImage image = null;
		String path_ImagesDir = UtilConstants.DatabaseServer.PATH_DATABASE+ dataInfoPackage.getDatabaseName();		//数据库路径的目录
		if(!isInsideDir(UtilConstants.DatabaseServer.PATH_DATABASE, path_ImagesDir)){
			System.out.println("Invalid DatabaseName: " + dataInfoPackage.getDatabaseName());
			return;
		}
		File file = new File(path_ImagesDir);
		String[] listFileNames = file.list();
		System.out.println(listFileNames.length);
		int from = dataInfoPackage.getFrom();
		int to = dataInfoPackage.getTo();
		System.out.println(from+":"+to);
		path_ImagesDir = path_ImagesDir + "\\";
		for(int i=(from-1);i<to;i++)
		{	
			try {
				image.setIm(ImageRelationMethod.image2Bytes(path_ImagesDir + listFileNames[i]));
			} catch (Exception e) {
				e.printStackTrace();
			}
			imageDataFromDatabase.getImageFileName().add(listFileNames[i]);
			imageDataFromDatabase.getImageFileData().add(image);
		}
		
		imageDataFromDatabase.setDataInfoPackage(dataInfoPackage);
	}
	
	@Override
	public void sendComputingServerInfoToDatabaseServer(ComputingServerInfo computingServerInfo) throws RemoteException{
	}
	
	@Override
	public void sendComputingServerClosingInfoToDatabaseServer(ComputingServerInfo computingServerInfo) throws RemoteException {
	
	}

	@Override
	public Boolean sendDataInfoPackagesXmlToDatabaseServer(ComputingServerInfo computingServerInfo,
			List<DataInfoPackage> dataInfoPackage) throws RemoteException {
		return null;
	}

}
