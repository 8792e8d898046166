/*
 * Retrofit interface with two GET calls relative to FSApi's base URL, each sending the site id as
 * the site_id query parameter.
 */
package com.sohu.kuaizhan.wrapper.sdk.service;

import com.sohu.kuaizhan.wrapper.sdk.model.Advertise;
import com.sohu.kuaizhan.wrapper.sdk.model.AppVersion;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * The app API of the site.
 */
public interface ApplicationService {
    @GET("app/advertise")
    Call<Advertise> getAdvertise(@Query("site_id") String siteId);

    @GET("app/version")
    Call<AppVersion> getAppVersion(@Query("site_id") String siteId);
}
