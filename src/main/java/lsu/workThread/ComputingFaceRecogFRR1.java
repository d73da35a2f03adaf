/*
 * Counts faces and checks gender and age attributes for one batch of images, then records the
 * tallies in the shared package list. run hands the stored path, index and file names to
 * computingFaceRecogFRRThread1. That method reads dataInfoPackages.xml and picks the package at
 * index id. It computes only when the package's images are downloaded, it is not yet computed, and
 * its computing-server address equals the configured one. faceGenderAgeCountsRecog detects faces
 * in each image through Face.faceAttr and loads the expected gender and age labels from text
 * files, and countFaceGenderAgeCounts compares the two and builds a FaceGenderAgeCounts. The
 * results are copied onto the package and written back to the XML file under the lock held in
 * FaceRecogComputingServerImpl.
 */
package lsu.workThread;

import com.arcsoft.face.FunctionConfiguration;
import com.arcsoft.face.toolkit.ImageFactory;
import com.arcsoft.face.toolkit.ImageInfo;
import com.rensabex.face.Face;
import com.rensabex.struct.Attribute;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import lsu.constants.UtilConstants;
import lsu.dataStructure.DataInfoPackage;
import lsu.dataStructure.FaceEnginData;
import lsu.dataStructure.FaceGenderAgeCounts;
import lsu.rmi.FaceRecogComputingServerImpl;
import lsu.util.FileAndDirUtil;
import lsu.util.FileReadAndWrite;
import lsu.util.FileRelationMethod;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

public class ComputingFaceRecogFRR1 implements Runnable {
	private String taskName;
	/**
	 * File names of the batch; only the first getCountsPerTime() entries are read, so the list
	 * must hold at least that many, and index i here matches index i of the gender and age label
	 * lists.
	 */
	List<String> list_fileNameForDatabase = new ArrayList<String>();
	/**
	 * Directory prefix joined directly to each file name, so it must end with a separator, e.g.
	 * "imgs/" + "a.jpg" gives "imgs/a.jpg".
	 */
	String path;
	/**
	 * Index of the package in dataInfoPackages.xml; it must be below the list size or get(id)
	 * throws IndexOutOfBoundsException.
	 */
	int id;
	public ComputingFaceRecogFRR1(String taskName, String path, int id, List<String> list_fileNameForDatabase) {
		this.taskName = taskName;
		this.list_fileNameForDatabase = list_fileNameForDatabase;
		this.path = path;
		this.id = id;
	}
	public String getTaskName() {
		return taskName;
	}
	public void run () {
		computingFaceRecogFRRThread1( path, id, list_fileNameForDatabase);		
	}
	
