/*
 * Opens a video room through IArgoraService when a link request arrives, unless one of three
 * checks stops it. These are the shared 3-second throttle on UserSession.lastLoginTime, the user
 * already being on an activity named LiveActivity, and a second 3-second throttle kept per
 * provider instance.
 */
package io.rong.imkit.unuiprovider;

import android.app.Activity;
import android.util.Log;

import com.dynamicload.framework.context.AppContextHolder;
import com.google.gson.Gson;
import com.miterix.milo.common.ActivityManagerHelper;
import com.miterix.milo.common.user.UserSession;
import com.miterix.service.agora.IArgoraService;
import com.miterix.service.router.ServiceRouter;

import io.rong.imkit.bean.RequestForLianM;
import io.rong.imkit.custommessage.IMRequestLinkMessage;

public class IMRequestLinkMessageProvider extends UnUIProvider<IMRequestLinkMessage> {
    /**
     * Per-instance timestamp, kept separately from the UserSession stamp used above.
     */
    long mlastTime;

    @Override
    void getData(IMRequestLinkMessage content) {
        RequestForLianM requestForLianM = new Gson().fromJson(content.getExtra(), RequestForLianM.class);
        if (requestForLianM == null) {
            return;
        }
        long lastTime = System.currentTimeMillis() - UserSession.lastLoginTime;
        if (lastTime < 3000)
            return;
        // Updated before the LiveActivity check. A request dropped because LiveActivity is showing
        // therefore still starts a new 3-second window.
        UserSession.lastLoginTime = System.currentTimeMillis();
        Log.e("LiveActivity", "LiveActivity  " + requestForLianM.getAppId());
        //判别当前所在的activity页面是否是LiveActivity,如果是的话，不执行
        Activity activity = ActivityManagerHelper.getInstance().getStartedActivity();
        // Matches on the simple class name only, so any activity class named LiveActivity in any
        // package counts.
        if (activity != null && activity.getClass().getSimpleName().equals("LiveActivity")) {
            return;
        }
        if (System.currentTimeMillis() - mlastTime < 3000)
            return;
        mlastTime = System.currentTimeMillis();
        Log.e("LiveActivity", "LiveActivity startLiveFromMessage ");
        // The channel name, uid and link type come straight from the parsed payload.
        ServiceRouter.getService(IArgoraService.class).openVideoRoom(AppContextHolder.getContext(), requestForLianM.cname, requestForLianM.uid
                , requestForLianM.lianmaiType
        );
    }
}
