/*
 * Wraps the Rong IM SDK behind IRongIMService for the rest of the app. init must run first: it
 * points the SDK at its servers, registers the custom message classes, the bubble renderers and
 * the non-UI handlers, and guards itself with hadInit. connection then logs in with a token and
 * the saved user. Its success callback records the static mConnectTime, which every received
 * message is checked against, and runs a one-time system-message insert gated by two preference
 * flags. The remaining methods write messages straight into the local store, send them over the
 * network, report read receipts, or rebroadcast unread counts on EventBus.
 */
package io.rong.imkit.api;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dynamicload.framework.util.AppContextHolder;
import com.google.gson.Gson;
import com.miterix.milo.common.ActivityManagerHelper;
import com.miterix.milo.common.prefs.PrefKeys;
import com.miterix.milo.common.user.AppConfig;
import com.miterix.milo.common.user.RegisterBean;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.user.UserSession;
import com.miterix.service.router.ServiceRouter;
import com.miterix.service.data.EventBusBaseData;
import com.miterix.service.milo.MiloService;
import com.miterix.service.rongim.IRongIMService;
import com.miterix.service.rongim.RongImConfig;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.bean.RobotMessageBean;
import io.rong.imkit.custommessage.FeedBackMessage;
import io.rong.imkit.custommessage.FreeLinkMessage;
import io.rong.imkit.custommessage.GiftMessage;
import io.rong.imkit.custommessage.IMAcceptLinkMessage;
import io.rong.imkit.custommessage.IMExitRoomMessage;
import io.rong.imkit.custommessage.IMLinkMessage;
import io.rong.imkit.custommessage.IMPayMessage;
import io.rong.imkit.custommessage.IMRejectedLinkMessage;
import io.rong.imkit.custommessage.IMRequestLinkMessage;
import io.rong.imkit.custommessage.IMRobotLinkMessage;
import io.rong.imkit.custommessage.LiveMessage;
import io.rong.imkit.custommessage.RobotMessage;
import io.rong.imkit.custommessage.SystemMessage;
import io.rong.imkit.custommessage.TipMessage;
import io.rong.imkit.helper.IMMsgHelper;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.provider.CustomPrivateConversationProvider;
import io.rong.imkit.provider.FeedBackMessageItemProvider;
import io.rong.imkit.provider.GiftMessageItemProvider;
import io.rong.imkit.provider.HandshakeMessageItemProvider;
import io.rong.imkit.provider.HistoryDividerMessageProvider;
import io.rong.imkit.provider.ImageMessageItemProvider;
import io.rong.imkit.provider.InfoNotificationMsgItemProvider;
import io.rong.imkit.provider.LiveMessageItemProvider;
import io.rong.imkit.provider.RecallMessageItemProvider;
import io.rong.imkit.provider.SystemMessageItemProvider;
import io.rong.imkit.provider.TextMessageItemProvider;
import io.rong.imkit.provider.TipProvider;
import io.rong.imkit.provider.UnknownMessageItemProvider;
import io.rong.imkit.provider.VoiceMessageItemProvider;
import io.rong.imkit.rongim.ConversationActivity;
import io.rong.imkit.rongim.MyConversationListFragment;
import io.rong.imkit.unuiprovider.FreeLinkMessageProvider;
import io.rong.imkit.unuiprovider.IMAcceptLinkProvider;
import io.rong.imkit.unuiprovider.IMExitRoomMessageProvider;
import io.rong.imkit.unuiprovider.IMPayMessageProvider;
import io.rong.imkit.unuiprovider.IMRejectedLinkMessageProvider;
import io.rong.imkit.unuiprovider.IMRequestLinkMessageProvider;
import io.rong.imkit.unuiprovider.IMRobotLinkProvider;
import io.rong.imkit.unuiprovider.RongCustomMessageManager;
import io.rong.imkit.widget.RobotMessagePushWindow;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * The route path lets the ARouter framework find this implementation. inset999Message and
 * sendSystemMessage call back through ServiceRouter rather than this, so those calls reach
 * whatever instance the router returns.
 */
@Route(path = "/imkit/IRongIMServiceImp")
public class IRongIMServiceImp implements IRongIMService {
    /**
     * Log tag for every Log.e here except the one in insertLinkMessage, which passes its own
     * literal.
     */
    public static String TAG = "IRongIMServiceImp";
    /**
     * Stays 0 until the first successful connect and is reset on each later success. It is static,
     * so all instances share it, and receiverListener passes it with every incoming message to
     * IMMsgHelper.onReceived.
     */
    public static long mConnectTime = 0;

