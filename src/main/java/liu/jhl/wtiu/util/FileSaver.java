package liu.jhl.wtiu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the scan screens' pictures, and draws a view into a bitmap.
 */
public final class FileSaver {

    private FileSaver() {
    }

    /**
     * Writes the bitmap as a JPEG under a new name into the folder dir (made when missing).
     * Returns the file's path, or null when it can't be written.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String dir) {
        if (bitmap == null) {
            return null;
        }
        File folder = new File(dir);
        // An existing folder is used as is; a folder that can't be created gives null.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        // A name taken within the same millisecond overwrites the earlier file.
        File file = new File(folder, FileBytes.newFileName() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100. JPEG has no alpha channel, so transparent pixels are not kept.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The view as it is drawn now, on a white background.
     */
    public static Bitmap getViewBitmap(View view) {
        // createBitmap throws for a zero size, so a view that is not laid out yet gives a 1×1
        // white bitmap.
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB bitmap starts transparent; the white fill shows behind views that draw no
        // background.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }
}
