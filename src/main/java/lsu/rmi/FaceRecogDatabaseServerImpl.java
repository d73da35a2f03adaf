/*
 * Database-server side of the RMI image pipeline. When a computing server logs in, the dataset's
 * file list is split into numbered packages, and the list is pushed to that server. When a package
 * is later requested, its images and gender and age labels are read from disk and pushed back
 * through saveImageFilesToComputingServer. Both pushes look up the computing server's remote
 * object by URL, so each exchange is a pair of one-way calls rather than a returned value. Result
 * lists reported by computing servers are written to an XML file named after the sender's IP.
 */
package lsu.rmi;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.nio.file.Path;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lsu.constants.UtilConstants;
import lsu.dataStructure.ComputingServerInfo;
import lsu.dataStructure.DataInfoPackage;
import lsu.dataStructure.ImageDataFromDatabase;
import lsu.dataStructure.MyByteImage;
import lsu.util.FileAndDirUtil;
import lsu.util.FileReadAndWrite;
import lsu.util.FileRelationMethod;
import lsu.util.ImageRelationMethod;

public class FaceRecogDatabaseServerImpl extends UnicastRemoteObject implements IFaceRecogDatabaseServer, Serializable{

	private static final long serialVersionUID = 4077329331699640331L;
	
	//本次任务：数据集名称、使用的SDK、每个数据包的图片数
	private final String databaseName;
	private final String sdkName;
	/**
	 * The split loop advances by this value, so it must be at least 1 for the loop to end.
	 */
	private final int countsPerTime;

	public FaceRecogDatabaseServerImpl(String databaseName, String sdkName, int countsPerTime) throws RemoteException {
		super();
		this.databaseName = databaseName;
		this.sdkName = sdkName;
		this.countsPerTime = countsPerTime;
	}

