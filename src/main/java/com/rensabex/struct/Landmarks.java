package com.rensabex.struct;

public class Landmarks {
	public float data[]; //用于标识每个关键点的x,y坐标值。
	public int size;//landmarks的点数。
	public float score;//对应人脸的跟踪可信度
	public int index;//保留项。
}
