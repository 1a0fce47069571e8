/*
 * Byte-level file helpers. getBytes drains a stream into memory in 4 KB reads and always closes
 * it. copyFile builds on getBytes, loading the whole source before writing any of it. The delete
 * helpers work on path strings, and deleteDir recurses depth-first.
 */
package com.cyvorio.rc.teacher.modules.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件读写
 */
public class FileUtils {

    /** Reads the stream to its end and closes it. */
    public static byte[] getBytes(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // read returns -1 only at the end of the stream. Each chunk writes just count bytes,
            // so a short last read, such as 1000 of 4096, adds no stale bytes.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Writes the content of src into dest. */
    public static void copyFile(File src, File dest) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            FileOutputStream out = new FileOutputStream(dest);
            try {
                // The whole file is held in memory at once, so the file size is bounded by the
                // heap.
                out.write(getBytes(in));
            } finally {
                out.close();
            }
        } finally {
            // getBytes has already closed in by this point. This second close also covers the case
            // where opening dest fails before getBytes runs.
            in.close();
        }
    }

    /** Deletes the file, if there is one. */
    public static boolean deleteFile(String path) {
        // Returns false if nothing exists at the path or the deletion fails; a non-empty directory
        // isn't removed.
        return new java.io.File(path).delete();
    }

    /** Deletes the directory with everything in it. */
    public static void deleteDir(String path) {
        java.io.File[] files = new java.io.File(path).listFiles();
        // listFiles returns null when the path isn't a directory or can't be read; the loop then
        // does nothing and only the final delete runs.
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                deleteDir(files[i].getPath());
            } else {
                files[i].delete();
            }
        }
        // This runs after the children are gone, since a directory must be empty to be deleted;
        // failures along the way are ignored.
        new java.io.File(path).delete();
    }
}
