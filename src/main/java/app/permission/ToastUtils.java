/*
 * A single eager instance holds the last Toast. Each show cancels that toast, then builds and
 * shows the next one.
 */
package app.permission;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; a new one replaces the one still showing.
 */
public class ToastUtils {

    private static final ToastUtils INSTANCE = new ToastUtils();

    private Toast toast;

    public static ToastUtils getInstance() {
        return INSTANCE;
    }

    public void show(Context context, CharSequence text) {
        if (toast != null) {
            toast.cancel();
        }
        // The stored toast uses the application context, so it does not keep the calling activity
        // alive.
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
