package com.miterix.milo.milo.login;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.miterix.milo.common.imageloader.AppProcessUtils;
import com.dynamicload.framework.context.AppContextHolder;

/**
 * Looks at the device before quick login: the carrier's one-tap login token, the network operator
 * and which of the listed shopping and social apps are installed.
 */
public class LoginAppChecker {

    private static LoginAppChecker instance;

    public static synchronized LoginAppChecker getInstance() {
        if (instance == null) {
            instance = new LoginAppChecker();
        }
        return instance;
    }

    /**
     * Carrier one-tap login token; this build has no carrier login, so it is empty.
     */
    public String getLoginToken() {
        return "";
    }

    /**
     * The name of the network operator, "" without telephony.
     */
    public String getNetworkOperator() {
        TelephonyManager manager = (TelephonyManager) AppContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager == null ? null : manager.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static boolean isAliPayInstalled(Context context) {
        return AppProcessUtils.isPackageInstalled(context, "com.eg.android.AlipayGphone");
    }

    public static boolean isQQInstalled(Context context) {
        return AppProcessUtils.isPackageInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isDouyinInstalled(Context context) {
        return AppProcessUtils.isPackageInstalled(context, "com.ss.android.ugc.aweme");
    }

    public static boolean isDaZongInstalled(Context context) {
        return AppProcessUtils.isPackageInstalled(context, "com.dianping.v1");
    }

    public static boolean isTaoBaoInstalled(Context context) {
        return AppProcessUtils.isPackageInstalled(context, "com.taobao.taobao");
    }

    public static boolean isMeiTuanInstalled(Context context) {
        return AppProcessUtils.isPackageInstalled(context, "com.sankuai.meituan");
    }
}
