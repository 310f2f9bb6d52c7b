/*
 * Stand-in for RxHttp (com.github.liujingxing.rxhttp, generated class, not served): a request whose
 * parameters go in a form-urlencoded POST body.
 */
package rxhttp.wrapper.param;

import okhttp3.FormBody;
import okhttp3.Request;

public class RxHttpFormParam extends RxHttp {

    RxHttpFormParam(String url) {
        super(url);
    }

    @Override
    public RxHttpFormParam add(String key, Object value) {
        super.add(key, value);
        return this;
    }

    @Override
    protected Request buildRequest(String absoluteUrl) {
        FormBody.Builder form = new FormBody.Builder();
        for (String[] param : params) {
            form.add(param[0], param[1]);
        }
        return new Request.Builder().url(absoluteUrl).post(form.build()).build();
    }
}
