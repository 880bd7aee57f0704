package com.calnevan.drunklocker.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClientBase {

    private static Retrofit retrofit = null;

    //Creating the server connection
    public static Retrofit getClient(Context ctx) {
        // Built only on the first call. Later calls return the same instance whatever context is
        // passed.
        if (retrofit == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // 120-second read and connect timeouts allow for slow server responses.
            builder.readTimeout(120, TimeUnit.SECONDS).connectTimeout(120, TimeUnit.SECONDS);
            retrofit = new Retrofit.Builder()
                    // The setting drunklocker.server.url points the app at another server.
                    .baseUrl(System.getProperty("drunklocker.server.url", "https://api.example/locker/"))
                    .client(builder.build())
                    // Callbacks run on the main thread, as Retrofit does by itself on a device.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

        }
        return retrofit;
    }

}
