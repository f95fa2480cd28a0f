/*
 * Keeps three static beauty levels and pushes them to the RTC engine taken from ArgoraServiceImpl
 * through ServiceRouter; setBeautyOption updates one level and reapplies all three, while
 * resetBeautyEffect switches the effect off.
 */
package io.agora.openlive.helper;

import com.miterix.service.agora.IArgoraService;
import com.miterix.service.router.ServiceRouter;

import io.agora.openlive.AppConstants;
import io.agora.openlive.service.ArgoraServiceImpl;
import io.agora.rtc.video.BeautyOptions;

public class BeautyHelper {

    public static String lighteningKey = "LIGHTENING";
    public static String smoothnessKey = "SMOOTHNESS";
    public static String rednessKey = "REDNESS";

    /**
     * Only redness starts at 0.1F; lightening and smoothness start at 0.
     */
    public static float lightening, smoothness, redness = 0.1F;

    /**
     * Leaves the static levels untouched, so the next setBeautyOption call turns the effect back
     * on with the earlier values.
     */
    public static void resetBeautyEffect(){

        ((ArgoraServiceImpl) ServiceRouter.getService(IArgoraService.class)).getRtcEngine()
                .setBeautyEffectOptions(false, AppConstants.beautyOptions);
    }

    public static void setBeautyOption(String key, int valueLevel) {
        if (key.equals(lighteningKey)) {
            // Divides the level by 100, e.g. 35 gives 0.35F; an unrecognized key changes no level
            // but the options are still reapplied, and a null key throws.
            lightening = valueLevel *1.0F / 100;
        } else if (key.equals(smoothnessKey)) {
            smoothness = valueLevel *1.0F / 100;
        } else if (key.equals(rednessKey)) {
            redness = valueLevel *1.0F / 100;
        }

        BeautyOptions beautyOptions = new BeautyOptions(1, lightening, smoothness, redness);
        ((ArgoraServiceImpl) ServiceRouter.getService(IArgoraService.class)).getRtcEngine()
                .setBeautyEffectOptions(true, beautyOptions);
    }
}
