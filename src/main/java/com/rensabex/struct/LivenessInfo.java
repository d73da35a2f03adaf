/*
 * Attaches an anti-spoofing liveness score to one tracked face's box and landmarks.
 */
package com.rensabex.struct;

public class LivenessInfo {
	public TrackFaceInfo trackinfo;
	public float livescore; //反欺诈活体置信度，取值[0,1]
}
