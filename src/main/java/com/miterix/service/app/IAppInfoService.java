package com.miterix.service.app;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter provider for app, device and auth details. Fetch it with
 * ServiceRouter.getService(IAppInfoService.class).
 */
public interface IAppInfoService extends IProvider {
    /**
     * 获取版本名称
     * @return 版本名称
     */
    String getVersionName();

    /**
     * 获取渠道名称
     * @return 渠道名称
     */
    String getChannelName();

    /**
     * 获取包名
     * @return 包名
     */
    String getPackageName();




    /**
     * 是否为debug模式
     * @return true表示debug，false表示非debug
     */
    boolean isDebugMode();

    /**
     * 设置环境
     * @param environment
     */
    void setEnvironment(int environment);

    /**
     * 获取签名
     * @return 签名
     */
    String getSignature();

    /**
     * 获取APP ID
     * @return APP ID
     */
    String getAppId();

    /**
     * 获取AppKey
     * @return AppKey
     */
    String getAppKey();

    /**
     * 返回APPSecret
     * @return
     */
    String getAppSecret();

    /**
     * 获取设备ID
     */
    String getDeviceId();

    /**
     * 获取操作系统版本
     */
    String getOsVersion();

    /**
     * 获取设备型号
     */
    String getDeviceModel();

    /**
     * 获取设备品牌
     */
    String getDeviceBrand();

    /**
     * 获取网络类型
     */
    String getNetworkType();


    /**
     * 获取认证token
     */
    String getToken();


    /**
     * 获取UserAgent
     */
    String getUserAgent();

    /**
     * Undocumented like getImei; the return format is up to the implementation.
     */
    String getLanguage();
    String getImei();
}
