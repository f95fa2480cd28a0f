/*
 * Static helpers that query the ActivityManager's list of running processes and the
 * PackageManager. They find this process's name by matching its pid, tell whether the app's main
 * process is in the foreground, check whether a named process is running, and resolve launch
 * intents and installed packages. Each call fetches the process list fresh, so every result
 * reflects only the moment of the call.
 */
package com.miterix.milo.common.imageloader;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.List;

public class AppProcessUtils {
  public static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";

  private AppProcessUtils() {
    // 防止实例化
  }

  /**
   * 获取当前进程的名称
   */
  public static String getCurrentProcessName(Context context) {
    // The pid identifies this exact process, so the name found can differ from the package name
    // when the app runs several processes; null comes back if no entry matches.
    int pid = android.os.Process.myPid();
    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
      if (appProcess.pid == pid) {
        return appProcess.processName;
      }
    }
    return null;
  }

  /**
   * 检查应用是否在前台运行
   */
  public static boolean isAppInForeground(Context context) {
    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

    if (appProcesses == null || appProcesses.isEmpty()) {
      return false;
    }

    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
      // Only the process whose name equals the package name counts, so a different process of the
      // app being in the foreground still yields false.
      if (appProcess.processName.equals(context.getPackageName()) &&
          appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
        return true;
      }
    }
    return false;
  }

  /**
   * 检查特定进程是否在运行
   */
  public static boolean isProcessRunning(Context context, String processName) {
    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();

    if (processes == null || processes.isEmpty()) {
      return false;
    }

    for (ActivityManager.RunningAppProcessInfo process : processes) {
      // Exact, case-sensitive comparison against each running process name.
      if (process.processName.equals(processName)) {
        return true;
      }
    }
    return false;
  }

  public static Intent getLaunchIntent(Context context, String packageName) {
    // Null context or an empty package name short-circuits to null before the PackageManager is
    // touched.
    if (context == null || TextUtils.isEmpty(packageName)) {
      return null;
    }
    return context.getPackageManager().getLaunchIntentForPackage(packageName);
  }

  public static boolean isPackageInstalled(Context context, String packageName) {
    try {
      // Flags 0 asks for basic info only; a missing package throws NameNotFoundException, which
      // the catch turns into false.
      context.getPackageManager().getPackageInfo(packageName, 0);
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }
}
