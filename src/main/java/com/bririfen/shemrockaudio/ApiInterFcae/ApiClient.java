/*
 * Lazily builds one shared Retrofit instance for a fixed base URL, then returns that same instance
 * on every later call. Its OkHttp client logs each exchange, and Gson turns JSON bodies into
 * response objects.
 */
package com.bririfen.shemrockaudio.ApiInterFcae;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static Retrofit retrofit = null;
    private static final String BASE_URL = "https://audiobooks.example/audio_app/user/";

    public static Retrofit getClient() {
        if (retrofit == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

            // BODY level logs the request and response lines, headers and full bodies.
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);

            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(new OkHttpClient.Builder().addInterceptor(logging).build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

}
