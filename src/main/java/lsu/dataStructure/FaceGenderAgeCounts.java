/*
 * Serializable tally of face, gender and age recognition outcomes, kept as plain int counters with
 * one getter and one setter each. Nothing here increments, totals or cross-checks them. Callers
 * read a value, change it and write it back, so concurrent updates need coordination outside this
 * class. No serialVersionUID is declared, so the JVM derives one from the class shape, and adding
 * or renaming a field makes earlier serialized instances unreadable.
 */
package lsu.dataStructure;

import java.io.Serializable;

public class FaceGenderAgeCounts implements Serializable {
	/**
	 * Five numbered face counters. Only the code that sets them gives each suffix its meaning.
	 */
	int faceCounts_0;
	int faceCounts_1;
	int faceCounts_2;
	int faceCounts_3;
	int faceCounts_4;
		
	/**
	 * Gender outcome buckets, parallel to the age buckets below. The class enforces no relation
	 * between them, such as their summing to a face count.
	 */
	int genderCannotRecogFace;
	int genderCannotRecogGengerButCanRecogFace;
	int genderFromMaleToFemale;
	int genderFromFemaleToMale;
	int genderCanRecog;
	
	/**
	 * These age fields start with a capital letter, unlike the rest. Their setters therefore
	 * assign without a this. prefix, because the parameters differ from the fields only in case.
	 */
	int AgeCannotRecogFace;
	int AgeCannotRecogAgeButCanRecogFace;
	int AgeYoungToOld;
	int AgeOldToYoung;
	int AgeCanRecog;
	
	public int getGenderCanRecog() {
		return genderCanRecog;
	}
	public void setGenderCanRecog(int genderCanRecog) {
		this.genderCanRecog = genderCanRecog;
	}
	public int getAgeCanRecog() {
		return AgeCanRecog;
	}
	public void setAgeCanRecog(int ageCanRecog) {
		AgeCanRecog = ageCanRecog;
	}
	public int getFaceCounts_0() {
		return faceCounts_0;
	}
	public void setFaceCounts_0(int faceCounts_0) {
		this.faceCounts_0 = faceCounts_0;
	}
	public int getFaceCounts_1() {
		return faceCounts_1;
	}
	public void setFaceCounts_1(int faceCounts_1) {
		this.faceCounts_1 = faceCounts_1;
	}
	public int getFaceCounts_2() {
		return faceCounts_2;
	}
	public void setFaceCounts_2(int faceCounts_2) {
		this.faceCounts_2 = faceCounts_2;
	}
	public int getFaceCounts_3() {
		return faceCounts_3;
	}
	public void setFaceCounts_3(int faceCounts_3) {
		this.faceCounts_3 = faceCounts_3;
	}
	public int getFaceCounts_4() {
		return faceCounts_4;
	}
	public void setFaceCounts_4(int faceCounts_4) {
		this.faceCounts_4 = faceCounts_4;
	}
	public int getGenderCannotRecogFace() {
		return genderCannotRecogFace;
	}
	public void setGenderCannotRecogFace(int genderCannotRecogFace) {
		this.genderCannotRecogFace = genderCannotRecogFace;
	}
	public int getGenderCannotRecogGengerButCanRecogFace() {
		return genderCannotRecogGengerButCanRecogFace;
	}
	public void setGenderCannotRecogGengerButCanRecogFace(int genderCannotRecogGengerButCanRecogFace) {
		this.genderCannotRecogGengerButCanRecogFace = genderCannotRecogGengerButCanRecogFace;
	}
	public int getGenderFromMaleToFemale() {
		return genderFromMaleToFemale;
	}
	public void setGenderFromMaleToFemale(int genderFromMaleToFemale) {
		this.genderFromMaleToFemale = genderFromMaleToFemale;
	}
	public int getGenderFromFemaleToMale() {
		return genderFromFemaleToMale;
	}
	public void setGenderFromFemaleToMale(int genderFromFemaleToMale) {
		this.genderFromFemaleToMale = genderFromFemaleToMale;
	}
	public int getAgeCannotRecogFace() {
		return AgeCannotRecogFace;
	}
	public void setAgeCannotRecogFace(int ageCannotRecogFace) {
		AgeCannotRecogFace = ageCannotRecogFace;
	}
	public int getAgeCannotRecogAgeButCanRecogFace() {
		return AgeCannotRecogAgeButCanRecogFace;
	}
	public void setAgeCannotRecogAgeButCanRecogFace(int ageCannotRecogAgeButCanRecogFace) {
		AgeCannotRecogAgeButCanRecogFace = ageCannotRecogAgeButCanRecogFace;
	}
	public int getAgeYoungToOld() {
		return AgeYoungToOld;
	}
	public void setAgeYoungToOld(int ageYoungToOld) {
		AgeYoungToOld = ageYoungToOld;
	}
	public int getAgeOldToYoung() {
		return AgeOldToYoung;
	}
	public void setAgeOldToYoung(int ageOldToYoung) {
		AgeOldToYoung = ageOldToYoung;
	}
	
}
