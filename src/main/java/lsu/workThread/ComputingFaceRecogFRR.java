/*
 * Computes face, gender and age recognition statistics for one batch of images that this computing
 * server was assigned. When run, it loads the shared package list from dataInfoPackages.xml and
 * picks the entry at the given index. If that package's images are downloaded, its results are
 * still pending and it names this server's IP:port, it detects faces in each image, compares the
 * detected gender and age with the label files, and writes the counts back into the XML under the
 * server-wide lock. Mismatches are appended to a per-package text file under cannotRecogFaces.
 */
package lsu.workThread;

import com.arcsoft.face.AgeInfo;
import com.arcsoft.face.FaceInfo;
import com.arcsoft.face.FunctionConfiguration;
import com.arcsoft.face.GenderInfo;
import com.arcsoft.face.toolkit.ImageFactory;
import com.arcsoft.face.toolkit.ImageInfo;

import java.io.File;
import java.util.ArrayList;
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

public class ComputingFaceRecogFRR  implements Runnable {
	private String taskName;
	List<String> list_fileNameForDatabase = new ArrayList<String>();
	String path;
	int id;
	/**
	 * Keeps the caller's list reference rather than a copy; run() later reads its first
	 * getCountsPerTime() entries as image file names below path.
	 */
	public ComputingFaceRecogFRR(String taskName,String path,int id,List<String> list_fileNameForDatabase) {
		this.taskName = taskName;	
		this.list_fileNameForDatabase =  list_fileNameForDatabase;
		this.path =   path;
		this.id =  id;
	}
	public String getTaskName() {
		return taskName;
	}
		
	@Override
	public void run() {
		computingFaceRecogFRRThread(path, id,list_fileNameForDatabase); 
			
	}
	
	/**
	 * Runs the whole job for the package at index id. An id outside the list read from the XML
	 * makes get throw; an empty or missing list only prints a message and returns.
	 */
	public static  void computingFaceRecogFRRThread(String path,int id,List<String> list_fileNameForDatabase) {
		System.out.println("computingFaceRecogFRRThread**********************1");
		String fileName = "dataInfoPackages.xml";
		List<DataInfoPackage> list_dataInfoPackage = FileRelationMethod.readDataPackageXmlFile(fileName);
		int len = list_dataInfoPackage.size();
		if (len <= 0) {
			System.out.println("DataInfoPackage.xml don't exist!");
			return;
		}
		
		System.out.println("computingFaceRecogFRRThread**********************2");
		System.out.println("list_dataInfoPackage.size()="+len);
		System.out.println("computingFaceRecogFRRThread**********************3");
		DataInfoPackage dataInfoPackage = list_dataInfoPackage.get(id);	
		
		// Builds this server's own address as IP:port so it can be compared with the computing
		// server recorded in the package; only an exact string match lets this server process the
		// package.
		String ip_port1 = UtilConstants.ComputingServer.IP;
		ip_port1 = ip_port1 + ":" + UtilConstants.ComputingServer.PORT;
		String ip_port2 = dataInfoPackage.getIp_port_ComputingServer();
		if (!(dataInfoPackage.isDownloadImageFileFinised())) {
			System.out.println("图像文件还未下载好!");
			return;
		}
		
		// The finished flag keeps a package from being computed twice, and the address check
		// leaves packages owned by other servers untouched; either failing takes the else branch,
		// which only logs.
		if (!dataInfoPackage.isComputingImageFileFinised() && ip_port1.equals(ip_port2)) {
			FaceGenderAgeCounts faceGenderAgeCounts = faceGenderAgeCountsRecog(path,list_fileNameForDatabase,dataInfoPackage);
			
			// The setters change dataInfoPackage itself, because get(id) returns the same object
			// fetched earlier; that updated object is what gets written back below.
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
			 
			System.out.println("faceCounts.getFaceCounts_0(): " + faceGenderAgeCounts.getFaceCounts_0() );
			System.out.println("faceCounts.getFaceCounts_1(): " + faceGenderAgeCounts.getFaceCounts_1() );
			System.out.println("faceCounts.getFaceCounts_2(): " + faceGenderAgeCounts.getFaceCounts_2() );
			System.out.println("faceCounts.getFaceCounts_3(): " + faceGenderAgeCounts.getFaceCounts_3() );
			
			list_dataInfoPackage.get(id).setComputingImageFileFinised(true);
			Lock lock = FaceRecogComputingServerImpl.lock;
			// The file is read again while holding the shared lock, so entries that other threads
			// saved during the long recognition step are kept. Only slot id is replaced. Writing
			// the stale first list instead would erase their results.
			lock.lock();	
			try {
				//在锁内重新读取，保留其他线程写入的数据包
				list_dataInfoPackage = FileRelationMethod.readDataPackageXmlFile(fileName);
				list_dataInfoPackage.set(id, dataInfoPackage);
				FileRelationMethod.writeDataPackageXmlFile(fileName, list_dataInfoPackage);
			} finally {
				lock.unlock();	
			}
		}
		else {
			 
			System.out.println("ip_port1:"+ ip_port1 + ", ip_port2"+ ip_port2);
			System.out.println("dataInfoPackage.isComputingImageFileFinised: "+dataInfoPackage.isComputingImageFileFinised());
			System.out.println("computingFaceRecogFRRThread**********************4");
		}
		
		list_dataInfoPackage = null;  
		
		Thread.currentThread().interrupt();
	}
	
