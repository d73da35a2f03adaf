/*
 * Serializable batch that carries one data package's images from the database server to the
 * computing server. It holds the package descriptor plus four parallel lists: file names, image
 * bytes, gender labels and age labels. Both servers fill and read the lists with one shared index,
 * so position i in every list describes the same image.
 */
package lsu.dataStructure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageDataFromDatabase implements Serializable{
	/**
	 * A fixed UID keeps both ends of the RMI call compatible as long as the field layout stays the
	 * same.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Every list starts empty and non-null, so the database server appends through the getters
	 * without calling a setter first.
	 */
	DataInfoPackage dataInfoPackage = new DataInfoPackage();
	List<String> imageFileName = new ArrayList<String>();
	List<MyByteImage> imageFileData = new ArrayList<MyByteImage>();
	List<Integer> imageGenderData = new ArrayList<Integer>();
	List<Integer> imageAgeData = new ArrayList<Integer>();

	
	public DataInfoPackage getDataInfoPackage() {
		return dataInfoPackage;
	}
	public void setDataInfoPackage(DataInfoPackage dataInfoPackage) {
		this.dataInfoPackage = dataInfoPackage;
	}
	public List<String> getImageFileName() {
		return imageFileName;
	}
	public void setImageFileName(List<String> imageFileName) {
		this.imageFileName = imageFileName;
	}
	public List<MyByteImage> getImageFileData() {
		return imageFileData;
	}
	public void setImageFileData(List<MyByteImage> imageFileData) {
		this.imageFileData = imageFileData;
	}
	public List<Integer> getImageGenderData() {
		return imageGenderData;
	}
	public void setImageGenderData(List<Integer> imageGenderData) {
		this.imageGenderData = imageGenderData;
	}
	public List<Integer> getImageAgeData() {
		return imageAgeData;
	}
	public void setImageAgeData(List<Integer> imageAgeData) {
		this.imageAgeData = imageAgeData;
	}


}
