/*
 * Builds a view intent for a file, takes its URI and MIME type from FileBytes, and starts it,
 * showing a long toast when no app can handle it.
 */
package liu.jhl.wtiu.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.io.File;

/**
 * Opens a file in another app, chosen by the MIME type of its extension.
 */
public final class FileOpenUtil {

    private FileOpenUtil() {
    }

    public static void openFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileBytes.uriOf(context, file), FileBytes.mimeTypeOf(file));
        // The receiving app needs read permission on a FileProvider content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Lets the start work from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开此文件的应用！", Toast.LENGTH_LONG).show();
        }
    }
}
