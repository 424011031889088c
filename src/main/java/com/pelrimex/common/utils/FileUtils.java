package com.pelrimex.common.utils;

import java.io.File;

public class FileUtils {

	/**
	 * Deletes the folder with everything in it; a missing folder is left alone.
	 */
	public static void delFolder(String folderPath) {
		delete(new File(folderPath));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
