/*
 * Carries a computing server's identity and contact details to the data server when it logs in or
 * out. It is a plain Serializable bean, so it can travel as an RMI argument, and its get/set pairs
 * let it be filled field by field before sending.
 */
package lsu.dataStructure;

import java.io.Serializable;

//运算服务器登录、退出时发送给数据服务器的信息
public class ComputingServerInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	String computingServerName;
	String computingServerIP;
	/**
	 * Port of the registry that holds the computing server's object; it stays 0 until set.
	 * Packages handed out at login carry the IP and this port as IP:port, so the tests see 1099 or
	 * 1100 there.
	 */
	int computingServerPort;
	String computingServerObjectName;
	String computingServerLoginTime;
	String computingServerLogoutTime;

	public String getComputingServerName() {
		return computingServerName;
	}
	public void setComputingServerName(String computingServerName) {
		this.computingServerName = computingServerName;
	}
	public String getComputingServerIP() {
		return computingServerIP;
	}
	public void setComputingServerIP(String computingServerIP) {
		this.computingServerIP = computingServerIP;
	}
	public int getComputingServerPort() {
		return computingServerPort;
	}
	public void setComputingServerPort(int computingServerPort) {
		this.computingServerPort = computingServerPort;
	}
	public String getComputingServerObjectName() {
		return computingServerObjectName;
	}
	public void setComputingServerObjectName(String computingServerObjectName) {
		this.computingServerObjectName = computingServerObjectName;
	}
	public String getComputingServerLoginTime() {
		return computingServerLoginTime;
	}
	public void setComputingServerLoginTime(String computingServerLoginTime) {
		this.computingServerLoginTime = computingServerLoginTime;
	}
	public String getComputingServerLogoutTime() {
		return computingServerLogoutTime;
	}
	public void setComputingServerLogoutTime(String computingServerLogoutTime) {
		this.computingServerLogoutTime = computingServerLogoutTime;
	}
}
