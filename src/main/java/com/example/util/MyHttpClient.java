package com.example.util;

import okhttp3.OkHttpClient;

/**
 * Holds the app's one OkHttpClient, so that every request shares its connection and thread pools.
 */
public class MyHttpClient {

    private static OkHttpClient client;

    public static synchronized OkHttpClient myClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
