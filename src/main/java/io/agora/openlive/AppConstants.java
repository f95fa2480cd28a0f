/*
 * Shared constants for the live module: the preference file and key names, default beauty-filter
 * settings and an ordered list of video encoder sizes running from 320x240 up to 1280x720.
 */
package io.agora.openlive;

import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class AppConstants {
    public static final String prefsPackage = "io.agora.openlive";
    /**
     * Read as an index into videoDimensions, 2 selects the third entry, 640x360.
     */
    public static final int defaultProfile = 2;

    public static final String profileIndexKey = "pref_profile_index";
    public static final String enableStatsKey = "pref_enable_stats";
    public static final String clientRoleKey = "key_client_role";

    private static final float defaultLightness = 0.7f;
    private static final float defaultSmoothness = 0.5f;
    private static final float defaultRedness = 0.1f;
    private static final int defaultContrast = 1;
    /**
     * Built once when the class loads, from the four private defaults above; the constructor
     * argument order is contrast, lightness, smoothness, redness.
     */
    public static final BeautyOptions beautyOptions = new BeautyOptions(defaultContrast, defaultLightness, defaultSmoothness, defaultRedness);
    /**
     * Six entries; the 960x540 size is built with the VideoDimensions constructor, while the
     * others use predefined constants.
     */
    public static VideoEncoderConfiguration.VideoDimensions[] videoDimensions
            = new VideoEncoderConfiguration.VideoDimensions[]{
            VideoEncoderConfiguration.VD_320x240,
            VideoEncoderConfiguration.VD_480x360,
            VideoEncoderConfiguration.VD_640x360,
            VideoEncoderConfiguration.VD_640x480,
            new VideoEncoderConfiguration.VideoDimensions(960,540),
            VideoEncoderConfiguration.VD_1280x720
    };
}
