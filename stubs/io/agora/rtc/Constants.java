/*
 * Stand-in for Agora RTC's io.agora.rtc.Constants (io.agora.rtc:full-sdk is served, but its native libraries do
 * not load on a JVM): the channel profile, client roles and user-offline reasons the app uses.
 */
package io.agora.rtc;

public class Constants {
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;

    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;

    public static final int USER_OFFLINE_QUIT = 0;
}
