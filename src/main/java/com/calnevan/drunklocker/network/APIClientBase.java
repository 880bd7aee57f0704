package com.calnevan.drunklocker.network;

import android.content.Context;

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
                    .baseUrl("https://api.example/locker/")
                    .client(builder.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

        }
        return retrofit;
    }

}
