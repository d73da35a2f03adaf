package com.rensabex.struct;

public class FaceBox {
	public float centerx;//用于记录人脸框中心的x坐标.
	public float centery;//用于记录人脸框中心的y坐标.
	public float width;//用于记录人脸框的宽度.
	public float height;//用于记录人脸框的高度.
	public float angle;//用于记录人脸旋转角度.
	public float score;//用于记录人脸检出得分.
	public int index;//保留项.
}
