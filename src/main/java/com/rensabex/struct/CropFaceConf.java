package com.rensabex.struct;

public class CropFaceConf {//人脸抠图服务配置
	public int isFlat;//是否摆正人脸再抠图, 1表示摆正，0表示不需要摆正
	public int cropSize;//输出的人脸图像尺寸
	public float enlargeRatio;//人脸图像外扩比例, 1.0表示不外扩
}
