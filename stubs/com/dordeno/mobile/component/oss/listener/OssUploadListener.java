package com.dordeno.mobile.component.oss.listener;

/**
 * The same callbacks under the name UploadRequest.Builder takes.
 */
public interface OssUploadListener extends OssUploadCallback {
}
