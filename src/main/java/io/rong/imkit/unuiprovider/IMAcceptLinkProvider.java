/*
 * Turns an accepted link message into an event on the default EventBus. A repeat within 3 seconds
 * is dropped. Otherwise the JSON extra is parsed and its channel, token, user and age fields are
 * copied into a string map for subscribers.
 */
package io.rong.imkit.unuiprovider;

import com.google.gson.Gson;
import com.miterix.milo.common.user.UserSession;
import com.miterix.service.data.EventBusBaseData;

import io.rong.imkit.bean.AcceptedForLianM;
import io.rong.imkit.custommessage.IMAcceptLinkMessage;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class IMAcceptLinkProvider extends UnUIProvider<IMAcceptLinkMessage> {
    @Override
    void getData(IMAcceptLinkMessage content) {
        // Throttle shared through UserSession.lastSyncTime. For example, messages at t=0 and
        // t=2500 ms mean the second is dropped, while one at t=3200 passes. The stamp is updated
        // before parsing, so a payload that parses to null still opens a new 3-second window.
        long lastTime = System.currentTimeMillis() - UserSession.lastSyncTime;
        if (lastTime < 3000)
            return;
        UserSession.lastSyncTime = System.currentTimeMillis();
        // Gson returns null for a null or empty extra. That case is handled below, but malformed
        // JSON throws instead.
        AcceptedForLianM acceptedForLianM = new Gson().fromJson(content.getExtra(), AcceptedForLianM.class);
        if (acceptedForLianM == null) {
            return;
        }
        EventBusBaseData eventBusBaseData = new EventBusBaseData();
        eventBusBaseData.KEY = EventBusBaseData.LINKEVENT2008;
        eventBusBaseData.map = new HashMap<>();
        eventBusBaseData.map.put("channel", acceptedForLianM.getCname());
        eventBusBaseData.map.put("token", acceptedForLianM.getToken());
        // Numeric fields are turned into strings because the event map holds only strings.
        eventBusBaseData.map.put("uid", String.valueOf(acceptedForLianM.getUid()));
        eventBusBaseData.map.put("appId", acceptedForLianM.getAppId());
        eventBusBaseData.map.put("headImg", acceptedForLianM.getHeadImg());
        eventBusBaseData.map.put("nickname", acceptedForLianM.getNickname());
        eventBusBaseData.map.put("uid", String.valueOf(acceptedForLianM.getUid()));
        eventBusBaseData.map.put("userId", acceptedForLianM.getUserId());
        eventBusBaseData.map.put("age", String.valueOf(acceptedForLianM.getAge()));
        //其他人的uid
        eventBusBaseData.map.put("otherUid", acceptedForLianM.otherUid);
        // Posting is synchronous or threaded according to the subscribers' own EventBus thread
        // modes.
        EventBus.getDefault().post(eventBusBaseData);
    }
}
