package liu.jhl.wtiu;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.inte.rbudd.ylan.R;

import org.litepal.LitePal;

import liu.jhl.wtiu.entity.ApiConfig;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.param.RxHttp;

import java.io.File;

/**
 * The application: the app-wide context, toasts from any thread, the one save folder (received
 * files, photos and scans) and the clipboard.
 */
public class App extends Application {

    private static App instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else in onCreate, so getInstance and getContext return non-null for
        // all later code. Before this they return null.
        instance = this;
        LitePal.initialize(this);
        // Requests with no domain of their own go to ApiConfig.baseUrl, unless the interceptor
        // below rewrites them.
        RxHttp.defaultDomain = ApiConfig.baseUrl;
        // The "app.server" setting, when given, sends every request to that server (the replacement of stubs/).
        RxHttpPlugins.init(new OkHttpClient.Builder().addInterceptor(chain -> {
            // Read on every request, so setting or clearing the property at runtime takes effect
            // on the next call.
            String server = System.getProperty("app.server");
            if (server == null) {
                return chain.proceed(chain.request());
            }
            // HttpUrl.get throws on a malformed value, failing the request. Only scheme, host and
            // port are replaced; path and query keep the request's own.
            HttpUrl base = HttpUrl.get(server);
            return chain.proceed(chain.request().newBuilder()
                    .url(chain.request().url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build())
                    .build());
        }).build());
    }

    /**
     * Safe from any thread: the toast is shown on the main thread.
     */
    public void showToast(String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * The save folder, created when missing: Pictures/&lt;app name&gt; on shared storage, else the
     * app's own pictures folder, else its files folder.
     */
    public String getSaveDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                getString(R.string.app_name));
        // Falls back when the shared folder can't be created or isn't writable. The two private
        // folders need no storage permission.
        if (!(dir.isDirectory() || dir.mkdirs()) || !dir.canWrite()) {
            File own = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            dir = own != null ? own : new File(getFilesDir(), "save");
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService may return null; then nothing is copied.
        if (clipboard != null) {
            // The app name is the clip's label; the text is copied as plain text.
            clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.app_name), text));
        }
    }
}
