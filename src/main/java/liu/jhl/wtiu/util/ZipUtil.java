/*
 * zip walks each given file recursively through addEntry, naming entries by their path under the
 * given file's own name, and streams file contents through copy. unzip reads entries in order,
 * checks where each one resolves, creates folders, and writes files with the same copy helper.
 */
package liu.jhl.wtiu.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Compresses files and folders into a .zip, and extracts one into a folder.
 */
public final class ZipUtil {

    private ZipUtil() {
    }

    /**
     * Writes the files (folders with their contents) into target. Returns false on any error.
     */
    public static boolean zip(List<File> files, File target) {
        // Closing the stream at the end of the try finishes the archive; on an error the partly
        // written target file is left in place.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target))) {
            for (File file : files) {
                // Each top-level file or folder becomes an entry at the archive root under its own
                // name: folder a holding b.txt gives entries a/ and a/b.txt.
                addEntry(out, file, file.getName());
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void addEntry(ZipOutputStream out, File file, String entryName) throws IOException {
        if (file.isDirectory()) {
            // The trailing slash marks a folder entry, so empty folders are kept in the archive.
            out.putNextEntry(new ZipEntry(entryName + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addEntry(out, child, entryName + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(entryName));
        try (InputStream in = new FileInputStream(file)) {
            copy(in, out);
        }
        out.closeEntry();
    }

    /**
     * Extracts zipFile into the folder destPath (made when missing). Entries that would land
     * outside it are refused. Returns false on any error.
     */
    public static boolean unzip(File zipFile, String destPath) {
        File dest = new File(destPath);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            // The separator is appended so that, with destination /data/out, a path such as
            // /data/out2/x doesn't pass the prefix test.
            String destCanonical = dest.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                // Canonical paths resolve ../ parts and links, so an entry named ../x is caught
                // here and stops the whole extraction; files already written stay.
                if (!out.getCanonicalPath().startsWith(destCanonical)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    if (!out.isDirectory() && !out.mkdirs()) {
                        return false;
                    }
                } else {
                    File parent = out.getParentFile();
                    if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                        return false;
                    }
                    try (OutputStream os = new FileOutputStream(out)) {
                        // copy reads until -1, which a ZipInputStream returns at the end of the
                        // current entry, not the end of the archive.
                        copy(in, os);
                    }
                }
                in.closeEntry();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Neither stream is closed here; the callers own both.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
