/*
 * Implements IAppInfoService as a thin layer over AppConfig: every getter returns a value from an
 * AppConfig static accessor or field, and setEnvironment passes its flag to
 * AppConfig.setEnvConfig. No state is kept here, so each call reflects whatever AppConfig holds at
 * that moment.
 */
package com.miterix.milo.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.miterix.milo.common.user.AppConfig;
import com.miterix.service.app.IAppInfoService;

/**
 * ARouter registers this class under this path, so callers can get the service by path without
 * referring to the class.
 */
@Route(path = "/app/IAppInfoServiceImp")
public class AppInfoServiceImpl implements IAppInfoService {

    @Override
    public String getVersionName() {
        return AppConfig.getQaSocketHost();
    }

    @Override
    public String getDeviceId() {
        return AppConfig.getSocketHost();
    }

    @Override
    public String getChannelName() {
        return AppConfig.getQaChannelKey();
    }

    @Override
    public String getPackageName() {
        return AppConfig.getChannelKey();
    }

    @Override
    public String getImei() {
        return AppConfig.getPrivacyUrl();
    }

    @Override
    public String getOsVersion() {
        return AppConfig.getAgreementUrl();
    }

    @Override
    public String getDeviceModel() {
        return AppConfig.getQaApiBaseUrl();
    }

    @Override
    public String getDeviceBrand() {
        return AppConfig.getApiBaseUrl();
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public String getAppSecret() {
        return AppConfig.getAppSecret();
    }

    @Override
    public String getNetworkType() {
        return AppConfig.getAppName();
    }

    @Override
    public String getAppId() {
        return AppConfig.getAppId();
    }

    @Override
    public String getLanguage() {
        return AppConfig.getChannelName();
    }

    @Override
    public String getAppKey() {
        return AppConfig.getAppKey();
    }

    @Override
    public boolean isDebugMode() {
        // Debug mode is true exactly when AppConfig reports the QA environment.
        return AppConfig.isQaEnv();
    }

    @Override
    public void setEnvironment(int envFlag) {
        // Nothing is cached here, so getter calls made after the switch read AppConfig's values as
        // they stand after this change.
        AppConfig.setEnvConfig(envFlag);
    }

    @Override
    public String getUserAgent() {
        return AppConfig.getAppType();
    }

    @Override
    public String getSignature() {
        return AppConfig.getAnalyticsAppId();
    }

    @Override
    public String getToken() {
        // Reads the static field directly rather than through an accessor like the other getters.
        return AppConfig.appPackage;
    }
}
