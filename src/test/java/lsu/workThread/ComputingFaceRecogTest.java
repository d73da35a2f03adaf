package lsu.workThread;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.junit.BeforeClass;
import org.junit.Test;

import lsu.TestFaces;
import lsu.constants.UtilConstants;
import lsu.dataStructure.DataInfoPackage;
import lsu.util.FileAndDirUtil;
import lsu.util.FileReadAndWrite;
import lsu.util.FileRelationMethod;
import lsu.util.GetComputerInfo;

//一个已下载的数据包（五个图片，见TestFaces），由运算线程计算
public class ComputingFaceRecogTest {
	@BeforeClass
	public static void setIp() {
		UtilConstants.ComputingServer.IP = GetComputerInfo.getIP();
	}

	private static DataInfoPackage count(String sdkName, String databaseName) throws Exception {
		String code = "code" + databaseName;
		String dirNameImgAttr = databaseName + "/img_attr/" + databaseName + "_" + code;
		TestFaces.delete(databaseName);
		TestFaces.writeFaces(databaseName + "/img/0");
		FileAndDirUtil.createDir(databaseName + "/img_attr");
		FileReadAndWrite.writeTxt(dirNameImgAttr + "$Gender#0", TestFaces.GENDER);
		FileReadAndWrite.writeTxt(dirNameImgAttr + "$Age#0", TestFaces.AGE);
		new File("cannotRecogFaces/" + code + ".txt").delete();

		DataInfoPackage dataInfoPackage = new DataInfoPackage();
		dataInfoPackage.setFrom(1);
		dataInfoPackage.setTo(5);
		dataInfoPackage.setCountsPerTime(5);
		dataInfoPackage.setDatabaseName(databaseName);
		dataInfoPackage.setIdentificationCode(code);
		dataInfoPackage.setSdkName(sdkName);
		dataInfoPackage.setIp_port_ComputingServer(UtilConstants.ComputingServer.IP + ":1099");
		dataInfoPackage.setDownloadImageFileFinised(true);
		List<DataInfoPackage> list = new ArrayList<>();
		list.add(dataInfoPackage);
		FileRelationMethod.writeDataPackageXmlFile(UtilConstants.Public.DATAINFOPACKAGEFILENAME, list);

		//与ComputingServer的计算循环相同的路径与调用
		String path = System.getProperty("user.dir") + "/" + databaseName + "/img/0/";
		WorkThreadPool threadPool = new WorkThreadPool();
		Future<?> work = sdkName.equals("虹软sdk")
				? threadPool.computingImageFileFaceCountsWork(path, 0, FileAndDirUtil.getFileList(path))
				: threadPool.computingImageFileFaceCountsWork1(path, 0, FileAndDirUtil.getFileList(path));
		work.get();

		String cannotRecog = new String(Files.readAllBytes(Paths.get("cannotRecogFaces/" + code + ".txt")), "UTF-8");
		assertTrue(cannotRecog, cannotRecog.contains("c_black.png_faceCounts: 0\n"));
		assertTrue(cannotRecog, cannotRecog.contains("d_two.png_faceCounts: 2\n"));
		DataInfoPackage counted = FileRelationMethod.readDataPackageXmlFile(UtilConstants.Public.DATAINFOPACKAGEFILENAME).get(0);
		assertTrue(counted.isComputingImageFileFinised());
		return counted;
	}

	private static int[] faceCounts(DataInfoPackage p) {
		return new int[] { p.getFaceCounts_0(), p.getFaceCounts_1(), p.getFaceCounts_2(), p.getFaceCounts_3(), p.getFaceCounts_4() };
	}

	//能识别、不能识别人脸、能识别人脸不能识别性别、男识别为女、女识别为男
	private static int[] genderCounts(DataInfoPackage p) {
		return new int[] { p.getGenderCanRecog(), p.getGenderCannotRecogFace(), p.getGenderCannotRecogGengerButCanRecogFace(),
				p.getGenderFromMaleToFemale(), p.getGenderFromFemaleToMale() };
	}

	//能识别、不能识别人脸、能识别人脸不能识别年龄、年轻识别为老年、老年识别为年轻
	private static int[] ageCounts(DataInfoPackage p) {
		return new int[] { p.getAgeCanRecog(), p.getAgeCannotRecogFace(), p.getAgeCannotRecogAgeButCanRecogFace(),
				p.getAgeYoungToOld(), p.getAgeOldToYoung() };
	}

	@Test
	public void arcsoftSdkCountsFacesGenderAndAge() throws Exception {
		DataInfoPackage counted = count("虹软sdk", "arcsoft");
		assertArrayEquals(new int[] { 1, 3, 1, 0, 0 }, faceCounts(counted));
		assertArrayEquals(new int[] { 2, 1, 1, 0, 0 }, genderCounts(counted));
		assertArrayEquals(new int[] { 3, 1, 0, 0, 0 }, ageCounts(counted));
	}

	@Test
	public void baiduSdkCountsFacesGenderAndAge() throws Exception {
		DataInfoPackage counted = count("百度sdk", "baidu");
		assertArrayEquals(new int[] { 1, 3, 1, 0, 0 }, faceCounts(counted));
		assertArrayEquals(new int[] { 2, 1, 1, 0, 0 }, genderCounts(counted));
		assertArrayEquals(new int[] { 3, 1, 0, 0, 0 }, ageCounts(counted));
	}
}
