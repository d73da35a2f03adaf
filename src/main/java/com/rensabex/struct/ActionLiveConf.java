package com.rensabex.struct;

/*活体置信度设置范围[-1.0,1.0]，其中-1.0表示不输出该表情，0.0表示输出所有表情，1.0表示尽可能不输出该表情*/
public class ActionLiveConf {
	public float eyeOpenThreshold;//睁眼动作
	public float eyeCloseThreshold;//闭眼动作
	public float mouthOpenThreshold;//张嘴动作
	public float mouthCloseThreshold;//闭嘴动作
	public float lookUpThreshold;//抬头
	public float lookDownThreshold;//低头
	public float turnLeftThreshold;//左转
	public float turnRightThreshold;//右转
	public float nodThreshold;//点头
	public float shakeThreshold;//摇头
	public int maxCacheNum;//最大帧缓存数
}
