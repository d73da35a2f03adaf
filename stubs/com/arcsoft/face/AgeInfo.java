// Stand-in for the 虹软sdk (com.arcsoft.face), a native library that no registry serves; see README.
package com.arcsoft.face;

public class AgeInfo {
	private final int age;

	AgeInfo(int age) {
		this.age = age;
	}

	public int getAge() {
		return age;
	}
}
