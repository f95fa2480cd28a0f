package com.miterix.milo.milo.widget.banner;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread handler that drives a banner's auto play.
 */
public class BannerHandler extends Handler {

    public BannerHandler() {
        super(Looper.getMainLooper());
    }
}
