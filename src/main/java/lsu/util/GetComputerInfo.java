/*
 * Finds this host's IPv4 address and the OS user name.
 */
package lsu.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class GetComputerInfo {
	//本机供其他服务器访问的IPv4地址；没有网卡地址时为回环地址
	public static String getIP() {
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
						// Returns the first non-loopback IPv4 address in interface enumeration
						// order, so a host with several adapters gets whichever is listed first;
						// IPv6 addresses are skipped.
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return InetAddress.getLoopbackAddress().getHostAddress();
	}

	//运算服务器上报的名称：本机当前用户名
	public static String getUser() {
		return System.getProperty("user.name");
	}
}
