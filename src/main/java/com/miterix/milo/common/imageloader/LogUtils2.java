/*
 * Logging facade whose methods all have empty bodies, so every call is a no-op whatever the
 * arguments.
 */
package com.miterix.milo.common.imageloader;

public class LogUtils2 {
  public static void init(boolean enable) {

  }

  public static void logPrint(String msg) {

  }

  public static void logWarn(String tag, Throwable e) {
  }

  public static void logDebug(String message) {}

  public static void logInfo(String message) {}

  public static void logError(String tag, Throwable e) {
  }
}
