/*
 * Stand-in for the android-networking library, which no registry serves. Only what the app
 * calls is here: a GET with query parameters and headers whose JSON answer reaches a
 * JSONObjectRequestListener. The request itself is handed on to OkHttp; the listener is called
 * on the main thread.
 */
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONObject;

public class AndroidNetworking {

    private static final OkHttpClient client = new OkHttpClient();

    public static Request get(String url) {
        return new Request(url);
    }

    public static class Request {
        private final HttpUrl.Builder url;
        private final okhttp3.Request.Builder request = new okhttp3.Request.Builder();

        Request(String url) {
            this.url = HttpUrl.get(url).newBuilder();
        }

        public Request addQueryParameter(String key, String value) {
            url.addQueryParameter(key, value);
            return this;
        }

        public Request addHeaders(String key, String value) {
            request.addHeader(key, value);
            return this;
        }

        /** OkHttp runs requests in the order they are made; the priority is not used. */
        public Request setPriority(Priority priority) {
            return this;
        }

        public Request build() {
            return this;
        }

        public void getAsJSONObject(final JSONObjectRequestListener listener) {
            final Handler main = new Handler(Looper.getMainLooper());
            client.newCall(request.url(url.build()).build()).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        final JSONObject json = new JSONObject(response.body().string());
                        main.post(new Runnable() {
                            public void run() {
                                listener.onResponse(json);
                            }
                        });
                    } catch (Exception e) {
                        onFailure(call, new IOException(e));
                    } finally {
                        response.close();
                    }
                }

                @Override
                public void onFailure(Call call, final IOException e) {
                    main.post(new Runnable() {
                        public void run() {
                            listener.onError(new ANError(e));
                        }
                    });
                }
            });
        }
    }
}
