package liu.jhl.wtiu.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File helpers of the file manager and the scan screens: names, delete, rename, share, read.
 */
public final class FileBytes {

    private FileBytes() {
    }

    /**
     * A name made of the current time down to the millisecond, without an extension.
     */
    public static String newFileName() {
        // Two calls within one millisecond return the same name. The fixed locale keeps ASCII
        // digits whatever the device language.
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date());
    }

    /**
     * Deletes one file. Returns false when the path is not a file or can't be deleted.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Returns false for a folder; deleteDirectory handles those.
        return file.isFile() && file.delete();
    }

    /**
     * Deletes a folder with everything in it. Returns false at the first entry that can't be
     * deleted.
     */
    public static boolean deleteDirectory(String path) {
        File dir = new File(path);
        if (!dir.isDirectory()) {
            return false;
        }
        // An unreadable folder lists as null and is treated as empty; its own delete then fails if
        // it still holds entries.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Stops at the first failure, and whatever was deleted before it stays deleted.
                boolean ok = child.isDirectory()
                        ? deleteDirectory(child.getAbsolutePath())
                        : child.delete();
                if (!ok) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Renames oldPath to newPath. Returns the renamed file, or null when the source is missing,
     * the target name is taken, or the rename fails.
     */
    public static File renameFile(String oldPath, String newPath) {
        File source = new File(oldPath);
        File target = new File(newPath);
        // An existing target is never replaced.
        if (!source.exists() || target.exists()) {
            return null;
        }
        // renameTo also fails across file systems, which gives null.
        return source.renameTo(target) ? target : null;
    }

    /**
     * Offers the file to other apps through the system chooser.
     */
    public static void shareFile(Context context, String path) {
        File file = new File(path);
        // A missing path does nothing and gives no feedback.
        if (!file.isFile()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeTypeOf(file));
        intent.putExtra(Intent.EXTRA_STREAM, uriOf(context, file));
        // Lets the receiving app read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "分享文件");
        // Needed because context may be an application context rather than an activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * The whole file as bytes, or null when it can't be read.
     */
    public static byte[] readBytes(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        // Reads the whole file into memory.
        try (InputStream in = new FileInputStream(file);
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The MIME type of the file's extension, or any type when it is unknown.
     */
    static String mimeTypeOf(File file) {
        String name = file.getName();
        int index = name.lastIndexOf('.');
        String type = null;
        // index > 0, so a name starting with a dot, such as ".nomedia", counts as having no
        // extension. The extension is lowercased because MimeTypeMap lists extensions in lower
        // case: "photo.JPG" gives image/jpeg.
        if (index > 0) {
            type = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(name.substring(index + 1).toLowerCase(Locale.ROOT));
        }
        return type == null ? "*/*" : type;
    }

    /**
     * A content URI from the app's FileProvider; a file URI where no provider is declared.
     */
    static Uri uriOf(Context context, File file) {
        try {
            // The authority must match the provider declared in the manifest. getUriForFile throws
            // when no provider has that authority or the file lies outside the provider's paths.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (RuntimeException e) {
            return Uri.fromFile(file);
        }
    }
}
