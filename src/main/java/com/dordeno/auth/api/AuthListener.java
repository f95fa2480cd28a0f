package com.dordeno.auth.api;

import android.os.Bundle;

/**
 * 授权接口
 *
 */

public interface AuthListener {
    /**
     * 授权结束
     *
     * @param platform    平台
     * @param authUserMap 授权信息和内容；{@link AuthUser}
     */
    void onAuthSucceeded(int platform, Bundle authUserMap);

    /**
     * 授权失败
     *
     * @param platform 平台
     * @param error    授权失败错误信息和状态码；{@link AuthCode}
     * @param msg      授权失败提示
     */
    void onAuthFailed(int platform, int error, String msg);

    /**
     * 授权取消
     *
     * @param platform 平台
     */
    void onAuthCancelled(int platform);

    /**
     * 授权开始
     *
     * @param platform 平台
     */
    void onAuthStart(int platform);
}
