/*
 * Wraps the raw bytes of one image file so they can be sent over RMI.
 */
package lsu.dataStructure;

import java.io.Serializable;

//一个图片文件的字节数据
public class MyByteImage implements Serializable {
	private static final long serialVersionUID = 1L;

	byte[] im;

	public byte[] getIm() {
		return im;
	}
	public void setIm(byte[] im) {
		this.im = im;
	}
}
