/*
 * Both public methods walk the cache dirs recursively, first the internal dir and then the
 * external one when the platform provides it. getTotalCacheSize adds up the file lengths and
 * formats the total, and clearAllCache deletes the dirs' children depth first.
 */
package com.quanoren.tools.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's cache dirs (internal and, when present, external).
 */
public class CacheDataUtil {

    /**
     * Total size of the cache dirs as text, e.g. "512B", "1.50KB", "2.25MB".
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        File externalCacheDir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is not available, and that dir is
        // then skipped.
        if (externalCacheDir != null) {
            size += getFolderSize(externalCacheDir);
        }
        return formatSize(size);
    }

    /**
     * Deletes everything inside the cache dirs; the dirs themselves stay.
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir != null) {
            deleteContents(externalCacheDir);
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null on an I/O error; such a dir counts as 0 bytes.
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because File.delete does not remove a directory that still has
                // entries.
                deleteContents(child);
                child.delete();
            }
        }
    }

    private static String formatSize(long size) {
        // Sizes under 1024 bytes stay whole numbers, e.g. 512 gives "512B".
        if (size < 1024) {
            return size + "B";
        }
        // Example: 1536 bytes / 1024.0 = 1.5, which gives "1.50KB". Locale.US keeps the decimal
        // point a dot whatever the device locale is.
        double kb = size / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.2fKB", kb);
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", mb / 1024.0);
    }
}
