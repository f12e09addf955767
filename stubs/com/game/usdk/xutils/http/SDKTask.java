// Stand-in for GameUSDK's HTTP helper, doing real HTTP with okhttp: the request runs off the main
// thread and its body is handed to the callback on the main thread. A failed request hands an
// envelope whose state is 0.
package com.game.usdk.xutils.http;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SDKTask {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

    private final String method;
    private final String url;
    private final Map<String, String> params;
    private final Callback callback;

    public SDKTask(String method, String url, Map<String, String> params, Callback callback, Map<String, String> headers) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    public void asyncExecute() {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            answer(failure("bad url " + url));
            return;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.addQueryParameter(e.getKey(), e.getValue());
        }
        Request request = new Request.Builder().url(builder.build()).method(method, null).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(failure(e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                answer(response.isSuccessful() ? body : failure("HTTP " + response.code()));
            }
        });
    }

    private static String failure(String msg) {
        return "{\"state\":0,\"msg\":" + JSONObject.quote(msg) + "}";
    }

    private void answer(final String body) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.callback(body);
            }
        });
    }
}
