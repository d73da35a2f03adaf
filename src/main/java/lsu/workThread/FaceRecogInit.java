/*
 * Sets up and releases the face engines for the two SDKs, keeping each engine in a FaceEnginData
 * holder that the caller passes back for uninit.
 */
package lsu.workThread;

import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.FunctionConfiguration;
import com.rensabex.face.Face;

import lsu.dataStructure.FaceEnginData;
import nu.pattern.OpenCV;

public class FaceRecogInit {
	//虹软sdk：创建并初始化人脸引擎
	public static FaceEnginData InitFaceEngine() {
		FaceEnginData faceEnginData = new FaceEnginData();
		faceEnginData.functionConfiguration = new FunctionConfiguration();
		faceEnginData.functionConfiguration.setSupportAge(true);
		faceEnginData.functionConfiguration.setSupportFace3dAngle(true);
		faceEnginData.functionConfiguration.setSupportGender(true);
		faceEnginData.faceEngine = new FaceEngine();
		// The result code from init is kept in errorCode, so a caller must check it before using
		// the engine.
		faceEnginData.errorCode = faceEnginData.faceEngine.init(faceEnginData.functionConfiguration);
		return faceEnginData;
	}

	public static void UnInitFaceEngine(FaceEnginData faceEnginData) {
		faceEnginData.errorCode = faceEnginData.faceEngine.unInit();
		// Clearing the reference after unInit makes any later use fail with NullPointerException
		// instead of reaching a released engine.
		faceEnginData.faceEngine = null;
	}

	//百度sdk：加载OpenCV本地库（Imgcodecs.imread需要），创建Face
	public static FaceEnginData InitFaceEngine1() {
		OpenCV.loadLocally();
		FaceEnginData faceEnginData = new FaceEnginData();
		faceEnginData.face = new Face();
		return faceEnginData;
	}

	public static void UnInitFaceEngine1(FaceEnginData faceEnginData) {
		faceEnginData.face = null;
	}
}
