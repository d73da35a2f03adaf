/*
 * Checks that getFileList sorts names written out of order and skips the subfolder b_dir.
 */
package lsu.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class FileAndDirUtilTest {
	@Test
	public void filesAreListedInNameOrderWithoutFolders() {
		// createDir also makes fileList itself, so the text files have a parent folder.
		FileAndDirUtil.createDir("fileList/b_dir");
		for (String name : new String[] { "c.png", "a.png", "b.png" }) {
			FileReadAndWrite.writeTxt("fileList/" + name, name);
		}
		assertEquals(Arrays.asList("a.png", "b.png", "c.png"), FileAndDirUtil.getFileList("fileList"));
	}
}
