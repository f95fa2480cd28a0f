/*
 * ARouter provider that uploads or downloads a file by path, and both calls report through
 * UploadCallback.
 */
package com.miterix.service.oss;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IOssService extends IProvider {

    // 上传文件
    void uploadFile(String path, UploadCallback callback);

    // 下载文件
    void downloadFile(String path, UploadCallback callback);
}