	/**
	 * Returns early without touching the XML when the file yields no packages or the package's
	 * images are not yet downloaded; when the package is already computed or belongs to another
	 * computing server it only logs.
	 */
	public static void computingFaceRecogFRRThread1(String path, int id, List<String> list_fileNameForDatabase){
		System.out.println("computingFaceRecogFRRThread1**********************1");
		List<DataInfoPackage> list_dataInfoPackage = FileRelationMethod
				.readDataPackageXmlFile("dataInfoPackages.xml");
		int len = list_dataInfoPackage.size();
		if (len <= 0) {
			System.out.println("DataInfoPackage.xml don't exist!");
			return;
		}
		System.out.println("computingFaceRecogFRRThread1**********************2");
		System.out.println("list_dataInfoPackage.size()=" + len);
		System.out.println("computingFaceRecogFRRThread1**********************3");
		// Taken before the download check, so an id out of range fails here even for a package
		// that would otherwise be skipped.
		DataInfoPackage dataInfoPackage = list_dataInfoPackage.get(id);
		// Configured address of this process, compared with the address recorded on the package to
		// decide whether this server owns it.
		String ip_port1 = UtilConstants.ComputingServer.IP;
		ip_port1 += ":" + UtilConstants.ComputingServer.PORT;
		String ip_port2 = dataInfoPackage.getIp_port_ComputingServer();
		if (!dataInfoPackage.isDownloadImageFileFinised()){
			System.out.println("图像文件还未下载好!");
			return;
		}
			
		if (dataInfoPackage.isComputingImageFileFinised() == false 
				&& ip_port1.equals(ip_port2)) {
			FaceGenderAgeCounts faceGenderAgeCounts = faceGenderAgeCountsRecog(path, list_fileNameForDatabase, dataInfoPackage);
					
			// list_dataInfoPackage.get(id) is the same object as dataInfoPackage, so these setters
			// fill dataInfoPackage itself, which is what gets written back below.
			list_dataInfoPackage.get(id).setFaceCounts_0(faceGenderAgeCounts.getFaceCounts_0());
			list_dataInfoPackage.get(id).setFaceCounts_1(faceGenderAgeCounts.getFaceCounts_1());
			list_dataInfoPackage.get(id).setFaceCounts_2(faceGenderAgeCounts.getFaceCounts_2());
			list_dataInfoPackage.get(id).setFaceCounts_3(faceGenderAgeCounts.getFaceCounts_3());
			list_dataInfoPackage.get(id).setFaceCounts_4(faceGenderAgeCounts.getFaceCounts_4());

					
			list_dataInfoPackage.get(id).setGenderCannotRecogFace(faceGenderAgeCounts.getGenderCannotRecogFace());
			list_dataInfoPackage.get(id).setGenderCannotRecogGengerButCanRecogFace(faceGenderAgeCounts.getGenderCannotRecogGengerButCanRecogFace());
			list_dataInfoPackage.get(id).setGenderCanRecog(faceGenderAgeCounts.getGenderCanRecog());
			list_dataInfoPackage.get(id).setGenderFromFemaleToMale(faceGenderAgeCounts.getGenderFromFemaleToMale());
			list_dataInfoPackage.get(id).setGenderFromMaleToFemale(faceGenderAgeCounts.getGenderFromMaleToFemale());
			
			list_dataInfoPackage.get(id).setAgeCannotRecogAgeButCanRecogFace(faceGenderAgeCounts.getAgeCannotRecogAgeButCanRecogFace());
			list_dataInfoPackage.get(id).setAgeCannotRecogFace(faceGenderAgeCounts.getAgeCannotRecogFace());
			list_dataInfoPackage.get(id).setAgeCanRecog(faceGenderAgeCounts.getAgeCanRecog());
			list_dataInfoPackage.get(id).setAgeOldToYoung(faceGenderAgeCounts.getAgeOldToYoung());
			list_dataInfoPackage.get(id).setAgeYoungToOld(faceGenderAgeCounts.getAgeYoungToOld());
			System.out.println("faceCounts.getFaceCounts_0(): "+faceGenderAgeCounts.getFaceCounts_0());
			System.out.println("faceCounts.getFaceCounts_1(): "+faceGenderAgeCounts.getFaceCounts_1());
			System.out.println("faceCounts.getFaceCounts_2(): "+faceGenderAgeCounts.getFaceCounts_2());
			System.out.println("faceCounts.getFaceCounts_3(): "+faceGenderAgeCounts.getFaceCounts_3());

			// Set only after every count has been copied, so the package written back carries the
			// results and the flag together.
			list_dataInfoPackage.get(id).setComputingImageFileFinised(true);

			// Static lock from FaceRecogComputingServerImpl, held across the whole
			// read-modify-write of the XML; unlock sits in finally so an exception while reading
			// or writing cannot leave it held.
			Lock lock = FaceRecogComputingServerImpl.lock;
			lock.lock();
			try {
				//在锁内重新读取，保留其他线程写入的数据包
				list_dataInfoPackage = FileRelationMethod.readDataPackageXmlFile("dataInfoPackages.xml");
				// The freshly read list must still have an entry at id, or set throws
				// IndexOutOfBoundsException.
				list_dataInfoPackage.set(id, dataInfoPackage);
				FileRelationMethod.writeDataPackageXmlFile("dataInfoPackages.xml", list_dataInfoPackage);
			} finally {
				lock.unlock();
			}

					
		} else {
			System.out.println("ip_port1:"+ip_port1+", ip_port2"+ip_port2);
			System.out.println("dataInfoPackage.isComputingImageFileFinised: "+dataInfoPackage.isComputingImageFileFinised());
			System.out.println("computingFaceRecogFRRThread**********************4");
		}
		list_dataInfoPackage = null;
		// Sets the interrupt flag of the running thread after both the computed and the skipped
		// case; the early returns above leave it unset.
		Thread.currentThread().interrupt();
	}
	
