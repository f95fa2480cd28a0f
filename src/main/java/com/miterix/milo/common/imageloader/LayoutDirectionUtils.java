package com.miterix.milo.common.imageloader;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public class LayoutDirectionUtils {
  // 判断是否是 RTL 语言
  public static boolean isRtlLayout(Context context) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
      return false; // 低版本 Android 不支持 RTL
    }
    // Returns true only when the manifest opts into RTL and the default locale is right-to-left.
    // Either one alone gives false.
    boolean hasRtl = hasRtlSupportInManifest(context);                        // Manifest 是否支持 RTL
    if (!hasRtl) {
      return false;
    }
    // 1 is View.LAYOUT_DIRECTION_RTL.
    return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;  // 判断布局是否是从右到左
  }

  // 检查 AndroidManifest 是否启用 RTL 支持
  private static boolean hasRtlSupportInManifest(Context context) {
    return (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_SUPPORTS_RTL) != 0;
  }
}
