package liu.jhl.wtiu.ad;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes for ad slots: pixels for image sizes, dp for express view sizes.
 */
public final class AdScreenUtils {

    private AdScreenUtils() {
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * The screen width in dp.
     */
    public static float getExpressWidth(Context context) {
        return px2dp(context, getScreenWidth(context));
    }

    /**
     * heightPx in dp.
     */
    public static float getExpressHeight(Context context, int heightPx) {
        return px2dp(context, heightPx);
    }

    private static float px2dp(Context context, int px) {
        float density = metrics(context).density;
        // With a density of zero or less, px is returned unchanged. For example, 1080 px at
        // density 3.0 gives 360 dp.
        return density <= 0 ? px : px / density;
    }
}
