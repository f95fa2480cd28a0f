/*
 * Token request callback exposed as an ARouter provider, reporting a token on success, or a
 * cancel, a close or an AuthStatusCallback.ErrorCode failure.
 */
package com.miterix.service.message;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ITokenCallback extends IProvider {

    /**
     * 取消请求
     */
    void onCancel();

    /**
     * 成功
     *
     * @param token token
     */
    void onSuccess(String token);

    /**
     * 关闭
     */
    void onClose();

    /**
     * 失败
     */
    void onError(AuthStatusCallback.ErrorCode errorCode);

}