	/**
	 * Runs detection on each image in order and keeps, per image, the face count plus the gender
	 * and age lists, all indexed like the file-name list. It then frees the engine and passes
	 * everything to countFaceGenderAgeCounts. The method needs at least getCountsPerTime() file
	 * names, and label files with at least that many entries.
	 */
	public static FaceGenderAgeCounts faceGenderAgeCountsRecog(String path,List<String> list_fileNameForDatabase,DataInfoPackage dataInfoPackage) {
		FaceEnginData faceEnginData = FaceRecogInit.InitFaceEngine();
		 
		List<Integer> listFaceNumber = new ArrayList<>();
		List<String> listCannotRecogFace = new ArrayList<>();
		
		//读取性别数据
		String dirNameImgAttr = dataInfoPackage.getDatabaseName() + "//img_attr//"; 
		// Label file paths follow the pattern databaseName//img_attr//databaseName_code$Gender#id
		// (or $Age#). The id here is the package's own id, not the thread's list index.
		String txtPath = dirNameImgAttr+dataInfoPackage.getDatabaseName()+"_"+dataInfoPackage.getIdentificationCode()+
				 "$Gender#"+dataInfoPackage.getId();
		List<Integer> listGenderData = FileReadAndWrite.readImagePropertyFileTxtFromComputingServer(txtPath);
		
		txtPath = dirNameImgAttr+dataInfoPackage.getDatabaseName()+"_"+dataInfoPackage.getIdentificationCode()+
				 "$Age#"+dataInfoPackage.getId();
		List<Integer> listAgeData = FileReadAndWrite.readImagePropertyFileTxtFromComputingServer(txtPath);
		
		
		List<List<GenderInfo>> listListGenderInfo = new ArrayList<>();
		List<List<AgeInfo>> listListAgeInfo = new ArrayList<>();
		
		 
		System.out.println("faceCountsRecog path: "+ path);
		// The loop runs getCountsPerTime() times regardless of the name list's length, so a
		// shorter list throws IndexOutOfBoundsException.
		for (int i = 0; i < dataInfoPackage.getCountsPerTime(); i++) {
			String pathImageFile = path + list_fileNameForDatabase.get(i);
			ImageInfo imageInfo = ImageFactory.getRGBData(new File(pathImageFile));
			List<FaceInfo> faceInfoList = new ArrayList<FaceInfo>();
			
			// The engine is initialised again if the first attempt gave null; a second failure
			// would then throw on the detectFaces call.
			if(faceEnginData == null)
			{
				faceEnginData = FaceRecogInit.InitFaceEngine();
			}
			Lock lock = new ReentrantLock();
			lock.lock();
			// detectFaces must fill faceInfoList before the gender and age helpers run, since both
			// pass that list to process.
			faceEnginData.errorCode = faceEnginData.faceEngine.detectFaces(imageInfo.getImageData(), imageInfo.getWidth(), imageInfo.getHeight(),
												imageInfo.getImageFormat(), faceInfoList);
			List<GenderInfo> listGenderInfo = getGenderFromImageFile(faceEnginData, imageInfo, faceInfoList);
			listListGenderInfo.add(listGenderInfo);
		
			List<AgeInfo> listAgeInfo = getAgeFromImageFile(faceEnginData, imageInfo, faceInfoList);
			listListAgeInfo.add(listAgeInfo);
			lock.unlock();
			
			// Each image is expected to hold exactly one face. Any other count for gender, age or
			// detected faces adds a line such as name_faceCounts: 2. One image can add up to three
			// lines.
			if(1 != listGenderInfo.size())
			{
				 String s = list_fileNameForDatabase.get(i)+"_gender: "+listGenderInfo.size();
				 listCannotRecogFace.add(s);
			}
			
			if (1 != listAgeInfo.size()) {
				 String s = list_fileNameForDatabase.get(i)+"_age: "+listAgeInfo.size();
				 listCannotRecogFace.add(s);
			}
			
			if (1 != faceInfoList.size()) {
				String s = list_fileNameForDatabase.get(i)+"_faceCounts: "+faceInfoList.size();
				listCannotRecogFace.add(s);
			}
		 
			// The raw face count is recorded even when it is not 1; the counting step groups these
			// values into 0 to 4.
			listFaceNumber.add(faceInfoList.size());
	   } 
		
		// The joined mismatch lines are appended, not overwritten, to
		// cannotRecogFaces/<identificationCode>.txt; countFaceGenderAgeCounts appends to the same
		// file later.
		if (listCannotRecogFace.size() > 0) {
			String  str = "";
			for (int i = 0; i < listCannotRecogFace.size(); i++) {
				str = str + listCannotRecogFace.get(i) + "\n";
			}
			
			System.out.println(str);
			FileAndDirUtil.createDir("cannotRecogFaces");
			String strPath = "cannotRecogFaces/" + dataInfoPackage.getIdentificationCode() + ".txt";
			System.out.println(strPath);
			FileReadAndWrite.writeTxtAddContent(strPath, str);
		}
		
		// The engine is released before counting, since counting needs only the collected lists.
		FaceRecogInit.UnInitFaceEngine(faceEnginData);
		faceEnginData = null;
		listCannotRecogFace.clear();
		listCannotRecogFace = null;
		
		 System.out.println("faceCountsRecog size="+listFaceNumber.size());
		FaceGenderAgeCounts faceGenderAgeCounts = countFaceGenderAgeCounts(listFaceNumber,listListGenderInfo,listListAgeInfo,listGenderData,listAgeData,
																			list_fileNameForDatabase,dataInfoPackage);
		
		listListGenderInfo = null;
		listListAgeInfo = null;	
		System.out.println(faceGenderAgeCounts);
		return  faceGenderAgeCounts;
	}
	
