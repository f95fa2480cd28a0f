/*
 * Stand-in for RongCloud IMKit's entry, io.rong.imkit.RongIM (served by no registry): the app's face of the IM
 * client (io.rong.imlib.RongIMClient): init, connect, user infos, sending and inserting messages, unread-count
 * observers, and opening a conversation screen by the rong://<package>/conversation/<type> intent.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    /** An observer's conversation types and the count it was last told. */
    private static final class Observed {
        final Conversation.ConversationType[] types;
        int told = -1;

        Observed(Conversation.ConversationType[] types) {
            this.types = types;
        }
    }

    private final Map<IUnReadMessageObserver, Observed> observers = new LinkedHashMap<>();
    private boolean attachUserInfo;
    private UserInfo currentUserInfo;

    private final RongIMClient.StoreListener kitListener = new RongIMClient.StoreListener() {
        @Override
        public void onMessage(Message message) {
            MessageContent content = message.getContent();
            if (message.getMessageDirection() == Message.MessageDirection.RECEIVE && content != null
                    && content.getUserInfo() != null) {
                RongUserInfoManager.getInstance().setUserInfo(content.getUserInfo());
            }
        }

        @Override
        public void onChanged() {
            tellObservers();
        }
    };

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /**
     * The navigation and file servers of the cloud service. On this machine the client talks to the setting
     * im.server.url instead, so these hosts are not used.
     */
    public static void setServerInfo(String naviServer, String fileServer) {
    }

    /**
     * The app key is ignored here, while RongCloud's init registers the app under that key.
     */
    public static void init(Context context, String appKey) {
        RongIMClient.getInstance().init(context);
        RongContext.init();
        RongUserInfoManager.getInstance().clear();
        INSTANCE.observers.clear();
        INSTANCE.currentUserInfo = null;
        RongIMClient.getInstance().addStoreListener(INSTANCE.kitListener);
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        RongContext.getInstance().registerMessageTemplate(provider);
    }

    public static void connect(String token, int timeLimit, RongIMClient.ConnectCallback callback) {
        RongIMClient.getInstance().connect(token, timeLimit, callback);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongUserInfoManager.getInstance().setProvider(provider, isCacheUserInfo);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.getInstance().setOnReceiveMessageListener(listener);
    }

    /** Whether sent messages carry the current user's info. */
    public void setMessageAttachedUserInfo(boolean attach) {
        attachUserInfo = attach;
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * pushContent and pushData are ignored here, while RongCloud's kit uses them as the push
     * notification's text and payload for a receiver who is offline.
     */
    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        RongIMClient.getInstance().sendMessage(message, attachUserInfo ? currentUserInfo : null, callback);
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, long sentTime,
                                      RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance().insertOutgoingMessage(type, targetId, sentStatus, content, sentTime, callback);
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content,
                                      RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance().insertIncomingMessage(type, targetId, senderUserId, receivedStatus, content, callback);
    }

    /**
     * Reports success at once, on the calling thread, whatever the removal did; RongCloud's kit
     * passes the client's outcome to the callback, which can be onError.
     */
    public void removeConversation(Conversation.ConversationType type, String targetId,
                                   RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId);
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer,
                                                     Conversation.ConversationType... types) {
        observers.put(observer, new Observed(types));
        tellObservers();
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        observers.remove(observer);
    }

    private void tellObservers() {
        for (Map.Entry<IUnReadMessageObserver, Observed> e : new LinkedHashMap<>(observers).entrySet()) {
            int count = RongIMClient.getInstance().getTotalUnreadCount(e.getValue().types);
            if (count != e.getValue().told) {
                e.getValue().told = count;
                e.getKey().onCountChanged(count);
            }
        }
    }
}
