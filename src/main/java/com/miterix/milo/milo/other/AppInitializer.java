/*
 * Brings up process-wide services once at startup: local storage, the request client and voice
 * engine, behavior tracking, Firebase with remote config, the Fresco image pipeline and the chat
 * service, then records whether the running process is the main one. A lazily created singleton
 * keeps the first context it was given and uses it for every step. reset repeats the network,
 * tracking, Firebase and chat setup without touching storage or images. The image part routes
 * Android memory callbacks through a custom registry so memory pressure clears Fresco's memory
 * caches.
 */
package com.miterix.milo.milo.other;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.start.ConnectionManager;
import com.miterix.service.router.ServiceRouter;
import com.miterix.service.rongim.IRongIMService;
import com.dynamicload.framework.context.AppContextHolder;
import com.dordeno.mobile.platform.mediasource.MediaSource;
import com.dordeno.mobile.platform.mediasource.MediaSourceCallback;
import com.dordeno.mobile.platform.mediasource.MediaSourceInfo;
import com.dordeno.mobile.platform.mediasource.MediaSourceResult;
import com.dordeno.vivashow.library.commonutils.CommonConstants;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.tencent.mmkv.MMKV;
import com.vivalab.config.remote.RemoteConfigListener;
import com.vivalab.config.remote.RemoteConfigManager;
import com.vivavideo.mobile.xyuserbehavior.UserBehaviorConfig;
import com.vivavideo.mobile.xyuserbehavior.UserBehaviorManager;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class AppInitializer {

    /**
     * Created on the first getInstance call and kept for the life of the process; it holds a
     * Context, hence the lint suppression.
     */
    @SuppressLint("StaticFieldLeak")
    private static AppInitializer instance;

    public static final String MILO_PACKAGE_NAME = "com.miterix.milo";

    public static final String LITE_PACKAGE_NAME = "com.miterix.milolite";

    /**
     * Context from the first getInstance call; initFirebase casts it to Application, so it must be
     * an Application whenever Play services are present.
     */
    private Context mContext;

    /**
     * Stays false until init runs and becomes true only when the process name equals
     * MILO_PACKAGE_NAME exactly, so a process with another name, such as the lite package, keeps
     * false.
     */
    public static boolean isMainProcess = false;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one; the context passed
     * on later calls is ignored.
     */
    public static AppInitializer getInstance(Context context) {
        if (instance == null) {
            synchronized (AppInitializer.class) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }

    private AppInitializer(Context context) {
        this.mContext = context;
    }

    public void init() {
        // MMKV has to be initialized before any MMKV instance is opened, so it runs first.
        MMKV.initialize(mContext);
        ConnectionManager.getInstance().saveDeviceId();
        ConnectionManager.getInstance().initRequestClient();
        ConnectionManager.getInstance().initVoiceEngine();
        initUserBehavior();
        initFirebase();
        // Fresco is initialized only here; reset does not repeat it.
        initImagePipeline();
        ServiceRouter.getService(IRongIMService.class).init(mContext);
        // The process name is checked after all setup, so every process that calls init runs the
        // full initialization, not only the main one.
        String processName = getCurrentProcessName();
        if (MILO_PACKAGE_NAME.equals(processName)) {
            isMainProcess = true;
        }
    }

    private String getCurrentProcessName(){
        // API 28 and later report the name directly; older versions scan the running processes for
        // an entry with this process's pid.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.P){
            return Application.getProcessName();
        }
        ActivityManager am=(ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if(am!=null && am.getRunningAppProcesses()!=null){
            for (ActivityManager.RunningAppProcessInfo info:am.getRunningAppProcesses()){
                if (info.pid== Process.myPid()){
                    return info.processName;
                }
            }
            // Returns an empty string when no entry matches the pid and null when the manager or
            // its list is unavailable; neither equals the package name, so isMainProcess stays
            // false.
            return "";
        }
        return null;
    }

    /**
     * Rebuilds the request client, voice engine, tracking and Firebase, while MMKV, the saved
     * device ID and Fresco stay as init left them.
     */
    public void reset() {
        ConnectionManager.getInstance().initRequestClient();
        ConnectionManager.getInstance().initVoiceEngine();
        initUserBehavior();
        initFirebase();
        // Chat state is cleared before it is initialized again, so the new setup does not start on
        // top of the previous session.
        ServiceRouter.getService(IRongIMService.class).clear();
        ServiceRouter.getService(IRongIMService.class).init(mContext);
    }

    /**
     * A login screen is needed exactly when UserManager reports no logged-in user.
     */
    public boolean shouldShowLogin() {
        boolean isLoged = UserManager.isLoggedIn(mContext);
        return !isLoged;
    }

    private void initUserBehavior() {
        // Tracking is set up with the application context from AppContextHolder, cast to
        // Application, rather than with mContext.
        UserBehaviorManager.get().init((Application) AppContextHolder.getContext().getApplicationContext(), new UserBehaviorConfig()
                .setDebug(false)
                .setProvider(new UserBehaviorConfig.DynamicConfigProvider() {
                    // isCache returns true while no "device_id" string is stored (the read
                    // defaults to null) and false once any value has been saved.
                    @Override
                    public boolean isCache(String name) {
                        String id = SpUtils.getString(AppContextHolder.getContext(), "device_id", null);
                        if (id == null) {
                            return true;
                        }
                        return false;
                    }

                    // No event name is ever intercepted.
                    @Override
                    public boolean isIntercept(String name) {
                        return false;
                    }
                }));
    }

    private void initFirebase() {
        // Firebase, remote config and the instance ID request are set up only when Play services
        // report SUCCESS; any other status skips all of them, and RemoteConfigManager.init is not
        // called.
        int statusCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext);
        if (statusCode == ConnectionResult.SUCCESS) {
            FirebaseApp.initializeApp(mContext);
            RemoteConfigManager.getInstance().init((Application)mContext, CommonConstants.REMOTE_CONFIG_OPTION);
            RemoteConfigManager.getInstance().setDefaults(AppResources.XmlResources.remote_config_defaults);
            RemoteConfigManager.getInstance().setListener(new RemoteConfigListener() {
                @Override
                public void onFetched(boolean b) {
                    // The fetch result is only logged.
                    Log.i("tomas", "firebse:"+b);
                }
            });
            try {
                // Requests the instance ID with an empty completion handler; any exception from
                // the call is caught and dropped, so startup goes on.
                FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(
                        new OnCompleteListener<InstanceIdResult>() {
                            @Override
                            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            }
                        });
            } catch (Exception e) {

            }
        }
    }

    private void initMediaSource() {
        MediaSource.init(mContext, false, new MediaSourceCallback() {
            @Override
            public void onMediaSource(int errCode, MediaSourceInfo mediaSourceInfo) {

            }

            @Override
            public void onError(String errInfo, HashMap<String, String> errMsg) {

            }

            @Override
            public void onResult(MediaSourceResult result) {

            }
        });
        MediaSource.start();
    }

    /**
     * Passes the same trim type to every trimmable in the set.
     */
    private static void dispatchTrim(Set<MemoryTrimmable> trimmables, MemoryTrimType type) {
        for (MemoryTrimmable trimmable : trimmables) {
            trimmable.trim(type);
        }
    }

    private void initImagePipeline() {
        // The logging listener is attached to every image request through the config below.
        Set<RequestListener> listeners = new HashSet<>();
        listeners.add(new RequestLoggingListener());
        // A CopyOnWriteArraySet lets dispatchTrim iterate over a snapshot, so registering or
        // removing a trimmable during a trim pass does not throw ConcurrentModificationException.
        final Set<MemoryTrimmable> trimmables = new CopyOnWriteArraySet<>();
        // This registry is handed to Fresco in the config below; whatever registers through it
        // ends up in the set that the memory callbacks walk.
        MemoryTrimmableRegistry memoryTrimmableRegistry = new MemoryTrimmableRegistry() {
            @Override
            public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
                trimmables.add(trimmable);
            }

            @Override
            public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
                trimmables.remove(trimmable);
            }
        };
        // Registered on mContext, so these callbacks last as long as that context.
        mContext.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                // Mapping example: TRIM_MEMORY_BACKGROUND (40) and above, such as COMPLETE (80),
                // send the background type; RUNNING_LOW (10) and RUNNING_CRITICAL (15) send the
                // foreground type; RUNNING_MODERATE (5) and UI_HIDDEN (20) send nothing.
                if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
                    dispatchTrim(trimmables, MemoryTrimType.OnSystemLowMemoryWhileAppInBackground);
                } else if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW
                        && level < ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                    dispatchTrim(trimmables, MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
                }
            }

            @Override
            public void onConfigurationChanged(@NonNull Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
                // A low-memory call is handled the same way as foreground memory pressure.
                dispatchTrim(trimmables, MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
            }
        });
        // This trimmable goes into the set itself, so every dispatched trim reaches the pipeline
        // even if nothing else has registered.
        memoryTrimmableRegistry.registerMemoryTrimmable(new MemoryTrimmable() {
            @Override
            public void trim(MemoryTrimType memoryTrimType) {
                final double suggestedTrimRatio = memoryTrimType.getSuggestedTrimRatio();
                // Types are compared by suggested trim ratio rather than by identity, so any type
                // whose ratio equals one of these three also triggers a clear; only memory caches
                // are cleared and the disk cache is left alone.
                if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == suggestedTrimRatio
                        ) {
                    // ImagePipelineFactory.getInstance works only after Fresco.initialize, which
                    // runs at the end of this method.
                    ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
                }
            }
        });
        // The cache sits under cacheDir/caches in a folder named after the app, and every size
        // limit is 20 MB (20 × 1,048,576 = 20,971,520 bytes) whatever the free disk space.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(mContext)
                .setBaseDirectoryPath(new File(mContext.getCacheDir() + "/" + "caches"))
                .setBaseDirectoryName(mContext.getString(AppResources.StringResources.app_name))
                .setMaxCacheSize(20 * ByteConstants.MB)
                .setMaxCacheSizeOnLowDiskSpace(20 * ByteConstants.MB)
                .setMaxCacheSizeOnVeryLowDiskSpace(20 * ByteConstants.MB)
                .setMaxCacheSize(20 * ByteConstants.MB)
                .build();
        // Images are downsampled and resized for network loads and decoded as RGB_565 at 2 bytes
        // per pixel with no alpha, so a 1000×1000 image takes 2,000,000 bytes instead of
        // 4,000,000.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(mContext)
                .setDownsampleEnabled(true)
                .setResizeAndRotateEnabledForNetwork(true)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .experiment().setWebpSupportEnabled(true)
                .setRequestListeners(listeners)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setMemoryTrimmableRegistry(memoryTrimmableRegistry)
                .build();
        // Fresco has to be initialized before any Fresco view or pipeline call is made, which is
        // why this runs during init.
        Fresco.initialize(mContext, config);
    }
}
