// Stand-in for the 虹软sdk (com.arcsoft.face), a native library that no registry serves; see README.
// It finds faces by one simple rule: along the middle row, each run of pixels whose brightest channel
// is above 64 is one face; at the run's middle, blue above red is a man, red above blue a woman,
// equal is unknown, and green is the age.
package com.arcsoft.face;

import java.util.ArrayList;
import java.util.List;

public class FaceEngine {
	private static final int BRIGHT = 64;

	private final List<GenderInfo> genderInfoList = new ArrayList<>();
	private final List<AgeInfo> ageInfoList = new ArrayList<>();

	public int init(FunctionConfiguration functionConfiguration) {
		return 0;
	}

	public int unInit() {
		genderInfoList.clear();
		ageInfoList.clear();
		return 0;
	}

	public int detectFaces(byte[] data, int width, int height, ImageFormat imageFormat, List<FaceInfo> faceInfoList) {
		int row = height / 2 * width * 3;
		int start = -1;
		for (int x = 0; x <= width; x++) {
			int p = row + x * 3;
			boolean bright = x < width
					&& Math.max(data[p] & 0xff, Math.max(data[p + 1] & 0xff, data[p + 2] & 0xff)) > BRIGHT;
			if (bright && start < 0) {
				start = x;
			} else if (!bright && start >= 0) {
				int m = row + (start + x - 1) / 2 * 3;
				faceInfoList.add(new FaceInfo(data[m] & 0xff, data[m + 1] & 0xff, data[m + 2] & 0xff));
				start = -1;
			}
		}
		return 0;
	}

	public int process(byte[] data, int width, int height, ImageFormat imageFormat, List<FaceInfo> faceInfoList,
			FunctionConfiguration functionConfiguration) {
		genderInfoList.clear();
		ageInfoList.clear();
		for (FaceInfo faceInfo : faceInfoList) {
			int gender = faceInfo.blue > faceInfo.red ? 0 : faceInfo.red > faceInfo.blue ? 1 : -1;
			genderInfoList.add(new GenderInfo(gender));
			ageInfoList.add(new AgeInfo(faceInfo.green));
		}
		return 0;
	}

	public int getGender(List<GenderInfo> genderInfoList) {
		genderInfoList.addAll(this.genderInfoList);
		return 0;
	}

	public int getAge(List<AgeInfo> ageInfoList) {
		ageInfoList.addAll(this.ageInfoList);
		return 0;
	}
}
