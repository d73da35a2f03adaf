// Stand-in for the 虹软sdk (com.arcsoft.face), a native library that no registry serves; see README.
package com.arcsoft.face;

public class FunctionConfiguration {
	private boolean supportAge;
	private boolean supportFace3dAngle;
	private boolean supportGender;

	public void setSupportAge(boolean supportAge) {
		this.supportAge = supportAge;
	}

	public void setSupportFace3dAngle(boolean supportFace3dAngle) {
		this.supportFace3dAngle = supportFace3dAngle;
	}

	public void setSupportGender(boolean supportGender) {
		this.supportGender = supportGender;
	}
}
