/*
 * Stand-in for the cloud storage SDKs (aliyun, aws, ...) the upload token names: the file is sent
 * with a plain HTTP PUT to the token's upload host, as the backend stand-in's /oss/ accepts it.
 */
package com.dordeno.mobile.component.oss;

import android.content.Context;
import android.text.TextUtils;

import com.dordeno.mobile.component.oss.listener.OssEventListener;
import com.dordeno.mobile.component.oss.listener.OssUploadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads files one at a time on a worker thread: the file is PUT to the token's upload host under
 * the token's file path, and the callback gets the token's access URL. Callbacks and events run on
 * the worker thread.
 */
public class OssUploadManager {

    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    private static OssEventListener eventListener;

    protected OssUploadManager() {
    }

    public static void init(Context context, OssEventListener listener) {
        eventListener = listener;
    }

    public static void upload(final String key, final OssUploadConfig config) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                doUpload(key, config);
            }
        });
    }

    private static void doUpload(String key, OssUploadConfig config) {
        String name = TextUtils.isEmpty(config.fileName) ? key : config.fileName;
        OssUploadCallback callback = config.uploadListener;
        OssUploadConfig.OssToken token = config.ossToken;
        if (token == null || TextUtils.isEmpty(token.uploadHost) || TextUtils.isEmpty(config.filePath)
                || !new File(config.filePath).isFile()) {
            fail(callback, name, -1, "no token or no file");
            return;
        }
        String objectPath = TextUtils.isEmpty(token.filePath) ? name : token.filePath;
        String url = token.uploadHost.replaceAll("/+$", "") + "/" + objectPath.replaceAll("^/+", "");
        File file = new File(config.filePath);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(file.length());
            // Only the security token is sent, as a header; accessKey, accessSecret, region and
            // bucket are never read, so the PUT carries no signature, whereas the Aliyun OSS and
            // AWS S3 SDKs sign each upload request with the access key and secret.
            if (!TextUtils.isEmpty(token.securityToken)) {
                connection.setRequestProperty("x-oss-security-token", token.securityToken);
            }
            long sent = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    sent += read;
                    if (callback != null && file.length() > 0) {
                        callback.onUploadProgress(name, (int) (sent * 100 / file.length()));
                    }
                }
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                fail(callback, name, code, connection.getResponseMessage());
                return;
            }
            event("oss_upload_success", name, url);
            if (callback != null) {
                callback.onUploadSuccess(name, token.accessUrl);
            }
        } catch (Exception e) {
            fail(callback, name, -1, e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void fail(OssUploadCallback callback, String name, int code, String msg) {
        event("oss_upload_failed", name, code + "_" + msg);
        if (callback != null) {
            callback.onUploadFailed(name, code, msg);
        }
    }

    private static void event(String eventId, String name, String detail) {
        OssEventListener listener = eventListener;
        if (listener != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("fileName", name);
            params.put("detail", detail);
            listener.onEvent(eventId, params);
        }
    }
}
