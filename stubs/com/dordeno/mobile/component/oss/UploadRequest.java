package com.dordeno.mobile.component.oss;

import com.dordeno.mobile.component.oss.listener.OssUploadListener;

/**
 * The same upload described with the other builder's names: localFilePath, uploadKey, ossParams
 * and listener.
 */
public class UploadRequest extends OssUploadConfig {

    private UploadRequest(OssUploadConfig config) {
        super(config.filePath, config.fileName, config.ossToken, config.uploadListener);
    }

    public static class OssParams extends OssUploadConfig.OssToken {
        public OssParams(String ossType, Long expirySeconds, String accessKey, String accessSecret, String securityToken,
                         String uploadHost, String filePath, String region, String bucket, String accessUrl) {
            super(ossType, expirySeconds, accessKey, accessSecret, securityToken, uploadHost, filePath, region, bucket, accessUrl);
        }
    }

    public static class Builder {
        private final OssUploadConfig.Builder config = new OssUploadConfig.Builder();

        public Builder localFilePath(String localFilePath) {
            config.setFilePath(localFilePath);
            return this;
        }

        public Builder uploadKey(String uploadKey) {
            config.setFileName(uploadKey);
            return this;
        }

        public Builder ossParams(OssParams ossParams) {
            config.setOssToken(ossParams);
            return this;
        }

        public Builder listener(OssUploadListener listener) {
            config.setUploadListener(listener);
            return this;
        }

        public UploadRequest build() {
            return new UploadRequest(config.build());
        }
    }
}
