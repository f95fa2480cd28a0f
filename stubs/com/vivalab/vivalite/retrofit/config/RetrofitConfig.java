/*
 * Stand-in for the maker's request library (com.vivalab.vivalite.retrofit, served by no registry): the request
 * client's settings. The API base URL arrives as the device brand (release) and the device model (QA); the
 * release flag picks one. interceptors() holds the interceptors every request goes through. The language, app
 * key, device id and version are taken and go nowhere (the app's interceptors add what a request carries).
 */
package com.vivalab.vivalite.retrofit.config;

import com.vivalab.vivalite.retrofit.ApiCallback;

import okhttp3.OkHttpClient;

public class RetrofitConfig {

    private static final OkHttpClient.Builder CLIENT = new OkHttpClient.Builder();

    private boolean releaseEnv;
    private boolean debugMode;
    private ApiCallback.Listener errorListener;
    private String deviceModel;
    private String deviceBrand;

    /** The shared HTTP client setup; its interceptors run on every request. */
    public static OkHttpClient.Builder interceptors() {
        return CLIENT;
    }

    public RetrofitConfig setReleaseEnv(boolean releaseEnv) {
        this.releaseEnv = releaseEnv;
        return this;
    }

    public RetrofitConfig setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public RetrofitConfig setErrorListener(ApiCallback.Listener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    public RetrofitConfig setLanguage(String language) {
        return this;
    }

    public RetrofitConfig setAppLanguage(String appLanguage) {
        return this;
    }

    public RetrofitConfig setAppKey(String appKey) {
        return this;
    }

    public RetrofitConfig setDeviceId(String deviceId) {
        return this;
    }

    public RetrofitConfig setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
        return this;
    }

    public RetrofitConfig setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
        return this;
    }

    public RetrofitConfig setAppVersion(String appVersion) {
        return this;
    }

    public String getBaseUrl() {
        return releaseEnv ? deviceBrand : deviceModel;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public ApiCallback.Listener getErrorListener() {
        return errorListener;
    }
}
