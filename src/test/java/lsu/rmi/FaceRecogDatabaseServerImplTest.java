/*
 * Exercises the data server and a computing server over real RMI inside one JVM. Setup writes a
 * five-image dataset with label files, binds both server objects and obtains the data server
 * through a stub. Each test first logs the computing server in, which leads to the package list
 * landing in the local package file. The tests then check the package fields, downloads made by
 * the pool task and by a remote call, a download with the data server unbound, and the storing of
 * a finished list on the data server.
 */
package lsu.rmi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import lsu.TestFaces;
import lsu.constants.UtilConstants;
import lsu.dataStructure.ComputingServerInfo;
import lsu.dataStructure.DataInfoPackage;
import lsu.dataStructure.DataPackageLocationEnum;
import lsu.util.FileAndDirUtil;
import lsu.util.FileReadAndWrite;
import lsu.util.FileRelationMethod;
import lsu.util.GetComputerInfo;
import lsu.workThread.WorkThreadPool;

//数据服务器与运算服务器在同一个JVM中，绑定在回环地址的同一个注册表上
public class FaceRecogDatabaseServerImplTest {
	private static Registry registry;
	private static FaceRecogDatabaseServerImpl databaseServerImpl;
	private static IFaceRecogDatabaseServer databaseServer;
	private static final ComputingServerInfo computingServerInfo = new ComputingServerInfo();

	@BeforeClass
	public static void bind() throws Exception {
		// Set before any object is exported, so the stubs in the registry carry the loopback
		// address.
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		UtilConstants.DatabaseServer.IP = "127.0.0.1";
		UtilConstants.DatabaseServer.PATH_DATABASE = "images/";
		UtilConstants.ComputingServer.IP = GetComputerInfo.getIP();
		// faces is the computing side's working folder and images/faces the dataset, matching
		// PATH_DATABASE plus the dataset name; the label files sit beside that folder as
		// faces$Gender and faces$Age.
		TestFaces.delete("faces");
		TestFaces.writeFaces("images/faces");
		FileReadAndWrite.writeTxt("images/faces$Gender", TestFaces.GENDER);
		FileReadAndWrite.writeTxt("images/faces$Age", TestFaces.AGE);

		registry = LocateRegistry.createRegistry(1099);
		// A package size of 2 over five images gives the three packages checked in the first test.
		databaseServerImpl = new FaceRecogDatabaseServerImpl("faces", "虹软sdk", 2);
		registry.rebind(UtilConstants.DatabaseServer.NAME_OBJECT, databaseServerImpl);
		// Both objects share this registry, so the port 1099 sent in the info reaches the
		// computing server object.
		registry.rebind(UtilConstants.ComputingServer.NAME_OBJECT, new FaceRecogComputingServerImpl());
		//远程调用经由存根（本地注册表的lookup给出的是对象本身）
		databaseServer = (IFaceRecogDatabaseServer) LocateRegistry.getRegistry("127.0.0.1", 1099).lookup(UtilConstants.DatabaseServer.NAME_OBJECT);

		computingServerInfo.setComputingServerName("test");
		computingServerInfo.setComputingServerIP(GetComputerInfo.getIP());
		computingServerInfo.setComputingServerPort(1099);
		computingServerInfo.setComputingServerObjectName(UtilConstants.ComputingServer.NAME_OBJECT);
	}

	@Before
	public void login() throws Exception {
		// Removing the package file makes each test start from the list written in response to
		// this login.
		new File(UtilConstants.Public.DATAINFOPACKAGEFILENAME).delete();
		databaseServer.sendComputingServerInfoToDatabaseServer(computingServerInfo);
	}

	private static List<DataInfoPackage> packages() {
		return FileRelationMethod.readDataPackageXmlFile(UtilConstants.Public.DATAINFOPACKAGEFILENAME);
	}