	/**
	 * Labels are read from <database>//img_attr//<database>_<identificationCode>$Gender#<id> and
	 * the matching $Age# file. Each image is read twice: once as RGB data for ImageInfo, and once
	 * as an OpenCV Mat whose native address is handed to Face.faceAttr. Images whose face, gender
	 * or age count is not exactly one are listed in cannotRecogFaces/<identificationCode>.txt
	 * before the engine is released.
	 */
	public static FaceGenderAgeCounts faceGenderAgeCountsRecog(String path, List<String> list_fileNameForDatabase, DataInfoPackage dataInfoPackage) {
		FaceEnginData faceEnginData = FaceRecogInit.InitFaceEngine1();
		List<Integer> listFaceNumber = new ArrayList<Integer>();
		List<String> listCannotRecogFace = new ArrayList<String>();
		String dirNameImgAttr = dataInfoPackage.getDatabaseName() + "//img_attr//";
		String txtPath = dirNameImgAttr + dataInfoPackage.getDatabaseName() + "_"+dataInfoPackage.getIdentificationCode()+"$Gender#" + dataInfoPackage.getId();
		List<Integer> listGenderData = FileReadAndWrite.readImagePropertyFileTxtFromComputingServer(txtPath);
		
		txtPath = dirNameImgAttr + dataInfoPackage.getDatabaseName() + "_"+dataInfoPackage.getIdentificationCode()+"$Age#" + dataInfoPackage.getId();
		List<Integer> listAgeData = FileReadAndWrite.readImagePropertyFileTxtFromComputingServer(txtPath);
		
		List<List<Attribute>> listListGenderInfo = new ArrayList<List<Attribute>>();
		List<List<Attribute>> listListAgeInfo = new ArrayList<List<Attribute>>();
		System.out.println("faceCountsRecog path: "+path);
		for (int i = 0; i < dataInfoPackage.getCountsPerTime(); i++) {
			String pathImageFile = path + list_fileNameForDatabase.get(i);
			ImageInfo imageInfo = ImageFactory.getRGBData(new File(pathImageFile));
			Mat mat = Imgcodecs.imread(pathImageFile);
			long matAddr = mat.getNativeObjAddr();
			Attribute[] faceInfoList = Face.faceAttr(matAddr);
			// Frees the Mat's native memory right after Face.faceAttr has returned its Attribute
			// array; nothing later reads the Mat.
			mat.release();
			
			// Re-initialises the engine if the first call returned null; here the engine is used
			// only for its isAuth check and is released once after the loop.
			if(faceEnginData == null)
				faceEnginData = FaceRecogInit.InitFaceEngine1();
			Lock lock = new ReentrantLock();
			lock.lock();
			// When the engine reports it is not authorised, errorCode is reset to 0; processing
			// continues either way.
			if (!faceEnginData.face.isAuth()) {
				faceEnginData.errorCode = 0;
			}
			// Both lists are copies of faceInfoList, so the gender, age and face-count checks
			// below see the same number for a given image.
			List<Attribute> listGenderInfo = getGenderFromImageFile(faceEnginData, imageInfo, faceInfoList);
			listListGenderInfo.add(listGenderInfo);
	
			
			List<Attribute> listAgeInfo = getAgeFromImageFile(faceEnginData, imageInfo, faceInfoList);
			listListAgeInfo.add(listAgeInfo);

			lock.unlock();
			
			if(listGenderInfo.size() != 1) {
				String s = list_fileNameForDatabase.get(i)+"_gender: "+listGenderInfo.size();
				listCannotRecogFace.add(s);
			}
			if(listAgeInfo.size() != 1) {
				String s = list_fileNameForDatabase.get(i)+"_age: "+listAgeInfo.size();
				listCannotRecogFace.add(s);
			}
			if(faceInfoList.length != 1) {
				String s = list_fileNameForDatabase.get(i)+"_faceCounts: "+faceInfoList.length;
				listCannotRecogFace.add(s);
			}
			// One entry per image in file order, later bucketed by countFaceGenderAgeCounts.
			listFaceNumber.add(faceInfoList.length);
		}
		// Report lines look like "a.jpg_faceCounts: 2"; they go to the same cannotRecogFaces file
		// that countFaceGenderAgeCounts writes its mismatches to.
		if(listCannotRecogFace.size() > 0) {
			String sb = "";
			for(int i = 0; i < listCannotRecogFace.size(); i ++) {
				sb = sb + listCannotRecogFace.get(i) + "\n";
			}
			System.out.println(sb);
			FileAndDirUtil.createDir("cannotRecogFaces");
			String strPath = "cannotRecogFaces/"+dataInfoPackage.getIdentificationCode()+".txt";
			System.out.println(strPath);
			FileReadAndWrite.writeTxtAddContent(strPath, sb);

		}

		// The engine is released before tallying, which works only on the collected lists.
		FaceRecogInit.UnInitFaceEngine1(faceEnginData);
		faceEnginData = null;
		listCannotRecogFace.clear();
		listCannotRecogFace = null;
		
		System.out.println("faceCountsRecog size="+listFaceNumber.size());
		FaceGenderAgeCounts faceGenderAgeCounts = 
				countFaceGenderAgeCounts(listFaceNumber, listListGenderInfo, listListAgeInfo, 
						listGenderData, listAgeData, list_fileNameForDatabase, dataInfoPackage);
		
		listListGenderInfo = null;
		listListAgeInfo = null;

		System.out.println(faceGenderAgeCounts);
		return faceGenderAgeCounts;
	}
	
	
	/**
	 * Index i of every list refers to the same file, so the label lists need an entry for each
	 * image that has exactly one detection. Images with two or more detections add to no gender or
	 * age counter.
	 */
	public static FaceGenderAgeCounts countFaceGenderAgeCounts(List<Integer> listfaceInfo, 
			List<List<Attribute>> listListGenderInfo, List<List<Attribute>> listListAgeInfo,
			List<Integer> listGenderData, List<Integer> listAgeData, List<String> list_fileNameForDatabase,
			DataInfoPackage dataInfoPackage) {
		FaceGenderAgeCounts faceGenderAgeCounts = new FaceGenderAgeCounts();
		int count_0 = 0;
		int count_1 = 0;
		int count_2 = 0;
		int count_3 = 0;
		int count_4 = 0;
		
		int genderCannotRecogFace = 0;
		int genderCannotRecogGengerButCanRecogFace = 0;
		int genderFromMaleToFemale = 0;
		int genderFromFemaleToMale = 0;
		int genderCanRecog = 0;
		
		int AgeCannotRecogFace = 0;
		int AgeCannotRecogAgeButCanRecogFace = 0;
		int AgeYoungToOld = 0;
		int AgeOldToYoung = 0;
		int AgeCanRecog = 0;

		int faceTotal = listfaceInfo.size();
		for(int i = 0; i < faceTotal; i ++) {
			// Only counts 0 to 4 have buckets; an image with five or more faces is counted in none
			// of them.
			switch(listfaceInfo.get(i)) {
			case 0:
				count_0 = count_0 + 1;
				break;
			case 1:
				count_1 = count_1 + 1;
				break;
			case 2:
				count_2 = count_2 + 1;
				break;
			case 3:
				count_3 = count_3 + 1;
				break;
			case 4:
				count_4 = count_4 + 1;
				break;
			}
		}
		faceGenderAgeCounts.setFaceCounts_0(count_0);
		faceGenderAgeCounts.setFaceCounts_1(count_1);
		faceGenderAgeCounts.setFaceCounts_2(count_2);
		faceGenderAgeCounts.setFaceCounts_3(count_3);
		faceGenderAgeCounts.setFaceCounts_4(count_4);
		
		String donotRecogFileName = "";
		int listGenderTotal = listListGenderInfo.size();
		for(int i = 0; i < listGenderTotal; i ++) {
			List<Attribute> listGender = listListGenderInfo.get(i);
			int genderTotal = listGender.size();
			switch(genderTotal) {
			case 0:
				genderCannotRecogFace = genderCannotRecogFace + 1;
				donotRecogFileName = donotRecogFileName + list_fileNameForDatabase.get(i) + " : genderCannotRecogFace\n";
				break;
			case 1:
				// Detected gender and stored label use opposite codes, so a match is gender == 1 -
				// label. For example, label 0 with detected 1 counts as recognised, while label 0
				// with detected 0 counts as genderFromMaleToFemale.
				if(listGender.get(0).gender == 1 - listGenderData.get(i)) {
					genderCanRecog = genderCanRecog + 1;
				} else {
					if(listGenderData.get(i) == 0 &&  listGender.get(0).gender == 0) {
						genderFromMaleToFemale = genderFromMaleToFemale + 1;
						donotRecogFileName = donotRecogFileName + list_fileNameForDatabase.get(i) + " : genderFromMaleToFemale\n";
					}else if(listGenderData.get(i) == 1 &&  listGender.get(0).gender == 1) {
						genderFromFemaleToMale = genderFromFemaleToMale + 1;
						donotRecogFileName = donotRecogFileName + list_fileNameForDatabase.get(i) + " : genderFromFemaleToMale\n";
					} else if(listGender.get(0).gender == -1) {
						genderCannotRecogGengerButCanRecogFace = genderCannotRecogGengerButCanRecogFace + 1;
						donotRecogFileName = donotRecogFileName + list_fileNameForDatabase.get(i) + " : genderCannotRecogGengerButCanRecogFace\n";
					}

				}
				break;
			}
		}
		faceGenderAgeCounts.setGenderCanRecog(genderCanRecog);
		faceGenderAgeCounts.setGenderCannotRecogGengerButCanRecogFace(genderCannotRecogGengerButCanRecogFace);
		faceGenderAgeCounts.setGenderFromFemaleToMale(genderFromFemaleToMale);
		faceGenderAgeCounts.setGenderFromMaleToFemale(genderFromMaleToFemale);
		faceGenderAgeCounts.setGenderCannotRecogFace(genderCannotRecogFace);
		

		int listAgeTotal = listListAgeInfo.size();
		for(int i = 0; i < listAgeTotal; i ++) {
			List<Attribute> listAge = listListAgeInfo.get(i);
			int ageTotal = listAge.size();
			switch(ageTotal) {
			case 0:
				AgeCannotRecogFace = AgeCannotRecogFace + 1;
				donotRecogFileName = donotRecogFileName + list_fileNameForDatabase.get(i) + " : AgeCannotRecogFace\n";
				break;
			case 1:
				int age = listAge.get(0).age;
				int iAge = 0;
				// ages of 60 and above count as old (1), an unknown age (-1) stays -1, below as young (0)
				if (age >= UtilConstants.Public.AGE) {
					iAge = 1;
				} else if (age == -1) {
					iAge = -1;
				} else {
					iAge = 0;
				}
				// Age labels use the same code as iAge, so a label of -1 with an unknown age
				// counts as recognised. With a threshold of 60, for example, a detected 72 gives
				// iAge 1, which against label 0 counts as AgeYoungToOld.
				if(iAge == listAgeData.get(i)) {
					AgeCanRecog = AgeCanRecog + 1;
				} else {
					if(iAge == 1 && listAgeData.get(i) == 0) {
						AgeYoungToOld = AgeYoungToOld + 1;
						donotRecogFileName = donotRecogFileName + list_fileNameForDatabase.get(i) + " : AgeYoungToOld\n";
					} else if(iAge == 0 && listAgeData.get(i) == 1) {
						AgeOldToYoung = AgeOldToYoung + 1;
						donotRecogFileName = donotRecogFileName + list_fileNameForDatabase.get(i) + " : AgeOldToYoung\n";
					} else if(age == -1) {
						AgeCannotRecogAgeButCanRecogFace = AgeCannotRecogAgeButCanRecogFace + 1;
						donotRecogFileName = donotRecogFileName + list_fileNameForDatabase.get(i) + " : AgeCannotRecogAgeButCanRecogFace\n";
					}
				}
				break;
			}
		}
		faceGenderAgeCounts.setAgeCanRecog(AgeCanRecog);
		faceGenderAgeCounts.setAgeCannotRecogAgeButCanRecogFace(AgeCannotRecogAgeButCanRecogFace);
		faceGenderAgeCounts.setAgeCannotRecogFace(AgeCannotRecogFace);
		faceGenderAgeCounts.setAgeOldToYoung(AgeOldToYoung);
		faceGenderAgeCounts.setAgeYoungToOld(AgeYoungToOld);
		
		if(donotRecogFileName .length() > 0) {
			FileAndDirUtil.createDir("cannotRecogFaces");
			String strPath = "cannotRecogFaces/"+dataInfoPackage.getIdentificationCode()+".txt";
			System.out.println(strPath);
			FileReadAndWrite.writeTxtAddContent(strPath, donotRecogFileName);
		}
		return faceGenderAgeCounts;
	}

	

	

