package com.miterix.milo;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.alibaba.android.arouter.launcher.ARouter;
import com.crashlytics.android.Crashlytics;
import com.dynamicload.framework.util.AppContextHolder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.miterix.milo.common.ActivityManagerHelper;
import com.miterix.milo.milo.other.AppInitializer;
import com.miterix.milo.milo.start.ConnectionManager;

import io.branch.referral.Branch;
import io.fabric.sdk.android.Fabric;

/**
 * description This is an Application class which will do some basic initialization stuffs.
 */
public class MiloApplication extends Application {
  // if this is a multiple process app, please replace this with your own main process package
  // name.
  public String mainProcessName = "com.miterix.milo";

  /**
   * onCreate runs in every process of the app. SDKs start only in the main process, or when the
   * process name comes back null.
   */
  @Override public void onCreate() {
    super.onCreate();

    if(mainProcessName.equals(getCurrentProcessName())) initSdks();

    // A null name means the process could not be identified, so initialize rather than skip. An
    // empty string does not reach this branch.
    if(getCurrentProcessName() == null) initSdks();
  }

  private void initSdks() {
    AppContextHolder.setContext(this);
    ARouter.init(this);
    AppInitializer.getInstance(getApplicationContext()).init();
    Fabric.with(this, new Crashlytics());
    FirebaseAnalytics.getInstance(this);
    ActivityManagerHelper.getInstance().init(this);
    Branch.getAutoInstance(this);
  }

  /**
   * Returns null when the activity manager or its process list is unavailable. Returns "" when no
   * running process matches this pid.
   */
  private String getCurrentProcessName() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      return Application.getProcessName();
    } else {
      ActivityManager manager =
          (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
      if (manager == null || manager.getRunningAppProcesses() == null) {
        return null;
      }
      for (ActivityManager.RunningAppProcessInfo processInfo : manager
          .getRunningAppProcesses()) {
        if (processInfo.pid == android.os.Process.myPid()) {
          return processInfo.processName;
        }
      }
      return "";
    }
  }

  @Override public void onTerminate() {
    // TODO: This may not gonna be called in a production environment
    super.onTerminate();

    ConnectionManager.getInstance().destroyVoiceEngine();
  }
}
