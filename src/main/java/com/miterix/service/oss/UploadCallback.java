/*
 * Upload result callback; both outcomes echo back the path they concern.
 */
package com.miterix.service.oss;

public interface UploadCallback {
    void onUploadSuccess(String path, String fileUrl);
    void onUploadFailed(String path, int errorCode, String msg);
}