	/**
	 * Returns a new mutable list holding the same Attribute objects as faceInfoList; the engine is
	 * consulted only to reset errorCode to 0 when it is not authorised.
	 */
	public static List<Attribute> getGenderFromImageFile(FaceEnginData faceEnginData, ImageInfo imageInfo, Attribute[] faceInfoList){
		if (!faceEnginData.face.isAuth()) {
			faceEnginData.errorCode = 0;
		}
		List<Attribute> genderInfoList = new ArrayList<Attribute>(Arrays.asList(faceInfoList));
		if (!faceEnginData.face.isAuth()) {
			faceEnginData.errorCode = 0;
		}
		return genderInfoList;
	}
	
	/**
	 * Produces the same copy of faceInfoList as getGenderFromImageFile, with the same errorCode
	 * reset, so the age and gender lists for an image always have equal length.
	 */
	public static List<Attribute> getAgeFromImageFile(FaceEnginData faceEnginData, ImageInfo imageInfo, Attribute[] faceInfoList){
		FunctionConfiguration configuration = new FunctionConfiguration();
		configuration.setSupportAge(true);
		configuration.setSupportFace3dAngle(true);
		configuration.setSupportGender(true);
		if (!faceEnginData.face.isAuth()) {
			faceEnginData.errorCode = 0;
		}
		List<Attribute> ageInfoList = new ArrayList<Attribute>(Arrays.asList(faceInfoList));
		if (!faceEnginData.face.isAuth()) {
			faceEnginData.errorCode = 0;
		}
		return ageInfoList;
	}
}
