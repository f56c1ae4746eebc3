package com.drabevik.max.security.pro;

import java.io.File;
import java.util.List;

/** Sizes of junk files. */
public class JunkFileUtils {

    public static long getTotalSize(List<File> files) {
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        return total;
    }
}
