/*
 * Deletes a file or a whole directory tree, children first, because File.delete fails on a
 * non-empty directory.
 */
package cross.run.app.common.utils;

import java.io.File;

public class FileUtils {

	/**
	 * 删除目录及其中的所有文件
	 */
	public static boolean deleteDir(String path) {
		return deleteFile(new File(path));
	}

	private static boolean deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		// The result reports only this top-level delete; the results for the children are not
		// checked.
		return file.delete();
	}
}
