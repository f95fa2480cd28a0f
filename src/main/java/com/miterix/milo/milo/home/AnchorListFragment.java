/*
 * Shows a swipeable card stack of rooms loaded in pages from AnchorPool and reacts to each swipe.
 * A swipe whose type is not 1, 2 or 4 removes the card, reports a like and may open a video call
 * page. Batches arrive through getData's callback, sometimes before the view exists, and are kept
 * in mRoomBeanList in reverse fetch order, with each later batch placed at the front. When fewer
 * than two cards remain, another batch is requested. EventBus events from the home screen, payment
 * and the box button trigger reloads, guides and redraws, and a persisted one-hour countdown
 * beside the buy button ticks every second until the user is VIP.
 */
package com.miterix.milo.milo.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dynamicload.framework.util.AppContextHolder;
import com.miterix.milo.common.ActivityManagerHelper;
import com.miterix.milo.common.base.BaseFragment;
import com.miterix.milo.common.imageloader.TimeUtils;
import com.miterix.milo.common.prefs.PrefKeys;
import com.miterix.milo.common.stats.BehaviorTracker;
import com.miterix.milo.common.user.RegisterBean;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.dialog.LuckBuyVipDialog;
import com.miterix.milo.milo.helper.AppConfigs;
import com.miterix.milo.milo.home.data.AnchorListCallback;
import com.miterix.milo.milo.home.data.AnchorPool;
import com.miterix.milo.milo.home.data.MiloRoomBean;
import com.miterix.milo.milo.home.data.MiloRoomDataWrapper;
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
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Holds the card list, adapter and swipe callback as state shared by every handler. The adapter
 * and callback are created from afterInject, so toLeft, toRight and the click handlers need the
 * view to exist first.
 */
public class AnchorListFragment extends BaseFragment {


    MiloRoomDataWrapper<List<MiloRoomBean>> mRoomDataWrapper = null;//房间数据
    /**
     * Null until the first batch arrives. After that it is held in reverse fetch order, and
     * onSwiped removes entries from it by adapter position.
     */
    public List<MiloRoomBean> mRoomBeanList; //主播列表数据
    public ImageView mIVLike; //喜欢
    private View mBottomCall;//点击此主播聊天
    public ImageView mIVUnlike;//不喜欢
    private View mLLBottom;//底部布局

    public View mParentDiscover;//没有主播搜索不到了
    RecyclerView recyclerView;

    private TextView tv_rediscover;
    public  ImageView iv_buy_svip;
    public  TextView  tv_time;
    /**
     * Start of the current one-hour countdown window in epoch milliseconds, also saved under
     * baoVipStartTimeKey so the window carries over between launches.
     */
    public  long aLong;
    /**
     * Main-thread handler that runs the countdown ticks; onDestroy clears every runnable posted to
     * it.
     */
    Handler timehandler = new Handler(Looper.getMainLooper());

    /**
     * Set when the detail dialog reports not-like; the card is swiped left only once the dialog is
     * dismissed, and the flag is then cleared.
     */
    private boolean clickNotLike;//点击不喜欢

    /**
     * Null until both the view and a non-empty batch exist, which is why several handlers check it
     * before redrawing.
     */
    public AnchorListAdapter adapter;
    public SwipeCardCallback callback;

    /**
     * Starts the first load before any view exists. If that batch comes back before afterInject,
     * the callback only parks it in mRoomBeanList, and initUI builds the adapter from it later.
     */
    public AnchorListFragment() {
        UserManager.loadRegisterBean(AppContextHolder.getContext());
        getData();
        Log.e("AnchorPool", "AnchorListFragment      2getData 1");
    }


    @Override
    protected int getLayoutId() {
        return AppResources.LayoutIds.layout_room;
    }

