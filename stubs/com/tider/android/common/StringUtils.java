// Stand-in for the company common library "com.tider.android.common" (not served): string and path helpers.
package com.tider.android.common;

import java.io.File;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Joins a directory and a name with exactly one separator between them. */
    public static String contactForFile(String dir, String name) {
        if (isEmpty(dir)) {
            return name;
        }
        if (isEmpty(name)) {
            return dir;
        }
        boolean dirEnds = dir.endsWith(File.separator);
        boolean nameStarts = name.startsWith(File.separator);
        if (dirEnds && nameStarts) {
            return dir + name.substring(File.separator.length());
        }
        if (dirEnds || nameStarts) {
            return dir + name;
        }
        return dir + File.separator + name;
    }
}
