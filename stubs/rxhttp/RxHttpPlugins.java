/*
 * Stand-in for RxHttp (com.github.liujingxing.rxhttp, not served): the plugin holder that gives the
 * OkHttpClient every request goes through.
 */
package rxhttp;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

public final class RxHttpPlugins {

    private static volatile OkHttpClient okHttpClient;

    private RxHttpPlugins() {
    }

    /** Sets the client that later requests use. */
    public static void init(OkHttpClient client) {
        okHttpClient = client;
    }

    public static OkHttpClient getOkHttpClient() {
        OkHttpClient client = okHttpClient;
        if (client == null) {
            synchronized (RxHttpPlugins.class) {
                if (okHttpClient == null) {
                    okHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS)
                            .build();
                }
                client = okHttpClient;
            }
        }
        return client;
    }
}
