/*
 * Head orientation as three angles in degrees, signs per field comments.
 */
package com.rensabex.struct;

public class HeadPose {
	public float yaw; //水平转角，真实度量为角度，负数表示右转，正数表示左转
	public float roll;//平面内旋转角，真实度量为角度，负数表示左旋，正数表示右旋
	public float pitch;//俯仰角，真实度量为角度，负数表示俯，正数表示仰
}
