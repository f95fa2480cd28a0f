package com.dordeno.mobile.platform.mediasource;

import java.util.HashMap;

/**
 * Results of MediaSource.start and of launch links. errCode 0 means the source is known.
 */
public interface MediaSourceCallback {
    void onMediaSource(int errCode, MediaSourceInfo mediaSourceInfo);

    void onError(String errInfo, HashMap<String, String> errMsg);

    void onResult(MediaSourceResult result);
}
