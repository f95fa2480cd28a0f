/*
 * Uploads a user's avatar image or video to object storage in two asynchronous steps. It first
 * signs and sends a request for a temporary storage token, then hands that token, the local file
 * path and a generated object name to OssUploadManager. Results come back through an
 * OssUploadListener, whose failure callback covers both a failed token request and a failed
 * upload. The signing helper is created lazily and kept in a static field shared by all calls.
 */
package com.miterix.milo.milo.helper;

import android.util.Log;

import com.dynamicload.framework.context.AppContextHolder;
import com.miterix.milo.common.user.AppConfig;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.milo.mine.data.MineApi;
import com.miterix.milo.milo.mine.data.MiloDateUOssTokenAo;
import com.miterix.milo.milo.mine.data.MiloOssToken;
import com.dordeno.mobile.component.oss.OssUploadConfig;
import com.dordeno.mobile.component.oss.OssUploadManager;
import com.dordeno.xiaoying.jni.XYSignJni;
import com.vidstatus.mobile.common.service.RetrofitCallback;

public class MiloOssUploader {
    public static String TAG = "MiloOSSHelper";
    public static MiloOssUploader instance;

    /**
     * Creates the shared instance under a class lock on the first call; the class keeps no
     * per-instance state.
     */
    public static MiloOssUploader getInstance() {
        synchronized (MiloOssUploader.class){
            if(instance == null) {
                instance = new MiloOssUploader();
            }
        }
        return instance;
    }

    public void uploadHeadImage(String url, OssUploadListener ossListener){
        // Object names join a prefix, the user id and the current millisecond time; for example,
        // user 42 at time 5000 gives headimg_425000.jpg.
        String fileName = "headimg_" + UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.userId + System.currentTimeMillis() + ".jpg";
        requestTokenAndUpload(AppConfig.getAppType(), fileName, url, ossListener);
    }

    public void uploadHeadVideo(String url, OssUploadListener ossUploadListener){
        String fileName = "headvideo_" + UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.userId + System.currentTimeMillis() + ".mp4";
        // The video path sends the platform code as the product id, whereas the image path sends
        // the app type.
        requestTokenAndUpload(AppConfig.getPlatformCode(), fileName, url, ossUploadListener);
    }

    private void requestTokenAndUpload(String productid, String fileName, String filePath,OssUploadListener ossListener){
        MiloDateUOssTokenAo miloDateUOssTokenAo = new MiloDateUOssTokenAo();
        // appKey:生成签名sign用的参数
        // timestamp:当前时间戳作为参数
        // fileName: 在oss上存储的key
        String timeSamp = String.valueOf(System.currentTimeMillis());
        String realAppKey = "YOUR_APP_KEY";
        String bizHeader = "/api/rest/oss/base/upload";

        // The same timestamp value goes into both the signature and the request, alongside the app
        // key, the POST method and the API path.
        String sign = signRequest(realAppKey, bizHeader, timeSamp);
        miloDateUOssTokenAo.timestamp = timeSamp;
        miloDateUOssTokenAo.productId = productid;
        miloDateUOssTokenAo.sign =sign;
        miloDateUOssTokenAo.fileName = fileName;
        // This is sent as the string "false", not as a boolean.
        miloDateUOssTokenAo.privatelyStore = String.valueOf(false);
        miloDateUOssTokenAo.appKey = realAppKey;
        MineApi.getDateOssToken(miloDateUOssTokenAo, new RetrofitCallback<MiloOssToken>() {
            @Override
            public void onSuccess(MiloOssToken miloOssToken) {
                // A null token ends the flow without calling either listener method.
                if (miloOssToken != null) {
                    OssUploadConfig.OssToken builder = new OssUploadConfig.OssToken(
                            miloOssToken.ossType,
                            miloOssToken.expirySeconds,
                            miloOssToken.accessKey,
                            miloOssToken.accessSecret,
                            miloOssToken.securityToken,
                            miloOssToken.uploadHost,
                            miloOssToken.filePath,
                            miloOssToken.region,
                            miloOssToken.bucket,
                            miloOssToken.accessUrl);
                    startUpload(builder, fileName, filePath, ossListener);
                }
            }
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                if(ossListener != null){
                    // No upload has started yet, so the file name is reported as empty.
                    ossListener.onUploadFailed("", code, msg);
                }
            }
        });
    }

    private void startUpload(OssUploadConfig.OssToken builder, String fileName, String filePath,OssUploadListener ossListener){
        com.dordeno.mobile.component.oss.listener.OssUploadCallback ossUploadListener = new com.dordeno.mobile.component.oss.listener.OssUploadCallback() {
            @Override
            public void onUploadSuccess(String fileName, String accessUrl) {
                if (ossListener != null) {
                    ossListener.onUploadSuccess(fileName, accessUrl);
                }
                Log.e(TAG, "success   " + accessUrl);
            }

            @Override
            public void onUploadFailed(String fileName, int errCode, String msg) {
                if (ossListener != null) {
                    ossListener.onUploadFailed(fileName, errCode, msg);

                }
                Log.e(TAG, "onUploadFailed   " + msg);
            }

            @Override
            public void onUploadProgress(String fileName, int progress ) {
                // Progress is only logged, because OssUploadListener has no progress method to
                // pass it to.
                Log.e(TAG, "onUploadProgress   " + progress);
            }
        };

        OssUploadConfig ossInfo = new OssUploadConfig.Builder()
                .setFilePath(filePath)
                .setFileName(fileName)
                .setOssToken(builder)
                .setUploadListener(ossUploadListener)
                .build();
        // Starts the upload keyed by the object name; completion arrives through the callback
        // built above.
        OssUploadManager.upload(fileName, ossInfo);
    }

    private static XYSignJni signer;

    private static String signRequest(String realAppKey, String bizHeader, String timeSamp) {
        String signSrc = bizHeader;
        // Makes sure the signed path starts with a slash, so api/x becomes /api/x; the path used
        // here already has one and passes through unchanged.
        if (!bizHeader.startsWith("/")) {
            signSrc = "/" + bizHeader;
        }
        if (signer == null) {
            signer = new XYSignJni();
        }
        return signer.getReqSign(realAppKey, "POST", null, signSrc,
                timeSamp);
    }
}
