/*
 * Stand-in for the maker's request library (com.vivalab.vivalite.retrofit, served by no registry): the request
 * client's settings. The API base URL arrives as the device brand (release) and the device model (QA); the
 * release flag picks one. interceptors() holds the interceptors every request goes through.
 */
package com.vivalab.vivalite.retrofit.config;

import com.vivalab.vivalite.retrofit.ApiCallback;

import okhttp3.OkHttpClient;

public class RetrofitConfig {

    private static final OkHttpClient.Builder CLIENT = new OkHttpClient.Builder();

    private boolean releaseEnv;
    private boolean debugMode;
    private ApiCallback.Listener errorListener;
    private String language;
    private String appLanguage;
    private String appKey;
    private String deviceId;
    private String deviceModel;
    private String deviceBrand;
    private String appVersion;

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
        this.language = language;
        return this;
    }

    public RetrofitConfig setAppLanguage(String appLanguage) {
        this.appLanguage = appLanguage;
        return this;
    }

    public RetrofitConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public RetrofitConfig setDeviceId(String deviceId) {
        this.deviceId = deviceId;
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
        this.appVersion = appVersion;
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
