/*
 * Stand-in for RxHttp (com.github.liujingxing.rxhttp, generated class, not served): a GET request
 * whose parameters go in the query string.
 */
package rxhttp.wrapper.param;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class RxHttpNoBodyParam extends RxHttp {

    RxHttpNoBodyParam(String url) {
        super(url);
    }

    @Override
    public RxHttpNoBodyParam add(String key, Object value) {
        super.add(key, value);
        return this;
    }

    @Override
    protected Request buildRequest(String absoluteUrl) {
        HttpUrl.Builder url = HttpUrl.get(absoluteUrl).newBuilder();
        for (String[] param : params) {
            url.addQueryParameter(param[0], param[1]);
        }
        return new Request.Builder().url(url.build()).get().build();
    }
}
