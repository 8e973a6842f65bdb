package com.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Builds the theme service client. */
public class ApiClient {
    /** System property holding the service's base URL. */
    private static final String URL_PROPERTY = "theme.service.url";
    private static final String DEFAULT_URL = "http://localhost:8089/";

    private ApiClient() {
    }

    /**
     * Returns a client for the base URL set in the "theme.service.url" system property at the time
     * of the call. Callbacks run on the main looper.
     */
    public static ApiService getService() {
        String url = System.getProperty(URL_PROPERTY, DEFAULT_URL);
        if (!url.endsWith("/")) {
            url += "/";
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        return retrofit.create(ApiService.class);
    }
}
