// Stand-in for RxHttp's RxHttpNoBodyParam: a GET whose params go into the query.
package rxhttp.wrapper.param;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Builds a GET, and add() params overwrite same-named query parameters already in the url.
 */
public class RxHttpNoBodyParam extends RxHttp<RxHttpNoBodyParam> {

    RxHttpNoBodyParam(String url, Object... formatArgs) {
        super(url, formatArgs);
    }

    @Override
    Request buildRequest() {
        HttpUrl.Builder builder = httpUrl().newBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            builder.setQueryParameter(e.getKey(), String.valueOf(e.getValue()));
        }
        return new Request.Builder().url(builder.build()).get().build();
    }
}
