/*
 * Route path constants, plus a lookup that returns a service implementation by its interface
 * class. getService asks ARouter for the provider matching the class rather than a path, and it
 * throws instead of returning null, so callers can use the result directly.
 */
package com.miterix.service.router;

public class ServiceRouter {
    public static final String IM_SERVICE = "/imkit/IRongIMServiceImp";
    public static final String APP_INFO_SERVICE = "/app/IAppInfoServiceImp";
    public static final String TOKEN_CALLBACK = "/milo/TokenCallbackImpl";
    public static final String SOCKET_SERVICE = "/message/SocketServiceImp";
    public static final String DATE_U_SERVICE = "/milo/DateUServiceImp";
    public static final String ARGORA_SERVICE = "/argora/IArgoraServiceImp";
    public static final String OSS_SERVICE = "/oss/OssServiceImp";
    public static final String PAY_SERVICE = "/pay/PayServiceImp";
    public static final String GIFT_SERVICE = "/gift/GiftServiceImp";


    public static <T> T getService(Class<T> tClass) {
        T t = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(tClass);
        // A missing provider becomes a RuntimeException, so no caller ever receives null.
        if (t == null) {
            throw new RuntimeException("not find class");
        }
        return t;
    }
}
