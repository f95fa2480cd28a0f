/*
 * Implements the routed file service for uploads and downloads. An upload first asks MineApi for a
 * token for a unique file name. It then passes the file and that token to OssUploadManager, and
 * posts the result to the main thread. A download copies the bytes at a URL into a file in the
 * cache directory on a new thread, then posts either the local path or the error. Callers always
 * get back the path they passed in, so they can tell which request finished.
 */
package com.miterix.milo.milo.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dordeno.mobile.component.oss.OssUploadConfig;
import com.dordeno.mobile.component.oss.OssUploadManager;
import com.dordeno.mobile.component.oss.listener.OssUploadCallback;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.milo.mine.data.MineApi;
import com.miterix.milo.milo.mine.data.MiloOssToken;
import com.miterix.milo.milo.mine.data.MiloOssTokenAo;
import com.miterix.service.oss.IOssService;
import com.miterix.service.oss.UploadCallback;
import com.miterix.service.router.ServiceRouter;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * File transfer for the app's pages: an upload asks the server for a token for the file's name, then the upload
 * manager sends the file; a download copies a URL into the cache. Callbacks come on the main thread with the path
 * the caller gave.
 */
@Route(path = ServiceRouter.OSS_SERVICE)
public class OssServiceImp implements IOssService {
    /**
     * Bound to the main looper, so posts from the upload listener and the download thread reach
     * callbacks on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;

    @Override
    public void init(Context context) {
        // downloadFile reads the cache directory from this context, so init must run before any
        // download.
        this.context = context;
    }

    @Override
    public void uploadFile(final String path, final UploadCallback callback) {
        // For user id 42 and path /sdcard/a.jpg this gives "file_42_<ms>_a.jpg", where the current
        // milliseconds keep repeated uploads of the same file apart.
        final String fileName = "file_" + UserManager.getUserId() + "_" + System.currentTimeMillis() + "_" + new File(path).getName();
        MiloOssTokenAo ao = new MiloOssTokenAo();
        ao.fileName = fileName;
        MineApi.getOssToken(ao, new RetrofitCallback<MiloOssToken>() {
            @Override
            public void onSuccess(MiloOssToken token) {
                // A successful response without a token ends the upload with code -1.
                if (token == null) {
                    callback.onUploadFailed(path, -1, "no upload token");
                    return;
                }
                // Copies the server token field by field into the upload manager's own token type.
                OssUploadConfig.OssToken ossToken = new OssUploadConfig.OssToken(token.ossType, token.expirySeconds,
                        token.accessKey, token.accessSecret, token.securityToken, token.uploadHost, token.filePath,
                        token.region, token.bucket, token.accessUrl);
                // The upload is keyed by the generated file name, which the listener's callbacks
                // repeat back as name.
                OssUploadManager.upload(fileName, new OssUploadConfig.Builder()
                        .setFilePath(path)
                        .setFileName(fileName)
                        .setOssToken(ossToken)
                        .setUploadListener(new OssUploadCallback() {
                            @Override
                            public void onUploadSuccess(String name, final String accessUrl) {
                                mainHandler.post(() -> callback.onUploadSuccess(path, accessUrl));
                            }

                            @Override
                            public void onUploadFailed(String name, final int errCode, final String msg) {
                                mainHandler.post(() -> callback.onUploadFailed(path, errCode, msg));
                            }

                            // Progress is not passed on; the callback only hears success or
                            // failure.
                            @Override
                            public void onUploadProgress(String name, int progress) {
                            }
                        })
                        .build());
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // Errors from the token request go to the callback directly, as the request's
                // callback delivers them, without a post through mainHandler.
                callback.onUploadFailed(path, code, msg);
            }

            @Override
            public void onException(Throwable throwable) {
                super.onException(throwable);
                callback.onUploadFailed(path, -1, String.valueOf(throwable.getMessage()));
            }
        });
    }

    @Override
    public void downloadFile(final String path, final UploadCallback callback) {
        new Thread(() -> {
            // Using the hash of the whole URL plus its last segment keeps files with the same name
            // from different URLs apart; the same URL always maps to the same file, which is
            // overwritten.
            File file = new File(context.getCacheDir(), "download_" + Math.abs(path.hashCode()) + "_" + new File(path).getName());
            try (InputStream in = new URL(path).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns no more bytes.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // On success the second argument is the local file's absolute path, not a remote
                // URL.
                mainHandler.post(() -> callback.onUploadSuccess(path, file.getAbsolutePath()));
            } catch (Exception e) {
                mainHandler.post(() -> callback.onUploadFailed(path, -1, String.valueOf(e.getMessage())));
            }
        }).start();
    }
}
