/*
 * Stand-in for the media picker library com.quexin.pickmedialib (not served; the code also
 * names it com.doris.media.picker): MediaStore listing and the gallery scan of new files.
 */
package com.quexin.pickmedialib;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MediaUtils {

    private MediaUtils() {
    }

    /** Makes a file just written visible in the gallery. */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static void refreshGallery(Context context, String path) {
        scanFile(context, path);
    }

    /**
     * The device's media of one type (MediaModel.TYPE_*), newest first. Throws SecurityException
     * without the storage permission.
     */
    public static ArrayList<MediaModel> loadMedia(Context context, int type) {
        Uri uri = type == MediaModel.TYPE_VIDEO ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : type == MediaModel.TYPE_AUDIO ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ArrayList<MediaModel> list = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(uri, null, null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            if (cursor == null) {
                return list;
            }
            while (cursor.moveToNext()) {
                String path = getString(cursor, MediaStore.MediaColumns.DATA);
                if (path == null) {
                    continue;
                }
                String name = getString(cursor, MediaStore.MediaColumns.DISPLAY_NAME);
                if (name == null) {
                    name = new File(path).getName();
                }
                list.add(new MediaModel(getLong(cursor, MediaStore.MediaColumns._ID), path, name,
                        getLong(cursor, MediaStore.MediaColumns.SIZE), type, getLong(cursor, "duration"),
                        (int) getLong(cursor, MediaStore.MediaColumns.WIDTH), (int) getLong(cursor, MediaStore.MediaColumns.HEIGHT),
                        getLong(cursor, MediaStore.MediaColumns.DATE_MODIFIED) * 1000));
            }
        }
        // The sort order is also applied here, for providers that ignore it.
        Collections.sort(list, (a, b) -> Long.compare(b.getLastModifed(), a.getLastModifed()));
        return list;
    }

    /** Hands the newest picture to the callback; nothing happens when there is none. */
    public static void loadLatestMedia(Context context, Function1<? super MediaModel, Unit> callback) {
        ArrayList<MediaModel> list;
        try {
            list = loadMedia(context, MediaModel.TYPE_PICTURE);
        } catch (SecurityException e) {
            return;
        }
        if (!list.isEmpty()) {
            callback.invoke(list.get(0));
        }
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }
}
