/*
 * Runs work off or on the main thread through one shared cached pool and one main-looper Handler,
 * both created when the class loads.
 */
package com.miterix.milo.common.imageloader;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs the task on a background thread. */
    public static void execute2(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this call returns; on any other
        // thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
