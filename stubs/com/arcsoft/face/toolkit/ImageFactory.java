// Stand-in for the 虹软sdk (com.arcsoft.face.toolkit), a native library that no registry serves; see README.
package com.arcsoft.face.toolkit;

import com.arcsoft.face.ImageFormat;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

public class ImageFactory {
	/** Reads the image file into its BGR bytes, row by row. */
	public static ImageInfo getRGBData(File file) {
		try {
			BufferedImage image = ImageIO.read(file);
			BufferedImage bgr = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
			bgr.getGraphics().drawImage(image, 0, 0, null);
			ImageInfo imageInfo = new ImageInfo();
			imageInfo.imageData = ((DataBufferByte) bgr.getRaster().getDataBuffer()).getData();
			imageInfo.width = image.getWidth();
			imageInfo.height = image.getHeight();
			imageInfo.imageFormat = ImageFormat.BGR24;
			return imageInfo;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
