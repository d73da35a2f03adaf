/*
 * Attaches separate color and infrared liveness scores to one tracked face.
 */
package com.rensabex.struct;

public class RgbDepthInfo {
	public TrackFaceInfo trackinfo;
	public float rgbscore; //彩色反欺诈活体置信度，取值[0,1]
	public float depthscore; //红外反欺诈活体置信度，取值[0,1]
}
