package com.dordeno.xiaoying.vivaiap.common;

/**
 * Told when a payment starts and when it has ended (with any result).
 */
public interface LifecycleListener {
    void onStart();

    void onStop();
}
