// Stand-in for the 虹软sdk (com.arcsoft.face.toolkit), a native library that no registry serves; see README.
package com.arcsoft.face.toolkit;

import com.arcsoft.face.ImageFormat;

public class ImageInfo {
	byte[] imageData;
	int width;
	int height;
	ImageFormat imageFormat;

	public byte[] getImageData() {
		return imageData;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public ImageFormat getImageFormat() {
		return imageFormat;
	}
}
