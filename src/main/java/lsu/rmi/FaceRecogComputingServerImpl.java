/*
 * Computing-server side of the RMI image pipeline. The database server first pushes a list of data
 * packages, which is kept in a static list and saved to a local XML file. A package is then
 * requested through the database server, which calls back saveImageFilesToComputingServer with
 * that package's images. That callback runs on a thread pool and writes each image under
 * <database>/img/<id>. It then writes gender and age label text files under img_attr, marks the
 * package downloaded and rewrites the XML. The shared lock serializes XML reads and writes.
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import lsu.constants.UtilConstants;
import lsu.dataStructure.DataInfoPackage;
import lsu.dataStructure.DataPackageLocationEnum;
import lsu.dataStructure.ImageDataFromDatabase;
import lsu.server.ComputingServer;
import lsu.util.FileAndDirUtil;
import lsu.util.FileReadAndWrite;
import lsu.util.FileRelationMethod;
import lsu.util.ImageRelationMethod;

public class FaceRecogComputingServerImpl extends UnicastRemoteObject implements IFaceRecogComputingServer,Serializable{

	private static final long serialVersionUID = 4077329331699640331L;
	/**
	 * A cached pool reuses idle threads and creates new ones on demand. The remote call therefore
	 * returns before any image is written, and several packages can be saved at once.
	 */
	private final static ExecutorService exec = Executors.newCachedThreadPool();
	//写数据包xml文件时共用的锁
	public final static Lock lock = new ReentrantLock();

	/**
	 * Package list shared by every call. sendDataInfoPackageListToComputingServer replaces it
	 * wholesale, and the save callback reloads it from XML when it is empty. It is indexed by
	 * package id.
	 */
	private static List<DataInfoPackage> list_dataInfoPackage = new ArrayList<DataInfoPackage>();
	
	public FaceRecogComputingServerImpl() throws RemoteException {
		super();
	}

	/**
	 * Resolves both paths canonically, so '..' segments and links are followed. It then checks
	 * that the target lies under the base, comparing whole name elements so that /a/bc is not
	 * inside /a/b. Any IOException counts as outside.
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
	 * Only forwards the request to the database server named in UtilConstants. The images arrive
	 * later through saveImageFilesToComputingServer, not through this call. URL and binding errors
	 * are printed, while RemoteException propagates.
	 */
	@Override
	public void getImageFileFromDatabaseServer(DataInfoPackage dataInfoPackage) throws RemoteException {
		//向数据服务器请求该数据包的图片
		String ip_port_databaseServer = "rmi://" + UtilConstants.DatabaseServer.IP + ":" + UtilConstants.DatabaseServer.PORT
				+ "/" + UtilConstants.DatabaseServer.NAME_OBJECT;
		try {
			IFaceRecogDatabaseServer faceRecogDatabaseServer = (IFaceRecogDatabaseServer) Naming.lookup(ip_port_databaseServer);
			faceRecogDatabaseServer.getImageFileFromDatabaseServer(dataInfoPackage);
		} catch (MalformedURLException | NotBoundException e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public void saveImageFilesToComputingServer(ImageDataFromDatabase imageDataFromDatabase) {
		// Everything below runs on a pool thread after this method has already returned to the
		// remote caller.
		exec.execute(new Runnable() {
			
			@Override
			public void run() {
				DataInfoPackage dataInfoPackage = imageDataFromDatabase.getDataInfoPackage();
				lock.lock();
				try {
					// Reload from the XML file only when no list is held in memory, so that the
					// lookup by package id further down finds entries.
					if(list_dataInfoPackage.size() == 0){
						String xmlPath = UtilConstants.Public.DATAINFOPACKAGEFILENAME;
						list_dataInfoPackage = FileRelationMethod.readDataPackageXmlFile(xmlPath);
					}
				} finally {
					lock.unlock();
				}
				
				// Rejects database names that resolve outside the working directory before any
				// directory is created from them.
				if(!isInsideDir(".", dataInfoPackage.getDatabaseName())){
					System.out.println("Invalid DatabaseName: " + dataInfoPackage.getDatabaseName());
					return;
				}
				
				// Each package gets its own image directory keyed by its id, so packages with
				// distinct ids never write into the same folder.
				String dirNameImg = dataInfoPackage.getDatabaseName() + "//img//" + dataInfoPackage.getId();
				FileAndDirUtil.createDir(dirNameImg);
				
				String dirNameImgAttr = dataInfoPackage.getDatabaseName() + "//img_attr//";
				String dirNameImgAttrGenderContent = "";
				String dirNameImgAttrAgeContent = "";
				
				FileAndDirUtil.createDir(dirNameImgAttr);
				
				//单个包的数据量，也就是每个线程计算的数据总数目
				int countsFile = dataInfoPackage.getTo() - dataInfoPackage.getFrom() + 1;
				// The range is inclusive: from 1 to 500 gives 500 iterations. All four lists must
				// hold at least that many entries, because index i is read from each of them.
				for(int i=0;i<countsFile;i++)
				{	
					String fileNameImg = imageDataFromDatabase.getImageFileName().get(i);
					fileNameImg = dirNameImg + "/" + fileNameImg;
					System.out.println(fileNameImg);
					try {
						// A name that escapes the package directory is skipped with a message. Its
						// labels are still appended below, which keeps each label line aligned
						// with its list position.
						if(isInsideDir(dirNameImg, fileNameImg)){
							ImageRelationMethod.buff2Image((imageDataFromDatabase.getImageFileData().get(i)).getIm(), fileNameImg);
						}else{
							System.out.println("Invalid file name: " + fileNameImg);
						}
					} catch (Exception e) {
						// Any failure while writing an image abandons the whole package. It is not
						// marked downloaded, and neither the label files nor the XML are written.
						e.printStackTrace();
						return;
					}
					
					// Labels accumulate one per line in list order, so line k of each label file
					// matches image index k.
					dirNameImgAttrGenderContent += (imageDataFromDatabase.getImageGenderData().get(i)) + "\n";
					dirNameImgAttrAgeContent += (imageDataFromDatabase.getImageAgeData().get(i)) + "\n";
				}
				
				System.out.println("*************************list_dataInfoPackage.size()" + list_dataInfoPackage.size());
				// Uses the package id as a list index. This relies on ids equaling positions,
				// which is how the database server assigns them.
				list_dataInfoPackage.get(dataInfoPackage.getId()).setDownloadImageFileFinised(true);
				// Label file names combine the database name, an underscore, the identification
				// code, the marker and the package id. For package 3 that gives
				// <db>_<code>$Gender#3, and the $Age# file follows the same pattern.
				String txtPath = dirNameImgAttr+ dataInfoPackage.getDatabaseName() +"_" + dataInfoPackage.getIdentificationCode() + "$Gender#" +dataInfoPackage.getId();
				if(isInsideDir(dirNameImgAttr, txtPath)){
					FileReadAndWrite.writeTxt(txtPath, dirNameImgAttrGenderContent);
				}else{
					System.out.println("Invalid file name: " + txtPath);
				}
				txtPath = dirNameImgAttr + dataInfoPackage.getDatabaseName() +"_" + dataInfoPackage.getIdentificationCode() + "$Age#" +dataInfoPackage.getId();
				if(isInsideDir(dirNameImgAttr, txtPath)){
					FileReadAndWrite.writeTxt(txtPath, dirNameImgAttrAgeContent);
				}else{
					System.out.println("Invalid file name: " + txtPath);
				}
				
				// The XML is rewritten under the shared lock so that concurrent pool threads, and
				// list updates from the database server, do not interleave writes to the same
				// file.
				lock.lock();
				FileRelationMethod.writeDataPackageXmlFile(UtilConstants.Public.DATAINFOPACKAGEFILENAME, list_dataInfoPackage);
				lock.unlock();
				
				dataInfoPackage = null;
			}
		});
	}

	@Override
	public void sendDataInfoPackageListToComputingServer(List<DataInfoPackage> dataInfoPackageList) throws RemoteException{
		// Empties the previously held list, then makes the received list itself the shared one,
		// which later save callbacks index by id.
		list_dataInfoPackage.clear();
		list_dataInfoPackage = dataInfoPackageList;
		String xmlPath = UtilConstants.Public.DATAINFOPACKAGEFILENAME;
		ComputingServer.curWorkFinised = false;//当前工作尚未完成
		ComputingServer.bFileExist = false;
		// Marks every received package as located on this computing server and logs its range and
		// settings.
		for(int i=0;i<list_dataInfoPackage.size();i++){
			list_dataInfoPackage.get(i).setDataPackageLocation(DataPackageLocationEnum.COMPUTING_SERVER);
			System.out.println("Ip_port_ComputingServer: " + list_dataInfoPackage.get(i).getIp_port_ComputingServer());
			System.out.println("from: " + list_dataInfoPackage.get(i).getFrom());
			System.out.println("to: " + list_dataInfoPackage.get(i).getTo());
			System.out.println("CountsPerTime: " + list_dataInfoPackage.get(i).getCountsPerTime());
			System.out.println("DatabaseName: " + list_dataInfoPackage.get(i).getDatabaseName());
			System.out.println("IdentificationCode: " + list_dataInfoPackage.get(i).getIdentificationCode());
		}
		//将数据包List内容写入文件
		lock.lock();
		FileRelationMethod.writeDataPackageXmlFile(xmlPath, list_dataInfoPackage);
		lock.unlock();
		System.out.println("数据包已经写入本地文件"+xmlPath+"中");
	}
}
