package app.album.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.inte.rbudd.ylan.R;

/**
 * One SharedPreferences file under the given name: the album password ("AlbumPrivate"), the
 * permission denials ("permissions") and the use counter ("sp").
 */
public class PreferenceStore {

    private final Context context;

    private final SharedPreferences preferences;

    public PreferenceStore(Context context, String fileName) {
        this.context = context;
        // MODE_PRIVATE keeps the file readable by this app only. The same name always opens the
        // same file, shared by every store made with it.
        this.preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read straight
        // after already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * The use counter has reached its limit: the user is told, and a screen that asked closes.
     */
    public void handleLimitReached() {
        Toast.makeText(context, R.string.prefs_limit_reached, Toast.LENGTH_SHORT).show();
        // Only an Activity context is finished; with an application context the toast is the only
        // effect.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