    @Override
    public void init(Context context) {
        // Locks on the class object so concurrent init calls run one at a time. The hadInit check
        // inside the lock turns repeated calls on this instance into no-ops.
        synchronized (IRongIMServiceImp.class) {
            if (!hadInit) {
                Log.e(TAG, "init");
                RongIM.getInstance();
                // Server hosts are set before RongIM.init, and the app key comes from
                // AppConfig.getAnalyticsAppId(). All message types and providers are registered
                // only after init has returned.
                RongIM.setServerInfo("navsg01.cn.ronghub.com", "upload.qiniup.com");
                RongIM.init(context, AppConfig.getAnalyticsAppId());
                // Makes the SDK attach the current user's info to outgoing messages, which is why
                // connection sets the current user info.
                RongIM.getInstance().setMessageAttachedUserInfo(true);
                registerIMProvider(context);
                registerIMMessage();
                registerIMUnUIProvider();
                // Set only after every registration step has returned. If init throws before this
                // line, a later call runs the whole sequence again.
                hadInit = true;
            }
        }
    }

    /**
     * Registers each custom content class with the client so that payloads of these types can be
     * built into typed messages. A single try wraps all fourteen calls, so an
     * AnnotationNotFoundException from one class skips every class after it and only prints a
     * stack trace.
     */
    private void registerIMMessage() {
        try {
            RongIMClient.registerMessageType(IMLinkMessage.class);
            RongIMClient.registerMessageType(LiveMessage.class);
            RongIMClient.registerMessageType(IMRobotLinkMessage.class);
            RongIMClient.registerMessageType(IMPayMessage.class);
            RongIMClient.registerMessageType(RobotMessage.class);
            RongIMClient.registerMessageType(TipMessage.class);
            RongIMClient.registerMessageType(FeedBackMessage.class);
            RongIMClient.registerMessageType(SystemMessage.class);
            RongIMClient.registerMessageType(GiftMessage.class);
            RongIMClient.registerMessageType(IMAcceptLinkMessage.class);
            RongIMClient.registerMessageType(IMExitRoomMessage.class);
            RongIMClient.registerMessageType(IMRejectedLinkMessage.class);
            RongIMClient.registerMessageType(IMRequestLinkMessage.class);
            RongIMClient.registerMessageType(FreeLinkMessage.class);
        } catch (AnnotationNotFoundException e) {
            e.printStackTrace();
        }

    }


    /**
     * Maps seven message classes to handler objects in RongCustomMessageManager. All seven are
     * among the classes registered in registerIMMessage, and none of them gets a bubble renderer
     * in registerIMProvider.
     */
    private void registerIMUnUIProvider() {
        RongCustomMessageManager.register(IMPayMessage.class, new IMPayMessageProvider());
        RongCustomMessageManager.register(FreeLinkMessage.class, new FreeLinkMessageProvider());
        RongCustomMessageManager.register(IMRobotLinkMessage.class, new IMRobotLinkProvider());
        RongCustomMessageManager.register(IMAcceptLinkMessage.class, new IMAcceptLinkProvider());
        RongCustomMessageManager.register(IMExitRoomMessage.class, new IMExitRoomMessageProvider());
        RongCustomMessageManager.register(IMRejectedLinkMessage.class, new IMRejectedLinkMessageProvider());
        RongCustomMessageManager.register(IMRequestLinkMessage.class, new IMRequestLinkMessageProvider());
    }

    /**
     * Registers one renderer per message content type for the conversation screen. The voice
     * renderer is the one that needs the Context. The custom private-conversation row is
     * registered on RongContext rather than through RongIM.
     */
    private void registerIMProvider(Context context) {
        registerMessageTemplate(new TextMessageItemProvider());
        registerMessageTemplate(new VoiceMessageItemProvider(context));
        registerMessageTemplate(new InfoNotificationMsgItemProvider());
        registerMessageTemplate(new HandshakeMessageItemProvider());
        registerMessageTemplate(new RecallMessageItemProvider());
        registerMessageTemplate(new UnknownMessageItemProvider());
        registerMessageTemplate(new HistoryDividerMessageProvider());
        registerMessageTemplate(new FeedBackMessageItemProvider());
        registerMessageTemplate(new ImageMessageItemProvider());
        registerMessageTemplate(new LiveMessageItemProvider());
        registerMessageTemplate(new TipProvider());

        registerMessageTemplate(new SystemMessageItemProvider());
        registerMessageTemplate(new GiftMessageItemProvider());
        RongContext.getInstance()
                .registerConversationTemplate(new CustomPrivateConversationProvider());
    }

