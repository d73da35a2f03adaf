/*
 * Saves and loads a list of DataInfoPackage as a JavaBeans XML file, the form in which package
 * lists are kept on disk.
 */
package lsu.util;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import lsu.dataStructure.DataInfoPackage;

public class FileRelationMethod {
	//将数据包列表写入xml文件
	public static void writeDataPackageXmlFile(String path, List<DataInfoPackage> list_dataInfoPackage) {
		// Closing the encoder at the end of the try block writes out the XML, so the file is
		// complete only after that.
		try (XMLEncoder encoder = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(path)))) {
			encoder.writeObject(list_dataInfoPackage);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	//读取xml文件中的数据包列表，文件不存在则为空列表
	@SuppressWarnings("unchecked")
	public static List<DataInfoPackage> readDataPackageXmlFile(String path) {
		if (!new File(path).exists()) {
			return new ArrayList<>();
		}
		try (XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(new FileInputStream(path)))) {
			// The unchecked cast assumes that the file's first object is such a list.
			return (List<DataInfoPackage>) decoder.readObject();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return new ArrayList<>();
		}
	}
}
