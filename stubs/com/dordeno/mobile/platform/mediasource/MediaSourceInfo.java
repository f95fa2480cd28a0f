package com.dordeno.mobile.platform.mediasource;

/**
 * Where the install came from: the media source and campaign, "organic" when nothing names one.
 */
public class MediaSourceInfo {
    public final String mediaSource;
    public final String campaign;

    public MediaSourceInfo(String mediaSource, String campaign) {
        this.mediaSource = mediaSource;
        this.campaign = campaign;
    }
}
