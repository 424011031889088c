package com.pelrimex.common.utils;

import java.io.File;

public class StringUtils {

	/**
	 * Joins a directory and a name with exactly one separator between them.
	 */
	public static String contactForFile(String dir, String name) {
		String head = dir;
		while (head.endsWith(File.separator)) {
			head = head.substring(0, head.length() - 1);
		}
		String tail = name;
		while (tail.startsWith(File.separator)) {
			tail = tail.substring(1);
		}
		return head + File.separator + tail;
	}
}
