/*
 * Fetches the bucket's XML object listing with the shared RxHttp client and turns each Key element
 * into an OssFile; getFileUrl joins the bucket root and a key. Requests run on OkHttp's threads
 * and every outcome is posted to the main looper. null means the request or parse failed, and an
 * empty list means a listing with no keys.
 */
package com.selredex.power.nnine.download.oss;

import android.os.Handler;
import android.os.Looper;

import org.w3c.dom.NodeList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import rxhttp.wrapper.param.RxHttp;

/**
 * Lists the app's OSS bucket through its bucket listing (XML) over the app's HTTP client.
 */
public class OssRequest {

    private static final String BUCKET_URL = "https://nnine-media.oss.example";
    private static final OssRequest INSTANCE = new OssRequest();

    public static OssRequest getInstance() {
        return INSTANCE;
    }

    public String getFileUrl(String id) {
        return BUCKET_URL + "/" + id;
    }

    /** Objects whose key starts with prefix; the callback runs on the main thread. */
    public void listFiles(String prefix, OssCallback callback) {
        // The prefix is sent as a query parameter, so only keys starting with it are listed.
        HttpUrl url = HttpUrl.get(BUCKET_URL + "/").newBuilder().addQueryParameter("prefix", prefix).build();
        Handler main = new Handler(Looper.getMainLooper());
        // RxHttp.getClient() hands back the client installed by DownloadHelper.init, with its
        // timeouts, once that has run.
        RxHttp.getClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onFilesLoaded(null));
            }

            @Override
            public void onResponse(Call call, Response response) {
                List<OssFile> files = null;
                // Try-with-resources closes the response and its body on every path, including
                // when parsing throws.
                try (Response r = response) {
                    // A non-2xx reply leaves files null, so it reaches the callback as a failure.
                    if (r.isSuccessful()) {
                        NodeList keys = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                                .parse(r.body().byteStream()).getElementsByTagName("Key");
                        files = new ArrayList<>();
                        for (int i = 0; i < keys.getLength(); i++) {
                            files.add(new OssFile(keys.item(i).getTextContent()));
                        }
                    }
                } catch (Exception e) {
                    // Any read or parse error reports null like a network failure, even if some
                    // keys were already collected.
                    files = null;
                }
                // Copied into an effectively final local so the posted lambda can capture it.
                List<OssFile> result = files;
                main.post(() -> callback.onFilesLoaded(result));
            }
        });
    }
}