	//运算服务器异步保存图片，等待数据包标记为已下载
	private static DataInfoPackage waitForDownload(int id) throws InterruptedException {
		// Up to 100 polls 100 ms apart, about ten seconds, before failing.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			try {
				// The file is reread on every poll because the download rewrites it from another
				// thread.
				if (packages().get(id).isDownloadImageFileFinised()) {
					return packages().get(id);
				}
			} catch (RuntimeException e) {
				//文件正在写入
			}
		}
		throw new AssertionError("package " + id + " was not downloaded");
	}

	@Test
	public void loginHandsOutPackagesThatTheComputingServerKeeps() {
		List<DataInfoPackage> list = packages();
		// Rows of from, to and image count for each package.
		int[][] fromToCounts = { { 1, 2, 2 }, { 3, 4, 2 }, { 5, 5, 1 } };
		assertEquals(fromToCounts.length, list.size());
		for (int i = 0; i < list.size(); i++) {
			DataInfoPackage dataInfoPackage = list.get(i);
			assertEquals(i, dataInfoPackage.getId());
			assertArrayEquals(fromToCounts[i], new int[] { dataInfoPackage.getFrom(), dataInfoPackage.getTo(),
					dataInfoPackage.getCountsPerTime() });
			assertEquals("faces", dataInfoPackage.getDatabaseName());
			assertEquals("虹软sdk", dataInfoPackage.getSdkName());
			assertEquals(GetComputerInfo.getIP() + ":1099", dataInfoPackage.getIp_port_ComputingServer());
			assertEquals(DataPackageLocationEnum.COMPUTING_SERVER, dataInfoPackage.getDataPackageLocation());
			assertEquals(list.get(0).getIdentificationCode(), dataInfoPackage.getIdentificationCode());
		}
		// The shared code is 14 digits long.
		assertTrue(list.get(0).getIdentificationCode().matches("\\d{14}"));
	}

	@Test
	public void packageImagesAndLabelsArriveInNameOrder() throws Exception {
		// get waits only for the pool task; the package it takes is expected to be 0, the first
		// one for this server.
		new WorkThreadPool().downloadImageFileWork().get();
		DataInfoPackage dataInfoPackage = waitForDownload(0);
		// Images land in faces/img/<id> byte for byte, and labels go to
		// faces/img_attr/faces_<code>$Gender#<id> and $Age#<id>, two lines for images 1 and 2.
		assertEquals(Arrays.asList("a_man.png", "b_woman.png"), FileAndDirUtil.getFileList("faces/img/0"));
		assertArrayEquals(Files.readAllBytes(Paths.get("images/faces/b_woman.png")),
				Files.readAllBytes(Paths.get("faces/img/0/b_woman.png")));
		String txtPath = "faces/img_attr/faces_" + dataInfoPackage.getIdentificationCode();
		assertEquals(Arrays.asList(0, 1), FileReadAndWrite.readImagePropertyFileTxtFromComputingServer(txtPath + "$Gender#0"));
		assertEquals(Arrays.asList(0, 1), FileReadAndWrite.readImagePropertyFileTxtFromComputingServer(txtPath + "$Age#0"));
	}

	//数据服务器未绑定：下载线程打印错误后结束，不以空指针异常结束
	@Test
	public void downloadWithoutADatabaseServerEndsWithoutAnException() throws Exception {
		// get rethrows, wrapped in ExecutionException, any exception the task ends with, so a
		// normal return is the check; the finally block rebinds the object for the other tests.
		registry.unbind(UtilConstants.DatabaseServer.NAME_OBJECT);
		try {
			new WorkThreadPool().downloadImageFileWork().get();
		} finally {
			registry.rebind(UtilConstants.DatabaseServer.NAME_OBJECT, databaseServerImpl);
		}
	}

	@Test
	public void computingServerFetchesANamedPackage() throws Exception {
		IFaceRecogComputingServer computingServer = (IFaceRecogComputingServer) LocateRegistry.getRegistry("127.0.0.1", 1099)
				.lookup(UtilConstants.ComputingServer.NAME_OBJECT);
		// Package 2 covers only image 5, e_grey.png, whose label is 1.
		computingServer.getImageFileFromDatabaseServer(packages().get(2));
		DataInfoPackage dataInfoPackage = waitForDownload(2);
		assertEquals(Arrays.asList("e_grey.png"), FileAndDirUtil.getFileList("faces/img/2"));
		String txtPath = "faces/img_attr/faces_" + dataInfoPackage.getIdentificationCode();
		assertEquals(Arrays.asList(1), FileReadAndWrite.readImagePropertyFileTxtFromComputingServer(txtPath + "$Gender#2"));
	}

	@Test
	public void finishedListIsStoredAndTrueComesBack() throws Exception {
		List<DataInfoPackage> list = packages();
		for (DataInfoPackage dataInfoPackage : list) {
			dataInfoPackage.setFinished(true);
			dataInfoPackage.setFinishTime("2026-12-18 12:00:00");
		}
		list.get(1).setFaceCounts_1(2);
		// Every package is marked finished and one count is changed, to see the data server store
		// the list it receives.
		assertTrue(databaseServer.sendDataInfoPackagesXmlToDatabaseServer(computingServerInfo, list));

		// The data server writes the list under this host's IP followed by _dataInfoPackages.xml
		// in the working folder.
		List<DataInfoPackage> stored = FileRelationMethod.readDataPackageXmlFile(GetComputerInfo.getIP() + "_dataInfoPackages.xml");
		assertEquals(3, stored.size());
		assertTrue(stored.get(2).isFinished());
		assertEquals("2026-12-18 12:00:00", stored.get(2).getFinishTime());
		assertEquals(2, stored.get(1).getFaceCounts_1());
	}
}
