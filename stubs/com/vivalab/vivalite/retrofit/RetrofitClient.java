/*
 * Stand-in for the maker's request library (com.vivalab.vivalite.retrofit, served by no registry): makes the
 * Retrofit service proxies of the app's API (OkHttp with the configured interceptors, Gson, RxJava2 adapter) on
 * the base URL of the configuration given to init. getService, createService and create are one factory.
 */
package com.vivalab.vivalite.retrofit;

import com.vivalab.vivalite.retrofit.config.RetrofitConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitClient {

    private static RetrofitConfig config;
    private static Retrofit retrofit;

    private RetrofitClient() {
    }

    public static RetrofitConfig newConfig() {
        return new RetrofitConfig();
    }

    public static synchronized void init(RetrofitConfig newConfig) {
        config = newConfig;
        retrofit = null;
        ApiCache.clear();
    }

    /** Drops the configuration, the client and its interceptors; init sets them up again. */
    public static synchronized void reset() {
        config = null;
        retrofit = null;
        RetrofitConfig.interceptors().interceptors().clear();
    }

    static synchronized RetrofitConfig config() {
        return config;
    }

    public static synchronized <T> T createService(Class<T> type) {
        T service = ApiCache.service(type);
        if (service == null) {
            service = retrofit().create(type);
            ApiCache.put(type, service);
        }
        return service;
    }

    public static <T> T getService(Class<T> type) {
        return createService(type);
    }

    public static <T> T create(Class<T> type) {
        return createService(type);
    }

    private static Retrofit retrofit() {
        if (config == null) {
            throw new IllegalStateException("RetrofitClient.init was not called");
        }
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(config.getBaseUrl())
                    .client(RetrofitConfig.interceptors().build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
