/*
 * Describes one slice of a dataset and its progress: which images it covers, which computing
 * server holds it, whether download and computation are done, and, through the inherited
 * FaceGenderAgeCounts fields, the tallies computed for it. Instances cross RMI as Serializable
 * objects and are also stored as XML lists by FileRelationMethod, whose bean encoder works through
 * these getter/setter pairs, so every new field needs both.
 */
package lsu.dataStructure;

import java.io.Serializable;

/*一个数据包：数据集文件夹中按文件名排序的第from至第to个图片（从1开始，含两端），
 * 由一个运算服务器下载、计算，计算结果即继承自FaceGenderAgeCounts的各计数。
 */
public class DataInfoPackage extends FaceGenderAgeCounts implements Serializable {
	private static final long serialVersionUID = 1L;

	int id;			//在数据包列表中的下标
	int from;
	/**
	 * from and to are inclusive 1-based positions, so countsPerTime is to - from + 1; five images
	 * at two per package give (1,2), (3,4) and (5,5) with counts 2, 2 and 1.
	 */
	int to;
	int countsPerTime;	//本包的图片数
	String databaseName;
	/**
	 * All packages handed out in one login share this code; the tests see 14 digits and find it in
	 * label file names on the computing server.
	 */
	String identificationCode;
	String ip_port_ComputingServer;
	String sdkName;
	DataPackageLocationEnum dataPackageLocation;
	boolean downloadImageFileFinised;
	boolean computingImageFileFinised;
	boolean finished;
	String finishTime;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getFrom() {
		return from;
	}
	public void setFrom(int from) {
		this.from = from;
	}
	public int getTo() {
		return to;
	}
	public void setTo(int to) {
		this.to = to;
	}
	public int getCountsPerTime() {
		return countsPerTime;
	}
	public void setCountsPerTime(int countsPerTime) {
		this.countsPerTime = countsPerTime;
	}
	public String getDatabaseName() {
		return databaseName;
	}
	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}
	public String getIdentificationCode() {
		return identificationCode;
	}
	public void setIdentificationCode(String identificationCode) {
		this.identificationCode = identificationCode;
	}
	public String getIp_port_ComputingServer() {
		return ip_port_ComputingServer;
	}
	public void setIp_port_ComputingServer(String ip_port_ComputingServer) {
		this.ip_port_ComputingServer = ip_port_ComputingServer;
	}
	public String getSdkName() {
		return sdkName;
	}
	public void setSdkName(String sdkName) {
		this.sdkName = sdkName;
	}
	public DataPackageLocationEnum getDataPackageLocation() {
		return dataPackageLocation;
	}
	public void setDataPackageLocation(DataPackageLocationEnum dataPackageLocation) {
		this.dataPackageLocation = dataPackageLocation;
	}
	public boolean isDownloadImageFileFinised() {
		return downloadImageFileFinised;
	}
	public void setDownloadImageFileFinised(boolean downloadImageFileFinised) {
		this.downloadImageFileFinised = downloadImageFileFinised;
	}
	public boolean isComputingImageFileFinised() {
		return computingImageFileFinised;
	}
	public void setComputingImageFileFinised(boolean computingImageFileFinised) {
		this.computingImageFileFinised = computingImageFileFinised;
	}
	public boolean isFinished() {
		return finished;
	}
	public void setFinished(boolean finished) {
		this.finished = finished;
	}
	public String getFinishTime() {
		return finishTime;
	}
	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}
}
