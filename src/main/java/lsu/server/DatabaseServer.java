/*
 * Starts the data server: it records this host's IPv4 address and the image folder, creates an RMI
 * registry inside this JVM and binds a FaceRecogDatabaseServerImpl for the named dataset and SDK.
 */
package lsu.server;

import java.rmi.registry.LocateRegistry;

import lsu.constants.UtilConstants;
import lsu.rmi.FaceRecogDatabaseServerImpl;
import lsu.util.GetComputerInfo;

/*数据服务器：DatabaseServer <图片目录> <数据集名称> <sdk名称> [每个数据包的图片数]
 * 图片目录下有数据集文件夹<数据集名称>及其标签文件<数据集名称>$Gender、<数据集名称>$Age。
 */
public class DatabaseServer {
	public static void main(String[] args) throws Exception {
		UtilConstants.DatabaseServer.IP = GetComputerInfo.getIP();
		UtilConstants.DatabaseServer.PATH_DATABASE = args[0] + "/";
		// A fourth argument overrides the package size; a non-integer there throws
		// NumberFormatException.
		int countsPerTime = args.length > 3 ? Integer.parseInt(args[3]) : UtilConstants.Public.countsPerTime0;
		
		// Set before the object is exported, so the stub that clients receive points at this
		// address rather than a local hostname.
		System.setProperty("java.rmi.server.hostname", UtilConstants.DatabaseServer.IP);
		LocateRegistry.createRegistry(UtilConstants.DatabaseServer.PORT).rebind(UtilConstants.DatabaseServer.NAME_OBJECT,
				new FaceRecogDatabaseServerImpl(args[1], args[2], countsPerTime));
		System.out.println("数据服务器启动成功: rmi://" + UtilConstants.DatabaseServer.IP + ":" + UtilConstants.DatabaseServer.PORT
				+ "/" + UtilConstants.DatabaseServer.NAME_OBJECT);
	}
}
