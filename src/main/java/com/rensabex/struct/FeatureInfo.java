/*
 * Pairs one detected face box with the feature extracted for it.
 */
package com.rensabex.struct;

public class FeatureInfo {
	public FaceBox box; //人脸框.
	public Feature feature;//对应的人脸特征.
}
