/*
 * Sets up and tears down the app's network side. Socket and voice-engine calls go to services
 * looked up through ServiceRouter. The Retrofit client is built with device and version data, and
 * the device ID it reads from SharedPreferences is stored here first. One lazily created instance
 * owns a main-thread Handler, so the API error listener can log out and open the login screen on
 * the UI thread whatever thread reports the error. saveDeviceId should run before
 * initRequestClient, or the client is built with an empty device ID.
 */
package com.miterix.milo.milo.start;

import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.dynamicload.framework.context.AppContextHolder;
import com.miterix.milo.common.user.AppConfig;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.milo.other.ActivityNavigator;
import com.miterix.service.agora.IArgoraService;
import com.miterix.service.app.IAppInfoService;
import com.miterix.service.message.ISocketService;
import com.miterix.service.rongim.RongImConfig;
import com.miterix.service.router.ServiceRouter;
import com.dordeno.appinfo.AppKeyHelper;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.vivalab.vivalite.retrofit.ApiCache;
import com.vivalab.vivalite.retrofit.ApiCallback;
import com.vivalab.vivalite.retrofit.RetrofitClient;
import com.vivalab.vivalite.retrofit.config.RetrofitConfig;

public class ConnectionManager {

    /**
     * Bound to the main looper in the constructor and used only to move logout and navigation onto
     * the UI thread.
     */
    private Handler handler;
    private static ConnectionManager instance;

    private ConnectionManager() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing threads from both constructing one.
     */
    public static ConnectionManager getInstance() {
        if (instance == null) {
            synchronized (ConnectionManager.class) {
                if (instance == null) {
                    instance = new ConnectionManager();
                }
            }
        }
        return instance;
    }

    public void connectSocket() {
        ISocketService service = ServiceRouter.getService(ISocketService.class);
        // If the router has no socket service, the call does nothing.
        if (service != null) {
            service.connectSocket();
        }
    }

    public void initVoiceEngine() {
        // The voice channel is the app's channel name in the QA environment and the package name
        // otherwise.
        String channelName = AppConfig.isQaEnv() ? ServiceRouter.getService(IAppInfoService.class).getChannelName()
                : ServiceRouter.getService(IAppInfoService.class).getPackageName();
        ServiceRouter.getService(IArgoraService.class).init(AppContextHolder.getContext(), channelName);
    }

    public void destroyVoiceEngine() {
        ServiceRouter.getService(IArgoraService.class).destroy();
    }

    public void initRequestClient() {
        // Clears the old client and the API cache first, so nothing from a previous init, such as
        // the environment flag, carries over.
        resetClients();
        boolean isReleaseEnv = !AppConfig.isQaEnv();
        IAppInfoService service = ServiceRouter.getService(IAppInfoService.class);
        // The device ID is the value saved by saveDeviceId; if none was saved, the stored default,
        // an empty string, is sent.
        RetrofitConfig builder = RetrofitClient.newConfig().setReleaseEnv(isReleaseEnv)
                .setDebugMode(false)
                .setErrorListener(callback)
                .setLanguage("en")
                .setAppLanguage("hi")
                .setAppKey(AppKeyHelper.getFullAppKey(AppContextHolder.getContext()))
                .setDeviceId(String.valueOf(SpUtils.get(AppContextHolder.getContext(), "device_id", "")))
                .setDeviceModel(service.getDeviceModel())
                .setDeviceBrand(service.getDeviceBrand())
                .setAppVersion(getVersion());

        // The signing interceptor is added before init, so requests from the new client carry the
        // sign headers.
        RetrofitConfig.interceptors().addInterceptor(new SignInterceptor());
        RetrofitClient.init(builder);
    }

    ApiCallback.Listener callback = new ApiCallback.Listener() {
        @Override
        public void onResult(String resultString) {

        }

        @Override
        public void onError(int errorCode, String message) {
            // Only these two error codes end the session; every other error is ignored here.
            if (errorCode == 30010205 || errorCode == 30010204) {
                // Posted to the main-looper handler because the error can arrive on a network
                // thread, and logout navigation has to run on the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        logout();
                        ActivityNavigator.logoutToLogin(AppContextHolder.getContext());
                    }
                });
            }
        }
    };

    public void resetClients() {
        RetrofitClient.reset();
        ApiCache.clear();
    }

    private String getVersion() {
        try {
            // Falls back to "1" when the package lookup throws.
            return AppContextHolder.getContext().getPackageManager().getPackageInfo(AppContextHolder.getContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "1";
    }

    public void saveDeviceId() {
        String android_id = "";
        try {
            android_id = Settings.Secure.getString(AppContextHolder.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stores the ID only when it is non-empty, is not the literal text "null" and is not the
        // one fixed ID excluded here; otherwise any ID stored earlier is kept.
        if (!TextUtils.isEmpty(android_id) && !"null".equals(android_id) && !"9774d56d682e549c".equals(android_id)) {
            SpUtils.put(AppContextHolder.getContext(), "device_id", android_id);
        }
    }


    public void logout() {
        ServiceRouter.getService(ISocketService.class).disconnectSocket();

        // The stored IM token is overwritten with an empty string, not removed.
        SpUtils.put(AppContextHolder.getContext(), RongImConfig.RONG_IM_TOKEN_KEY, "");
        UserManager.clearRegisterBean(AppContextHolder.getContext());
    }

    /**
     * Called by the network receiver when a network is up; it logs, then calls disconnect and
     * connectSocket through the singleton.
     */
    void connect() {
        Log.d("OkSocket", "connect-----------------------------");
        ConnectionManager.getInstance().disconnect();
        ConnectionManager.getInstance().connectSocket();
    }

    private void disconnect() {

    }

    boolean isConnected() {
        return false;
    }
}
