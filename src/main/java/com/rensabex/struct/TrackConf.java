/*
 * Two float intervals controlling detection frequency before and during tracking.
 */
package com.rensabex.struct;

public class TrackConf {
	public float detectIntvBeforeTrack;//跟踪前检测间隔
	public float detectIntvDuringTrack;//跟踪时检测间隔
}
