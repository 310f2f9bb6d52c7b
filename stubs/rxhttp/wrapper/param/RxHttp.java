/*
 * Stand-in for RxHttp (com.github.liujingxing.rxhttp; RxHttp is the class its annotation processor
 * generates, not served): form POST and GET requests with added parameters, answered as a String
 * or parsed with Gson, over OkHttp and RxJava 3. A relative URL is joined to the default domain
 * (the field defaultDomain).
 */
package rxhttp.wrapper.param;

import com.google.gson.Gson;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rxhttp.RxHttpPlugins;

public abstract class RxHttp {

    /** Base URL that relative request paths are joined to (the app's ApiConfig sets it). */
    public static volatile String defaultDomain;

    private static final Gson GSON = new Gson();

    private final String url;
    /** Parameters in the order they were added: key, value. */
    protected final List<String[]> params = new ArrayList<>();

    protected RxHttp(String url) {
        this.url = url;
    }

    public static RxHttpFormParam postForm(String url, Object... formatArgs) {
        return new RxHttpFormParam(format(url, formatArgs));
    }

    public static RxHttpNoBodyParam get(String url, Object... formatArgs) {
        return new RxHttpNoBodyParam(format(url, formatArgs));
    }

    /** Adds a parameter; a null value is skipped. */
    public RxHttp add(String key, Object value) {
        if (value != null) {
            params.add(new String[]{key, String.valueOf(value)});
        }
        return this;
    }

    /** The response body as text. Runs on the io scheduler when subscribed. */
    public Observable<String> asString() {
        return Observable.fromCallable(this::execute).subscribeOn(Schedulers.io());
    }

    /** The response body parsed by Gson into type. */
    public <T> Observable<T> asClass(Class<T> type) {
        return asString().map(body -> {
            T value = GSON.fromJson(body, type);
            if (value == null) {
                throw new IOException("Empty response body");
            }
            return value;
        });
    }

    /** The OkHttp request for the URL and the added parameters. */
    protected abstract Request buildRequest(String absoluteUrl);

    private String execute() throws IOException {
        Request request = buildRequest(absoluteUrl());
        try (Response response = RxHttpPlugins.getOkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            String text = body == null ? "" : body.string();
            if (!response.isSuccessful()) {
                // Non-2xx gives a plain IOException here; RxHttp throws its
                // HttpStatusCodeException.
                throw new IOException("HTTP " + response.code() + " " + request.url());
            }
            return text;
        }
    }

    private String absoluteUrl() {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String domain = defaultDomain;
        if (domain == null || domain.isEmpty()) {
            throw new IllegalStateException("No default domain for the relative URL " + url);
        }
        if (domain.endsWith("/") && url.startsWith("/")) {
            return domain + url.substring(1);
        }
        if (!domain.endsWith("/") && !url.startsWith("/")) {
            return domain + "/" + url;
        }
        return domain + url;
    }

    private static String format(String url, Object... formatArgs) {
        return formatArgs == null || formatArgs.length == 0 ? url : String.format(url, formatArgs);
    }
}
