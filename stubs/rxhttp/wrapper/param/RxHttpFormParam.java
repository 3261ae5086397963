// Stand-in for RxHttp's RxHttpFormParam: a POST with a url-encoded form body.
package rxhttp.wrapper.param;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Posts add() params as a url-encoded form, each value turned into text with String.valueOf.
 */
public class RxHttpFormParam extends RxHttp<RxHttpFormParam> {

    RxHttpFormParam(String url, Object... formatArgs) {
        super(url, formatArgs);
    }

    @Override
    Request buildRequest() {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            body.add(e.getKey(), String.valueOf(e.getValue()));
        }
        return new Request.Builder().url(httpUrl()).post(body.build()).build();
    }
}
