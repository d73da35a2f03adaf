/*
 * Occlusion confidences for seven regions of one face, one float per region, with nothing here
 * clamping values to the stated range.
 */
package com.rensabex.struct;

public class Occlusion {
	public float leftEye;//左眼遮挡置信度，取值范围[0,1]，越接近0越不遮挡
	public float rightEye;//右眼遮挡置信度，取值范围[0,1]，越接近0越不遮挡
	public float nose;//鼻子遮挡置信度，取值范围[0,1]，越接近0越不遮挡
	public float mouth;//嘴巴遮挡置信度，取值范围[0,1]，越接近0越不遮挡
	public float leftCheek;//左脸颊遮挡置信度，取值范围[0,1]，越接近0越不遮挡
	public float rightCheek;//右脸颊遮挡置信度，取值范围[0,1]，越接近0越不遮挡
	public float chin;//下巴遮挡置信度，取值范围[0,1]，越接近0越不遮挡
}
