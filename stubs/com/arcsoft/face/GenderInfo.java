// Stand-in for the 虹软sdk (com.arcsoft.face), a native library that no registry serves; see README.
package com.arcsoft.face;

public class GenderInfo {
	private final int gender;	//0 男，1 女，-1 未知

	GenderInfo(int gender) {
		this.gender = gender;
	}

	public int getGender() {
		return gender;
	}
}
