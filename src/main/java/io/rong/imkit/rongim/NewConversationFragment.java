/*
 * Runs a one-to-one chat screen on top of the RongIM conversation fragment, for a target user and
 * conversation type read from the conversation Uri. onCreateView binds the header and input views
 * and 50 ms later reports the target's latest robot message as read, at most once per message id.
 * initFragment then fills the header from the Uri. Text and voice input are gated: a non-VIP,
 * non-anchor user on a device with payments gets a locally stored failed message and a VIP dialog,
 * and the fixed target 999999999 gets local replies plus a server post. Incoming messages pass
 * through onEventMainThread, which may show a five-second typing animation before showMsg places
 * them in the adapter. Recall callbacks and EventBus live events also edit the adapter, and
 * onDestroy unregisters both and stops the timers.
 */
package io.rong.imkit.rongim;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dynamicload.framework.util.AppContextHolder;
import com.miterix.milo.common.ActivityManagerHelper;
import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.miterix.milo.common.imageloader.TimeUtils;
import com.miterix.milo.common.prefs.PrefKeys;
import com.miterix.milo.common.stats.BehaviorTracker;
import com.miterix.milo.common.user.RegisterBean;
import com.miterix.milo.common.user.UserFlags;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.user.UserSession;
import com.miterix.milo.common.widget.CommonDialog;
import com.miterix.service.agora.IArgoraService;
import com.miterix.service.agora.UserIdCallback;
import com.miterix.service.agora.UserInfoCallback;
import com.miterix.service.data.EventBusBaseData;
import com.miterix.service.gift.IGiftService;
import com.miterix.service.milo.MiloService;
import com.miterix.service.pay.IPayService;
import com.miterix.service.pay.PayConstants;
import com.miterix.service.rongim.IRongIMService;
import com.miterix.service.rongim.RobotTypes;
import com.miterix.service.router.ServiceRouter;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.rong.common.RLog;
import io.rong.imkit.IMConstant;
import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.api.IMKitNetworkProxy;
import io.rong.imkit.bean.AppEventInformAo;
import io.rong.imkit.bean.IMMessageAddAo;
import io.rong.imkit.bean.IMUserAo;
import io.rong.imkit.bean.RobotMessageBean;
import io.rong.imkit.bean.SystemMessageBean;
import io.rong.imkit.custommessage.LiveMessage;
import io.rong.imkit.datanotify.RecallBean;
import io.rong.imkit.datanotify.RecallBeanService;
import io.rong.imkit.helper.MessageHelper;
import io.rong.imkit.helper.SaveHelper;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.util.LogUtils;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.message.RealTimeLocationStartMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CSPullLeaveMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Shared state lives in fields set from two entry points: view fields come from onCreateView and
 * target data from initFragment. initUI and isSystem dereference the view fields, so initFragment
 * relies on onCreateView having bound them first. mListAdapter exists only after onResolveAdapter,
 * and every list helper below reads it.
 */
public class NewConversationFragment extends CustomConversationFragment {
    /**
     * Parsed from the Uri path in initFragment. onEventMainThread compares it against incoming
     * messages, and sendRobotText uses it to build local messages.
     */
    private Conversation.ConversationType mConversationType;
    private AutoRefreshListView mList;
    public MyMessageListAdapter mListAdapter;

    private View mMsgListView;
    private ImageView mLiveToggle;
    private TextView mTvNickName;
    private ImageView mViewBack;
    private ImageView mIvMore;
    private ImageView mIvCloseTip;
    private RelativeLayout mCloseTipParent;
    private ImageView mIvUserHead;
    private TextView mTvOnline;
    /**
     * Holds dot1, dot2 and dot3 in that order, and setTyping indexes it with dotPosition 0..2, so
     * the add order in onCreateView sets the order in which the animation lights the dots.
     */
    private List<View> dotList;
    private View dot1;
    private View dot2;
    private View dot3;
    private ImageView mIvGift;

    private TextView mTvDiscountTime;
    private ImageView mIvDiamond;
    private ImageView mIvOff;

