package app.album.prefs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The date stamped on a new album.
 */
public final class DateStamp {

    private DateStamp() {
    }

    /**
     * Today as yyyy-MM-dd.
     */
    public static String getTodayDate() {
        // A new formatter on every call, since a shared SimpleDateFormat isn't thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }
}
