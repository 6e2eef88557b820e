/*
 * Sends GET requests through one shared OkHttpClient and turns JSON replies into objects with one
 * shared Gson. getAsyn enqueues the call off the main thread, and it posts each outcome back to
 * the main looper: either the parsed object or an error. A ResultCallback learns its target type
 * from its own generic superclass when it is created. It must therefore be an anonymous or named
 * subclass with a concrete type argument.
 */
package com.lorrezo.gamebox.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpClientManager {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();

    /**
     * Gets the URL with the given name and value pairs as its query; the JSON reply, parsed into the callback's type,
     * or the error comes on the main thread.
     */
    public static <T> void getAsyn(String url, final ResultCallback<T> callback, String... params) {
        okhttp3.HttpUrl.Builder builder = okhttp3.HttpUrl.get(url).newBuilder();
        // params alternate name and value; for example, "gid","3","agent","x" gives
        // ?gid=3&agent=x, and addQueryParameter encodes each part.
        for (int i = 0; i < params.length; i += 2) {
            builder.addQueryParameter(params[i], params[i + 1]);
        }
        final Request request = new Request.Builder().url(builder.build()).build();
        final Handler handler = new Handler(Looper.getMainLooper());
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> callback.onError(request, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the reply on every path, including a parse failure.
                try (Response reply = response) {
                    if (!reply.isSuccessful()) {
                        // A non-2xx status reaches onError the same way a network failure does.
                        throw new IOException("HTTP " + reply.code());
                    }
                    T result = GSON.fromJson(reply.body().string(), callback.type);
                    handler.post(() -> callback.onResponse(result));
                } catch (Exception e) {
                    handler.post(() -> callback.onError(request, e));
                }
            }
        });
    }

    public static abstract class ResultCallback<T> {
        /**
         * The type argument of the subclass's declared superclass, such as GameDetail for new
         * ResultCallback<GameDetail>() {…}, is what Gson parses the body into.
         */
        final Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
