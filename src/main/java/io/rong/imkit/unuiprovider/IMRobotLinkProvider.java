/*
 * Starts a video call from a robot link message. The instance path needs at least 6 seconds since
 * IRongIMServiceImp.mConnectTime and 6 seconds since the last robot message. The static overload
 * then skips certain foreground screens, parses the RobotBean and stores its robot and extend
 * types in RobotTypes. Finally it asks IArgoraService to start a video room with the sender as the
 * peer. The static method needs no instance, so it can be called with any Message whose content is
 * an IMRobotLinkMessage.
 */
package io.rong.imkit.unuiprovider;

import android.app.Activity;
import android.text.TextUtils;

import com.dynamicload.framework.context.AppContextHolder;
import com.google.gson.Gson;
import com.miterix.milo.common.ActivityManagerHelper;
import com.miterix.service.agora.IArgoraService;
import com.miterix.service.rongim.RobotTypes;
import com.miterix.service.router.ServiceRouter;

import io.rong.imkit.api.IRongIMServiceImp;
import io.rong.imkit.custommessage.IMRobotLinkMessage;
import io.rong.imkit.custommessage.RobotBean;
import io.rong.imlib.model.Message;

public class IMRobotLinkProvider extends UnUIProvider<IMRobotLinkMessage> {
    /**
     * Static, so the 6-second throttle is shared by every instance of this provider.
     */
    private static long lastTime;

    @Override
    void getData(IMRobotLinkMessage content) {
        isRobotLinkMessage(content);
    }

    //连接时间，广播时间
    private void isRobotLinkMessage(IMRobotLinkMessage content) {
        //连接时间6秒
        if (System.currentTimeMillis() - IRongIMServiceImp.mConnectTime < 6000)
            return;
        //广播时间6秒
        if (System.currentTimeMillis() - lastTime < 6000)
            return;
        // For example, with a connect time of t=0, a message at t=4000 is dropped and one at
        // t=7000 passes. The next would then have to wait until t=13000.
        lastTime = System.currentTimeMillis();
        // Passes the whole Message instead of the content, because the static path also needs the
        // sender id.
        isRobotLinkMessage(this.message);
    }

    public static void isRobotLinkMessage(Message message) {
        Activity activity = ActivityManagerHelper.getInstance().getStartedActivity();
        if (activity == null) {
            return;
        }
        String simpleName = activity.getClass().getSimpleName();
        // These screens are left alone. It compares simple class names only.
        if (activity != null && (simpleName.equals("LiveActivity") ||
                simpleName.equals("VipActivity") ||
                simpleName.equals("PurchaseActivity") ||
                simpleName.equals("CommonWebPage")
        )
        ) {
            return;
        }
        // The cast throws ClassCastException if the content is any other type.
        String jsonStr = ((IMRobotLinkMessage) message.getContent()).getExtra();
        RobotBean bean = new Gson().fromJson(jsonStr, RobotBean.class);
        if (bean == null) {
            return;
        }
        // RobotTypes is updated only when both fields are non-empty. Otherwise it keeps the values
        // from the previous robot message.
        if (!TextUtils.isEmpty(bean.robotType) && !TextUtils.isEmpty(bean.extendType)) {
            RobotTypes.robotType = bean.robotType;
            RobotTypes.extendType = bean.extendType;
        }
        //找到要连接的视频通话
        if (bean != null) {
            // The sender of the IM message becomes the peer of the video room, and the media URLs
            // and ids come from the parsed bean.
            ServiceRouter.getService(IArgoraService.class).startVideoRoom(
                    AppContextHolder.getContext(),
                    message.getSenderUserId(),
                    bean.privateVideoUrl,
                    bean.privatePhotoUrl,
                    bean.rejectNotify,
                    bean.msgId,
                    bean.angleUserId);
        } else {
            ServiceRouter.getService(IArgoraService.class).startVideoRoom(
                    AppContextHolder.getContext(),
                    message.getSenderUserId(),
                    "",
                    "",
                    false,
                    "",
                    "");
        }
    }
}