	/**
	 * Turns the per-image results into totals. Index i in each list refers to the same image, so
	 * the result lists, label lists and file names must line up. Images are tallied separately for
	 * faces, gender and age, and each mismatch is logged by file name.
	 */
	public static FaceGenderAgeCounts countFaceGenderAgeCounts(List<Integer> listfaceInfo,List<List<GenderInfo>> listListGenderInfo,
															   List<List<AgeInfo>> listListAgeInfo,
															   List<Integer> listGenderData,List<Integer> listAgeData,
															   List<String> list_fileNameForDatabase,DataInfoPackage dataInfoPackage) {
		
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
		for( int i = 0; i < faceTotal; i++ ) {
			// Only face counts 0 to 4 are tallied; an image with five or more faces matches no
			// case and is not counted anywhere.
			switch(listfaceInfo.get(i)) {
			case 0:
				count_0++;
				break;
			case 1:
				count_1++;
				break;
			case 2:
				count_2++;
				break;
			case 3:
				count_3++;
				break;
			case 4:
				count_4++;
				break; 
			}	
		}
		
		faceGenderAgeCounts.setFaceCounts_0(count_0);
		faceGenderAgeCounts.setFaceCounts_1(count_1);
		faceGenderAgeCounts.setFaceCounts_2(count_2);
		faceGenderAgeCounts.setFaceCounts_3(count_3);
		faceGenderAgeCounts.setFaceCounts_4(count_4);
		
		//性别：不能识别人脸，不能识别性别，能识别性别（正确、错误）
		int genderTotal = 0;
		String donotRecogFileName = "";
		int listGenderTotal = listListGenderInfo.size();
		for( int i = 0; i < listGenderTotal; i++ ) {
			List<GenderInfo>  listGender = listListGenderInfo.get(i);
			genderTotal = listGender.size();
			// Images with two or more gender results match neither case and are left out of every
			// gender counter.
			switch(genderTotal) {
			case 0://不能识别人脸
				genderCannotRecogFace++;
				donotRecogFileName = donotRecogFileName + list_fileNameForDatabase.get(i) +" : genderCannotRecogFace"+ "\n";
				break;
			case 1://正确、错误、能识别人脸，不能识别性别
				// An exact match with the label counts as correct. This also covers detected -1
				// with label -1. Otherwise, label 0 detected as 1 counts in
				// genderFromMaleToFemale, and label 1 detected as 0 counts in
				// genderFromFemaleToMale. A detected -1 against any other label falls to the last
				// branch. Other combinations are not counted.
				if (listGender.get(0).getGender() == listGenderData.get(i).intValue()) {
					genderCanRecog++;
				}
				else if ( 0 == (listGenderData.get(i).intValue()) && (1 ==  listGender.get(0).getGender())) {
					genderFromMaleToFemale++;
					donotRecogFileName = donotRecogFileName + list_fileNameForDatabase.get(i) +" : genderFromMaleToFemale"+ "\n";
				}
				else if ( 1 == (listGenderData.get(i).intValue()) && (0 ==  listGender.get(0).getGender())) {
					genderFromFemaleToMale++;
					donotRecogFileName = donotRecogFileName + list_fileNameForDatabase.get(i) +" : genderFromFemaleToMale"+ "\n";
				}
				else if (listGender.get(0).getGender() == -1) {			 
					genderCannotRecogGengerButCanRecogFace++;
					donotRecogFileName = donotRecogFileName + list_fileNameForDatabase.get(i) +" : genderCannotRecogGengerButCanRecogFace"+ "\n";
				}
				break;		
			}	
		}
		
		faceGenderAgeCounts.setGenderCanRecog(genderCanRecog);
		faceGenderAgeCounts.setGenderCannotRecogGengerButCanRecogFace(genderCannotRecogGengerButCanRecogFace);
		faceGenderAgeCounts.setGenderFromFemaleToMale(genderFromFemaleToMale);
		faceGenderAgeCounts.setGenderFromMaleToFemale(genderFromMaleToFemale);
		faceGenderAgeCounts.setGenderCannotRecogFace(genderCannotRecogFace);
		
		//年龄：不能识别人脸，不能识别年龄，年轻变老年，老年变年轻，能识别年龄（正确、错误）
		//年轻与老年的界限（60岁）
		int listAgeTotal = listListAgeInfo.size();
		int ageTotal = 0;
		for( int i = 0; i < listAgeTotal; i++ ) {
			List<AgeInfo>  listAge = listListAgeInfo.get(i);
			ageTotal = listAge.size();
			switch(ageTotal) {
			case 0://不能识别人脸
				AgeCannotRecogFace++;
				donotRecogFileName = donotRecogFileName + list_fileNameForDatabase.get(i) +" : AgeCannotRecogFace"+ "\n";
				break;	
				
			case 1://正确、错误、能识别人脸，不能识别年龄
				// The raw age is reduced to a class before comparison: at or above
				// UtilConstants.Public.AGE gives 1, -1 stays -1, and anything else gives 0. So a
				// detected age just below the constant, against a label of 1, counts as
				// AgeOldToYoung.
				int age = listAge.get(0).getAge();
				int iAge = 0;
				if(age >= UtilConstants.Public.AGE)
				{
					iAge = 1;
				}
				else if (age == -1) {
					iAge = -1;
				}
				else {
					iAge = 0;
				}
				// As with gender, an equal class counts as correct. Class 1 against label 0 is
				// AgeYoungToOld, and class 0 against label 1 is AgeOldToYoung. A detected -1
				// against a label of 0 or 1 reaches the last branch.
				if (iAge == (listAgeData.get(i).intValue())) {
					AgeCanRecog++;
				}
				else if (1 == iAge && ( 0 ==  listAgeData.get(i).intValue())) {//算一个错误
					AgeYoungToOld++;
					donotRecogFileName = donotRecogFileName + list_fileNameForDatabase.get(i) +" : AgeYoungToOld"+ "\n";
				}
				else if (0 == iAge && ( 1 ==  listAgeData.get(i).intValue())) {//算一个错误
					AgeOldToYoung++;
					donotRecogFileName = donotRecogFileName + list_fileNameForDatabase.get(i) +" : AgeOldToYoung"+ "\n";
				}
				else if (age == -1) {			 
					AgeCannotRecogAgeButCanRecogFace++;
					donotRecogFileName = donotRecogFileName + list_fileNameForDatabase.get(i) +" : AgeCannotRecogAgeButCanRecogFace"+ "\n";
				}
				break;		
			}	
		}
		
		faceGenderAgeCounts.setAgeCanRecog(AgeCanRecog);
		faceGenderAgeCounts.setAgeCannotRecogAgeButCanRecogFace(AgeCannotRecogAgeButCanRecogFace);
		faceGenderAgeCounts.setAgeCannotRecogFace(AgeCannotRecogFace);
		faceGenderAgeCounts.setAgeOldToYoung(AgeOldToYoung);
		faceGenderAgeCounts.setAgeYoungToOld(AgeYoungToOld);
		
		// Gender and age mismatch lines for the whole batch are appended together in one write, to
		// the same file that faceGenderAgeCountsRecog uses for face-count mismatches.
		if (donotRecogFileName.length() > 0) {
			FileAndDirUtil.createDir("cannotRecogFaces");
			String strPath = "cannotRecogFaces/" + dataInfoPackage.getIdentificationCode() + ".txt";
			System.out.println(strPath);
			FileReadAndWrite.writeTxtAddContent(strPath, donotRecogFileName);
		}
		
		return faceGenderAgeCounts;
	}
	