    /**
     * Public pass-through to RongIM.registerMessageTemplate. registerIMProvider uses it for every
     * bubble renderer.
     */
    public void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        RongIM.registerMessageTemplate(provider);
    }

    /**
     * Per-instance flag. init is the only method that reads or writes it, and it does so inside
     * its class lock.
     */
    private boolean hadInit = false;
    
    @Override
    public void connection(String token) {
        // Reads the saved registration. If the user, the user info or the avatar string is
        // missing, it returns without connecting, because the avatar string goes straight into
        // Uri.parse below.
        final RegisterBean user = UserManager.loadRegisterBean(AppContextHolder.getContext());
        if (user == null || user.userInfo == null || user.userInfo.headImg == null) {
            return;
        }
        final UserInfo mUserInfo = new UserInfo(String.valueOf(user.userInfo.id), user.userInfo.nickname, Uri.parse(user.userInfo.headImg));
        // Drops any existing session before connecting with the new token, so the old connection
        // and the new one never overlap.
        RongIM.getInstance().disconnect();
        RongIM.getInstance().logout();

        RongIM.connect(token, 0, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String s) {
                // The timestamp marks the start of this session for IMMsgHelper. The user info is
                // set again here because the session is now actually open.
                mConnectTime = System.currentTimeMillis();
                RongIM.getInstance().setCurrentUserInfo(mUserInfo);
                RongIM.getInstance().refreshUserInfoCache(mUserInfo);
                // Runs on every successful connect. The preference flags inside make the
                // system-message insert happen once, while the system identity is refreshed each
                // time.
                inset999Message();
                Log.e(TAG, "onSuccess   " + s);
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode connectionErrorCode) {
                // On any connection error the stored token is blanked to an empty string under
                // RONG_IM_TOKEN_KEY, the same write that clear() makes.
                SpUtils.putString(AppContextHolder.getContext(), RongImConfig.RONG_IM_TOKEN_KEY, "");
            }

            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {

            }
        });

        // This provider answers only for the logged-in user's id and returns null for every other
        // id. The second argument true asks the SDK to cache what the provider returns.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {

            @Override        
            public UserInfo getUserInfo(String userId) {
                if (String.valueOf(user.userInfo.id).equals(userId)) {
                    return mUserInfo;
                }        
                return null;
            }        
        }, true);

        // Also applied right away, before the connect callback fires, so the current user info is
        // in place from the moment the connect starts.
        RongIM.getInstance().setCurrentUserInfo(mUserInfo);
        RongIM.getInstance().refreshUserInfoCache(mUserInfo);
        //消息监听
        RongIM.setOnReceiveMessageListener(receiverListener);

    }

    /**
     * Logs each incoming message in full as JSON via Gson, then hands it to IMMsgHelper.onReceived
     * with the connect time from the latest successful connect.
     */
    RongIMClient.OnReceiveMessageListener receiverListener = new RongIMClient.OnReceiveMessageListener() {
        @Override
        public boolean onReceived(Message message, int i) {
            Log.e(TAG, "onReceived  " + new Gson().toJson(message));
            IMMsgHelper.onReceived(message, mConnectTime);
            return false;
        }
    };

    /**
     * Updates only the SDK's user-info cache and installs no provider. headPortrait goes straight
     * into Uri.parse with no null check.
     */
    @Override
    public void refreshUserInfo(String vsId, String name, String headPortrait) {
        UserInfo userInfo = new UserInfo(vsId, name, Uri.parse(headPortrait));
        RongIM.getInstance().refreshUserInfoCache(userInfo);
    }

    /**
     * First registers the system identity under "999999999", the same string as systemId, using
     * the current VIP-based name and avatar. Then it calls sendSystemMessage only while
     * message999Key reads true, which is its default when unset, and writes false afterwards. On a
     * fresh install both flags default to true, so the first connect inserts the system message
     * and clears both flags; later connects only refresh the identity.
     */
    private void inset999Message() {
        ServiceRouter.getService(IRongIMService.class).setUserInfoProvider("999999999", getSysName(), getSysPic());
        boolean is999Message = SpUtils.getBoolean(AppContextHolder.getContext(), PrefKeys.message999Key, true);
        Log.e(TAG, "999message  " + is999Message);
        if (is999Message) {
            ServiceRouter.getService(IRongIMService.class).sendSystemMessage();
            SpUtils.putBoolean(AppContextHolder.getContext(), PrefKeys.message999Key, false);
        }
    }

    @Override
    public void setUserInfoProvider(final String vsId, final String name, final String headPortrait) {
        // Returns without installing anything if any argument is null, since each one feeds the
        // UserInfo and Uri.parse.
        if (vsId == null || name == null || headPortrait == null) {
            return;
        }

        final UserInfo mUserInfo = new UserInfo(vsId, name, Uri.parse(headPortrait));
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {

            @Override
            public UserInfo getUserInfo(String userId) {
                // The id comes from the SDK; only an exact string match with vsId returns the
                // stored info, and any other id gets null.
                if (userId.equals(vsId)) {
                    return mUserInfo;
                }
                return null;
            }
        }, true);
    }

    @Override
    public void setUserInfoProvider(final String vsId, final String name, final Uri uri) {

        final UserInfo mUserInfo = new UserInfo(vsId, name, uri);
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {

            @Override
            public UserInfo getUserInfo(String userId) {
                if (userId.equals(vsId)) {
                    return mUserInfo;
                }
                return null;
            }
        }, true);
    }

    @Override
    public void startConversation(Activity context, String vsId, String name) {
        // Finishes any open ConversationActivity first, so opening a new chat does not stack a
        // second conversation screen on the old one.
        if (ActivityManagerHelper.getInstance().hasActivity(ConversationActivity.class)) {
            ActivityManagerHelper.getInstance().finishActivity(ConversationActivity.class);
        }
        // Opens a private conversation with vsId, and name is passed as the screen title.
        RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, vsId,name);
    }


    @Override
    public void insertLinkMessage(boolean isSelf, String vsId, String name) {
        LiveMessage message = new LiveMessage();
        message.setContent(name);
        MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
        if (mentionedInfo != null) {
            message.setMentionedInfo(mentionedInfo);
        }
        Message message1 = Message.obtain(vsId, Conversation.ConversationType.PRIVATE, message);
        message1.setSentStatus(Message.SentStatus.RECEIVED);
        message1.setMessageDirection(Message.MessageDirection.RECEIVE);
        message1.setMessageId(1);
        message1.setSentTime(System.currentTimeMillis());
        EventBusBaseData eventBusBaseData = new EventBusBaseData();
        eventBusBaseData.map = new HashMap<>();
        eventBusBaseData.KEY = EventBusBaseData.RobotLinkInsertMessage;
        eventBusBaseData.map.put("content", name);
        eventBusBaseData.map.put("targetId", vsId);

        // The event is posted before the local insert starts, so subscribers hear of it whether or
        // not the insert succeeds.
        EventBus.getDefault().post(eventBusBaseData);
        Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(8);
        // With isSelf the message is stored as outgoing with status SENT. Otherwise it is stored
        // as incoming, with vsId as both the conversation target and the sender.
        if (isSelf) {
            Log.e("IRongImServiceImp", "isSelf  " + isSelf);
            RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE
                    , vsId, Message.SentStatus.SENT, message, System.currentTimeMillis()
                    , new RongIMClient.ResultCallback<Message>() {
                        // The insert callbacks are empty, so callers never learn whether the local
                        // write succeeded.
                        @Override
                        public void onSuccess(Message message) {

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
        } else {
            RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, vsId, vsId, receivedStatus, message, new RongIMClient.ResultCallback<Message>() {
                        @Override
                        public void onSuccess(Message message) {

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    }
            );
        }

    }

    /**
     * Conversation target used by sendSystemMessage both for the system identity and for the
     * inserted SystemMessage.
     */
    public static final String systemId = "999999999";

    @Override
    public void insertSystemMessage(String vsId) {
        SystemMessage message = new SystemMessage();
        MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
        if (mentionedInfo != null) {
            message.setMentionedInfo(mentionedInfo);
        }
        Message message1 = Message.obtain(vsId, Conversation.ConversationType.PRIVATE, message);
        message1.setSentStatus(Message.SentStatus.RECEIVED);
        message1.setMessageDirection(Message.MessageDirection.RECEIVE);
        message1.setMessageId(1);
        message1.setSentTime(System.currentTimeMillis());
        Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(8);
        RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, vsId, vsId, receivedStatus, message, new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                }
        );
    }

    @Override
    public void insertFeedBackMessage(String vsId) {
        FeedBackMessage message = new FeedBackMessage();
        MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
        if (mentionedInfo != null) {
            message.setMentionedInfo(mentionedInfo);
        }
        Message message1 = Message.obtain(vsId, Conversation.ConversationType.PRIVATE, message);
        message1.setSentStatus(Message.SentStatus.RECEIVED);
        message1.setMessageDirection(Message.MessageDirection.RECEIVE);
        message1.setMessageId(1);
        message1.setSentTime(System.currentTimeMillis());
        Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(8);
        RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, vsId, vsId, receivedStatus, message, new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                }
        );
    }

    @Override
    public void insertTextMessage(boolean isSelf, String vsId, String name) {
        TextMessage message = TextMessage.obtain(name);
        MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
        if (mentionedInfo != null) {
            message.setMentionedInfo(mentionedInfo);
        }
        Message message1 = Message.obtain(vsId, Conversation.ConversationType.PRIVATE, message);
        message1.setSentStatus(Message.SentStatus.RECEIVED);
        message1.setMessageDirection(Message.MessageDirection.RECEIVE);
        message1.setMessageId(1);
        message1.setSentTime(System.currentTimeMillis());
        Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(8);
        if (isSelf) {
            RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE
                    , vsId, Message.SentStatus.SENT, message, System.currentTimeMillis(), new RongIMClient.ResultCallback<Message>() {
                        @Override
                        public void onSuccess(Message message) {

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
        } else {
            RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, vsId, vsId, receivedStatus, message, new RongIMClient.ResultCallback<Message>() {
                        @Override
                        public void onSuccess(Message message) {

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    }
            );
        }
    }

    @Override
    public void clear() {
        SpUtils.putString(AppContextHolder.getContext(), RongImConfig.RONG_IM_TOKEN_KEY, "");
        RongIM.getInstance().logout();
    }
    @Override
    public void userReadAngleMessage(String msgId, String vsId) {
        UserInfoBean bean1 = UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo;

        RobotMessageBean robotMessageBean = new RobotMessageBean();
        robotMessageBean.angleAppId = bean1.appId;
        robotMessageBean.angleUserId = vsId;
        robotMessageBean.msgId = msgId;
        robotMessageBean.appId = bean1.appId;
        robotMessageBean.userId = bean1.userId;
        IMKitNetworkProxy.userReadAngleMessage(robotMessageBean, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {

            }
        });
    }


    /**
     * Turns every unread-count change into an IMNUMCHANGE EventBus event, with the count as a
     * string under "num". The field holds a single instance so the add and remove methods pass the
     * same reference.
     */
    public IUnReadMessageObserver iUnReadMessageObserver = new IUnReadMessageObserver() {
        @Override
        public void onCountChanged(int i) {
            EventBusBaseData eventBusBaseData = new EventBusBaseData();
            eventBusBaseData.KEY = EventBusBaseData.IMNUMCHANGE;
            eventBusBaseData.map = new HashMap<>();
            eventBusBaseData.map.put("num", String.valueOf(i));
            EventBus.getDefault().post(eventBusBaseData);

        }
    };

    @Override
    public void addUnReadMessageCountChangedObserver() {
        // Counts private, customer-service and system conversations only. Unread messages in other
        // conversation types do not change the number posted.
        RongIM.getInstance().addUnReadMessageCountChangedObserver(iUnReadMessageObserver, Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.CUSTOMER_SERVICE, Conversation.ConversationType.SYSTEM);
    }

    @Override
    public void removeUnReadMessageCountChangedObserver() {
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(iUnReadMessageObserver);
    }

    @Override
    public void sendLinkMessage( String channel,String vsId, String contentType) {
        IMLinkMessage imTextMessage = new IMLinkMessage();
        UserInfoBean mRegisterBean = UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo;
        imTextMessage.setChannel(channel);
        imTextMessage.setContentType(contentType);
        imTextMessage.setImageHeadUrl(mRegisterBean.headImg);
        imTextMessage.setOhterVsId(String.valueOf(mRegisterBean.id));
        Message message = Message.obtain(vsId, Conversation.ConversationType.PRIVATE, imTextMessage);

        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {


            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

            }
        });
    }
    @Override
    public Fragment getConversationListFragment() {
        MyConversationListFragment listFragment = new MyConversationListFragment();
        Uri uri = Uri.parse("rong://" + AppContextHolder.getContext().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//设置群组会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")//公众服务号设置为非聚合显示
                .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")//公众服务号设置为非聚合显示
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true")//系统消息设置为聚合显示
                .build();
        listFragment.setUri(uri);
        return listFragment;
    }



    @Override
    public void sendTipContent(String vsId, String name) {
        TipMessage message = new TipMessage();
        message.setContent(name);
        MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
        if (mentionedInfo != null) {
            message.setMentionedInfo(mentionedInfo);
        }
        Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(8);

        RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, vsId, vsId, receivedStatus, message, new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                }
        );
    }

    @Override
    public void showIMPop() {
        Uri uri = Uri.parse("http://media.example/headimg/sample_avatar.jpg");
        final UserInfo mUserInfo = new UserInfo("199245", "Sample User", uri);
        RobotMessagePushWindow.getInstance().showPushWindow(mUserInfo, "[Photo]");
    }

    @Override
    public void sendRobotZText(String vsId, String name) {
        TextMessage message = TextMessage.obtain(name);
        MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
        if (mentionedInfo != null) {
            message.setMentionedInfo(mentionedInfo);
        }
        Message message1 = Message.obtain(vsId, Conversation.ConversationType.PRIVATE, message);
        message1.setSentStatus(Message.SentStatus.SENT);
        message1.setMessageDirection(Message.MessageDirection.SEND);
        message1.setMessageId(1);
        message1.setSentTime(System.currentTimeMillis());
        Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(8);

        RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, vsId, vsId, receivedStatus, message, new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                }
        );
    }

    @Override
    public void sendSystemMessage() {
        boolean isSystemMessage = SpUtils.getBoolean(AppContextHolder.getContext(), PrefKeys.systemMessageKey, true);
        Log.e(TAG, "sendSystemMessage  " + isSystemMessage);
        if (isSystemMessage) {
            ServiceRouter.getService(IRongIMService.class).setUserInfoProvider(systemId, getSysName(), getSysPic());
            ServiceRouter.getService(IRongIMService.class).insertSystemMessage(systemId);
            SpUtils.putBoolean(AppContextHolder.getContext(), PrefKeys.systemMessageKey, false);
        }
    }

    /**
     * Reads the threshold string for "vip_customer_level" from MiloService.formatTitle and returns
     * false if it is empty. For example, a threshold of "3" with a user level of 5 gives true. A
     * threshold of "abc" makes parseInt throw, and the empty catch turns that into false, as it
     * does any other exception in the block.
     */
    public static boolean isVIPCustomer() {
        String vipCustomerLevel = ServiceRouter.getService(MiloService.class).formatTitle("vip_customer_level");
        if (TextUtils.isEmpty(vipCustomerLevel))
            return false;
        try {
            int level = Integer.parseInt(vipCustomerLevel);
            if (UserSession.mUserInfoBean == null) {
                // Fills the shared static UserSession.mUserInfoBean from the saved registration
                // when it is still null, so this check can populate that field for the rest of the
                // app.
                UserSession.mUserInfoBean = UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo;
            }
            if (UserSession.mUserInfoBean.level >= level) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    @Override
    public String getSysPic() {
        return isVIPCustomer() ? "http://video.app.example//milo/icons/milo-logo.png" : "http://video.app.example/milo/icons/logo.png";
    }

    @Override
    public String getSysName() {
        return isVIPCustomer() ? "VIP Customer Service" : "Milo Team";
    }

    @Override
    public void sendGiftMessage(String giftNum, String giftPic, String giftName, String girlVsId) {
        GiftMessage message = new GiftMessage();
        message.setGiftName(giftName);
        message.setGiftPic(giftPic);
        message.setGiftNum(giftNum);
        Message message1 = Message.obtain(girlVsId, Conversation.ConversationType.PRIVATE, message);
        RongIM.getInstance().sendMessage(message1, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

            }
        });
    }


}
