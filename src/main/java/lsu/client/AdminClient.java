/*
 * Command-line tool that connects to an RMI registry, optionally unbinds one named service, then
 * prints every name still bound there. The host defaults to this machine's IP and the port comes
 * from UtilConstants.
 */
package lsu.client;

import java.rmi.Naming;

import lsu.constants.UtilConstants;
import lsu.util.GetComputerInfo;

/**
 * 服务管理端的客户端，用于查看关闭当前服务
 *
 */
public class AdminClient {
	//AdminClient [主机] [服务名]：给出服务名时先解除其绑定（关闭该服务），再列出主机上的服务
	public static void main(String[] args) {		
		String host = args.length > 0 ? args[0] : GetComputerInfo.getIP();
		String ip_port = "rmi://" + host + ":" + UtilConstants.AdminClient.PORT;
		try {
			if (args.length > 1) {
				Naming.unbind(ip_port + "/" + args[1]);
				System.out.println("已关闭服务: " + ip_port + "/" + args[1]);
			}
			System.out.println(ip_port + " 上的服务:");
			for (String name : Naming.list(ip_port)) {
				System.out.println(name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
