package com.sohu.kuaizhan.wrapper.sdk.api;

import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.R;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * The one client of the app API, built on first use with the base URL from the resources.
 */
public class FSApi {
    private static FSApi sInstance;

    private final Retrofit mRetrofit;

    /**
     * Needs KZApplication created first. ApplicationService paths are relative, so api_base_url
     * needs a trailing slash to keep its last segment.
     */
    private FSApi() {
        mRetrofit = new Retrofit.Builder()
                .baseUrl(KZApplication.getInstance().getString(R.string.api_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Synchronized so two first calls on different threads can't build two clients.
     */
    public static synchronized FSApi getHttpClient() {
        if (sInstance == null) {
            sInstance = new FSApi();
        }
        return sInstance;
    }

    public <T> T getService(Class<T> service) {
        return mRetrofit.create(service);
    }
}
