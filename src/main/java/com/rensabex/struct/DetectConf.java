/*
 * Public-field holder of face detection settings; nothing here validates values.
 */
package com.rensabex.struct;

public class DetectConf {
	public float scaleRatio;
	public float minFaceSize;
	public int maxDetectNum;
	public float notFaceThreshold;//[0, 1],非人脸阈值0为完全检出，1为不确定检出
}
