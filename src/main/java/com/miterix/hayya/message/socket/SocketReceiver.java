/*
 * Maps each incoming socket message class to callbacks that republish it on the default EventBus,
 * mostly as an EventBusBaseData carrying a KEY and a string map. The constructor fills the
 * handlers map once; after that, findReceivers returns the callbacks for a decoded message's class
 * so the caller can pass the message to them. Several callbacks drop repeats within 3000 ms using
 * timestamps kept in UserSession static fields, so those windows are shared by all receiver
 * instances. The RequestForLianM callback opens a video room instead, and the balance callback
 * also stores the new gold value.
 */
package com.miterix.hayya.message.socket;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.dynamicload.framework.context.ContextProvider;
import com.miterix.hayya.message.codec.MessageProvider;
import com.miterix.hayya.message.pojo.AcceptedForLianM;
import com.miterix.hayya.message.pojo.AccountBalanceChanged;
import com.miterix.hayya.message.pojo.AccountBalanceInsufficient;
import com.miterix.hayya.message.pojo.AnchorStatus;
import com.miterix.hayya.message.pojo.ChatResMessage;
import com.miterix.hayya.message.pojo.ExitChannelMessage;
import com.miterix.hayya.message.pojo.Message2019;
import com.miterix.hayya.message.pojo.RejectedForLianM;
import com.miterix.hayya.message.pojo.RequestForLianM;
import com.miterix.hayya.message.pojo.SpecialEffectGift;
import com.miterix.milo.common.ActivityManagerHelper;
import com.miterix.milo.common.user.RegisterBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.user.UserSession;
import com.miterix.service.agora.IArgoraService;
import com.miterix.service.data.EventBusBaseData;
import com.miterix.service.message.ResultCallback;
import com.miterix.service.router.ServiceRouter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocketReceiver implements MessageProvider {
    private static String TAG = "SocketReceiver";

    /**
     * Maps each message class to its callbacks; only the constructor writes it, and a second put
     * for the same class would replace the earlier list.
     */
    private Map<Class, List<ResultCallback>> handlers;

    /**
     * Time the last video room was opened from a RequestForLianM; unlike the UserSession stamps,
     * it belongs to this instance.
     */
    long mlastTime;

    /**
     * Both register methods must run here, because findReceivers only reads the map and nothing
     * else fills it.
     */
    SocketReceiver() {
        handlers = new HashMap<>();
        registerChatHandlers();
        registerEventHandlers();
    }

    /**
     * Each entry wraps one anonymous callback in a one-element list, and each callback's generic
     * type matches its key class.
     */
    private void registerEventHandlers() {
        handlers.put(RequestForLianM.class, listOf(new ResultCallback<RequestForLianM>() {
            @Override
            public void accept(RequestForLianM t) {
                Log.e("LiveActivity", "LiveActivity  " + t.getAppId());
                //3秒内重复的消息忽略
                if (System.currentTimeMillis() - UserSession.lastLoginTime < 3000) {
                    return;
                }
                // The stamp is set before the LiveActivity check, so a request ignored there still
                // blocks requests for the next 3000 ms.
                UserSession.lastLoginTime = System.currentTimeMillis();

                Activity topActivity = ActivityManagerHelper.getInstance().getStartedActivity();
                // No room is opened while the started activity's simple class name is
                // LiveActivity; a null activity lets the request through.
                if (topActivity != null && topActivity.getClass().getSimpleName().equals("LiveActivity")) {
                    return;
                }

                // Second 3000 ms window, on this instance's mlastTime, which is updated only when
                // the room is actually opened.
                if (System.currentTimeMillis() - mlastTime < 3000) {
                    return;
                }
                mlastTime = System.currentTimeMillis();
                Log.e("LiveActivity", "LiveActivity startLiveFromMessage ");
                // Opens the room through the routed IArgoraService, using the message's cname, uid
                // and lianmaiType fields.
                ServiceRouter.getService(IArgoraService.class).openVideoRoom(ContextProvider.getContext(), t.cname, t.uid, t.lianmaiType);
            }
        }));

        handlers.put(AcceptedForLianM.class, listOf(new ResultCallback<AcceptedForLianM>() {
            @Override
            public void accept(AcceptedForLianM t) {
                // Drops a repeat within 3000 ms of lastSyncTime; only messages that pass move the
                // stamp.
                if (System.currentTimeMillis() - UserSession.lastSyncTime < 3000) {
                    return;
                }
                UserSession.lastSyncTime = System.currentTimeMillis();

                // Posts KEY LINKEVENT2008 with the message fields as strings; uid and age are
                // converted with String.valueOf.
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.LINKEVENT2008;
                eventBusBaseData.map = new HashMap<>();
                eventBusBaseData.map.put("channel", t.getCname());
                eventBusBaseData.map.put("token", t.getToken());
                eventBusBaseData.map.put("uid", String.valueOf(t.getUid()));
                eventBusBaseData.map.put("appId", t.getAppId());
                eventBusBaseData.map.put("headImg", t.getHeadImg());
                eventBusBaseData.map.put("nickname", t.getNickname());
                eventBusBaseData.map.put("uid", String.valueOf(t.getUid()));
                eventBusBaseData.map.put("userId", t.getUserId());
                eventBusBaseData.map.put("age", String.valueOf(t.getAge()));
                eventBusBaseData.map.put("otherUid", t.otherUid);
                EventBus.getDefault().post(eventBusBaseData);
            }
        }));

        handlers.put(AnchorStatus.class, listOf(new ResultCallback<AnchorStatus>() {
            @Override
            public void accept(AnchorStatus t) {
                // Posts anchorStatusUpdate only when appId, userId and status are all non-empty;
                // id is copied even when it is empty or null.
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.anchorStatusUpdate;
                HashMap<String, String> map = new HashMap<>();
                if (TextUtils.isEmpty(t.appId) || TextUtils.isEmpty(t.userId) || TextUtils.isEmpty(t.status)) {
                    return;
                }
                map.put("appId", t.appId);
                map.put("userId", t.userId);
                map.put("status", t.status);
                map.put("id", t.id);
                eventBusBaseData.map = map;
                EventBus.getDefault().post(eventBusBaseData);
            }
        }));

        handlers.put(Message2019.class, listOf(new ResultCallback<Message2019>() {
            @Override
            public void accept(Message2019 t) {
                // Posts message2019 only when both linkAppId and linkUserId are non-empty;
                // otherwise the message is dropped without any event.
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.message2019;
                HashMap<String, String> map = new HashMap<>();
                if(TextUtils.isEmpty(t.linkAppId) || TextUtils.isEmpty(t.linkUserId)){
                    return;
                }
                map.put("linkAppId",t.linkAppId);
                map.put("linkUserId",t.linkUserId);
                eventBusBaseData.map = map;
                EventBus.getDefault().post(eventBusBaseData);
            }
        }));

        handlers.put(RejectedForLianM.class, listOf(new ResultCallback<RejectedForLianM>() {
            @Override
            public void accept(RejectedForLianM t) {
                // Same 3000 ms drop rule, keyed on lastUpdateTime, so rejections do not share a
                // window with acceptances.
                if (System.currentTimeMillis() - UserSession.lastUpdateTime < 3000) {
                    return;
                }
                UserSession.lastUpdateTime = System.currentTimeMillis();

                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.RejectedForLianM2006;
                eventBusBaseData.map = new HashMap<>();
                eventBusBaseData.map.put("reason", String.valueOf(t.getReason()));
                eventBusBaseData.map.put("linkUserId", t.getLinkUserId());
                EventBus.getDefault().post(eventBusBaseData);
            }
        }));

        handlers.put(AccountBalanceChanged.class, listOf(new ResultCallback<AccountBalanceChanged>() {
            @Override
            public void accept(AccountBalanceChanged t) {

                // Compares before overwriting: with stored gold 100, a new value of 150 posts
                // AccountBalanceChanged and then getBeanChange, while 80 or 100 posts only
                // getBeanChange.
                RegisterBean registerBean = UserManager.loadRegisterBean(ContextProvider.getContext());
                if (t.getUserGod() - registerBean.userInfo.gold > 0) {
                    EventBusBaseData changedData = new EventBusBaseData();
                    changedData.KEY = EventBusBaseData.AccountBalanceChanged;
                    changedData.map = new HashMap<>();
                    EventBus.getDefault().post(changedData);
                }

                // bean is the same object as registerBean, so the gold change is made on the
                // loaded bean and then saved back through UserManager.
                RegisterBean bean = registerBean;
                bean.userInfo.gold = t.getUserGod();
                UserManager.saveRegisterBean(ContextProvider.getContext(), bean);
                EventBusBaseData beanChangeData = new EventBusBaseData();
                beanChangeData.KEY = EventBusBaseData.getBeanChange;
                EventBus.getDefault().post(beanChangeData);
            }
        }));

        handlers.put(AccountBalanceInsufficient.class, listOf(new ResultCallback<AccountBalanceInsufficient>() {
            @Override
            public void accept(AccountBalanceInsufficient t) {
                // Posts AccountBalanceInsufficient with an empty map and no throttle, so every
                // such message reaches subscribers.
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.AccountBalanceInsufficient;
                eventBusBaseData.map = new HashMap<>();
                EventBus.getDefault().post(eventBusBaseData);
            }
        }));

        handlers.put(ExitChannelMessage.class, listOf(new ResultCallback<ExitChannelMessage>() {
            @Override
            public void accept(ExitChannelMessage t) {
                // Drops a repeat within 3000 ms of lastRequestTime, then posts
                // ExitChannelMessage2005 with the channel name under cname.
                if (System.currentTimeMillis() - UserSession.lastRequestTime < 3000) {
                    return;
                }
                UserSession.lastRequestTime = System.currentTimeMillis();
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.ExitChannelMessage2005;
                eventBusBaseData.map = new HashMap<>();
                eventBusBaseData.map.put("cname", t.getCname());
                EventBus.getDefault().post(eventBusBaseData);
            }
        }));

        handlers.put(SpecialEffectGift.class, listOf(new ResultCallback<SpecialEffectGift>() {
            @Override
            public void accept(SpecialEffectGift t) {
                // Copies the gift details into the map under the keys subscribers read, converting
                // count and id to strings; no throttle applies.
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.SpecialEffectGift;
                eventBusBaseData.map = new HashMap<>();
                eventBusBaseData.map.put("sendUserPic", t.getSenderHeadImage());
                eventBusBaseData.map.put("sendUserName", t.getSenderNickName());
                eventBusBaseData.map.put("dnickname", t.getReceiverNickName());
                eventBusBaseData.map.put("giftCuont", String.valueOf(t.getGoodsNum()));
                eventBusBaseData.map.put("giftId", String.valueOf(t.getGoodsId()));
                eventBusBaseData.map.put("sendUserId", t.getSenderUserId());
                eventBusBaseData.map.put("giftName", t.getGoodsName());
                EventBus.getDefault().post(eventBusBaseData);
            }
        }));
    }

    private void registerChatHandlers() {
        // Chat messages skip the EventBusBaseData wrapper: the ChatResMessage itself is posted, so
        // subscribers receive that type directly.
        handlers.put(ChatResMessage.class, listOf(new ResultCallback<ChatResMessage>() {
            @Override
            public void accept(ChatResMessage t) {
                Log.e(TAG, "SocketReceiver ChatResMessage: " + t.toString());
                EventBus.getDefault().post(t);
            }
        }));
    }

    /**
     * Copies the given callbacks into a new ArrayList in argument order; findReceivers later
     * returns this list.
     */
    private List<ResultCallback> listOf(ResultCallback... objects) {
        if (null != handlers.get(objects)) {
            return handlers.get(objects);
        }

        List<ResultCallback> list = new ArrayList<>();
        Collections.addAll(list, objects);
        return list;
    }

    @Override
    public boolean valid() {
        return true;
    }


    @Override
    public List<ResultCallback> findReceivers(Class type) {
        return handlers.get(type);
    }
}