	/**
	 * The same canonical containment check as on the computing server: '..' segments and links are
	 * resolved first, and an IOException counts as outside.
	 */
	private static boolean isInsideDir(String baseDir, String path) {
		try {
			Path base = new File(baseDir).getCanonicalFile().toPath();
			Path target = new File(path).getCanonicalFile().toPath();
			return target.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Builds one batch for the package's inclusive 1-based range and pushes it to the computing
	 * server named in the package. For example, from 1 to 500 reads list positions 0 to 499. The
	 * file list, gender labels and age labels share those positions, so each must hold at least
	 * 'to' entries.
	 */
	@Override
	public void getImageFileFromDatabaseServer(DataInfoPackage dataInfoPackage) throws RemoteException{
		ImageDataFromDatabase imageDataFromDatabase = new ImageDataFromDatabase();
		System.out.println(dataInfoPackage.getIp_port_ComputingServer());
		MyByteImage image = null;
		String path_ImagesDir = UtilConstants.DatabaseServer.PATH_DATABASE+ dataInfoPackage.getDatabaseName();		//数据库路径的目录
		// Stops before reading anything when the name resolves outside the database root.
		if(!isInsideDir(UtilConstants.DatabaseServer.PATH_DATABASE, path_ImagesDir)){
			System.out.println("Invalid DatabaseName: " + dataInfoPackage.getDatabaseName());
			return;
		}
		String[] listFileNames = FileAndDirUtil.getFileList(path_ImagesDir).toArray(new String[0]);
		System.out.println(listFileNames.length);
		int from = dataInfoPackage.getFrom();
		int to = dataInfoPackage.getTo();
		System.out.println(from+":"+to);
		// Label files sit beside the image directory and are named after it, with $Gender or $Age
		// appended.
		List<Integer> listGenderData = FileReadAndWrite.readImagePropertyFileTxtFromComputingServer(path_ImagesDir + "$Gender");
		List<Integer> listAgeData = FileReadAndWrite.readImagePropertyFileTxtFromComputingServer(path_ImagesDir + "$Age");
		// The separator is added only after the label paths are built, so those paths keep the
		// bare directory name.
		path_ImagesDir = path_ImagesDir + "/";
		for(int i=(from-1);i<to;i++)
		{	
			image = new MyByteImage();
			try {
				image.setIm(ImageRelationMethod.image2Bytes(path_ImagesDir + listFileNames[i]));
			} catch (Exception e) {
				// An unreadable image aborts the package with a RemoteException naming the file,
				// so nothing is sent.
				throw new RemoteException(path_ImagesDir + listFileNames[i], e);
			}
			imageDataFromDatabase.getImageFileName().add(listFileNames[i]);
			imageDataFromDatabase.getImageFileData().add(image);
			imageDataFromDatabase.getImageGenderData().add(listGenderData.get(i));
			imageDataFromDatabase.getImageAgeData().add(listAgeData.get(i));
		}
		
		// The descriptor travels with the data so the computing server knows the id, range,
		// database name and identification code.
		imageDataFromDatabase.setDataInfoPackage(dataInfoPackage);
		// Lookup failures surface as RemoteException through lookupComputingServer instead of
		// being swallowed.
		lookupComputingServer("rmi://" + dataInfoPackage.getIp_port_ComputingServer() + "/" + UtilConstants.ComputingServer.NAME_OBJECT)
				.saveImageFilesToComputingServer(imageDataFromDatabase);
	}

	/**
	 * Wraps URL and binding errors in RemoteException, so callers deal with a single exception
	 * type.
	 */
	private static IFaceRecogComputingServer lookupComputingServer(String url) throws RemoteException {
		try {
			return (IFaceRecogComputingServer) Naming.lookup(url);
		} catch (MalformedURLException | NotBoundException e) {
			throw new RemoteException(url, e);
		}
	}
	
	@Override
	public void sendComputingServerInfoToDatabaseServer(ComputingServerInfo computingServerInfo) throws RemoteException{
		String ip_port = computingServerInfo.getComputingServerIP() + ":" + computingServerInfo.getComputingServerPort();
		System.out.println("运算服务器登录: " + computingServerInfo.getComputingServerName() + " " + ip_port
				+ " " + computingServerInfo.getComputingServerLoginTime());
		
		//按文件名排序的数据集图片，每countsPerTime个为一个数据包，最后一个可以不足
		int counts = FileAndDirUtil.getFileList(UtilConstants.DatabaseServer.PATH_DATABASE + databaseName).size();
		// One code per login, taken from the current time to the second. Every package of this
		// split shares it, and the computing server puts it into its label file names.
		String identificationCode = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		List<DataInfoPackage> list_dataInfoPackage = new ArrayList<DataInfoPackage>();
		// For example, 1200 files with countsPerTime 500 give packages 1-500, 501-1000 and
		// 1001-1200, with ids 0, 1 and 2. Zero files give an empty list.
		for(int from=1;from<=counts;from+=countsPerTime)
		{
			DataInfoPackage dataInfoPackage = new DataInfoPackage();
			// The id equals the list position. The computing server relies on this when it indexes
			// its list by id.
			dataInfoPackage.setId(list_dataInfoPackage.size());
			dataInfoPackage.setFrom(from);
			dataInfoPackage.setTo(Math.min(from + countsPerTime - 1, counts));
			// Stores the real size, so the short last package in the example above reports 200,
			// not 500.
			dataInfoPackage.setCountsPerTime(dataInfoPackage.getTo() - from + 1);
			dataInfoPackage.setDatabaseName(databaseName);
			dataInfoPackage.setSdkName(sdkName);
			dataInfoPackage.setIdentificationCode(identificationCode);
			dataInfoPackage.setIp_port_ComputingServer(ip_port);
			list_dataInfoPackage.add(dataInfoPackage);
		}
		// Pushes the list to the object name the computing server reported, at the IP and port it
		// gave.
		lookupComputingServer("rmi://" + ip_port + "/" + computingServerInfo.getComputingServerObjectName())
				.sendDataInfoPackageListToComputingServer(list_dataInfoPackage);
	}
	
	/**
	 * Only logs the logout. No package state is changed here.
	 */
	@Override
	public void sendComputingServerClosingInfoToDatabaseServer(ComputingServerInfo computingServerInfo) throws RemoteException {
		System.out.println("运算服务器退出: " + computingServerInfo.getComputingServerName() + " "
				+ computingServerInfo.getComputingServerIP() + " " + computingServerInfo.getComputingServerLogoutTime());
	}

	/**
	 * Stores the reported list in the working directory under the sender's IP, an underscore and
	 * the shared XML name, so each reporting IP gets its own file. Returns true whenever no
	 * exception escapes.
	 */
	@Override
	public Boolean sendDataInfoPackagesXmlToDatabaseServer(ComputingServerInfo computingServerInfo,
			List<DataInfoPackage> dataInfoPackage) throws RemoteException {
		String xmlPath = computingServerInfo.getComputingServerIP() + "_" + UtilConstants.Public.DATAINFOPACKAGEFILENAME;
		FileRelationMethod.writeDataPackageXmlFile(xmlPath, dataInfoPackage);
		System.out.println("运算服务器计算结果已写入" + xmlPath);
		return true;
	}

}
