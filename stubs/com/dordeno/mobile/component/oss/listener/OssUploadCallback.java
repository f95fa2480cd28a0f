package com.dordeno.mobile.component.oss.listener;

/**
 * Outcome of one upload, called on the uploader's worker thread. fileName is the name the upload
 * was started with.
 */
public interface OssUploadCallback {
    void onUploadSuccess(String fileName, String accessUrl);

    void onUploadFailed(String fileName, int errCode, String msg);

    void onUploadProgress(String fileName, int progress);
}