	/**
	 * process must run before getGender, because getGender reads the attributes from the engine's
	 * most recent process call. The configuration turns on age, 3D angle and gender together.
	 */
	public static List<GenderInfo> getGenderFromImageFile(FaceEnginData faceEnginData, ImageInfo imageInfo, List<FaceInfo> faceInfoList) {
		FunctionConfiguration configuration = new FunctionConfiguration();
		
		configuration.setSupportAge(true);
		configuration.setSupportFace3dAngle(true);
		configuration.setSupportGender(true);

		// The result code is stored on the shared FaceEnginData and replaced by the next call; no
		// step here checks it.
		faceEnginData.errorCode = faceEnginData.faceEngine.process(imageInfo.getImageData(), imageInfo.getWidth(), imageInfo.getHeight(), imageInfo.getImageFormat(),
									faceInfoList, configuration);
		
		List<GenderInfo> genderInfoList = new ArrayList<>();
		faceEnginData.errorCode = faceEnginData.faceEngine.getGender(genderInfoList);
		
		
		return genderInfoList;
	}
	
	/**
	 * Runs process again with the same settings before getAge, so each image is processed twice,
	 * once per helper. The returned list is empty when no face was processed.
	 */
	public static List<AgeInfo> getAgeFromImageFile(FaceEnginData faceEnginData, ImageInfo imageInfo, List<FaceInfo> faceInfoList) {
		FunctionConfiguration configuration = new FunctionConfiguration();
		
		configuration.setSupportAge(true);
		configuration.setSupportFace3dAngle(true);
		configuration.setSupportGender(true);

		faceEnginData.errorCode = faceEnginData.faceEngine.process(imageInfo.getImageData(), imageInfo.getWidth(), imageInfo.getHeight(), imageInfo.getImageFormat(),
									faceInfoList, configuration);
		
		List<AgeInfo> AgeInfoList = new ArrayList<>();
		faceEnginData.errorCode = faceEnginData.faceEngine.getAge(AgeInfoList);
		
		return AgeInfoList;
	}
}
