package com.sohu.kuaizhan.wrapper.sdk;

import com.sohu.kuaizhan.wrapper.utils.LogUtils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Hands the body of a successful response to onSuccess; an error status or a failure is only
 * logged.
 */
public abstract class ResultCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Response<T> response, Retrofit retrofit) {
        // Only a 2xx status reaches onSuccess, so a caller hears nothing when a request fails.
        if (response.isSuccess()) {
            onSuccess(response.body());
        } else {
            LogUtils.d("request failed: " + response.code());
        }
    }

    @Override
    public void onFailure(Throwable t) {
        LogUtils.d("request failed: " + t);
    }

    public abstract void onSuccess(T data);
}
