package liu.jhl.wtiu.util;

import android.util.Base64;

/**
 * Encodes the bytes of an image for the recognition requests' image field: plain Base64 with no
 * line breaks.
 */
public final class TextCodec {

    private TextCodec() {
    }

    public static String encode(byte[] bytes) {
        // DEFAULT would insert a line break every 76 characters.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