    public static final String MENU_REPORT = "reportID";
    /**
     * Comes from the Uri's targetId parameter. onSendToggleClick, onEventMainThread and
     * getLiveMessage call methods on it or compare against it, so it must be set before messages
     * or input arrive.
     */
    String mTargetId;
    String mNickName;
    /**
     * Stamped at the end of onCreateView. onDestroy subtracts it from the current time to report
     * how many whole seconds the page was open.
     */
    long crateTime = 0;
    /**
     * Main-looper handler that drives only the VIP countdown. onDestroy removes all of its
     * callbacks, and that is the only place the repeating countdown runnable is stopped.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void initFragment(Uri uri) {
        super.initFragment(uri);
        if (uri != null) {
            // Upper-casing with Locale.US turns a segment such as "private" into "PRIVATE"
            // regardless of device language, so it matches the enum constant name. valueOf throws
            // IllegalArgumentException for a segment that names no constant.
            String type = uri.getLastPathSegment().toUpperCase(Locale.US);
            mConversationType = Conversation.ConversationType.valueOf(type);
            mTargetId = uri.getQueryParameter("targetId");
            mNickName = uri.getQueryParameter("title");
            initUI();
            SaveHelper.recordClickItem(getTargetId());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // When RongContext has no instance yet, the IM service is initialised through the router
        // before the base fragment builds its view.
        if (RongContext.getInstance() == null) {
            ServiceRouter.getService(IRongIMService.class).init(AppContextHolder.getContext());
        }
        View view = super.onCreateView(inflater, group, bundle);
        mMsgListView = findViewById(view, R.id.rc_layout_msg_list);
        mList = (AutoRefreshListView) findViewById(mMsgListView, R.id.rc_list);


        // The live toggle sits inside the extension (input) bar, so it is looked up under that
        // view rather than the root.
        View extension = findViewById(view, R.id.rc_extension);
        mLiveToggle = (ImageView) findViewById(extension, R.id.rc_live_toggle);
        mTvNickName = (TextView) findViewById(view, R.id.tv_nickname);
        mViewBack = (ImageView) findViewById(view, R.id.viewBack);
        mIvMore = (ImageView) findViewById(view, R.id.iv_im_more);
        mIvCloseTip = (ImageView) findViewById(view, R.id.iv_close_tip);
        mCloseTipParent = (RelativeLayout) findViewById(view, R.id.rel_top_tip);

        mIvUserHead = (ImageView) findViewById(view, R.id.iv_user);
        mTvOnline = (TextView) findViewById(view, R.id.tv_state);

        dot1 = findViewById(view, R.id.tv_dot1);
        dot2 = findViewById(view, R.id.tv_dot2);
        dot3 = findViewById(view, R.id.tv_dot3);


        mIvGift = (ImageView) findViewById(view, R.id.iv_gift);
        dotList = new ArrayList();
        dotList.add(dot1);
        dotList.add(dot2);
        dotList.add(dot3);


        mTvDiscountTime = (TextView) findViewById(view, R.id.tv_discount_time);
        mIvDiamond = (ImageView) findViewById(view, R.id.iv_diamond);
        mIvOff = (ImageView) findViewById(view, R.id.iv_25off);
        // The discount label, diamond and off badge appear only for VIP users. Only then does
        // initDiscountTime start its countdown, so non-VIP pages never post to mHandler.
        if (UserManager.isVip()) {
            mTvDiscountTime.setVisibility(View.VISIBLE);
            mIvDiamond.setVisibility(View.VISIBLE);
            mIvOff.setVisibility(View.VISIBLE);
            initDiscountTime();
        } else {
            mTvDiscountTime.setVisibility(View.GONE);
            mIvDiamond.setVisibility(View.GONE);
            mIvOff.setVisibility(View.GONE);
        }
        initClick();
        // Runs once, 50 ms later, on the list's thread. It jumps to the end of the list, then
        // looks for the newest message sent by the target. When one exists, that message goes to
        // the read-report logic.
        mList.postDelayed(new Runnable() {
            @Override
            public void run() {
                //每次进页面列表滚动到底部
                mList.setSelection(mListAdapter.getCount());
                //获取最后一条消息
                UIMessage uiMessage = getRobotLastUiMessage();
                if (uiMessage == null) {
                    return;
                }
                getMessageContentAndSendHttp(uiMessage.getMessage());
            }
        }, 50);
        // Registration lets getLiveMessage receive EventBus events. onDestroy unregisters this
        // fragment, so the two calls must stay paired.
        EventBus.getDefault().register(this);

        crateTime = System.currentTimeMillis();
        return view;
    }

    private void initDiscountTime() {
        // The VIP start time is kept in preferences. A stored 0 means no start was recorded, so
        // now is saved and a fresh 24-hour window begins.
        long aLong = SpUtils.getLong(AppContextHolder.getContext(), PrefKeys.vipStartTimeKey, 0);
        if (aLong == 0) {
            aLong = System.currentTimeMillis();
            SpUtils.putLong(AppContextHolder.getContext(), PrefKeys.vipStartTimeKey, System.currentTimeMillis());
        }

        // 24 * 60 * 60 * 1000 = 86,400,000 ms. Once more than that has passed since the stored
        // start, the label is hidden and no timer is posted. For example, a start 90,000,000 ms
        // ago hides it.
        if (System.currentTimeMillis() - aLong > 24 * 60 * 60 * 1000) {
            mTvDiscountTime.setVisibility(View.GONE);
        } else {
            mTvDiscountTime.setVisibility(View.VISIBLE);
            String s = TimeUtils.formatDayDiff(aLong, System.currentTimeMillis());
            mTvDiscountTime.setText(s);
            final long finalALong = aLong;
            // The runnable reposts itself every 1000 ms to refresh the remaining-time text. Only
            // mHandler.removeCallbacksAndMessages in onDestroy ends the chain.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String s = TimeUtils.formatDayDiff(finalALong, System.currentTimeMillis());
                    mTvDiscountTime.setText(s);
                    mHandler.postDelayed(this, 1000);
                }
            }, 1000);
        }

    }


    private void isSystem() {
        // For the fixed target 999999999, the video toggle and the top tip banner are hidden.
        if ("999999999".equals(mTargetId)) {
            mLiveToggle.setVisibility(View.GONE);
            mCloseTipParent.setVisibility(View.GONE);
        }
    }

    private MessageContent getMessageContentAndSendHttp(Message message) {
        MessageContent content = message.getContent();
        // The preference holds a JSON object mapping target id to the last reported message id. On
        // first use the stored string is empty, Gson returns null, and the fresh-map branch below
        // is taken.
        String angle = SpUtils.getString(AppContextHolder.getContext(), IMConstant.IMConstant_KEY, "");
        HashMap<String, String> imConstants = new Gson().fromJson(angle, HashMap.class);
        if (imConstants != null) {
            // Reports only when this target has no entry or a different id. Example: stored
            // {"42":"17"} with message id 17 skips the report, while id 18 reports it and stores
            // "18".
            if (imConstants.containsKey(getTargetId())) {
                String msgId = imConstants.get(getTargetId());
                if (!String.valueOf(message.getMessageId()).equals(msgId)) {
                    sendLastMessageReport(imConstants, message);
                }
            } else {
                sendLastMessageReport(imConstants, message);
            }
        } else {
            sendLastMessageReport(new HashMap<String, String>(), message);
        }

        // The content is returned unchanged, and callers in this file ignore it.
        return content;
    }

    private void sendLastMessageReport(HashMap<String, String> imContants, Message message) {
        RobotMessageBean lastRobotMessageBean = MessageHelper.getLastRobotMessageBean(message);
        // Without a robot bean carrying both msgId and angleUserId, nothing is stored. The same
        // message is therefore checked again the next time.
        if (lastRobotMessageBean == null || TextUtils.isEmpty(lastRobotMessageBean.msgId) || TextUtils.isEmpty(lastRobotMessageBean.angleUserId)) {
            return;
        }
        // The message id is saved for this target before the session de-duplication below. A
        // message that is already pending is therefore also marked as handled in preferences.
        imContants.put(getTargetId(), String.valueOf(message.getMessageId()));
        SpUtils.putString(AppContextHolder.getContext(), IMConstant.IMConstant_KEY, new Gson().toJson(imContants));
        //上报
        if (UserSession.pendingUserIds.contains(lastRobotMessageBean.msgId)) {
            return;
        }
        // UserSession.pendingUserIds is shared across screens and keyed by the robot msgId. Adding
        // the id before the service call keeps a second screen or re-entry from reporting the same
        // robot message again in this session.
        UserSession.pendingUserIds.add(lastRobotMessageBean.msgId);
        ServiceRouter.getService(IRongIMService.class).userReadAngleMessage(lastRobotMessageBean.msgId, lastRobotMessageBean.angleUserId);
    }

    private void initUI() {

        // The title comes from the Uri. When it equals 999999999, the header shows the system name
        // from the IM service instead of the raw title.
        if (!TextUtils.isEmpty(mNickName)) {
            mTvNickName.setText(mNickName);
            if ("999999999".equals(mNickName)) {
                mTvNickName.setText(ServiceRouter.getService(IRongIMService.class).getSysName());
            } else {
                mTvNickName.setText(mNickName);
            }
        }

        // The avatar loads only when RongUserInfoManager already has info for the target. The
        // fixed target then uses the system picture, and other targets use their portrait Uri.
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(getTargetId());
        if (userInfo != null) {
            if ("999999999".equals(getTargetId())) {
                ImageLoadUtils.loadGlideCircleAvatar(mIvUserHead, ServiceRouter.getService(IRongIMService.class).getSysPic());
            } else {
                ImageLoadUtils.loadGlideCircleAvatarUri(mIvUserHead, userInfo.getPortraitUri());
            }
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("anchorid", mTargetId);
        params.put("anchorname", mNickName);
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Milo_robot_im_message_click", params);

        isSystem();

        // Only the fixed target triggers a network fetch; for others this call returns without
        // doing anything.
        getSystemMessageFromService();
    }

    /**
     * 从本地服务器获取系统推送消息
     */
    private void getSystemMessageFromService() {

        if ("999999999".equals(mTargetId)) {
            IMUserAo imUserAo = new IMUserAo();
            Locale locale;
            // On API 24 and later the first entry of the configuration's LocaleList is used, and
            // on older versions the single locale field is used. Only its language code is sent.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                //多语言切换
                locale = AppContextHolder.getContext().getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = AppContextHolder.getContext().getResources().getConfiguration().locale;
            }
            // This line assumes a saved RegisterBean with non-null userInfo, unlike
            // onSendToggleClick, which checks both.
            imUserAo.userId = UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.userId;
            imUserAo.pageNo = 1;
            imUserAo.pageSize = 200;
            // Sends the highest official message id stored so far, which is 0 on the first fetch,
            // together with page 1 of up to 200 items.
            imUserAo.maxId = SpUtils.getInt(AppContextHolder.getContext(), "maxid_88888888", 0);
            imUserAo.language = locale.getLanguage();

            IMKitNetworkProxy.getOfficialList(imUserAo, new RetrofitCallback<List<SystemMessageBean>>() {
                @Override
                public void onSuccess(List<SystemMessageBean> systemMessageBeans) {
                    if (systemMessageBeans == null || systemMessageBeans.size() == 0) {
                        return;
                    }

                    // Each item with non-empty content is inserted into the local conversation
                    // with the same false flag the automatic replies use. Empty items are skipped
                    // but still count toward the stored id below.
                    for (int i = 0; i < systemMessageBeans.size(); i++) {
                        if (!TextUtils.isEmpty(systemMessageBeans.get(i).content)) {
                            ServiceRouter.getService(IRongIMService.class).insertTextMessage(false, "999999999", systemMessageBeans.get(i).content);
                        }
                    }

                    // The id of the list's last element becomes the new stored maximum, so the
                    // order the server returns sets what the next request sends.
                    SystemMessageBean systemMessageBean = systemMessageBeans.get(systemMessageBeans.size() - 1);
                    SpUtils.putInt(AppContextHolder.getContext(), "maxid_88888888", systemMessageBean.id);
                }
            });
        }
    }

    private void initClick() {
        //视频通话
        mLiveToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video, avatar, gift and diamond handlers all write the target id and
                // nickname into PayConstants' static fields before acting, so those fields always
                // reflect the last tapped chat.
                PayConstants.robotUid = mTargetId;
                PayConstants.robotNickName = mNickName;
                sendMilo_im_videocall_click();
                sendEventPrivateChatPageCall();
                UserSession.lastPageTag = "FromIM";
                // Opens the video page for this target with the origin tag FromClickMessageVedio,
                // after both tracking events are sent.
                ServiceRouter.getService(IArgoraService.class).openVideoPage(getActivity(), getTargetId(), "FromClickMessageVedio");
            }
        });
        mViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceRouter.getService(MiloService.class).bindView(v);
            }
        });
        mIvCloseTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCloseTipParent.setVisibility(View.GONE);
            }
        });

        mIvUserHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayConstants.robotUid = mTargetId;
                PayConstants.robotNickName = mNickName;
                // The static fields are written even when the debounce then drops the click.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                UserIdCallback userIdCallback = new UserIdCallback() {
                    @Override
                    public void getUserId(String userName, String userid) {
                        // The callback fires later, so it opens the profile on whichever activity
                        // is currently started rather than on this fragment's activity, and does
                        // nothing if none is started.
                        Activity activity = ActivityManagerHelper.getInstance().getStartedActivity();
                        if (activity != null) {
                            ServiceRouter.getService(MiloService.class).openPage(activity, userName, "", false, userid);
                        }
                    }
                };
                ServiceRouter.getService(IArgoraService.class).registerUserIdCallback(getTargetId(), userIdCallback);
            }
        });

        mIvGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayConstants.robotUid = mTargetId;
                PayConstants.robotNickName = mNickName;
                RegisterBean registerBean = UserManager.loadRegisterBean(AppContextHolder.getContext());
                UserInfoBean userInfoBean = registerBean.userInfo;
                // Users who are neither VIP nor anchor see the pay dialog. This check comes before
                // the debounce, so repeated taps can each open a dialog.
                if (!userInfoBean.isVip() && !userInfoBean.isAnchor()) {
                    showGiftPayDialog();

                    return;
                }
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // The gift is sent only once the video service delivers the target's date and
                // state through this callback, with the origin tag chatpage.
                UserInfoCallback userInfoCallback = new UserInfoCallback() {
                    @Override
                    public void getUserInfo(String dateId, String userState, String anchorId, String nickName) {
                        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Milo_im_chatpage_gift_click", null);
                        ServiceRouter.getService(IGiftService.class).sendGift(dateId, userState, anchorId, nickName, "chatpage");
                    }
                };
                ServiceRouter.getService(IArgoraService.class).registerUserInfoCallback(getTargetId(), userInfoCallback);
            }
        });

        mIvDiamond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayConstants.robotUid = mTargetId;
                // Tags the purchase origin before showing the coin dialog, next to the same target
                // fields the other handlers set.
                PayConstants.payFrom = "FromIMFragment_Buy_Coins";
                PayConstants.robotNickName = mNickName;
                ServiceRouter.getService(MiloService.class).createCoinDialog().show();
            }
        });
    }

    private void showGiftPayDialog() {
        // The dialog is built on the currently started activity, not on getActivity().
        CommonDialog dateUDialog = new CommonDialog(ActivityManagerHelper.getInstance().getStartedActivity());

        dateUDialog.setMessage(AppContextHolder.getContext().getResources().getString(R.string.str_can_not_gift));
        dateUDialog.setConfirmButton(R.string.str_get, new CommonDialog.ConfirmListener() {
            @Override
            public void onClick() {
                dateUDialog.dismiss();
                // By the time confirm is tapped the fragment may be detached, and without an
                // activity the popup cannot be shown.
                if (getActivity() == null) {
                    return;
                }
                ServiceRouter.getService(MiloService.class).showPopup(getActivity(), mTargetId, 8, "", mNickName);
            }
        });
        dateUDialog.setCancelButton(R.string.str_later, new CommonDialog.CancelListener() {
            @Override
            public void onClick() {
                dateUDialog.dismiss();
            }
        });
        dateUDialog.show();
    }


    // im_videocall_click
    private void sendMilo_im_videocall_click() {
        UIMessage uiMessage = getRobotLastUiMessage();
        if (uiMessage == null) {
            return;
        }
        // Both robotType and extendType are required, otherwise no event is logged. The messageid
        // value is the prefix for the robot type joined directly to extendType.
        RobotMessageBean lastRobotMessageBean = MessageHelper.getLastRobotMessageBean(uiMessage.getMessage());

        HashMap<String, String> params = new HashMap<>();
        params.put("anchorid", getTargetId());

        if (lastRobotMessageBean == null || TextUtils.isEmpty(lastRobotMessageBean.robotType) || TextUtils.isEmpty(lastRobotMessageBean.extendType)) {
            return;
        }
        params.put("messageid", RobotTypes.toRobotPrefix(lastRobotMessageBean.robotType) + lastRobotMessageBean.extendType);
        if (uiMessage.getUserInfo() != null) {
            params.put("anchorname", uiMessage.getUserInfo().getName());
        }
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Milo_im_videocall_click", params);
    }

    private void selectOhterUserLinkPrice(String anchorID) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        ServiceRouter.getService(MiloService.class).showBuyTip(getActivity(), mTargetId, "FromClickMessageVedio");
    }


    @Override
    public void onSendToggleClick(final View v, String str) {
        LogUtils.loge(str);
        //数字打码
        String maskedStr = Pattern.compile("[\\d]").matcher(str).replaceAll("*");

        RegisterBean registerBean = UserManager.loadRegisterBean(AppContextHolder.getContext());
        // Without a saved user and user info nothing is sent, so a missing login silently drops
        // the input.
        if (registerBean == null) {
            return;
        }
        UserInfoBean userInfoBean = registerBean.userInfo;
        if (userInfoBean == null) {
            return;
        }

        //当前会话为系统用户，消息插入本地，且发送给官方服务器，记录用户id，文字真实内容
        if ("999999999".equals(mTargetId)) {
            //第一次发送给用户回复
            if (SpUtils.getBoolean(AppContextHolder.getContext(), PrefKeys.sendSystemMessageKey, true)) {
                //本地插入数据
                ServiceRouter.getService(IRongIMService.class).insertTextMessage(true, "999999999", str);
                //本地插入数据
                ServiceRouter.getService(IRongIMService.class).insertTextMessage(false, "999999999", AppContextHolder.getContext().getString(R.string.str_reponse_first));
                SpUtils.putBoolean(AppContextHolder.getContext(), PrefKeys.sendSystemMessageKey, false);
            } else {
                //本地插入数据
                ServiceRouter.getService(IRongIMService.class).insertTextMessage(true, "999999999", str);
                //本地插入数据
                ServiceRouter.getService(IRongIMService.class).insertFeedBackMessage("999999999");
            }
            // The raw text, not the masked one, goes to the server, and the method returns before
            // any robot tracking runs.
            sendSystemToService(str);
            return;
        }

        // A non-VIP, non-anchor user on a device where payment is supported gets a local failed
        // copy and the VIP dialog through sendRobotText. Everyone else is sent normally by the
        // base class.
        if (!userInfoBean.isVip() && !userInfoBean.isAnchor() && !mTargetId.equals("999999999") && ServiceRouter.getService(IPayService.class).isPaySupported()) {
            sendRobotText(maskedStr, v);
        } else {
            super.onSendToggleClick(v, maskedStr);
        }
        // Both send paths reach these reports, including the blocked one.
        sendEventC();
        sendMilo_im_reply_click();
        //im新消息回复按钮
        sendReplyRobotEvent();
    }

    private void sendSystemToService(String content) {
        IMMessageAddAo imMessageAddAo = new IMMessageAddAo();
        imMessageAddAo.content = content;
        // Sends the numeric user id field here, whereas the event reports below use userId. The
        // server response is ignored.
        imMessageAddAo.uid = String.valueOf(UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.id);

        IMKitNetworkProxy.imMessageAdd(imMessageAddAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
            }
        });
    }

    private void ifIsSystem() {
        if ("999999999".equals(mTargetId)) {
            // Called after voice input ends. For the fixed target it inserts the team response as
            // a reply one second later.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //给用户回复插入本地
                    ServiceRouter.getService(IRongIMService.class).insertTextMessage(false, "999999999", AppContextHolder.getContext().getString(R.string.str_team_response));
                }
            }, 1000);

        }
    }

    // Milo_im_reply_click
    private void sendMilo_im_reply_click() {
        // Logs only when the target's newest robot message has both robotType and extendType. The
        // params carry the combined message id, the type letter, the target id and, when known,
        // the sender's name.
        if (mListAdapter.getCount() == 0) {
            return;
        }
        UIMessage lastUiMessage = getRobotLastUiMessage();
        if (lastUiMessage == null) {
            return;
        }
        RobotMessageBean lastRobotMessageBean = MessageHelper.getLastRobotMessageBean(lastUiMessage.getMessage());
        if (lastRobotMessageBean == null) {
            return;
        }
        if (TextUtils.isEmpty(lastRobotMessageBean.robotType) || TextUtils.isEmpty(lastRobotMessageBean.extendType)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("messageid", RobotTypes.toRobotPrefix(lastRobotMessageBean.robotType) + lastRobotMessageBean.extendType);
        params.put("messageType", RobotTypes.toRobotLetter(lastRobotMessageBean.robotType));
        params.put("anchorid", getTargetId());
        if (lastUiMessage.getUserInfo() != null) {
            params.put("anchorname", lastUiMessage.getUserInfo().getName());
        }
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Milo_im_reply_click", params);
    }

    private UIMessage getRobotLastUiMessage() {
        if (mListAdapter.getCount() == 0) {
            return null;
        }
        // Walks back from the last item and stops at the first item whose sender is null or equals
        // mTargetId. Example: senders [target, me, me] steps from index 2 to 0 and returns the
        // target's message.
        int position = mListAdapter.getCount() - 1;
        UIMessage lastUiMessage = null;
        while (mListAdapter.getItem(position).getMessage().getSenderUserId() != null && !mListAdapter.getItem(position).getMessage().getSenderUserId().equals(mTargetId)) {
            // Reaching index 0 while still on another sender means no match, so null is returned.
            if (position <= 0) {
                lastUiMessage = null;
                break;
            }
            position--;
            lastUiMessage = mListAdapter.getItem(position);
        }
        // This fallback covers the case where the loop never moved because the last item already
        // stopped it. That item is returned only if the target sent it.
        if (lastUiMessage == null) {
            String senderUserId = mListAdapter.getItem(position).getMessage().getSenderUserId();
            if (senderUserId == null) {
                return null;
            }
            if (senderUserId.equals(mTargetId)) {
                lastUiMessage = mListAdapter.getItem(position);
            }
        }
        if (lastUiMessage == null) {
            return null;
        }
        return lastUiMessage;
    }


    private void sendEventPrivateChatPageCall() {
        // Like sendEventC, this assumes a saved RegisterBean with non-null userInfo. Extra becomes
        // a JSON string such as {"robotAppId":"a","robotUid":"t"}, and the response is ignored.
        RegisterBean registerBean = UserManager.loadRegisterBean(AppContextHolder.getContext());
        UserInfoBean userInfoBean = registerBean.userInfo;

        AppEventInformAo appEventInformAo = new AppEventInformAo();
        appEventInformAo.appId = userInfoBean.appId;
        appEventInformAo.userId = registerBean.userInfo.userId;
        appEventInformAo.event = "private_chat_page_call";
        HashMap<String, String> params = new HashMap<>();
        params.put("robotAppId", userInfoBean.appId);
        params.put("robotUid", getTargetId());
        appEventInformAo.extra = new Gson().toJson(params);

        IMKitNetworkProxy.appEventInform(appEventInformAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object object) {

            }
        });
    }

    private void sendEventC() {
        // Same payload as the call event, with the event name user_reply_robot. It fires for both
        // blocked and sent text.
        RegisterBean registerBean = UserManager.loadRegisterBean(AppContextHolder.getContext());
        UserInfoBean userInfoBean = registerBean.userInfo;

        AppEventInformAo appEventInformAo = new AppEventInformAo();
        appEventInformAo.appId = userInfoBean.appId;
        appEventInformAo.userId = registerBean.userInfo.userId;
        appEventInformAo.event = "user_reply_robot";
        HashMap<String, String> params = new HashMap<>();
        params.put("robotAppId", userInfoBean.appId);
        params.put("robotUid", getTargetId());
        appEventInformAo.extra = new Gson().toJson(params);

        IMKitNetworkProxy.appEventInform(appEventInformAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object object) {

            }
        });
    }

    private void sendReplyRobotEvent() {
        HashMap<String, String> params = new HashMap<>();
        params.put("anchorid", mTargetId);
        params.put("anchorname", mNickName);
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Milo_robot_im_reply_click", params);
    }


    /**
     * 未付费用户发送文本消息
     */
    private void sendRobotText(String str, final View view) {
        // Mentions pending in RongMentionManager are attached to the text message, which is then
        // stored only as local history.
        TextMessage textMessage = TextMessage.obtain(str);
        final MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
        if (mentionedInfo != null) {
            textMessage.setMentionedInfo(mentionedInfo);
        }
        Message message = Message.obtain(mTargetId, mConversationType, textMessage);
        message.setSentStatus(Message.SentStatus.FAILED);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setMessageId(1);
        message.setSentTime(System.currentTimeMillis());
        // The text is written to local storage as an outgoing message with FAILED status, so it
        // shows in the list without being delivered. Both callbacks are empty, so an insert error
        // is not surfaced.
        RongIM.getInstance().insertOutgoingMessage(mConversationType, mTargetId, Message.SentStatus.FAILED, textMessage, System.currentTimeMillis(), new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        showVipDialog(view);
    }

    private void showVipDialog(View view) {
        // No dialog appears when the fragment is detached or its activity is finishing.
        if (this.getActivity() == null || this.getActivity() instanceof Activity && ((Activity) this.getActivity()).isFinishing()) {
            return;
        }
        {
            CommonDialog dateUDialog = new CommonDialog(this.getActivity());
            dateUDialog.setMessage(AppContextHolder.getContext().getString(R.string.metu_immediately));
            dateUDialog.setPositiveText(AppContextHolder.getContext().getString(R.string.metu_yes));
            dateUDialog.setNegativeText(AppContextHolder.getContext().getString(R.string.metu_no));
            dateUDialog.show();
            // The confirm button is wired after show(). Confirming dismisses the dialog and opens
            // the same popup the gift dialog uses.
            dateUDialog.setConfirmButton(R.string.rc_yes, new CommonDialog.ConfirmListener() {
                @Override
                public void onClick() {
                    dateUDialog.dismiss();
                    ServiceRouter.getService(MiloService.class).showPopup(getActivity(), mTargetId, 8, "", mNickName);
                }
            });
        }
    }

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        // mListAdapter is assigned only here, and the recall listener registered alongside it is
        // removed in onDestroy.
        mListAdapter = new MyMessageListAdapter(context);
        RecallBeanService.addListener(mRecallBean);
        return mListAdapter;
    }

    /**
     * Recall callbacks carry a list position. The runnable removes that row and inserts a new
     * PRIVATE-type recall notice at the same index, so the item count and the position of the rows
     * after it stay unchanged.
     */
    RecallBean mRecallBean = new RecallBean() {
        @Override
        public void notifyDataChange(final int postion, Message message, final RecallNotificationMessage recallNotificationMessage) {
            //切到 handler 中刷新列表
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Log.e("RecallMessage", "notifyDataChange");
                    UIMessage uiMessage = UIMessage.obtain(Message.obtain(getTargetId(), Conversation.ConversationType.PRIVATE, recallNotificationMessage));
                    mListAdapter.remove(postion);
                    mListAdapter.notifyDataSetChanged();
                    mListAdapter.add(uiMessage, postion);
                    mListAdapter.notifyDataSetChanged();
                }
            });

        }
    };

    /**
     * 语音输入触摸事件
     *
     * @param v     触摸语音按钮 view
     * @param event 触摸事件
     */
    @Override
    public void onVoiceInputToggleTouch(View v, MotionEvent event) {
        RegisterBean registerBean = UserManager.loadRegisterBean(AppContextHolder.getContext());
        UserInfoBean userInfoBean = registerBean.userInfo;
        // Voice recording is allowed for VIP users, anchors, the fixed target, or when payment is
        // unsupported. Otherwise every touch event is swallowed and the VIP dialog opens when the
        // finger lifts or the gesture is cancelled.
        if (userInfoBean.isVip() || userInfoBean.isAnchor() || "999999999".equals(mTargetId) || !ServiceRouter.getService(IPayService.class).isPaySupported()) {
            super.onVoiceInputToggleTouch(v, event);
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // The reply event and the fixed target's delayed auto-reply fire when recording
                // ends, whether by release or by cancel.
                sendEventC();
                ifIsSystem();
            }
        } else {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                showVipDialog(v);
            }
        }
        // This runs only when the finger is released from the button.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            sendReplyRobotEvent();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        RecallBeanService.removeListener(mRecallBean);
        UserFlags.isNewUser = false;
        stopTyping();
        long currentTimeMillis = System.currentTimeMillis();
        // Elapsed milliseconds are divided as longs, so 65,400 ms is reported as "65".
        long l = currentTimeMillis - crateTime;
        HashMap<String, String> params = new HashMap<>();
        params.put("anchor_id", getTargetId());
        params.put("time", String.valueOf(l / 1000));

        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Milo_IM_chatpage_view", params);
        // Clearing mHandler stops the VIP countdown runnable, which would otherwise repost itself
        // every second.
        mHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onEventMainThread(Message msg) {
        RLog.d("CustomConversationFragment", "Event message : " + msg.getMessageId() + ", " + msg.getObjectName() + ", " + msg.getSentStatus());
        // Only persisted messages for this exact target and conversation type are handled; the id
        // must be above 0. Live messages are excluded here because getLiveMessage adds them
        // itself.
        if (mTargetId.equals(msg.getTargetId())
                && mConversationType.equals(msg.getConversationType())
                && msg.getMessageId() > 0 && !msg.getObjectName().equals("app:LiveMsg")) {

            if ("999999999".equals(mTargetId)) {
                // The fixed target's messages appear immediately, without typing animation or read
                // reporting.
                showMsg(msg);
                return;
            }

            // A SENT message whose sender is the target shows "Typing" for 5000 ms. After that the
            // online label returns, the message is placed, and it goes to the read report.
            if (msg.getSentStatus() == Message.SentStatus.SENT && msg.getSenderUserId().equals(getTargetId())) {
                setTyping();
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopTyping();
                        mTvOnline.setText(AppContextHolder.getContext().getString(R.string.metu_online));
                        showMsg(msg);
                        getMessageContentAndSendHttp(msg);
                    }
                }, 5000);
            } else if (msg.getSentStatus() == Message.SentStatus.RECEIVED) {
                //当前收到的消息为机器人回复消息
                setTyping();
                // A RECEIVED message gets the same five-second typing delay but is not reported.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopTyping();
                        mTvOnline.setText(AppContextHolder.getContext().getString(R.string.metu_online));
                        showMsg(msg);
                    }
                }, 5000);
            } else if (msg.getSentStatus() == Message.SentStatus.FAILED) {
                showMsg(msg);
            } else {
                showMsg(msg);
            }
        }
    }

    /**
     * Created on the fragment's thread and kept separate from mHandler, so stopTyping can clear
     * only the dot animation.
     */
    Handler typingHandler = new Handler();

    /**
     * Index of the next dot to light, cycling 0, 1, 2.
     */
    int dotPosition = 0;

    private void setTyping() {
        mTvOnline.setText("Typing");
        // Every 500 ms one more dot lights. When all three are visible they are hidden first.
        // Trace: dot1, dot2, dot3, then all hide and dot1 lights again.
        typingHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < dotList.size(); i++) {
                    View view = dotList.get(i);
                }
                if (dot1.getVisibility() == View.VISIBLE && dot2.getVisibility() == View.VISIBLE && dot3.getVisibility() == View.VISIBLE) {
                    dot1.setVisibility(View.INVISIBLE);
                    dot2.setVisibility(View.INVISIBLE);
                    dot3.setVisibility(View.INVISIBLE);
                }

                for (int i = 0; i < dotList.size(); i++) {
                    if (dotPosition == i) {
                        dotList.get(dotPosition).setVisibility(View.VISIBLE);
                        break;
                    }
                }
                dotPosition++;
                if (dotPosition == 3) {
                    dotPosition = 0;
                }
                typingHandler.postDelayed(this, 500);
            }
        }, 500);
    }

    private void stopTyping() {
        // Removes every pending animation step. The caller must reset the status text, because
        // only the dots are hidden here.
        typingHandler.removeCallbacksAndMessages(null);
        dot1.setVisibility(View.INVISIBLE);
        dot2.setVisibility(View.INVISIBLE);
        dot3.setVisibility(View.INVISIBLE);
    }


    public void showMsg(Message msg) {
        // When the message id is already in the adapter, only that row is updated and rebound
        // through getView with its current child view. A FAILED message has its sent time shifted
        // by the client's server delta time.
        int newPosition = mListAdapter.findPosition(msg.getMessageId());
        if (newPosition >= 0) {
            if (msg.getSentStatus().equals(Message.SentStatus.FAILED)) {
                msg.setSentTime(msg.getSentTime() - RongIMClient.getInstance().getDeltaTime());
            }
            mListAdapter.getItem(newPosition).setMessage(msg);
            View view = getListViewChildAt(newPosition);
            mListAdapter.getView(newPosition, view, mList);
        } else {
            UIMessage uiMessage = UIMessage.obtain(msg);
            if (msg.getContent() instanceof CSPullLeaveMessage) {
                uiMessage.setCsConfig(mCustomServiceConfig);
            }
            // A new outgoing message still sending, or a real-time location start, has its time
            // shifted by the delta time. The insert position then comes from the sent time, so the
            // list stays ordered by time.
            long sentTime = uiMessage.getSentTime();
            if ((uiMessage.getMessageDirection() == Message.MessageDirection.SEND && uiMessage.getSentStatus() == Message.SentStatus.SENDING) ||
                    uiMessage.getContent() instanceof RealTimeLocationStartMessage
            ) {
                sentTime = uiMessage.getSentTime() - RongIMClient.getInstance().getDeltaTime();
                uiMessage.setSentTime(sentTime);
            }
            int _newPosition = mListAdapter.getPositionBySendTime(sentTime);
            mListAdapter.add(uiMessage, _newPosition);
            mListAdapter.notifyDataSetChanged();
        }

        boolean showBottom = false;
        MessageTag msgTag = msg.getContent().getClass().getAnnotation(MessageTag.class);
        // Scrolls to the bottom only when no new-message count is pending, and only when one of
        // these holds: the message tag flag is 3, the list already shows its last row, or the user
        // sent the message.
        if (mNewMessageCount <= 0) {
            if (msgTag != null && msgTag.flag() == 3) {
                showBottom = true;
            } else if (mList.getLastVisiblePosition() == (mList.getCount() - mList.getHeaderViewsCount() - 1)) {
                showBottom = true;
            } else if (isSelfSendMessage(msg)) {
                showBottom = true;
            }
        }

        if (showBottom) {
            // Transcript mode is switched to always-scroll, the jump is posted to run after the
            // data change, and then the mode is disabled again so later updates do not pull the
            // list down.
            mList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            mList.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && mList != null) {
                        mList.setSelection(mList.getCount());
                    }

                }
            });

            mList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        }


        if (mConversationType.equals(Conversation.ConversationType.CUSTOMER_SERVICE)
                && msg.getMessageDirection() == Message.MessageDirection.SEND
                && !robotType
                && mCustomServiceConfig != null
                && mCustomServiceConfig.userTipTime > 0
                && !TextUtils.isEmpty(mCustomServiceConfig.userTipWord)) {
            // userTipTime is in minutes and becomes milliseconds, so 2 becomes 120,000. The timer
            // starts only for customer-service sends outside robot mode that have a tip word.
            startTimer(0, mCustomServiceConfig.userTipTime * 60 * 1000);
        }

    }


    @Subscribe
    public void getLiveMessage(final EventBusBaseData eventBusBaseData) {
        // Handles only robot-link insert events carrying content, and only for this screen's
        // target.
        if (EventBusBaseData.RobotLinkInsertMessage.equals(eventBusBaseData.KEY)
                && eventBusBaseData.map.containsKey("content")) {
            if (!eventBusBaseData.map.get("targetId").equals(getTargetId())) {
                return;
            }

            LiveMessage liveMessage = new LiveMessage();
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(getTargetId());
            if (userInfo != null) {
                liveMessage.setUserInfo(userInfo);
            }

            liveMessage.setContent(eventBusBaseData.map.get("content"));
            final MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
            if (mentionedInfo != null) {
                liveMessage.setMentionedInfo(mentionedInfo);
            }
            // The live message is built as received with id 1 and the current time. It is appended
            // to the end of the adapter, not placed by time, and the list jumps to it.
            Message message = Message.obtain(mTargetId, Conversation.ConversationType.PRIVATE, liveMessage);

            message.setSentStatus(Message.SentStatus.RECEIVED);
            message.setMessageDirection(Message.MessageDirection.RECEIVE);
            message.setMessageId(1);
            message.setSentTime(System.currentTimeMillis());

            UIMessage uiMessage = UIMessage.obtain(message);
            mListAdapter.add(uiMessage);
            mListAdapter.notifyDataSetChanged();
            mList.setSelection(mListAdapter.getCount() - 1);
        }
    }
}
