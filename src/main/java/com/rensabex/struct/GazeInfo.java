package com.rensabex.struct;

public class GazeInfo {
	public int leftEyeDirection;//用于记录左眼视线方向
	public float leftEyeConf;//用于记录左眼视线置信度
	public int rightEyeDirection;//用于记录右眼视线方向
	public float rightEyeConf;//用于记录右眼视线置信度
}
