/*
 * Feeds the two counting tasks the input the computing server would give them: two already
 * downloaded packages of the five TestFaces images with their label files, listed in the local
 * package file. Both tasks run at once through WorkThreadPool. Afterwards each package must be
 * marked computed and carry the expected face, gender and age tallies, and a shared text file must
 * log the images with zero and two faces. The last test calls the static tally routine directly.
 */
package lsu.workThread;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

import org.junit.BeforeClass;
import org.junit.Test;

import com.rensabex.struct.Attribute;

import lsu.TestFaces;
import lsu.constants.UtilConstants;
import lsu.dataStructure.DataInfoPackage;
import lsu.dataStructure.FaceGenderAgeCounts;
import lsu.util.FileAndDirUtil;
import lsu.util.FileReadAndWrite;
import lsu.util.FileRelationMethod;
import lsu.util.GetComputerInfo;

//已下载的数据包（五个图片，见TestFaces），由运算线程计算
public class ComputingFaceRecogTest {
	@BeforeClass
	public static void setIp() {
		// count builds each package's ip_port from this value.
		UtilConstants.ComputingServer.IP = GetComputerInfo.getIP();
	}

	//两个数据包（图片相同）由两个运算线程同时计算
	private static List<DataInfoPackage> count(String sdkName, String databaseName) throws Exception {
		// Keying the code and folders on the dataset name keeps the two SDK tests apart; arcsoft,
		// for example, gets the code codearcsoft.
		String code = "code" + databaseName;
		// Label files are then arcsoft/img_attr/arcsoft_codearcsoft$Gender#0 and so on, one pair
		// per package id.
		String dirNameImgAttr = databaseName + "/img_attr/" + databaseName + "_" + code;
		TestFaces.delete(databaseName);
		FileAndDirUtil.createDir(databaseName + "/img_attr");
		// The tasks add to this log, so the old one is removed to keep earlier runs out of the
		// checks.
		new File("cannotRecogFaces/" + code + ".txt").delete();

		List<DataInfoPackage> list = new ArrayList<>();
		// Both packages span images 1 to 5 and are flagged as downloaded, the state the counting
		// step starts from.
		for (int id = 0; id < 2; id++) {
			TestFaces.writeFaces(databaseName + "/img/" + id);
			FileReadAndWrite.writeTxt(dirNameImgAttr + "$Gender#" + id, TestFaces.GENDER);
			FileReadAndWrite.writeTxt(dirNameImgAttr + "$Age#" + id, TestFaces.AGE);
			DataInfoPackage dataInfoPackage = new DataInfoPackage();
			dataInfoPackage.setId(id);
			dataInfoPackage.setFrom(1);
			dataInfoPackage.setTo(5);
			dataInfoPackage.setCountsPerTime(5);
			dataInfoPackage.setDatabaseName(databaseName);
			dataInfoPackage.setIdentificationCode(code);
			dataInfoPackage.setSdkName(sdkName);
			dataInfoPackage.setIp_port_ComputingServer(UtilConstants.ComputingServer.IP + ":1099");
			dataInfoPackage.setDownloadImageFileFinised(true);
			list.add(dataInfoPackage);
		}
		FileRelationMethod.writeDataPackageXmlFile(UtilConstants.Public.DATAINFOPACKAGEFILENAME, list);

		//与ComputingServer的计算循环相同的路径与调用
		List<Future<?>> works = new ArrayList<>();
		for (int id = 0; id < 2; id++) {
			String path = System.getProperty("user.dir") + "/" + databaseName + "/img/" + id + "/";
			WorkThreadPool threadPool = new WorkThreadPool();
			// The sdk name 虹软sdk selects the first task method; any other name selects the variant
			// ending in 1.
			works.add(sdkName.equals("虹软sdk")
					? threadPool.computingImageFileFaceCountsWork(path, id, FileAndDirUtil.getFileList(path))
					: threadPool.computingImageFileFaceCountsWork1(path, id, FileAndDirUtil.getFileList(path)));
		}
		// Both tasks update the same package file, so the check below needs each package's result
		// to survive the other's write.
		for (Future<?> work : works) {
			work.get();
		}

		String cannotRecog = new String(Files.readAllBytes(Paths.get("cannotRecogFaces/" + code + ".txt")), "UTF-8");
		assertTrue(cannotRecog, cannotRecog.contains("c_black.png_faceCounts: 0\n"));
		assertTrue(cannotRecog, cannotRecog.contains("d_two.png_faceCounts: 2\n"));
		List<DataInfoPackage> counted = FileRelationMethod.readDataPackageXmlFile(UtilConstants.Public.DATAINFOPACKAGEFILENAME);
		for (DataInfoPackage dataInfoPackage : counted) {
			assertTrue("package " + dataInfoPackage.getId(), dataInfoPackage.isComputingImageFileFinised());
		}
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
		for (DataInfoPackage counted : count("虹软sdk", "arcsoft")) {
			// The face tallies match faceCounts_k counting images with k faces: c_black none,
			// a_man, b_woman and e_grey one each, and d_two two, giving 1, 3, 1.
			assertArrayEquals(new int[] { 1, 3, 1, 0, 0 }, faceCounts(counted));
			// The gender and age tallies each add up to four of the five images.
			assertArrayEquals(new int[] { 2, 1, 1, 0, 0 }, genderCounts(counted));
			assertArrayEquals(new int[] { 3, 1, 0, 0, 0 }, ageCounts(counted));
		}
	}

	@Test
	public void baiduSdkCountsFacesGenderAndAge() throws Exception {
		for (DataInfoPackage counted : count("百度sdk", "baidu")) {
			assertArrayEquals(new int[] { 1, 3, 1, 0, 0 }, faceCounts(counted));
			assertArrayEquals(new int[] { 2, 1, 1, 0, 0 }, genderCounts(counted));
			// The other task class must give the same numbers.
			assertArrayEquals(new int[] { 3, 1, 0, 0, 0 }, ageCounts(counted));
		}
	}

	//能识别人脸、年龄为-1：不能识别年龄，而不是年轻
	@Test
	public void unknownAgeIsNotCountedAsYoung() {
		Attribute attribute = new Attribute();
		attribute.gender = 1;
		attribute.age = -1;
		DataInfoPackage dataInfoPackage = new DataInfoPackage();
		dataInfoPackage.setIdentificationCode("codeUnknownAge");
		// Being static, the tally routine runs here on hand-built lists, with no engine or image
		// files.
		FaceGenderAgeCounts counts = ComputingFaceRecogFRR1.countFaceGenderAgeCounts(Arrays.asList(1),
				Arrays.asList(Arrays.asList(attribute)), Arrays.asList(Arrays.asList(attribute)), Arrays.asList(0),
				Arrays.asList(0), Arrays.asList("a_man.png"), dataInfoPackage);
		assertEquals(0, counts.getAgeCanRecog());
		assertEquals(1, counts.getAgeCannotRecogAgeButCanRecogFace());
	}
}
