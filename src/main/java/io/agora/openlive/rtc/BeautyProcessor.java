package io.agora.openlive.rtc;

import android.content.Context;

import io.agora.openlive.AppConstants;
import io.agora.openlive.util.PrefsUtil;

/**
 * The engine settings of a call: the video size (an index into AppConstants.videoDimensions, kept in the
 * module's preferences) and the name of the channel to join.
 */
public class BeautyProcessor {
    private final Context context;
    private String channelName;

    public BeautyProcessor(Context context) {
        this.context = context;
    }

    public int getVideoDimensionIndex() {
        return PrefsUtil.getAppPrefs(context).getInt(AppConstants.profileIndexKey, AppConstants.defaultProfile);
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
