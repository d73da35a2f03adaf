// Stand-in for the 虹软sdk (com.arcsoft.face), a native library that no registry serves; see README.
package com.arcsoft.face;

/** One face that FaceEngine found: the colour at the middle of its run on the image's middle row. */
public class FaceInfo {
	final int blue;
	final int green;
	final int red;

	FaceInfo(int blue, int green, int red) {
		this.blue = blue;
		this.green = green;
		this.red = red;
	}
}
