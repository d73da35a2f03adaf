/*
 * Per-eye closure confidences for one face, with no range checks here.
 */
package com.rensabex.struct;

public class EyeClose {
	public float leftEyeCloseConf;//左眼闭合置信度，取值范围[0,1]，越接近0越睁开
	public float rightEyeCloseConf;//右眼闭合置信度，取值范围[0,1]，越接近0越睁开
}
