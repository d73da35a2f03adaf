package lsu.client;

/**
 * 服务管理端的客户端，用于查看关闭当前服务
 *
 */
public class AdminClient {
	public static void main(String[] args) {		
	}
}
