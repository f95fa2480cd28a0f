/*
 * Builds the absolute path of agora-rtc.log inside a log directory, creating that directory when
 * needed, and returns an empty string when the directory cannot be made.
 */
package io.agora.openlive.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class LogFileUtil {
    private static final String LOG_FILE_NAME = "agora-rtc.log";
    private static final String LOG_DIR_NAME = "log";

    public static String getLogFilePath(Context context) {
        File outDir;
        // On Android Q and later the directory sits in the app's own external Documents folder;
        // earlier versions use a folder named after the package at the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            outDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), LOG_DIR_NAME);
        } else {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + context.getPackageName() + File.separator + LOG_DIR_NAME;
            outDir = new File(path);
            if (!outDir.exists()) {
                // mkdirs also creates the package folder if it does not
                // exist yet.
                boolean res = outDir.mkdirs();
                if (!res) {
                    outDir = null;
                }
            }
        }
        if (outDir == null) {
            return "";
        } else if (!outDir.exists()) {
            // mkdir creates only the last level, which suffices on the Q path where
            // getExternalFilesDir supplies the parent; callers must treat an empty result as no
            // log file.
            boolean res = outDir.mkdir();
            if (!res) {
                return "";
            }
        }
        return new File(outDir, LOG_FILE_NAME).getAbsolutePath();
    }
}
