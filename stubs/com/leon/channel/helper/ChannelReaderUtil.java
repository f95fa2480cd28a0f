/*
 * Stand-in for the channel reader com.leon.channel.helper.ChannelReaderUtil (VasDolly; its helper
 * module is not served): the channel is written into a signed APK at packaging, and a JVM host runs no
 * APK, so there is no channel to read (null: the app falls back to its manifest default).
 */
package com.leon.channel.helper;

import android.content.Context;

public class ChannelReaderUtil {
    public static String getChannel(Context context) {
        return null;
    }
}
