/*
 * Turns an exit-room message into an EventBus event that carries only the channel name. The
 * message is throttled to one every 3 seconds through the shared UserSession.lastRequestTime.
 */
package io.rong.imkit.unuiprovider;

import com.google.gson.Gson;
import com.miterix.milo.common.user.UserSession;
import com.miterix.service.data.EventBusBaseData;

import io.rong.imkit.bean.ExitChannelMessage;
import io.rong.imkit.custommessage.IMExitRoomMessage;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class IMExitRoomMessageProvider extends UnUIProvider<IMExitRoomMessage> {
    @Override
    void getData(IMExitRoomMessage content) {
        ExitChannelMessage exitChannelMessage = new Gson().fromJson(content.getExtra(), ExitChannelMessage.class);
        if (exitChannelMessage == null)
            return;
        // The payload is parsed before the time check, so a null payload returns early without
        // using up the 3-second window. For example, with a valid message at t=0, another at
        // t=2000 is dropped and one at t=3100 is posted.
        if (System.currentTimeMillis() - UserSession.lastRequestTime < 3000)
            return;
        UserSession.lastRequestTime = System.currentTimeMillis();
        EventBusBaseData eventBusBaseData = new EventBusBaseData();
        eventBusBaseData.KEY = EventBusBaseData.ExitChannelMessage2005;
        eventBusBaseData.map = new HashMap<>();
        eventBusBaseData.map.put("cname", exitChannelMessage.getCname());
        EventBus.getDefault().post(eventBusBaseData);
    }
}
