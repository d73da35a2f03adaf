/*
 * Asks the database server over RMI to deliver images for one package assigned to this machine. It
 * reads dataInfoPackages.xml, builds this machine's address from GetComputerInfo.getIP() and the
 * configured computing port, and scans the packages in order. The first package whose recorded
 * computing-server address matches and whose download is not finished is passed to
 * getImageFileFromDatabaseServer on the object bound as faceRecogDatabaseServer. The loop stops
 * there whether the call succeeds or fails, so one run requests at most one package.
 */
package lsu.workThread;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.List;

import lsu.constants.UtilConstants;
import lsu.dataStructure.DataInfoPackage;
import lsu.rmi.IFaceRecogDatabaseServer;
import lsu.util.FileRelationMethod;
import lsu.util.GetComputerInfo;

public class DownLoadOneDataPackageImageFileFromDatabaseServer implements
		Runnable {
	private String taskName;

	// 构造函数
	public DownLoadOneDataPackageImageFileFromDatabaseServer(String taskName) {
		this.taskName = taskName;
	}

	public String getTaskName() {
		return this.taskName;
	}

	public void run() {
			downloadOneDataPackageImageFileFromDatabaseServerThread();
	}

	public static void downloadOneDataPackageImageFileFromDatabaseServerThread() {
		System.out.println("downloadOneDataPackageImageFileFromDatabaseServerThread**********************1");
		List<DataInfoPackage> list_dataInfoPackage = FileRelationMethod
				.readDataPackageXmlFile("dataInfoPackages.xml");
		int len = list_dataInfoPackage.size();
		if (len <= 0) {
			System.out.println("DataInfoPackage.xml don't exist!");
			// Only sets the interrupt flag; the method continues, and with len 0 the loop below
			// does nothing.
			Thread.currentThread().interrupt();
		}
		System.out.println("downloadOneDataPackageImageFileFromDatabaseServerThread**********************2");
		System.out.println("list_dataInfoPackage.size()=" + len);
		DataInfoPackage dataInfoPackage = new DataInfoPackage();
		// Matching uses the detected local IP, while ip_port1 below is built from the configured
		// ComputingServer.IP and appears only in the log line.
		String thisIpPort = GetComputerInfo.getIP() + ":" + UtilConstants.ComputingServer.PORT;
		for (int i = 0; i < len; i++) {
			System.out.println("downloadOneDataPackageImageFileFromDatabaseServerThread**********************3");
			dataInfoPackage = list_dataInfoPackage.get(i);
			String sIpPort = list_dataInfoPackage.get(i).getIp_port_ComputingServer();
			String ip_port1 = UtilConstants.ComputingServer.IP;
			ip_port1 += ":" + UtilConstants.ComputingServer.PORT;
			String ip_port2 = dataInfoPackage.getIp_port_ComputingServer();
			if (thisIpPort.equals(sIpPort)){
				if(dataInfoPackage.isDownloadImageFileFinised() == false) {
					String ip_port_databaseServer = "rmi://"
							+ UtilConstants.DatabaseServer.IP + ":" + UtilConstants.DatabaseServer.PORT;
					ip_port_databaseServer += "/" + "faceRecogDatabaseServer";
					IFaceRecogDatabaseServer faceRecogDatabaseServer = null;
					try {
						try {
							System.out.println("********************2");
							faceRecogDatabaseServer = (IFaceRecogDatabaseServer) Naming.lookup(ip_port_databaseServer);
							System.out.println("********************3");
						} catch (MalformedURLException e) {
							e.printStackTrace();
							// A malformed URL or a missing binding ends the scan without trying
							// later packages.
							break;
						} catch (NotBoundException e) {
							e.printStackTrace();
							break;
						}
						System.out.println("********************4");
						faceRecogDatabaseServer.getImageFileFromDatabaseServer(dataInfoPackage);
						break;
					} catch (RemoteException e) {
						e.printStackTrace();
						break;
					}
		
					
				}else {
					System.out.println("ip_port1:"+ip_port1+", ip_port2"+ip_port2);
					System.out.println("dataInfoPackage.isDownloadImageFileFinised: "+dataInfoPackage.isDownloadImageFileFinised());
					System.out.println("downloadOneDataPackageImageFileFromDatabaseServerThread**********************4");
				}
			}
			
		}
		dataInfoPackage = null;
		list_dataInfoPackage = null;
	}

}
