/*
 * Loads the bundled JSON asset once, parses it with Gson into DataModel entries and filters them
 * by title. search calls entries(), which reads the asset through readAsset on first use and keeps
 * the parsed list in a static field, so later searches reuse it without touching the asset again.
 */
package liu.jhl.wtiu.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import liu.jhl.wtiu.App;
import liu.jhl.wtiu.entity.DataModel;

/**
 * The app's shipped entries (the asset 验机知识.json, a JSON array of DataModel), searched by
 * title.
 */
public final class DataLoader {

    private static final String ASSET = "验机知识.json";
    /**
     * Null until the first load; after that it is never null, even when loading failed.
     */
    private static List<DataModel> entries;

    private DataLoader() {
    }

    /**
     * The entries whose title contains the given text (all of them for an empty text), in the
     * asset's order. A new list each call.
     */
    public static List<DataModel> search(String title) {
        String query = title == null ? "" : title.trim();
        List<DataModel> result = new ArrayList<>();
        for (DataModel model : entries()) {
            // Entries with a null title are never returned, even for an empty query.
            if (model.getTitle() != null && model.getTitle().contains(query)) {
                result.add(model);
            }
        }
        return result;
    }

    /**
     * Synchronized so two threads can't both parse the asset on first use.
     */
    private static synchronized List<DataModel> entries() {
        if (entries == null) {
            List<DataModel> parsed = null;
            try {
                parsed = new Gson().fromJson(readAsset(App.getContext()),
                        new TypeToken<List<DataModel>>() {
                        }.getType());
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
            }
            // A failed read or parse leaves an empty list cached, so later calls don't retry and
            // every search then returns an empty list.
            entries = parsed == null ? new ArrayList<>() : parsed;
        }
        return entries;
    }

    private static String readAsset(Context context) throws IOException {
        try (InputStream in = context.getAssets().open(ASSET);
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The asset bytes are decoded as UTF-8.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
