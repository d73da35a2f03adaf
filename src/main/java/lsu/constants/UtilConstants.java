package lsu.constants;

public interface UtilConstants {
	//主要是用来定义一些常量，大多是用于RMI的IP端口等协议
	//一些可供主机端（数据库服务器端）修改的常量的定义
	public static class AdminClient{
		public static final String IP = "10.210.111.77";
		public static final int PORT = 1099;
		public static final int pulsationTime_Thread = 3000; 	//单位ms
	}
	
	
	public static class DatabaseServer{
		public static final String NAME_OBJECT = "faceRecogDatabaseServer";
		public static String IP = "10.210.111.75";
		public static final int PORT = 1099;
		/**
		 * FaceRecogDatabaseServerImpl appends the database name to this with no separator in
		 * between, so the value must end with one.
		 */
		public static String PATH_DATABASE = "E:\\ImagesData\\img\\";		//数据库路径的目录
		public static final String PATH_DLL = "\\libs";
		public static final int pulsationTime_Thread = 2000; 	//单位ms
	}
	
	//一些可供被计算服务器端或者自动化检测分析端修改的常量定义
	public static class ComputingServer{
		public static final String NAME_OBJECT = "faceRecogComputingServer";
		public static String IP = "10.210.127.233";
		public static int PORT = 1099;
		public static final String PATH_DLL = "\\libs";
		public static final int pulsationTime_Thread = 2000; 	//单位ms
		
		public static final String NAME_CANNOT_RECOG = "cannotRecogFaces";		//计算并存储不能查找到人脸的图片文件夹名称
	}
	
	
	//一些一般不用更改的通用、表示良好语义的常量定义
	public static class Public{
		public static final String NAME_OBJECT = "faceRecog";
		public static final String IP_protocolHeader = "rmi://";
		
		/**
		 * A relative name, so it resolves against the working directory. The computing server
		 * reads and writes it as is, while the database server prefixes it with the reporting
		 * server's IP.
		 */
		public static final String DATAINFOPACKAGEFILENAME = "dataInfoPackages.xml";
		
		/**
		 * Candidate package sizes. The database server splits a dataset into packages of whichever
		 * size it is constructed with.
		 */
		public static final int countsPerTime0 = 500;
		public static final int countsPerTime1 = 1000;
		public static final int countsPerTime2 = 1500;
		public static final int countsPerTime3 = 2000;
		
		public static final double CpuRatio = 50;		//设定CPU使用率值
		public static final int AGE = 60;	//设定年龄区分值	>=AGE为老，<=AGE为少
	}
}
