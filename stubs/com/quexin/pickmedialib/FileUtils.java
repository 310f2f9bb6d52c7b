/*
 * Stand-in for the media picker library com.quexin.pickmedialib (not served): file names for
 * new pictures and whole-file reads.
 */
package com.quexin.pickmedialib;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class FileUtils {

    private FileUtils() {
    }

    /** A JPEG name from the current time, e.g. "IMG_20240101_120000123.jpg". */
    public static String createFileName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.CHINA).format(new Date()) + ".jpg";
    }

    /** The whole file, or null when it can't be read. */
    public static byte[] readBytes(String path) {
        if (path == null) {
            return null;
        }
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
