package com.dordeno.auth.api;

import android.os.Bundle;

/**
 * Groups the callback interfaces for auth results, errors and progress.
 */
public class AuthCallbacks {
    public interface ResultListener {
        /**
         * 授权结束后,结果回调
         *
         * @param platform type
         * @param status   status
         * @param message  message
         */
        void onResultText(int platform, int status, String message);

        /**
         * 授权结束后,结果回调
         *
         * @param platform   type
         * @param authBundle 授权结果
         */
        void onResultBundle(int platform, Bundle authBundle);

        /**
         * 取消授权,结果回调
         *
         * @param platform type
         */
        void onCancel(int platform);

    }

    /**
     * Carries only a failure code, with no platform or message.
     */
    public interface ErrorListener {
        /**
         * 授权失败
         *
         * @param failCode  授权失败code
         */
        void onError(int failCode);
    }

    /**
     * 授权进度回调
     */
    public interface ProgressListener {
        /**
         * 授权进度
         *
         * @param type     类型
         * @param progress 进度
         * @param msg      描述
         * @param errorId  错误 ID
         * @param errorMsg 错误信息
         */
        void onProgress(int type, int progress, String msg, int errorId, String errorMsg);
    }
}
