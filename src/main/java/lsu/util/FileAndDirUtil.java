/*
 * Folder helpers: create a folder path and list its plain files in name order.
 */
package lsu.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileAndDirUtil {
	//创建文件夹（含上级文件夹）
	public static void createDir(String dir) {
		new File(dir).mkdirs();
	}

	//文件夹中的文件名，按文件名排序
	public static List<String> getFileList(String dir) {
		List<String> list_fileName = new ArrayList<>();
		for (File file : new File(dir).listFiles()) {
			if (file.isFile()) {
				list_fileName.add(file.getName());
			}
		}
		// Plain String order by character code, so img10.png sorts before img2.png; package ranges
		// index into this order.
		Collections.sort(list_fileName);
		return list_fileName;
	}
}
