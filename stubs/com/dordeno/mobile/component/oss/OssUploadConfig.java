package com.dordeno.mobile.component.oss;

import com.dordeno.mobile.component.oss.listener.OssUploadCallback;

/**
 * One upload: the local file, the name it is stored under, the token the server issued for it and
 * the callback.
 */
public class OssUploadConfig {
    public final String filePath;
    public final String fileName;
    public final OssToken ossToken;
    public final OssUploadCallback uploadListener;

    protected OssUploadConfig(String filePath, String fileName, OssToken ossToken, OssUploadCallback uploadListener) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.ossToken = ossToken;
        this.uploadListener = uploadListener;
    }

    /**
     * Upload credentials as the server issues them. The file is sent to uploadHost + "/" +
     * filePath and is then readable at accessUrl.
     */
    public static class OssToken {
        public final String ossType;
        public final Long expirySeconds;
        public final String accessKey;
        public final String accessSecret;
        public final String securityToken;
        public final String uploadHost;
        public final String filePath;
        public final String region;
        public final String bucket;
        public final String accessUrl;

        public OssToken(String ossType, Long expirySeconds, String accessKey, String accessSecret, String securityToken,
                        String uploadHost, String filePath, String region, String bucket, String accessUrl) {
            this.ossType = ossType;
            this.expirySeconds = expirySeconds;
            this.accessKey = accessKey;
            this.accessSecret = accessSecret;
            this.securityToken = securityToken;
            this.uploadHost = uploadHost;
            this.filePath = filePath;
            this.region = region;
            this.bucket = bucket;
            this.accessUrl = accessUrl;
        }
    }

    public static class Builder {
        private String filePath;
        private String fileName;
        private OssToken ossToken;
        private OssUploadCallback uploadListener;

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setOssToken(OssToken ossToken) {
            this.ossToken = ossToken;
            return this;
        }

        public Builder setUploadListener(OssUploadCallback uploadListener) {
            this.uploadListener = uploadListener;
            return this;
        }

        public OssUploadConfig build() {
            return new OssUploadConfig(filePath, fileName, ossToken, uploadListener);
        }
    }
}
