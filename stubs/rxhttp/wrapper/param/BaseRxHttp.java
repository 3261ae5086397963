// Stand-in for RxHttp's BaseRxHttp: runs the built request on OkHttp and maps the response.
package rxhttp.wrapper.param;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRxHttp {

    abstract Request buildRequest();

    /** Parses the body as JSON into type. */
    public final <T> Observable<T> asClass(Class<T> type) {
        return execute(response -> new Gson().fromJson(response.body().charStream(), type));
    }

    /** Writes the body to destPath (parent folders created) and emits destPath. */
    public final Observable<String> asDownload(String destPath) {
        return execute(response -> {
            File file = new File(destPath);
            File parent = file.getParentFile();
            if (parent != null) parent.mkdirs();
            try (InputStream in = response.body().byteStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return destPath;
        });
    }

    /** One call on Schedulers.io(); a non-2xx status is an error; disposing cancels the call. */
    private <T> Observable<T> execute(Function<Response, T> read) {
        return Observable.<T>create(emitter -> {
            Call call = RxHttp.getClient().newCall(buildRequest());
            emitter.setCancellable(call::cancel);
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + response.request().url());
                }
                T result = read.apply(response);
                if (result == null) throw new IOException("empty body");
                emitter.onNext(result);
                emitter.onComplete();
            } catch (Throwable e) {
                emitter.tryOnError(e);
            }
        }).subscribeOn(Schedulers.io());
    }
}
