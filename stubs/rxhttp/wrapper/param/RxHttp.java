// Stand-in for RxHttp's generated RxHttp class: url, params and the shared OkHttpClient.
package rxhttp.wrapper.param;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public abstract class RxHttp<R extends RxHttp<R>> extends BaseRxHttp {

    /** Relative urls resolve against this. */
    public static final String BASE_URL = "https://api.nnine.example/";

    private static OkHttpClient client = new OkHttpClient();

    final String url;
    final Map<String, Object> params = new LinkedHashMap<>();

    RxHttp(String url, Object... formatArgs) {
        this.url = formatArgs.length > 0 ? String.format(url, formatArgs) : url;
    }

    public static void setClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static OkHttpClient getClient() {
        return client;
    }

    public static RxHttpNoBodyParam get(String url, Object... formatArgs) {
        return new RxHttpNoBodyParam(url, formatArgs);
    }

    public static RxHttpFormParam postForm(String url, Object... formatArgs) {
        return new RxHttpFormParam(url, formatArgs);
    }

    /** A null value is left out. */
    @SuppressWarnings("unchecked")
    public R add(String key, Object value) {
        if (value != null) params.put(key, value);
        return (R) this;
    }

    /** The url with its query re-encoded param by param (a stray "%" becomes "%25"). */
    HttpUrl httpUrl() {
        HttpUrl parsed = HttpUrl.get(BASE_URL).newBuilder(url).build();
        HttpUrl.Builder builder = parsed.newBuilder().query(null);
        for (int i = 0; i < parsed.querySize(); i++) {
            builder.addQueryParameter(parsed.queryParameterName(i), parsed.queryParameterValue(i));
        }
        return builder.build();
    }
}
