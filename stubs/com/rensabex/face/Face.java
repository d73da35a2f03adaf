// Stand-in for the 百度sdk (com.rensabex.face), a native library that no registry serves; see README.
// It finds faces by the same rule as the 虹软sdk stand-in, on the middle row of the OpenCV Mat it is
// given, and gives their attributes in Attribute's own codes (gender 0 woman, 1 man).
package com.rensabex.face;

import com.arcsoft.face.AgeInfo;
import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.FaceInfo;
import com.arcsoft.face.GenderInfo;
import com.arcsoft.face.ImageFormat;
import com.rensabex.struct.Attribute;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Mat;

public class Face {
	/** The SDK's licence check: this stand-in holds no licence, so it always answers false. */
	public boolean isAuth() {
		return false;
	}

	public static Attribute[] faceAttr(long matAddr) {
		//the caller's Mat owns the native object: this one must not free it
		Mat mat = new Mat(matAddr) {
			@Override
			protected void finalize() {
			}
		};
		byte[] row = new byte[mat.cols() * 3];
		mat.get(mat.rows() / 2, 0, row);

		FaceEngine faceEngine = new FaceEngine();
		List<FaceInfo> faceInfoList = new ArrayList<>();
		List<GenderInfo> genderInfoList = new ArrayList<>();
		List<AgeInfo> ageInfoList = new ArrayList<>();
		faceEngine.detectFaces(row, mat.cols(), 1, ImageFormat.BGR24, faceInfoList);
		faceEngine.process(row, mat.cols(), 1, ImageFormat.BGR24, faceInfoList, null);
		faceEngine.getGender(genderInfoList);
		faceEngine.getAge(ageInfoList);

		Attribute[] attributes = new Attribute[faceInfoList.size()];
		for (int i = 0; i < attributes.length; i++) {
			int gender = genderInfoList.get(i).getGender();
			attributes[i] = new Attribute();
			attributes[i].gender = gender == -1 ? -1 : 1 - gender;
			attributes[i].age = ageInfoList.get(i).getAge();
		}
		return attributes;
	}
}
