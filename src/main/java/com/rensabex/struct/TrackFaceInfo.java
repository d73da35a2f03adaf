/*
 * Groups a per-frame tracking ID with that face's box and landmarks.
 */
package com.rensabex.struct;

public class TrackFaceInfo {
	public int faceId; 	//对应人脸框当前的帧跟踪ID.
	public FaceBox box; 	//用于存放人脸框信息.
	public Landmarks land; //用于存放人脸关键点坐标信息。
}
