/*
 * Holds one folder path and the files listed under it; files starts as an empty list.
 */
package com.drabevik.max.security.pro;

import com.bridazo.test.module.safebox.FileInfo;

import java.util.ArrayList;
import java.util.List;

public class FileGroup {
    String folderPath;
    public List<FileInfo> files;

    FileGroup() {
        this.files = new ArrayList<>();
    }
}
