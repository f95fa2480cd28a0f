/*
 * Callback contract through which avatar uploads report the stored object's URL or an error.
 */
package com.miterix.milo.milo.helper;

public interface OssUploadListener {
    void onUploadSuccess(String fileName, String downloadUrl);

    void onUploadFailed(String fileName, int errorCode, String msg);
}
