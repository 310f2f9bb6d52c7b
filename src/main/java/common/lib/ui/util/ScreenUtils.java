package common.lib.ui.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Screen measures for the camera preview's focus mapping.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.625 is 26.25 + 0.5, so 26 px. It uses
        // system metrics, not an activity's.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The activity's display size in pixels: x is the width, y the height.
     */
    public static Point getScreenSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
