/*
 * Shows a swipeable stack of anchor cards from AnchorPool, with a local camera SurfaceView behind
 * the stack. It turns swipes and detail-dialog choices into like reports, dialogs and video-page
 * launches. Data reaches mRoomBeanList through getData's callback, which may run before or after
 * the view exists, so the list is reversed after each merge and setGoVipFlag marks at most one
 * card per call for non-VIP users. Swipes remove cards and call getRefreshData, which fetches
 * again when fewer than two cards remain. EventBus events, registered in afterInject and
 * unregistered in onDestroy, track video-call launches, payments and the timed VIP purchase
 * button, whose one-hour countdown runs on timehandler.
 */
package com.miterix.milo.milo.home;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dynamicload.framework.util.AppContextHolder;
import com.google.gson.Gson;
import com.miterix.milo.common.ActivityManagerHelper;
import com.miterix.milo.common.base.BaseFragment;
import com.miterix.milo.common.imageloader.TimeUtils;
import com.miterix.milo.common.prefs.PrefKeys;
import com.miterix.milo.common.stats.BehaviorTracker;
import com.miterix.milo.common.user.RegisterBean;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.user.UserSession;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.dialog.LuckBuyVipDialog;
import com.miterix.milo.milo.helper.AppConfigs;
import com.miterix.milo.milo.home.data.AnchorListCallback;
import com.miterix.milo.milo.home.data.AnchorPool;
import com.miterix.milo.milo.home.data.ClickListener;
import com.miterix.milo.milo.home.data.MiloRoomBean;
import com.miterix.milo.milo.mine.data.MineApi;
import com.miterix.milo.milo.mine.data.MiloAppEventInformAo;
import com.miterix.milo.milo.other.ActivityNavigator;
import com.miterix.milo.milo.permission.PermissionConstants;
import com.miterix.service.agora.IArgoraService;
import com.miterix.service.data.EventBusBaseData;
import com.miterix.service.milo.FromSource;
import com.miterix.service.pay.PayInfo;
import com.miterix.service.rongim.IRongIMService;
import com.miterix.service.router.ServiceRouter;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class TamiStytleRoomListFragment extends BaseFragment {

    public static String TAG = "TamiStytleRoomListFragment";

    RecyclerView recyclerView;
    public View mCardViewBg;
    public CardView mCardView;
    /**
     * Set by the detail dialog's not-like listener and read when that dialog is dismissed, which
     * then swipes the top card left; it is reset to false after every dismissal.
     */
    private boolean clickNotLike;
    /**
     * Drives swipes through the ItemTouchHelper attached in initRecycleView; toLeft and toRight
     * also use it to swipe cards from code.
     */
    public SwipeCardCallback callback;
    public TamiStyleRoomListAdapter adapter;
    public View mParentDiscover;
    private TextView mTvDiscover;
    /**
     * Shared with the adapter as its data, so removals and merges here change what the adapter
     * shows after notifyDataSetChanged. Stays null until the first getData callback, and its order
     * is reversed from the order in which AnchorPool delivers items.
     */
    public List<MiloRoomBean> mRoomBeanList;    //房间列表 数据

    /**
     * True until the fragment is first shown while AnchorPool is not loading; that first showing
     * calls onResume and asks for the guide.
     */
    private boolean isFirst = true;
    /**
     * Lets a like-dismissal skip the video page only once: the first time the next card carries
     * needGo, the launch is skipped and this becomes false.
     */
    private boolean IsNoVideoFirst = true;

    public ImageView iv_buy_svip;
    public TextView tv_time;
    /**
     * Passed to the adapter; becomes true when the guide shown from onHiddenChanged is clicked,
     * and the adapter is then rebuilt with it.
     */
    public boolean isClickGotIt = false;
    /**
     * Epoch millis at which the current one-hour discount window began; persisted under
     * PrefKeys.baoVipStartTimeKey.
     */
    public long discountStartTime;
    /**
     * Bound to the main looper so the countdown runnable can update tv_time; its pending posts are
     * removed in onDestroy.
     */
    Handler timehandler = new Handler(Looper.getMainLooper());

    public TamiStytleRoomListFragment() {
        UserManager.loadRegisterBean(AppContextHolder.getContext());
        // 主动获取房间列表
        getData();
        Log.e("AnchorPool", "TamiStytleRoomListFragment      getData 1");
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutIds.layout_room2;
    }

    @Override
    protected void afterInject(View view) {
        recyclerView = (RecyclerView) view.findViewById(AppResources.ViewIds.recyclerView);
        recyclerView.setLayoutManager(new MiloOverLayCardLayoutManager(getContext()));
        mParentDiscover = view.findViewById(AppResources.ViewIds.parent_discover);
        mCardView = view.findViewById(AppResources.ViewIds.cardView);
        mCardViewBg = view.findViewById(AppResources.ViewIds.cardView_bg);
        mTvDiscover = view.findViewById(AppResources.ViewIds.tv_rediscover);
        // Order matters: initRecycleView creates callback before initClick and initUI, and initUI
        // reads mRoomBeanList, which getData's callback may already have filled.
        initRecycleView();
        initClick();
        initUI();
        // Registration comes after the views are found because the subscribers below touch
        // adapter, mCardView and mRoomBeanList.
        EventBus.getDefault().register(this);
        reportHomeSuccess(UserManager.loadRegisterBean(AppContextHolder.getContext()));
        iv_buy_svip = view.findViewById(AppResources.ViewIds.iv_buy_svip);
        tv_time = view.findViewById(AppResources.ViewIds.tv_time);
        iv_buy_svip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LuckBuyVipDialog(getActivity()).show();
            }
        });
        // showBaoXiangBuy hides the button and timer when no box count is stored; otherwise it
        // picks the button image and starts the countdown.
        if (showBaoXiangBuy()) return;

    }

    /**
     * 展示按钮以及控制倒计时
     */
    private boolean showBaoXiangBuy() {
        // No stored count hides both the button and the countdown and returns true before any
        // image or timer work.
        if (TextUtils.isEmpty(SpUtils.getString(AppContextHolder.getContext(), PrefKeys.clickBaoNum, ""))) {
            iv_buy_svip.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);
            return true;
        } else {
            iv_buy_svip.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.VISIBLE);
        }
        String clickNumString = SpUtils.getString(AppContextHolder.getContext(), PrefKeys.clickBaoNum, "0");
        // Only the counts "0", "1" and "2" map to an image; any other stored value leaves the
        // current image in place.
        switch (clickNumString) {
            case "0":
                iv_buy_svip.setImageResource(AppResources.DrawableIds.iv_baotop_0);
                break;
            case "1":
                iv_buy_svip.setImageResource(AppResources.DrawableIds.iv_baotop_1);
                break;
            case "2":
                iv_buy_svip.setImageResource(AppResources.DrawableIds.iv_baotop_2);
                break;
        }
        //初始时间
        initDiscountTime();
        return false;
    }

    /**
     * 初始倒计时
     */
    private void initDiscountTime() {
        // A stored 0 means no window was saved, so the window starts now and is persisted.
        discountStartTime = SpUtils.getLong(AppContextHolder.getContext(), PrefKeys.baoVipStartTimeKey, 0L);
        if (discountStartTime == 0L) {
            discountStartTime = System.currentTimeMillis();
            SpUtils.putLong(AppContextHolder.getContext(), PrefKeys.baoVipStartTimeKey, System.currentTimeMillis());
        }
        // A window older than one hour (3,600,000 ms) restarts at the current time, so the
        // countdown repeats hourly; for example, a start saved 70 minutes ago is replaced by now.
        if (System.currentTimeMillis() - discountStartTime > 60 * 60 * 1000) {//超过一小时了
            discountStartTime = System.currentTimeMillis();
            SpUtils.putLong(AppContextHolder.getContext(), PrefKeys.baoVipStartTimeKey, System.currentTimeMillis());
        }
        if (System.currentTimeMillis() - discountStartTime > 60 * 60 * 1000) {
            tv_time.setVisibility(View.GONE);
        } else {
            // tv_time shows the span between the window start and now, as formatted by
            // TimeUtils.formatWithinHour.
            tv_time.setVisibility(View.VISIBLE);
            //计算时间
            String s = TimeUtils.formatWithinHour(discountStartTime, System.currentTimeMillis());
            tv_time.setText(s);
            // The runnable reposts itself every 1000 ms on timehandler, restarting the window
            // whenever it passes an hour, for as long as the user is not VIP. Once the user is
            // VIP, it hides both the timer and the button and stops posting.
            timehandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (System.currentTimeMillis() - discountStartTime > 60 * 60 * 1000) {//超过一小时了
                        discountStartTime = System.currentTimeMillis();
                        SpUtils.putLong(AppContextHolder.getContext(), PrefKeys.baoVipStartTimeKey, System.currentTimeMillis());
                    }
                    String s = TimeUtils.formatWithinHour(discountStartTime, System.currentTimeMillis());
                    tv_time.setText(s);
                    if (!UserManager.isVip()) {
                        timehandler.postDelayed(this, 1000);
                    } else {
                        tv_time.setVisibility(View.GONE);
                        iv_buy_svip.setVisibility(View.GONE);
                    }
                }
            }, 1000);
        }
    }

    private void reportHomeSuccess(RegisterBean loadRegisterBean) {
        // Needs both the bean and its userInfo; without either, no login event is sent.
        if (loadRegisterBean == null || loadRegisterBean.userInfo == null) {
            return;
        }
        Map<String, String> eventParam = new HashMap<>();
        // isRegister 0 reports "first" and any other value "active"; sex 0 reports "female" and
        // any other value "male".
        eventParam.put("behavior", loadRegisterBean.userInfo.isRegister == 0 ? "first" : "active");
        eventParam.put("source", loadRegisterBean.userInfo.source);
        eventParam.put("Gender", loadRegisterBean.userInfo.sex == 0 ? "female" : "male");
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Milo_login_success", eventParam);
    }


    @Override
    public void init() {
    }

    /**
     * 点击事件初始化
     */
    private void initClick() {
        // VIP users restart paging at page 1 and fetch again; other users are sent to the VIP page
        // tagged HOME_READ_ALL.
        mTvDiscover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.isVip()) {
                    AnchorPool.getInstance().resetPage(1);
                    getData();
                    Log.e("AnchorPool", "TamiStytleRoomListFragment      getData 2");
                } else {
                    ActivityNavigator.openVipFrom(getActivity(), FromSource.HOME_READ_ALL);
                }
            }
        });

        // Setting a listener makes the card view clickable, so taps on it are consumed here and do
        // nothing.
        mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    private void initRecycleView() {
        // Built around recyclerView so it can swipe cards itself; the listener below handles list
        // changes and the drag visuals.
        callback = new SwipeCardCallback(recyclerView);
        callback.setSwipeListener(new SwipeCardCallback.SwipeListener() {
            @Override
            public void onSwiped(int position, int direction) {
                // Any adapter animation is cancelled first so it does not keep running on a card
                // that is leaving or about to be rebound.
                AnimatorSet scaleAnimatorSet = adapter.getScaleAnimatorSet();
                if (scaleAnimatorSet != null) {
                    scaleAnimatorSet.cancel();
                }
                ValueAnimator valueAnimator = adapter.getValueAnimator();
                if (valueAnimator != null) {
                    valueAnimator.cancel();
                }
                // Directions 1 and 2 leave the list unchanged but still rebind and may fetch
                // below. A position equal to the list size has no item, so the handler returns
                // without notifying.
                if (direction == 2 || direction == 1) {
                    //方向 1、2 时不移除数据
                } else if (mRoomBeanList.size() == position) {
                    return;
                } else {
                    MiloRoomBean remove = mRoomBeanList.remove(position);
                    Log.e("AnchorPool", "TamiStytleRoomListFragment      roomList.size() " + mRoomBeanList.size());
                    // Direction 4 only removes the card and lets the adapter auto-scroll; every
                    // other removing direction runs the like flow.
                    if (direction == 4) {
                        adapter.setAutoScroll(true);
                    } else {
                        Log.e(TAG, "              run  1  ");
                        // Auto-scroll stays off while the like dialog is up; startLiveActivity's
                        // no-match branch and onResume turn it back on.
                        adapter.setAutoScroll(false);
                        // A null removal skips the like flow but still falls through to the rebind
                        // and refresh below.
                        if (remove == null) {
                        } else {
                            Log.e(TAG, "              run  3  ");
                            // The like flow shows the dialog over the started activity, sends the
                            // like reports and then registers the anchor's id, nickname and avatar
                            // with the IM service.
                            LikeDialog likeDialog = new LikeDialog(ActivityManagerHelper.getInstance().getStartedActivity(), remove);
                            likeDialog.show();
                            sendEventLike(remove);
                            ServiceRouter.getService(IRongIMService.class).setUserInfoProvider(remove.vsId, remove.nickName, remove.headImg);
                            likeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Reads the item at position - 1 after the removal: the card
                                    // now on top. After the last card (position 0) there is none.
                                    try {
                                        Log.e(TAG, "IsNoVideoFirst     " + IsNoVideoFirst + "   adapterPosition-1 : " + (position - 1));
                                        if (IsNoVideoFirst) {
                                            // The first time the next card carries needGo, the
                                            // video page is skipped and the flag cleared; every
                                            // other dismissal calls startLiveActivity. Any
                                            // exception here is swallowed.
                                            if (position > 0 && mRoomBeanList.get(position - 1).needGo) {
                                                IsNoVideoFirst = false;
                                                Log.e(TAG, "IsNoVideoFirst     " + IsNoVideoFirst);
                                                return;
                                            }
                                            startLiveActivity(remove);
                                        } else {
                                            startLiveActivity(remove);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        }
                    }
                }
                // Rebinds for every direction that reaches this point; getRefreshData then decides
                // whether to show the empty panel and whether to fetch more.
                adapter.notifyDataSetChanged();
                getRefreshData();
            }

            @Override
            public void onSwiping(RecyclerView.ViewHolder viewHolder, float dY) {
                if (viewHolder.itemView == null) return;
                View viewById = viewHolder.itemView.findViewById(AppResources.ViewIds.view_color_bg);
                // A negative dY tints with one background and fades in tv_not_like, a positive dY
                // uses the other background and tv_like. Opacity is the drag distance divided by
                // 200: dY = -100 gives alpha 0.5 and dY = -200 gives 1.
                if (dY < 0) {
                    float v = (0 - dY) / 200f;
                    viewById.setAlpha(v);
                    viewById.setBackgroundResource(AppResources.DrawableIds.shape_room_bg_6301f1);
                    viewHolder.itemView.findViewById(AppResources.ViewIds.tv_like).setVisibility(View.INVISIBLE);
                    viewHolder.itemView.findViewById(AppResources.ViewIds.tv_not_like).setVisibility(View.VISIBLE);
                    viewHolder.itemView.findViewById(AppResources.ViewIds.tv_not_like).setAlpha(v);
                    ((ImageView) viewHolder.itemView.findViewById(AppResources.ViewIds.viewheart)).setImageResource(AppResources.DrawableIds.iv_small_heart);
                } else if (dY > 0) {
                    float v = (dY - 0) / 200f;
                    viewById.setAlpha(v);
                    viewById.setBackgroundResource(AppResources.DrawableIds.shape_room_bg_f51eb2);
                    viewHolder.itemView.findViewById(AppResources.ViewIds.tv_like).setVisibility(View.VISIBLE);
                    viewHolder.itemView.findViewById(AppResources.ViewIds.tv_not_like).setVisibility(View.INVISIBLE);
                    viewHolder.itemView.findViewById(AppResources.ViewIds.tv_like).setAlpha(v);
                    ((ImageView) viewHolder.itemView.findViewById(AppResources.ViewIds.viewheart)).setImageResource(AppResources.DrawableIds.iv_red_heart);
                } else {
                    // At rest, both labels are hidden and faded out, and the small heart is
                    // restored.
                    viewById.setAlpha(0.f);
                    viewHolder.itemView.findViewById(AppResources.ViewIds.tv_like).setVisibility(View.INVISIBLE);
                    viewHolder.itemView.findViewById(AppResources.ViewIds.tv_not_like).setVisibility(View.INVISIBLE);
                    viewHolder.itemView.findViewById(AppResources.ViewIds.tv_like).setAlpha(0f);
                    viewHolder.itemView.findViewById(AppResources.ViewIds.tv_not_like).setAlpha(0f);
                    ((ImageView) viewHolder.itemView.findViewById(AppResources.ViewIds.viewheart)).setImageResource(AppResources.DrawableIds.iv_small_heart);
                }
            }
        });
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * 判断是否需要刷新
     */
    private void getRefreshData() {
        UserInfoBean userInfo = UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo;
        // An empty list for a non-VIP user swaps the stack for the rediscover panel and hides the
        // card's first child too; for VIP users the stack stays visible.
        if (mRoomBeanList.size() == 0 && !userInfo.isVip()) {
            mParentDiscover.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            mCardView.setVisibility(View.GONE);
            mCardViewBg.setVisibility(View.GONE);
            View childAt = mCardView.getChildAt(0);
            if (childAt != null) {
                childAt.setVisibility(View.GONE);
            }
        }
        // With fewer than two cards left, a fetch starts, so a list of size 1 or 0 is refilled
        // through getData's callback.
        if (mRoomBeanList.size() < 2) {
            getData();
            Log.e("AnchorPool", "TamiStytleRoomListFragment      getData 3");
        }
    }

    /**
     * 跳转至视频聊天界面
     */
    private void startLiveActivity(MiloRoomBean remove) {
        // VIP users go straight to the video page tagged "FromPerson", with lastPageTag set first.
        if (UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.isVip()) {
            UserSession.lastPageTag = "FromNomal";
            ServiceRouter.getService(IArgoraService.class).openVideoPage(getActivity(), remove.vsId, "FromPerson");
        } else {
            Log.e("JSONException", "11111111111");
            // Non-VIP users reach the page with a chance taken from the "match_probability" config
            // value.
            String match_probabilityStr = AppConfigs.getConfigValue("match_probability");
            int randomNum = 0;
            int match_probabilityNum;
            try {
                randomNum = new Random().nextInt(100);
                match_probabilityNum = Integer.parseInt(match_probabilityStr);
            } catch (Exception e) {
                // An unreadable config value falls back to 80; randomNum is drawn before the
                // parse, so it keeps its draw when only the parse fails.
                match_probabilityNum = 80;
            }
            // randomNum runs from 0 to 99, so a probability of 80 opens the page for draws 0 to 80
            // (81 of 100) and restores auto-scroll for draws 81 to 99.
            if (randomNum <= match_probabilityNum) {
                Log.e("JSONException", "222222222222");
                ServiceRouter.getService(IArgoraService.class).openVideoPage(getActivity(), remove.vsId, "FromMatch");
            } else {
                Log.e("JSONException", "333333333333");
                if (adapter != null) {
                    Log.e("JSONException", "4444444444");
                    adapter.setAutoScroll(true);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void sendEventLike(MiloRoomBean remove) {
        // Each like sends two reports: a key-value analytics event with the anchor's id and name,
        // then the server event built below.
        Map<String, String> eventParam = new HashMap<>();
        eventParam.put("anchor_id", remove.vsId);
        eventParam.put("anchorname", remove.nickName);
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Milo_home_anchor_like_click", eventParam);

        RegisterBean loadRegisterBean = UserManager.loadRegisterBean(AppContextHolder.getContext());
        UserInfoBean userInfo = loadRegisterBean.userInfo;
        // The server event names the user by appId and userId; the anchor's appId and vsId go into
        // extra as a JSON object with the keys robotAppId and robotUid.
        MiloAppEventInformAo ao = new MiloAppEventInformAo();
        ao.appId = userInfo.appId;
        ao.userId = loadRegisterBean.userInfo.userId;
        ao.event = "user_like_robot";
        HashMap<String, String> extra = new HashMap<>();
        extra.put("robotAppId", remove.appId);
        extra.put("robotUid", String.valueOf(remove.vsId));
        String extraStr = new Gson().toJson(extra);
        ao.extra = extraStr;

        MineApi.reportEvent(ao, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
            }
        });
    }


    private void getData() {
        // userInfo is read before loading, so the callback flags the list using the VIP state as
        // it was when this call was made.
        UserInfoBean userInfo = UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo;
        AnchorPool.getInstance().loadAnchors(new AnchorListCallback() {
            @Override
            public void onAnchorsLoaded(List<MiloRoomBean> miloRoomBeans) {
                if (mRoomBeanList != null) {
                    Log.e("AnchorPool", "TamiStytleRoomListFragment      roomList.size() " + mRoomBeanList.size());
                }
                // New items bring the stack back if the rediscover panel is showing; a null or
                // empty result leaves the panel up.
                if (mParentDiscover != null && mParentDiscover.getVisibility() == View.VISIBLE && miloRoomBeans != null && miloRoomBeans.size() > 0) {
                    mParentDiscover.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    mCardView.setVisibility(View.VISIBLE);
                    mCardViewBg.setVisibility(View.VISIBLE);
                    View childAt = mCardView.getChildAt(0);
                    if (childAt != null) {
                        childAt.setVisibility(View.VISIBLE);
                    }
                }
                // A null local list takes the delivered list object itself; an existing empty list
                // absorbs it with addAll only while the view or the adapter is missing.
                if (mRoomBeanList == null || mRoomBeanList.size() == 0) {
                    if (mRoomBeanList == null) {
                        mRoomBeanList = miloRoomBeans;
                    } else if (mParentDiscover == null || adapter == null) {
                        mRoomBeanList.addAll(miloRoomBeans);
                    }
                    // With the view inflated but no adapter yet, the list is reversed, flagged and
                    // handed to a new adapter. Before inflation nothing more happens here, and
                    // with both ready, notifyDataChanged merges.
                    if (mParentDiscover == null || adapter == null) {
                        if (mParentDiscover != null) {
                            Collections.reverse(mRoomBeanList);//这个方法是直接对List集合里的值进行反转
                            setGoVipFlag(userInfo);
                            initAdapter();
                        }
                    } else {
                        notifyDataChanged(miloRoomBeans);
                    }
                } else {
                    // A non-empty local list always merges through notifyDataChanged.
                    notifyDataChanged(miloRoomBeans);
                }
                if (mRoomBeanList != null) {
                    Log.e("AnchorPool", "TamiStytleRoomListFragment      roomList.size() " + mRoomBeanList.size());
                }
            }
        });
    }

    private void notifyDataChanged(List<MiloRoomBean> list) {
        // Reverse, append, reverse puts the new items at the front in reverse order and keeps
        // existing ones after them: local [C, B, A] and new [D, E] give [A, B, C], then [A, B, C,
        // D, E], then [E, D, C, B, A].
        Collections.reverse(mRoomBeanList);
        mRoomBeanList.addAll(list);
        Collections.reverse(mRoomBeanList);//这个方法是直接对List集合里的值进行反转
        // Flags are recomputed over the whole list; adapter can still be null if this runs before
        // initAdapter.
        setGoVipFlag(UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void setGoVipFlag(UserInfoBean userInfo) {
        Log.e("mRoomBeanList", "         setGoVipFlag");
        // Marks needGo on the first card without a video whose following card has one, then stops.
        // The last index has no follower, VIP users get no flag, and this method never clears
        // earlier flags. For example, videoUrls ["", "", "v"] flag index 1.
        for (int i = 0; i < mRoomBeanList.size(); i++) {
            if (i != mRoomBeanList.size() - 1) {
                if (!userInfo.isVip()) {
                    if (TextUtils.isEmpty(mRoomBeanList.get(i).videoUrl) && !TextUtils.isEmpty(mRoomBeanList.get(i + 1).videoUrl)) {
                        mRoomBeanList.get(i).needGo = true;
                        break;
                    }
                }
            }
        }
    }

    private void initAdapter() {
        // Each call replaces the adapter, as the guide click in onHiddenChanged does once
        // isClickGotIt is set.
        adapter = new TamiStyleRoomListAdapter(this, mRoomBeanList, isClickGotIt);
        recyclerView.setAdapter(adapter);
        // hadAddView keeps the local SurfaceView from being added a second time when the adapter
        // is rebuilt; index 0 draws it behind mCardView's other children.
        if (!hadAddView) {
            hadAddView = true;
            // 卡片底层只添加一次视频 SurfaceView
            SurfaceView surfaceView = ServiceRouter.getService(IArgoraService.class).getLocalSurfaceView();
            mCardView.addView(surfaceView, 0);
        }
        onClickListener();
    }

    /**
     * 是否有读写权限
     */
    private boolean hasStoragePermission() {
        // True only if every permission in CAMERA_PERMISSIONS is granted; onResume shows the cover
        // views when this is false.
        return EasyPermissions.hasPermissions(AppContextHolder.getContext(), PermissionConstants.CAMERA_PERMISSIONS);
    }

    /**
     * Set once the SurfaceView has been added to mCardView.
     */
    private boolean hadAddView = false;

    private void initUI() {
        // If no data has arrived by the time afterInject runs, the stack is hidden and the
        // rediscover panel is shown until getData's callback fills it.
        if (mRoomBeanList == null) {
            mCardView.setVisibility(View.GONE);
            mCardViewBg.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            mParentDiscover.setVisibility(View.VISIBLE);
            Log.e("mRoomBeanList", "mRoomBeanList ==null");
            return;
        }
        // Data that arrived before inflation is reversed and flagged here, matching what the
        // callback does once the view exists.
        Collections.reverse(mRoomBeanList);//这个方法是直接对List集合里的值进行反转
        setGoVipFlag(UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo);
        if (mRoomBeanList.size() > 0) {
            mCardView.setVisibility(View.VISIBLE);
            mCardViewBg.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            mCardView.setVisibility(View.GONE);
            mCardViewBg.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            mParentDiscover.setVisibility(View.VISIBLE);
        }
    }

    private void onClickListener() {
        // Tapping a card opens the detail dialog and marks the adapter hidden while the dialog is
        // up.
        adapter.setItemClickListener(new TamiStyleRoomListAdapter.ItemClickListener() {
            @Override
            public void onRoomClick(MiloRoomBean model) {
                GoddessDetailDialog bottomDialog = new GoddessDetailDialog(ActivityManagerHelper.getInstance().getStartedActivity(), model);
                bottomDialog.show();
                adapter.setFragmentHidden(true, true);
                bottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // A not-like choice swipes the card left and unhides with false; otherwise
                        // the adapter unhides with true.
                        if (clickNotLike) {
                            toLeft();
                            adapter.setFragmentHidden(false, false);
                        } else {
                            adapter.setFragmentHidden(false, true);
                        }
                        clickNotLike = false;
                        // After a video-call launch, the SurfaceView at index 0 is replaced by the
                        // one the service returns now, and the launch flag is cleared.
                        if (mCardView.getChildCount() > 0) {
                            if (hasStartLiveActivity && mCardView.getChildAt(0) instanceof SurfaceView) {
                                mCardView.removeViewAt(0);
                                SurfaceView surfaceView = ServiceRouter.getService(IArgoraService.class).getLocalSurfaceView();
                                mCardView.addView(surfaceView, 0);
                                hasStartLiveActivity = false;
                            }
                        }
                    }
                });
                bottomDialog.setNotLikeListener(new GoddessDetailDialog.OnNotLikeListener() {
                    @Override
                    public void onNotLike() {
                        clickNotLike = true;
                    }
                });
                bottomDialog.setLikeListener(new GoddessDetailDialog.OnLikeSentListener() {
                    @Override
                    public void onLikeSent() {
                        toRight();
                    }
                });
            }
        });
    }

    public void toLeft() {
        callback.swipeLeft(recyclerView);
        // Set directly so the adapter no longer treats the fragment as hidden after the swipe made
        // from code.
        adapter.fragmentHidden = false;
    }

    public void toRight() {
        callback.swipeRight(recyclerView);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only the first showing with AnchorPool idle calls onResume and asks HomeActivity for the
        // guide; its click handler sets isClickGotIt and rebuilds the adapter.
        if (!hidden && isFirst && !AnchorPool.isLoadingAnchors) {
            onResume();
            isFirst = false;
            ((HomeActivity) getActivity()).showGuideOrClick(new ClickListener() {
                @Override
                public void onClick() {
                    isClickGotIt = true;
                    initAdapter();
                }
            });
        }
        if (adapter != null) {
            adapter.setFragmentHidden(hidden, true);
            // Hiding also hides a SurfaceView at index 0 and the adapter's cover; showing restores
            // both.
            if (hidden) {
                View child = mCardView.getChildAt(0);
                if (child instanceof SurfaceView) {
                    child.setVisibility(View.GONE);
                }
                adapter.setCoverVisible(false);
            } else {
                View child = mCardView.getChildAt(0);
                if (child instanceof SurfaceView) {
                    child.setVisibility(View.VISIBLE);
                }
                adapter.setCoverVisible(true);
            }
        }
    }

    /**
     * Set by the StartLiveActivity event; onResume and the detail-dialog dismissal then swap in a
     * fresh SurfaceView and clear it.
     */
    private boolean hasStartLiveActivity = false;//是否跳转视频通话页面

    @Override
    public void onResume() {
        super.onResume();
        // Everything below runs inside one try, so an exception silently stops the remaining
        // steps.
        try {
            if (adapter != null) {
                adapter.onResume();
                // payAction is used once after a payment, unhiding with false instead of true.
                if (payAction) {
                    adapter.setFragmentHidden(false, false);
                    payAction = false;
                } else {
                    adapter.setFragmentHidden(false, true);
                }
            }
            // Without camera permission, the cover and mine views are shown; with it, they are
            // hidden.
            if (mCardView != null && !hasStoragePermission()) {
                View viewById = mCardView.findViewById(AppResources.ViewIds.iv_video_cover);
                if (viewById != null) {
                    viewById.setVisibility(View.VISIBLE);
                    mCardView.findViewById(AppResources.ViewIds.iv_video_mine).setVisibility(View.VISIBLE);
                }
            } else {
                View viewById = mCardView.findViewById(AppResources.ViewIds.iv_video_cover);
                if (viewById != null) {
                    viewById.setVisibility(View.GONE);
                    mCardView.findViewById(AppResources.ViewIds.iv_video_mine).setVisibility(View.GONE);
                }
            }
            // After a video-call launch, the covers stay up and a runnable checks
            // UserSession.isPaused every 50 ms. Once it is false, the runnable hides the covers
            // and swaps in a new SurfaceView. A missing cover view returns early and skips the
            // auto-scroll step below.
            if (hasStartLiveActivity && mCardView != null) {
                View viewById = mCardView.findViewById(AppResources.ViewIds.iv_video_cover);
                if (viewById == null) {
                    return;
                }
                viewById.setVisibility(View.VISIBLE);
                mCardView.findViewById(AppResources.ViewIds.iv_video_mine).setVisibility(View.VISIBLE);
                mCardView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (UserSession.isPaused) {
                            mCardView.postDelayed(this, 50);
                        } else {
                            if (mCardView != null) {
                                try {
                                    mCardView.findViewById(AppResources.ViewIds.iv_video_cover).setVisibility(View.GONE);
                                    mCardView.findViewById(AppResources.ViewIds.iv_video_mine).setVisibility(View.GONE);
                                    if (mCardView.getChildAt(0) instanceof SurfaceView) {
                                        mCardView.removeViewAt(0);
                                        SurfaceView surfaceView = ServiceRouter.getService(IArgoraService.class).getLocalSurfaceView();
                                        mCardView.addView(surfaceView, 0);
                                        hasStartLiveActivity = false;
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }, 50);
            }
            // Auto-scroll that a like swipe turned off is switched back on here.
            if (adapter != null && !adapter.isAutoScroll()) {
                adapter.setAutoScroll(true);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses the adapter and marks it hidden when the fragment stops.
        if (adapter != null) {
            adapter.onStop();
            adapter.setFragmentHidden(true, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPostEvent(EventBusBaseData eventBusBaseData) {
        // A video-call launch only sets the flag; the SurfaceView swap happens later, in onResume
        // or on the detail-dialog dismissal.
        if (eventBusBaseData.KEY.equals(EventBusBaseData.StartLiveActivity)) {
            hasStartLiveActivity = true;
        }
        if (eventBusBaseData.KEY.equals(EventBusBaseData.clickVIPBox)) {
            adapter.notifyDataSetChanged();
        }
        if (eventBusBaseData.KEY.equals(EventBusBaseData.queryRoomListFinish)) {
            // Fetches only when a list exists and is empty; a null list is left for the pending
            // getData callback.
            if (mRoomBeanList != null && mRoomBeanList.size() <= 0) {
                getData();
                Log.e("AnchorPool", "TamiStytleRoomListFragment      getData 4");
            }
        }
        if (eventBusBaseData.KEY.equals(EventBusBaseData.queryPermissionsGranted)) {//权限申请成功
            // Once permissions are granted, the old SurfaceView at index 0 is replaced by a new
            // one from the service.
            if (mCardView.getChildCount() > 0 && mCardView.getChildAt(0) instanceof SurfaceView) {
                mCardView.removeViewAt(0);
                SurfaceView surfaceView = ServiceRouter.getService(IArgoraService.class).getLocalSurfaceView();
                mCardView.addView(surfaceView, 0);
            }
        }
    }

    /**
     * Set by payFinish and used by the next onResume.
     */
    private boolean payAction = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(PayInfo payInfo) {
        //reset page to 1 and then refresh anchor list
        AnchorPool.getInstance().resetPage(1);
        // Pool paging, the loading flag and both lists are reset before getData, so the reload
        // starts from page 1 with nothing cached; mRoomBeanList must already exist at this point.
        AnchorPool.getInstance().hasMore = true;
        AnchorPool.getInstance().isLoadingAnchors = false;
        AnchorPool.getInstance().anchorList.clear();
        mRoomBeanList.clear();
        getData();
        Log.e("AnchorPool", "TamiStytleRoomListFragment      getData 5");
        payAction = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBus(EventBusBaseData eventBusBaseData) {

        // The box count has changed, so the button image and the countdown are refreshed.
        if (TextUtils.equals(eventBusBaseData.KEY, EventBusBaseData.clickBaoNum)) {
            showBaoXiangBuy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops events reaching the destroyed fragment, and removing callbacks ends
        // the countdown loop.
        EventBus.getDefault().unregister(this);
        timehandler.removeCallbacksAndMessages(null);
        if (adapter != null) {
            adapter.release();
        }
    }


}
