/*
 * Turns a rejected link message into an EventBus event carrying the rejection reason and the
 * linked user id. The message is throttled through the shared UserSession.lastUpdateTime.
 */
package io.rong.imkit.unuiprovider;

import com.google.gson.Gson;
import com.miterix.milo.common.user.UserSession;
import com.miterix.service.data.EventBusBaseData;

import io.rong.imkit.bean.RejectedForLianM;
import io.rong.imkit.custommessage.IMRejectedLinkMessage;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class IMRejectedLinkMessageProvider extends UnUIProvider<IMRejectedLinkMessage> {
    @Override
    void getData(IMRejectedLinkMessage content) {
        RejectedForLianM rejectedForLianM = new Gson().fromJson(content.getExtra(), RejectedForLianM.class);
        if (rejectedForLianM == null) {
            return;
        }
        // Parsing happens first, so a null payload does not reset the 3-second window. For
        // example, after a valid message at t=0, one at t=2999 is dropped and one at t=3000
        // passes.
        long lastTime = System.currentTimeMillis() - UserSession.lastUpdateTime;
        if (lastTime < 3000)
            return;
        UserSession.lastUpdateTime = System.currentTimeMillis();
        EventBusBaseData eventBusBaseData = new EventBusBaseData();
        eventBusBaseData.KEY = EventBusBaseData.RejectedForLianM2006;
        eventBusBaseData.map = new HashMap<>();
        // The reason is turned into a string because the event map holds only strings.
        eventBusBaseData.map.put("reason", String.valueOf(rejectedForLianM.getReason()));
        eventBusBaseData.map.put("linkUserId", rejectedForLianM.getLinkUserId());
        EventBus.getDefault().post(eventBusBaseData);
    }
}
