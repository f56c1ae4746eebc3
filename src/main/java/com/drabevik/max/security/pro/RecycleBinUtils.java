package com.drabevik.max.security.pro;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Reads the recycle bin for its screen. */
public class RecycleBinUtils {

    /** Every file in the bin's type folders, the latest deleted first. */
    public static List<RecycleBinAdapter.Item> loadRecycleBinItems() {
        List<RecycleBinAdapter.Item> items = new ArrayList<>();
        File[] typeDirs = RecycleBinManager.getInstance().getBinDir().listFiles();
        if (typeDirs == null) {
            return items;
        }
        for (File typeDir : typeDirs) {
            File[] files = typeDir.isDirectory() ? typeDir.listFiles() : null;
            if (files != null) {
                for (File file : files) {
                    items.add(new RecycleBinAdapter.Item(file, typeDir.getName()));
                }
            }
        }
        Collections.sort(items, new Comparator<RecycleBinAdapter.Item>() {
            @Override
            public int compare(RecycleBinAdapter.Item a, RecycleBinAdapter.Item b) {
                return b.file.getName().compareTo(a.file.getName());
            }
        });
        return items;
    }

    /** The MIME type of the file's extension, or any type when it has none that is known. */
    public static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return type != null ? type : "*/*";
    }
}
