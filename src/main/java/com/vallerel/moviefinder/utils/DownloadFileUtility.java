/*
 * Unpacks a zip archive, given as a file path, into a directory tree, streaming each entry through
 * one 8 KB buffer. Entry names become paths under the target, and folders are created as needed.
 */
package com.vallerel.moviefinder.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownloadFileUtility {

    /**
     * Unpacks every entry of zipFile into dir/subDir ("" unpacks into dir itself). Errors are
     * logged; what was written stays.
     */
    public static void unzip(String zipFile, String dir, String subDir) {
        File target = new File(dir, subDir);
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                // Entry names may contain slashes, so out can lie several folders below target.
                File out = new File(target, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // A file entry may come before its folder entry or have none, so the parent
                // folders are made for each file.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // zin.read stops at the end of the current entry, not the end of the archive,
                    // so each file gets only its own bytes.
                    while ((n = zin.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            Log.e("unzip", "" + e);
        }
    }
}