    /**
     * Order matters here: views must be found before initRecycleView, initClick and initUI use
     * them, and initRecycleView creates the callback that toLeft and toRight rely on. EventBus
     * registration here is paired with unregister in onDestroy.
     */
    @Override
    protected void afterInject(View view) {
        recyclerView = view.findViewById(AppResources.ViewIds.recyclerView);
        MiloOverLayCardLayoutManager cardLayoutManager = new MiloOverLayCardLayoutManager(getContext());
        recyclerView.setLayoutManager(cardLayoutManager);
        mParentDiscover = view.findViewById(AppResources.ViewIds.parent_discover);
        tv_rediscover = view.findViewById(AppResources.ViewIds.tv_rediscover);
        mBottomCall = view.findViewById(AppResources.ViewIds.view_bottom);
        mIVLike = view.findViewById(AppResources.ViewIds.iv_like);
        mIVUnlike = view.findViewById(AppResources.ViewIds.iv_unlike);
        mLLBottom = view.findViewById(AppResources.ViewIds.ll_bottom);
        initRecycleView();
        initClick();

        initUI();

        EventBus.getDefault().register(this);

        reportHomeSuccess(UserManager.loadRegisterBean(AppContextHolder.getContext()));

        iv_buy_svip = view.findViewById(AppResources.ViewIds.iv_buy_svip);
        tv_time = view.findViewById(AppResources.ViewIds.tv_time);
        iv_buy_svip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LuckBuyVipDialog luckBuyVipDialog = new LuckBuyVipDialog(getActivity());
                luckBuyVipDialog.show();
            }
        });
        // Called for its effect of showing or hiding the buy button and starting the countdown;
        // the returned flag changes nothing here.
        if (showBaoXiangBuy()) return;
    }

    /**
     * Returns true and hides the buy button and timer when no box count is stored. Otherwise it
     * shows them, picks the icon for counts 0, 1 or 2 (any other value keeps the current image)
     * and starts the countdown. Each call starts its own one-second tick chain.
     */
    private boolean showBaoXiangBuy() {
        if (TextUtils.isEmpty(SpUtils.getString(AppContextHolder.getContext(), PrefKeys.clickBaoNum, ""))) {
            iv_buy_svip.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);
            return true;
        }
        iv_buy_svip.setVisibility(View.VISIBLE);
        tv_time.setVisibility(View.VISIBLE);
        String baoxiangNum = SpUtils.getString(AppContextHolder.getContext(), PrefKeys.clickBaoNum, "0");
        switch (baoxiangNum) {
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
        initDiscountTime();
        return false;
    }

    /**
     * Keeps a rolling one-hour window: an unset start (0) or a start older than 3,600,000 ms is
     * replaced with now and saved. For example, a stored start of 1,000,000 with now at 4,700,000
     * gives 3,700,000 ms elapsed, so the window restarts at 4,700,000.
     */
    private void initDiscountTime() {
        aLong = SpUtils.getLong(AppContextHolder.getContext(), PrefKeys.baoVipStartTimeKey, 0);
        if (aLong == 0) {
            aLong = System.currentTimeMillis();
            SpUtils.putLong(AppContextHolder.getContext(), PrefKeys.baoVipStartTimeKey, System.currentTimeMillis());
        }

        if (System.currentTimeMillis() - aLong > 60 * 60 * 1000) {
            aLong = System.currentTimeMillis();
            SpUtils.putLong(AppContextHolder.getContext(), PrefKeys.baoVipStartTimeKey, System.currentTimeMillis());
        }

        if (System.currentTimeMillis() - aLong > 60 * 60 * 1000) {
            tv_time.setVisibility(View.GONE);
        } else {
            tv_time.setVisibility(View.VISIBLE);
            String time = TimeUtils.formatWithinHour(aLong, System.currentTimeMillis());
            tv_time.setText(time);
            // Ticks every second and restarts the window once an hour has passed. It stops
            // rescheduling as soon as the user is VIP, hiding both the timer and the buy button at
            // that point.
            timehandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (System.currentTimeMillis() - aLong > 60 * 60 * 1000) {
                        aLong = System.currentTimeMillis();
                        SpUtils.putLong(AppContextHolder.getContext(), PrefKeys.baoVipStartTimeKey, System.currentTimeMillis());
                    }
                    String time1 = TimeUtils.formatWithinHour(aLong, System.currentTimeMillis());
                    tv_time.setText(time1);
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

    /**
     * Logs Milo_login_success with behavior first when isRegister is 0 and active otherwise, the
     * user's source, and Gender mapped from sex (0 is female, anything else male). Does nothing
     * when the bean or its userInfo is missing.
     */
    private void reportHomeSuccess(RegisterBean registerBean) {
        if (registerBean == null || registerBean.userInfo == null) {
            return;
        }

        HashMap<String, String> args = new HashMap<>();
        String behavior = "";
        if (registerBean.userInfo.isRegister == 0) {
            behavior = "first";
        } else {
            behavior = "active";
        }
        args.put("behavior", behavior);
        args.put("source", registerBean.userInfo.source);
        args.put("Gender", registerBean.userInfo.sex == 0 ? "female" : "male"); // 女生： 0， 男生： 1
        BehaviorTracker.getInstance().onKVEvent(
                AppContextHolder.getContext(),
                "Milo_login_success", args);
    }


    private void initClick() {

        // VIP users restart paging at page 1 and reload; all other users are sent to the VIP
        // purchase page with source HOME_READ_ALL.
        tv_rediscover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.isVip()) {
                    AnchorPool.getInstance().resetPage(1);
                    getData();
                    Log.e("AnchorPool", "AnchorListFragment      2getData 2");
                } else {
                    ActivityNavigator.openVipFrom(getActivity(), FromSource.HOME_READ_ALL);
                }
            }
        });

        mBottomCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until cards exist; a null adapter or no last bound room also does
                // nothing.
                if (mRoomBeanList == null || mRoomBeanList.size() == 0) return;

                if(adapter != null) {
                    MiloRoomBean roomBean = adapter.lastBoundRoom;
                    if (roomBean != null) {
                        // The anchor the adapter last bound has its name and avatar registered
                        // with the IM service before the video page opens with source FromPerson.
                        ServiceRouter.getService(IRongIMService.class).setUserInfoProvider(roomBean.vsId, roomBean.nickName, roomBean.headImg);
                        ServiceRouter.getService(IArgoraService.class).openVideoPage(getActivity(), roomBean.vsId, "FromPerson");
                    }
                }

            }

        });

        mIVLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like and unlike both ignore taps on an empty list and any tap within 2000 ms of
                // the previous one, then ask the swipe callback to swipe right or left.
                if (mRoomBeanList == null || mRoomBeanList.size() == 0) return;
                if (ClickUtils.isFastDoubleClick(2000)) return;
                toRight();
            }
        });

        mIVUnlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRoomBeanList == null || mRoomBeanList.size() == 0) return;
                if (ClickUtils.isFastDoubleClick(2000)) return;
                toLeft();
            }
        });
    }


    private void initRecycleView() {

        callback = new SwipeCardCallback(recyclerView);
        callback.setSwipeListener(new SwipeCardCallback.SwipeListener() {

            @Override
            public void onSwiped(int pos, int type) {
                if (type == 2 || type == 1) {

                } else {
                    if (mRoomBeanList.size() == pos) {
                        return;
                    }
                    if (pos >= mRoomBeanList.size()) {
                        return;
                    }



                    MiloRoomBean roomBean = mRoomBeanList.remove(pos);

                    Log.e("AnchorPool", "AnchorListFragment      roomList2.size() " + mRoomBeanList.size());
                    if (type == 4 || roomBean == null) {

                    } else {
                        sendEventLike(roomBean);
                        // Registers the anchor's name and avatar with the IM service before
                        // startLiveActivity may open the call page.
                        ServiceRouter.getService(IRongIMService.class).setUserInfoProvider(roomBean.vsId, roomBean.nickName, roomBean.headImg);
                        startLiveActivity(roomBean);
                    }
                }
                adapter.notifyDataSetChanged();
                getRefreshData();
            }

            @Override
            public void onSwiping(RecyclerView.ViewHolder viewHolder, float dX) {
                if (dX < 0) {
                    viewHolder.itemView.findViewById(AppResources.ViewIds.tv_like).setVisibility(View.INVISIBLE);
                    viewHolder.itemView.findViewById(AppResources.ViewIds.tv_not_like).setVisibility(View.VISIBLE);
                    viewHolder.itemView.findViewById(AppResources.ViewIds.tv_not_like).setAlpha((0 - dX) / 200);
                } else if (dX > 0) {
                    viewHolder.itemView.findViewById(AppResources.ViewIds.tv_like).setVisibility(View.VISIBLE);
                    viewHolder.itemView.findViewById(AppResources.ViewIds.tv_not_like).setVisibility(View.INVISIBLE);
                    viewHolder.itemView.findViewById(AppResources.ViewIds.tv_like).setAlpha((dX - 0) / 200);
                } else {

                    viewHolder.itemView.findViewById(AppResources.ViewIds.tv_like).setVisibility(View.INVISIBLE);
                    viewHolder.itemView.findViewById(AppResources.ViewIds.tv_not_like).setVisibility(View.INVISIBLE);
                    viewHolder.itemView.findViewById(AppResources.ViewIds.tv_like).setAlpha(0.0f);
                    viewHolder.itemView.findViewById(AppResources.ViewIds.tv_not_like).setAlpha(0.0f);
                }
            }
        });


        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Shows the empty panel for a non-VIP user who has run out of cards, while VIP users keep the
     * list visible. In both cases another batch is requested once fewer than 2 cards remain.
     */
    private void getRefreshData() {
        UserInfoBean userInfoBean = UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo;
        if (mRoomBeanList.size() == 0 && !userInfoBean.isVip()) {
            mParentDiscover.setVisibility(View.VISIBLE);
            mLLBottom.setAlpha(0.5f);
            recyclerView.setVisibility(View.GONE);
        }
        if (mRoomBeanList.size() < 2) {
            getData();
            Log.e("AnchorPool", "AnchorListFragment      2getData 3");
        }
    }

    /**
     * VIP users always get the video page. Others get it only by chance: randval is 0 to 99, and
     * the call opens when randval <= match_probability, with 80 used if the config fails to parse
     * or is 0. A value of 30 therefore opens on 31 of 100 outcomes; otherwise the list is just
     * redrawn.
     */
    private void startLiveActivity(MiloRoomBean roomBean) {

        if (UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.isVip()) {
            ServiceRouter.getService(IArgoraService.class).openVideoPage(getActivity(), roomBean.vsId, "FromPerson");
        } else {
            String configValue = AppConfigs.getConfigValue("match_probability");
            int randval = 0;
            int confignum = 0;
            try {
                randval = new Random().nextInt(100);
                confignum = Integer.parseInt(configValue);
            } catch (Exception e) {
                confignum = 80;
            }
            if (confignum == 0) {
                confignum = 80;
            }
            if (randval <= confignum) {
                ServiceRouter.getService(IArgoraService.class).openVideoPage(getActivity(), roomBean.vsId, "FromMatch");
            } else if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Sends two reports: a local analytics event with the anchor's id and name, and a
     * user_like_robot event to the server whose extra field is JSON holding the anchor's appId and
     * vsId. The server result is not used.
     */
    private void sendEventLike(MiloRoomBean roomBean) {
        HashMap<String, String> args = new HashMap<>();
        args.put("anchor_id", roomBean.vsId);
        args.put("anchorname", roomBean.nickName);
        BehaviorTracker.getInstance().onKVEvent(
                AppContextHolder.getContext(),
                "Milo_home_anchor_like_click", args);

        RegisterBean registerBean = UserManager.loadRegisterBean(AppContextHolder.getContext());
        UserInfoBean userInfoBean = registerBean.userInfo;
        MiloAppEventInformAo miloAppEventInformAo = new MiloAppEventInformAo();
        miloAppEventInformAo.appId = userInfoBean.appId;
        miloAppEventInformAo.userId = registerBean.userInfo.userId;
        miloAppEventInformAo.event = "user_like_robot";
        HashMap<String, String> map = new HashMap<>();
        map.put("robotAppId", roomBean.appId);
        map.put("robotUid", String.valueOf(roomBean.vsId));
        miloAppEventInformAo.extra = new Gson().toJson(map);
        MineApi.reportEvent(miloAppEventInformAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
            }
        });
    }

    /**
     * Only one load runs at a time across the app, through the static isLoadingAnchors flag. A
     * call made while a load is running returns at once, and nothing is queued.
     */
    private void getData() {
        if (AnchorPool.isLoadingAnchors) {
            Log.e("AnchorPool", "AnchorListFragment    isInQuery");
            return;
        }

        UserInfoBean bean = UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo;
        AnchorPool.getInstance().loadAnchors(new AnchorListCallback() {
            @Override
            public void onAnchorsLoaded(List<MiloRoomBean> data) {
                if (mRoomBeanList != null) {
                    Log.e("AnchorPool", "AnchorListFragment      roomList2.size() " + mRoomBeanList.size());
                }
                if (mParentDiscover != null) {
                    // Leaves the empty panel only for a non-empty batch; an empty batch keeps it
                    // showing.
                    if (mParentDiscover.getVisibility() == View.VISIBLE && data != null && data.size() > 0) {
                        mParentDiscover.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        mLLBottom.setAlpha(1.0f);
                    }
                }


                // The first batch builds the adapter; later batches go through notifyDataChanged.
                // A batch that arrives before the view exists is kept for initUI().
                if (mRoomBeanList == null || mRoomBeanList.size() == 0) {
                    // With the view present and no adapter yet, the batch is merged, flipped into
                    // reverse order and used to build the adapter. Before the view exists, the
                    // batch is stored as fetched, and initUI reverses it later.
                    if (mParentDiscover != null && adapter == null) {
                        if (mRoomBeanList == null) {
                            mRoomBeanList = data;
                        } else {
                            mRoomBeanList.addAll(data);
                        }
                        Collections.reverse(mRoomBeanList);
                        initAdapter();
                    } else {
                        if (mParentDiscover != null) {
                            notifyDataChanged(data);
                        } else {
                            mRoomBeanList = data;
                        }
                    }
                } else {
                    notifyDataChanged(data);
                }
                if (mRoomBeanList != null) {
                    Log.e("AnchorPool", "AnchorListFragment      roomList2.size() " + mRoomBeanList.size());
                }
            }
        });
    }

    /**
     * Puts the new batch at the front while keeping the stored order. With stored [C,B,A] and
     * batch [D,E], reversing gives [A,B,C], appending gives [A,B,C,D,E], and reversing again gives
     * [E,D,C,B,A]. Requires mRoomBeanList to be non-null.
     */
    private void notifyDataChanged(List<MiloRoomBean> data) {
        Collections.reverse(mRoomBeanList);
        mRoomBeanList.addAll(data);
        Collections.reverse(mRoomBeanList);
        UserInfoBean bean = UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo;

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a new adapter over mRoomBeanList and attaches the card-tap handler to it, so the
     * handler is set up again whenever the adapter is replaced.
     */
    private void initAdapter() {
        adapter = new AnchorListAdapter(this, mRoomBeanList);
        recyclerView.setAdapter(adapter);
        onClickListener();
    }

    /**
     * True only when every permission in CAMERA_PERMISSIONS is granted.
     */
    private boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(AppContextHolder.getContext(), PermissionConstants.CAMERA_PERMISSIONS);
    }

    /**
     * Runs once the view exists. A null list means no batch has arrived yet, so the empty panel
     * shows and getData's callback builds the adapter later. Otherwise the batch parked by the
     * constructor-time load is reversed into stored order before the adapter is built.
     */
    private void initUI() {
        if (mRoomBeanList == null) {
            recyclerView.setVisibility(View.GONE);
            mLLBottom.setAlpha(0.5f);
            mParentDiscover.setVisibility(View.VISIBLE);
            Log.e("mRoomBeanList", "mRoomBeanList ==null");
            return;
        }
        Collections.reverse(mRoomBeanList);
        UserInfoBean bean = UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo;
        if (mRoomBeanList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            mLLBottom.setAlpha(1.0f);
            initAdapter();
        } else {
            recyclerView.setVisibility(View.GONE);
            mLLBottom.setAlpha(0.5f);
            mParentDiscover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Card taps open a detail dialog on the current started activity, and are skipped when that
     * activity is missing, finishing or destroyed. Like in the dialog swipes right at once, while
     * not-like only sets clickNotLike, and the left swipe happens on dismiss. Any exception during
     * this is swallowed.
     */
    private void onClickListener() {
        adapter.setOnAnchorClickListener(new AnchorListAdapter.OnAnchorClickListener() {
            @Override
            public void onAnchorClick(MiloRoomBean roomBean) {
                try {
                    Activity activity = ActivityManagerHelper.getInstance().getStartedActivity();
                    if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
                    GoddessDetailDialog detailDialog = new GoddessDetailDialog(activity, roomBean);

                    detailDialog.show();
                    detailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (clickNotLike) {
                                // 目前执行滑走操作
                                toLeft();
                            }
                            clickNotLike = false;
                        }
                    });
                    detailDialog.setNotLikeListener(new GoddessDetailDialog.OnNotLikeListener() {
                        @Override
                        public void onNotLike() {
                            clickNotLike = true;
                        }
                    });
                    detailDialog.setLikeListener(new GoddessDetailDialog.OnLikeSentListener() {
                        @Override
                        public void onLikeSent() {
                            toRight();
                        }
                    });
                } catch (Exception ex) {}
            }
        });
    }

    /**
     * Needs callback, which is null until initRecycleView runs from afterInject.
     */
    public void toLeft() {
        callback.swipeLeft(recyclerView);
    }

    public void toRight() {
        callback.swipeRight(recyclerView);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void init() {
    }


    /**
     * Shares EventBusBaseData with getEventBus, so each post of that type reaches both methods. A
     * tab click shows the one-time guide when cards exist (the host must be a HomeActivity), or
     * loads when the list was never filled. A VIP box click redraws the cards, and a finished room
     * query reloads only when the list exists but is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPostEvent(EventBusBaseData data) {
        if (data.KEY.equals(EventBusBaseData.clickAnchorListFragment)) {
            if (mRoomBeanList != null && mRoomBeanList.size() > 0) {
                ((HomeActivity) getActivity()).showGuideOnce("AnchorList");
            } else {
                if (mRoomBeanList == null) {
                    getData();
                }
            }
        }
        if (data.KEY.equals(EventBusBaseData.clickVIPBox)) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        if (data.KEY.equals(EventBusBaseData.queryRoomListFinish)) {
            if (mRoomBeanList != null && mRoomBeanList.size() <= 0) {
                getData();
                Log.e("AnchorPool", "AnchorListFragment      2getData 4");
            }
        }

    }


    // 支付完成后重置主播池并重新加载
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(PayInfo event) {
        // Also clears the static loading flag, so the getData below is not blocked by a load still
        // in flight. With mRoomBeanList emptied but non-null, the callback then appends through
        // notifyDataChanged if the adapter exists, or builds one otherwise.
        AnchorPool.getInstance().resetPage(1);
        AnchorPool.getInstance().hasMore = true;
        AnchorPool.isLoadingAnchors = false;
        AnchorPool.getInstance().anchorList.clear();
        if (mRoomBeanList != null) {
            mRoomBeanList.clear();
        }
        getData();
        Log.e("AnchorPool", "AnchorListFragment      2getData 5");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBus(EventBusBaseData event) {
        // Re-runs the buy-button setup when the box count changes, which starts one more countdown
        // chain.
        if (TextUtils.equals(event.KEY, EventBusBaseData.clickBaoNum)) {
            showBaoXiangBuy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        timehandler.removeCallbacksAndMessages(null);
        if (adapter != null) {
            adapter.release();
        }
    }
}
