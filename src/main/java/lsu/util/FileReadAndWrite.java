/*
 * Writes UTF-8 text files, overwriting or appending, and reads label files that hold one integer
 * per line; I/O failures are printed and swallowed, so callers get no exception.
 */
package lsu.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

public class FileReadAndWrite {
	//重新写入文本文件
	public static void writeTxt(String path, String content) {
		write(path, content);
	}

	//在文本文件末尾追加内容，文件不存在则创建
	public static void writeTxtAddContent(String path, String content) {
		write(path, content, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	private static void write(String path, String content, OpenOption... options) {
		try {
			// With no options Files.write creates the file or truncates an existing one; parent
			// folders must already exist.
			Files.write(Paths.get(path), content.getBytes(StandardCharsets.UTF_8), options);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//读取图片属性文件（性别或年龄），每行一个整数
	public static List<Integer> readImagePropertyFileTxtFromComputingServer(String path) {
		List<Integer> list = new ArrayList<>();
		try {
			for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
				if (!line.isBlank()) {
					// Blank lines are skipped and surrounding spaces trimmed; a non-integer line
					// throws NumberFormatException, which is not caught here.
					list.add(Integer.valueOf(line.trim()));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}
}
