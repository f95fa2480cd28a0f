package com.dordeno.mobile.platform.mediasource;

/**
 * The outcome of one attribution: the info and whether a launch link supplied it.
 */
public class MediaSourceResult {
    public final MediaSourceInfo info;
    public final boolean fromDeepLink;

    public MediaSourceResult(MediaSourceInfo info, boolean fromDeepLink) {
        this.info = info;
        this.fromDeepLink = fromDeepLink;
    }
}
