package com.dordeno.mobile.component.oss;

/**
 * The upload manager under its other name; init and upload are OssUploadManager's.
 */
public class OssManager extends OssUploadManager {
}
