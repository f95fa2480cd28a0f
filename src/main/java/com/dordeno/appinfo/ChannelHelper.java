/*
 * Caches the channel read by the channel reader library; a null result is read again on the next
 * call.
 */
package com.dordeno.appinfo;

import android.content.Context;

public class ChannelHelper {

    private static String channelCode = null;

    public static String getChannel(Context context) {
        if(channelCode == null) {
            channelCode = com.leon.channel.helper.ChannelReaderUtil.getChannel(context);
        }
        return channelCode;
    }
}
