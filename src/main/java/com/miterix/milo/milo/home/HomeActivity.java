/*
 * Hosts the main screen: it builds a bottom bar of four tab icons and puts the tab fragments into
 * one shared container, where they start hidden. At creation it also starts background work: a
 * socket connection when the user is logged in, the IM login, EventBus registration, a permission
 * prompt, server config and update checks, the advertising ID lookup, a wake lock and
 * payment-service calls. Every tab switch goes through selectTab and then showTab, which hides all
 * fragments and shows one in a single transaction. Which fragment shows depends on VIP status and
 * the static useTamiStyle flag. EventBus messages update the unread badge and switch tabs, and
 * onDestroy undoes the registrations, the receiver and the wake lock taken at creation.
 */
package com.miterix.milo.milo.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.dynamicload.framework.context.AppContextHolder;
import com.google.gson.Gson;
import com.miterix.milo.common.ActivityManagerHelper;
import com.miterix.milo.common.base.BaseActivity;
import com.miterix.milo.common.imageloader.AppVersionUtils;
import com.miterix.milo.common.imageloader.ScreenUtils;
import com.miterix.milo.common.prefs.PrefKeys;
import com.miterix.milo.common.stats.BehaviorTracker;
import com.miterix.milo.common.user.RegisterBean;
import com.miterix.milo.common.user.UserBaseAo;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.user.UserSession;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.buygold.data.ConfigBean;
import com.miterix.milo.milo.dialog.UpdateDialog;
import com.miterix.milo.milo.guide.MiloGuideTalkingFragment;
import com.miterix.milo.milo.helper.AccountSync;
import com.miterix.milo.milo.helper.AppConfigs;
import com.miterix.milo.milo.helper.DeviceInfoHelper;
import com.miterix.milo.milo.helper.RongIMLogin;
import com.miterix.milo.milo.home.api.HomeRequests;
import com.miterix.milo.milo.home.data.ClickListener;
import com.miterix.milo.milo.home.data.QueryLevelAo;
import com.miterix.milo.milo.home.data.TabBean;
import com.miterix.milo.milo.home.data.UserCheckBean;
import com.miterix.milo.milo.home.data.UserLevelBean;
import com.miterix.milo.milo.mine.MineFragment;
import com.miterix.milo.milo.mine.data.MineApi;
import com.miterix.milo.milo.mine.data.MiloAppEventInformAo;
import com.miterix.milo.milo.mine.edit.LanguageSelectActivity;
import com.miterix.milo.milo.network.VivaLiveRequests;
import com.miterix.milo.milo.other.AppInitializer;
import com.miterix.milo.milo.other.FinishActionBroadcaster;
import com.miterix.milo.milo.other.MiloService;
import com.miterix.milo.milo.permission.PermissionConstants;
import com.miterix.milo.milo.permission.PermissionRequest;
import com.miterix.milo.milo.permission.XYPermissionProxyFragment;
import com.miterix.milo.milo.start.ConnectionManager;
import com.miterix.milo.milo.start.NetWorkStateReceiver;
import com.miterix.service.data.EventBusBaseData;
import com.miterix.service.pay.IPayService;
import com.miterix.service.pay.PayInfo;
import com.miterix.service.rongim.IRongIMService;
import com.miterix.service.router.ServiceRouter;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "Home";
    /**
     * Replaced on each successful loadTabs, which runs at creation and after a VIP payment;
     * lastTabIndex is the size minus one, so 5 beans give 4 and an empty list gives -1. A failed
     * request keeps the previous list.
     */
    public static List<TabBean> tabList;
    public static int lastTabIndex;
    private ConstraintLayout messageTabLayout;
    private LinearLayout tab2Layout;
    private LinearLayout tab3Layout;
    private LinearLayout tab4Layout;
    private LinearLayout tab5Layout;
    /**
     * Read in showTab for non-VIP users on tab 2: true shows tamiRoomListFragment, false shows
     * talkingFragment. It is static, so its value is shared by every instance of this activity.
     */
    public static boolean useTamiStyle;

    /**
     * Unread-count badge on the message tab, driven only by IMNUMCHANGE events in getEventBus.
     */
    private TextView messageNumText;

    /**
     * 底部Tab栏
     */
    private ImageView tabMineIcon;
    private ImageView tabMessageIcon;
    private ImageView tabSquareIcon;
    private ImageView tabSquare2Icon;
    private ImageView tabExtraIcon;
    /**
     * Index of the last tab tapped: 1 mine, 2 square, 3 square 2, 4 message. payFinish reads it.
     * Tab switches from EventBus handlers call selectTab directly and leave it unchanged.
     */
    private int currentIndex = 2;
    private boolean pendingTabSwitch = false;

    private int screenWidth;
    private int tabIconSize;
    private int tabIconPadding;

    private MineFragment mineFragment;
    private AnchorListFragment anchorListFragment;
    private TamiStytleRoomListFragment tamiRoomListFragment;
    /**
     * Holds the MineMessageFragment that initFragments creates. showTab shows it for index 4.
     */
    public Fragment messageFragment;
    private NetWorkStateReceiver networkStateReceiver;
    /**
     * Created only for non-VIP users in initTabFragments and stays null for VIP users, which is
     * why hideAllFragments checks it for null.
     */
    public MiloGuideTalkingFragment talkingFragment;
    /**
     * Created on the first VIP visit to tab 3 and added to the container then. The goFriendList
     * and goPopularFragment handlers use it only when it is non-null.
     */
    private ViewPageFragment pageFragment;
    MyPreviewFragment previewFragment;
    private LinearLayout tabBarLayout;

    /**
     * Taken when the activity is constructed. showTab fetches it again if it is ever null.
     */
    androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Cleared by showTab after the first non-VIP, Tami-style display of tab 2.
     */
    private boolean isFirst = true;

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutIds.activity_home;
    }

    /**
     * Startup sequence. The views must be looked up before listeners are attached. initFragments
     * must run before initTabFragments, because the VIP path there calls showTab(2), which shows
     * previewFragment. The first-open preference is written only after recordFormatDate and
     * checkLanguageSelect have read it.
     */
    @Override
    protected void afterInject() {
        // Events passed to this listener are dropped, since its body is empty.
        com.dordeno.mobile.component.oss.OssManager.init(getApplication(), new com.dordeno.mobile.component.oss.listener.OssEventListener() {
            @Override
            public void onEvent(String eventId, HashMap<String, String> hashMap) {

            }
        });
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        FinishActionBroadcaster.sendFinishLoginBroadcast(this);
        tabMineIcon = findViewById(AppResources.ViewIds.iv_tab_mine);
        tabMessageIcon = findViewById(AppResources.ViewIds.iv_tab_message);
        tabSquareIcon = findViewById(AppResources.ViewIds.iv_tab_square);
        tabSquare2Icon = findViewById(AppResources.ViewIds.iv_tab_square_2);
        tab2Layout = findViewById(AppResources.ViewIds.cl_tab_2);
        tab3Layout = findViewById(AppResources.ViewIds.cl_tab_3);
        tab4Layout = findViewById(AppResources.ViewIds.cl_tab_4);
        tab5Layout = findViewById(AppResources.ViewIds.cl_tab_5);
        messageTabLayout = findViewById(AppResources.ViewIds.cl_tab_message);
        tabBarLayout = findViewById(AppResources.ViewIds.ll_tab);
        messageNumText = findViewById(AppResources.ViewIds.tv_message_num);
        tabSquareIcon.setOnClickListener(this);
        tabSquare2Icon.setOnClickListener(this);
        tabMessageIcon.setOnClickListener(this);
        tabMineIcon.setOnClickListener(this);

        if (UserManager.isLoggedIn(mContext)) {
            // 已经登录，建立socket 连接。
            ConnectionManager.getInstance().connectSocket();
        }

        registerNetworkReceiver();

        UserManager.markRegistered(this);
        RongIMLogin.connectIm();
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        // The prompt appears when either the media or the location permission is missing.
        // getLocationInfo does work only if location is already granted; otherwise the grant
        // callback in storagePermissionTask calls it again.
        if (!hasStoragePermission() || !hasLocationPermission())
            showPermissionDialog();
        getLocationInfo();

        loadConfig();
        fetchGoogleAdId();
        startMiloServiceIfAnchor();
        acquire();
        ServiceRouter.getService(IPayService.class).openPayPage(mContext);
        ServiceRouter.getService(IPayService.class).refreshBalance();
        ServiceRouter.getService(IPayService.class).restorePurchase();
        // Adds the message, mine, anchor-list and preview fragments, all hidden. The non-VIP tab-2
        // fragments come next in initTabFragments.
        initFragments();
        initTabFragments();
        // The spacer view is sized to the status bar height and then hidden at once. selectTab
        // later shows it for tabs 1, 3 and 4 and hides it for tab 2.
        int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        View statusbar = findViewById(AppResources.ViewIds.statusBarHeight);
        statusbar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, statusBarHeight));
        findViewById(AppResources.ViewIds.statusBarHeight).setVisibility(View.GONE);
        // Pushes the tab bar down by the status bar height plus 9 px; for example, a 72 px status
        // bar gives a top margin of 81 px.
        RelativeLayout.LayoutParams bottomparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomparam.setMargins(0, statusBarHeight + 9, 0, 0);
        findViewById(AppResources.ViewIds.ll_tab).setLayoutParams(bottomparam);

        // 刷新账号信息
        AccountSync.refreshAccount(new AccountSync.AccountSyncListener() {
            @Override
            public void onSuccess() {
                String value = AppConfigs.getConfigValue("matchPrice");
                try {
                    Integer.parseInt(value);
                } catch (Exception e) {
                }
                if (UserManager.isVip()) {
                    showTab(2);
                }
            }
        });
        loadTabs();
        // Both checks here read hadOpenMainActivityFirstKey before the next-but-one line sets it.
        // On the first creation the language picker opens and no date is recorded; on later
        // creations it is the other way round.
        recordFormatDate();
        checkLanguageSelect();
        SpUtils.putBoolean(AppContextHolder.getContext(), PrefKeys.hadOpenMainActivityFirstKey, true);
        loadUserLevel();
    }

    /**
     * Queries the level for the stored user and writes the returned grade into the saved register
     * bean. It then refreshes the account, and after 1000 ms copies the stored userInfo into
     * UserSession. Only onSuccess is handled, so on failure nothing is saved.
     */
    private void loadUserLevel() {
        RegisterBean registerBean = UserManager.loadRegisterBean(AppContextHolder.getContext());
        QueryLevelAo ao = new QueryLevelAo();
        ao.userId = registerBean.userInfo.userId;
        VivaLiveRequests.queryUserLevelDetail(ao, new RetrofitCallback<UserLevelBean>() {
            @Override
            public void onSuccess(final UserLevelBean levelBean) {
                registerBean.userInfo.level = levelBean.grade;
                UserManager.saveRegisterBean(AppContextHolder.getContext(), registerBean);
                AccountSync.refreshAccount(new AccountSync.AccountSyncListener() {
                    @Override
                    public void onSuccess() {
                        // The handler runs on the main looper, so the session field is assigned on
                        // the main thread one second after the refresh callback.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Reads the bean again from storage rather than using the local
                                // registerBean, so the session gets whatever is stored at that
                                // moment.
                                UserSession.mUserInfoBean = UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo;
                            }
                        }, 1000);

                    }
                });
            }
        });
    }

    /**
     * Opens LanguageSelectActivity only while the first-open flag is false. afterInject sets that
     * flag right after this call, so the picker appears on the first creation only, unless the
     * preference is cleared.
     */
    private void checkLanguageSelect() {
        if (SpUtils.getBoolean(AppContextHolder.getContext(), PrefKeys.hadOpenMainActivityFirstKey, false)) {
            return;
        }
        Intent intent = new Intent(HomeActivity.this, LanguageSelectActivity.class);
        startActivity(intent);
    }

    /**
     * Fetches the tab layout for the stored user id and publishes it through the static tabList
     * and lastTabIndex. The error and exception overrides only call super, so a failure leaves
     * both statics unchanged; for example, 4 beans give lastTabIndex 3.
     */
    private void loadTabs() {
        // 调用底栏模块信息接口
        RegisterBean registerBean = UserManager.loadRegisterBean(AppContextHolder.getContext());
        HomeRequests.fetchPageStyle(registerBean.userInfo.userId, new RetrofitCallback<List<TabBean>>() {
            @Override
            public void onSuccess(List<TabBean> tabBeans) {
                lastTabIndex = tabBeans.size() - 1;
                tabList = tabBeans;
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
            }

            @Override
            public void onException(Throwable throwable) {
                super.onException(throwable);
            }
        });
    }

    /**
     * 记录当前日期
     */
    private void recordFormatDate() {
        if (!SpUtils.getBoolean(AppContextHolder.getContext(), PrefKeys.hadOpenMainActivityFirstKey, false)) {
            return;
        }
        boolean hadClickGoGp = SpUtils.getBoolean(AppContextHolder.getContext(), PrefKeys.hadClickGoGpKey, false);
        if (hadClickGoGp) {
            return;
        }
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String formatdate = simpleDateFormat.format(date);
        String hadOpenGoGpdate = SpUtils.getString(AppContextHolder.getContext(), PrefKeys.hadOpenGoGpDataKey, "");
        if (formatdate.equals(hadOpenGoGpdate)) {
            return;
        }

        Log.e("formatdata", "formatdate  " + formatdate);
        hadOpenGoGpdate = formatdate;
        SpUtils.putString(AppContextHolder.getContext(), PrefKeys.hadOpenGoGpDataKey, hadOpenGoGpdate);
    }

    /**
     * Each fragment is added to the same container in its own transaction, and a last transaction
     * hides them all. The commits run in order on the main thread, so the hide follows the adds,
     * and nothing shows until showTab picks one. At this point the tab-2 fragments and
     * pageFragment are still null, and hideAllFragments skips them.
     */
    private void initFragments() {
        androidx.fragment.app.FragmentTransaction messageTransaction = fragmentManager.beginTransaction();
        messageFragment = new MineMessageFragment();
        messageTransaction.add(AppResources.ViewIds.fragment_container, messageFragment);
        messageTransaction.commitAllowingStateLoss();

        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        mineFragment = new MineFragment();
        transaction.add(AppResources.ViewIds.fragment_container, mineFragment);
        transaction.commitAllowingStateLoss();

        transaction = fragmentManager.beginTransaction();
        anchorListFragment = new AnchorListFragment();
        transaction.add(AppResources.ViewIds.fragment_container, anchorListFragment);
        transaction.commitAllowingStateLoss();

        transaction = fragmentManager.beginTransaction();
        previewFragment = new MyPreviewFragment();
        transaction.add(AppResources.ViewIds.fragment_container, previewFragment);
        transaction.commitAllowingStateLoss();

        transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The empty click listener on the overlay consumes taps so they do not reach the views under
     * it. Only the got-it button closes the overlay.
     */
    private void showGuide() {
        findViewById(AppResources.ViewIds.parent_guide).setVisibility(View.VISIBLE);
        findViewById(AppResources.ViewIds.parent_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(AppResources.ViewIds.tv_got_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(AppResources.ViewIds.parent_guide).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same overlay as showGuide, but the listener runs only after the user taps got it and the
     * overlay is hidden.
     */
    private void showGuideThen(final ClickListener listener) {
        findViewById(AppResources.ViewIds.parent_guide).setVisibility(View.VISIBLE);
        findViewById(AppResources.ViewIds.parent_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(AppResources.ViewIds.tv_got_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(AppResources.ViewIds.parent_guide).setVisibility(View.GONE);
                listener.onClick();
            }
        });
    }

    /**
     * Held from afterInject until releaseWakeLock runs in onDestroy.
     */
    private PowerManager.WakeLock wakeLock = null;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Creates the lock only once, while the field is null. A partial wake lock keeps the CPU
     * running with the screen off, and it is tagged with this class's canonical name. It is
     * acquired with no timeout, so only releaseWakeLock lets it go.
     */
    private void acquire() {

        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, this.getClass().getCanonicalName());
            if (wakeLock != null) {
                wakeLock.acquire();
            }
        }
    }

    /**
     * Releases only a lock that is still held, then clears the field so acquire could create a new
     * one.
     */
    private void releaseWakeLock() {

        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Starts MiloService only when the stored user info exists and reports an anchor. A null
     * userInfo skips the start.
     */
    private void startMiloServiceIfAnchor() {
        RegisterBean registerBean = UserManager.loadRegisterBean(AppContextHolder.getContext());
        UserInfoBean userInfoBean = registerBean.userInfo;
        if (userInfoBean != null && userInfoBean.isAnchor()) {
            startService(new Intent(this, MiloService.class));
        }
    }


    /**
     * Looks up the advertising ID on a new background thread and saves it under "googleAdId". If
     * the lookup throws, the trace is printed and nothing is written, so any earlier value stays.
     */
    private void fetchGoogleAdId() {
        // 获取google 广告id
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String googleAdId = DeviceInfoHelper.getGoogleAdId(AppContextHolder.getContext());
                    SpUtils.putString(mContext, "googleAdId", googleAdId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Shares homeGuideKey with showGuideOrClick, whose default is true. Whichever method runs
     * first shows the guide and clears the key, so neither shows it again.
     */
    public void showGuideOnce(String tag) {

        if (SpUtils.getBoolean(AppContextHolder.getContext(), PrefKeys.homeGuideKey, true)) {
            showGuide();
            SpUtils.putBoolean(AppContextHolder.getContext(), PrefKeys.homeGuideKey, false);
        }
    }

    /**
     * On the first call it shows the guide and defers the click until the overlay is dismissed; on
     * later calls it runs the click at once. The flag is cleared before the user dismisses the
     * guide, so a restart while the overlay is open will not show it again.
     */
    public void showGuideOrClick(ClickListener clickListener) {

        if (SpUtils.getBoolean(AppContextHolder.getContext(), PrefKeys.homeGuideKey, true)) {
            showGuideThen(clickListener);
            SpUtils.putBoolean(AppContextHolder.getContext(), PrefKeys.homeGuideKey, false);
        } else {
            clickListener.onClick();
        }
    }

    /**
     * Acts only on a non-empty list. It caches the list as JSON under "AppConfig", and it sets
     * AppConfigs.configs before the getConfigValue calls that follow depend on it. A null or empty
     * response leaves the previous configs in place, and any exception from the update check is
     * swallowed.
     */
    private void loadConfig() {
        HomeRequests.fetchServerConfig(new RetrofitCallback<List<ConfigBean<String>>>() {
            @Override
            public void onSuccess(List<ConfigBean<String>> stringConfigBeans) {
                if (stringConfigBeans != null && stringConfigBeans.size() > 0) {
                    SpUtils.putString(mContext, "AppConfig", new Gson().toJson(stringConfigBeans));
                    AppConfigs.configs = stringConfigBeans;
                    SpUtils.putString(mContext, "first_login_success_config", AppConfigs.getConfigValue("z_robot_trigger"));
                    SpUtils.putString(mContext, "send_branch_purchase", AppConfigs.getConfigValue("send_branch_purchase"));
                    try {
                        checkUpdateVersion();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Parses updateVersion as two underscore-separated integers. For example, "57_0" gives version
     * 57, not forced; "57" has one part and returns; "a_1" fails to parse and returns. The dialog
     * appears only when the parsed code is greater than the installed versionCode.
     */
    private void checkUpdateVersion() {
        String value = AppConfigs.getConfigValue("updateVersion");
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // 1_1 1是新版本versionCode，1：1强制更新 0：0非强制更新
        String[] split = value.split("_");
        if (split == null || split.length != 2) {
            return;
        }
        int VersionCode;
        boolean mForce;
        try {
            VersionCode = Integer.parseInt(split[0]);
            mForce = Integer.parseInt(split[1]) == 1;
        } catch (Exception e) {
            return;
        }

        boolean useNewVesionCode = VersionCode > AppVersionUtils.getVersionCode(AppContextHolder.getContext());

        if (!useNewVesionCode) {
            return;
        }

        // The force flag goes to the dialog. Skip only dismisses; update opens the store page.
        final UpdateDialog updateDialog = new UpdateDialog(this, mForce);
        updateDialog.show();
        updateDialog.setSkipListener(new UpdateDialog.SkipListener() {
            @Override
            public void onClick() {
                // 暂不升级
                updateDialog.dismiss();
            }
        });
        updateDialog.setUpdateListener(new UpdateDialog.UpdateListener() {
            @Override
            public void onClick() {
                try {
                    // 立即升级
                    String url = "market://details?id=" + getPackageName();
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setPackage("com.android.vending");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Runs on every onResume. A non-empty UserSession.sessionId marks that the check already
     * succeeded, and the cached notifyEnabled decides whether trackOpenApp runs. There is no error
     * override, so after a failed request sessionId stays empty and the check repeats on the next
     * resume.
     */
    private void checkUserBlack() {

        boolean hadCheckUser = !TextUtils.isEmpty(UserSession.sessionId);
        if (hadCheckUser) {
            if (!UserSession.notifyEnabled) {
                trackOpenApp();
            }
        } else {
            UserBaseAo ao = new UserBaseAo();
            RegisterBean registerBean = UserManager.loadRegisterBean(AppContextHolder.getContext());
            ao.userId = registerBean.userInfo.userId;
            ao.device = String.valueOf(SpUtils.getString(getApplicationContext(), "device_id", ""));
            HomeRequests.checkUser(ao, new RetrofitCallback<UserCheckBean>() {
                @Override
                public void onSuccess(UserCheckBean userCheckBean) {
                    // A null response is treated as flagged: notifyEnabled becomes true and
                    // trackOpenApp is skipped. A response with white true sets notifyEnabled false
                    // and runs trackOpenApp.
                    UserSession.sessionId = "ok";
                    if (userCheckBean == null) {
                        UserSession.notifyEnabled = true;
                        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Milo_IsBlackUser", null);
                        return;
                    }

                    UserSession.notifyEnabled = !userCheckBean.white;
                    if (!UserSession.notifyEnabled) {
                        // 非黑名单用户
                        trackOpenApp();
                        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Milo_NotIsBlackUser", null);
                    } else {
                        // 黑名单，不做任何处理
                        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Milo_IsBlackUser", null);
                    }
                }
            });
        }
    }

    /**
     * 打开点
     */
    private void trackOpenApp() {
        if (AppInitializer.isMainProcess) {
            AppInitializer.isMainProcess = false;
            ServiceRouter.getService(IPayService.class).handlePayResult(new RetrofitCallback<Map<String, Integer>>() {
                @Override
                public void onSuccess(Map<String, Integer> stringIntegerMap) {
                    // Comparing through Integer.valueOf(1).equals handles a null map value or a
                    // missing key without unboxing, treating them as off.
                    if (stringIntegerMap != null && Integer.valueOf(1).equals(stringIntegerMap.get("paySwitch"))) {
                        MiloAppEventInformAo ao = new MiloAppEventInformAo();
                        RegisterBean registerBean = UserManager.loadRegisterBean(AppContextHolder.getContext());
                        ao.userId = registerBean.userInfo.userId;
                        ao.event = "user_open_app_process";
                        MineApi.reportEvent(ao, new RetrofitCallback<Object>() {
                            @Override
                            public void onSuccess(Object o) {
                            }
                        });
                    }
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    super.onError(errCode, errMsg);
                }
            });
        }
    }

    /**
     * Rechecks the user on every resume and refreshes the account. The refresh result is ignored
     * here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkUserBlack();

        AccountSync.refreshAccount(new AccountSync.AccountSyncListener() {
            @Override
            public void onSuccess() {

            }
        });
    }

    /**
     * The lint suppression relies on the hasLocationPermission check just below. Without location
     * permission this does nothing.
     */
    @SuppressLint("MissingPermission")
    private void getLocationInfo() {
        if (hasLocationPermission()) {
            LocationHelper locationHelper = new LocationHelper();
            locationHelper.updateLocation(mContext);
        }
    }


    /**
     * Kept as a field so onDestroy can dismiss it and avoid leaking the dialog window.
     */
    private PermissionTipDialog permissionDialog;

    /**
     * Returns without showing anything when the context is missing or the activity is finishing.
     * Confirming dismisses the dialog and starts the media permission request.
     */
    private void showPermissionDialog() {
        if (mContext == null || (mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
            return;
        }
        permissionDialog = new PermissionTipDialog(this);
        permissionDialog.setOnConfirmListener(new PermissionTipDialog.OnConfirmListener() {
            @Override
            public void onClick() {
                permissionDialog.dismiss();
                storagePermissionTask();
            }
        });

        permissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        permissionDialog.show();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The annotation's request code 123 matches the code passed in the PermissionRequest below.
     * The grant callback posts queryPermissionsGranted and retries the location lookup, which
     * still checks location permission on its own. A denial does nothing.
     */
    @pub.devrel.easypermissions.AfterPermissionGranted(123)
    private void storagePermissionTask() {

        XYPermissionProxyFragment newInstance = XYPermissionProxyFragment.newInstance(new PermissionRequest(PermissionConstants.MEDIA_PERMISSIONS, 123, "FillUserInfo", 1002),
                new XYPermissionProxyFragment.PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                        EventBusBaseData eventBusBaseData = new EventBusBaseData();
                        eventBusBaseData.KEY = EventBusBaseData.queryPermissionsGranted;
                        org.greenrobot.eventbus.EventBus.getDefault().post(eventBusBaseData);
                        getLocationInfo();
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                    }
                });
        // commitNowAllowingStateLoss attaches the proxy fragment synchronously, so it exists
        // before this method returns, even after state has been saved.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, newInstance)
                .commitNowAllowingStateLoss();
    }


    private boolean hasStoragePermission() {
        return pub.devrel.easypermissions.EasyPermissions.hasPermissions(this, PermissionConstants.MEDIA_PERMISSIONS);
    }

    private boolean hasLocationPermission() {
        return pub.devrel.easypermissions.EasyPermissions.hasPermissions(this, PermissionConstants.LOCATION_PERMISSIONS);
    }

    /****************************************
     * 以下代码为主页底部Tab 业务逻辑代码
     *****************************************/
    public void selectTab(int i) {
        // Tabs 1, 3 and 4 show the status bar spacer and tab 2 hides it. Tabs 2 and 3 both log
        // Milo_IM_click with an empty map. Any index other than 1 to 4 does nothing.
        switch (i) {
            case 1: {
                findViewById(AppResources.ViewIds.statusBarHeight).setVisibility(View.VISIBLE);
                showTab(1);
                break;
            }
            case 3:
                findViewById(AppResources.ViewIds.statusBarHeight).setVisibility(View.VISIBLE);
                showTab(3);
                HashMap<String, String> map3 = new HashMap<>();
                BehaviorTracker.getInstance().onKVEvent(this.getApplication(), "Milo_IM_click", map3);
                break;
            case 2:
                findViewById(AppResources.ViewIds.statusBarHeight).setVisibility(View.GONE);
                showTab(2);
                HashMap<String, String> map2 = new HashMap<>();
                BehaviorTracker.getInstance().onKVEvent(this.getApplication(), "Milo_IM_click", map2);
                break;
            case 4: {
                findViewById(AppResources.ViewIds.statusBarHeight).setVisibility(View.VISIBLE);
                showTab(4);
                break;
            }
        }
    }

    /**
     * Only the four icon views are wired here; the tab layouts themselves have no listener. The
     * chosen index is stored before selectTab so that payFinish can later tell whether tab 2 was
     * active.
     */
    @Override
    public void onClick(View v) {
                /* 我的 */
        if (v.equals(tabMineIcon)) {
            currentIndex = 1;
            selectTab(currentIndex);
        }
                /* 广场 */
        if (v.equals(tabSquareIcon)) {
            currentIndex = 2;
            selectTab(currentIndex);
        }
                /* 广场2 */
        if (v.equals(tabSquare2Icon)) {
            currentIndex = 3;
            selectTab(currentIndex);
        }
                /* 消息 */
        if (v.equals(tabMessageIcon)) {
            currentIndex = 4;
            selectTab(currentIndex);
        }
    }

    /**
     * Returns at once if the activity is destroyed or finishing. Icons are updated first, then one
     * transaction hides every fragment and shows the one for the index, so two tab fragments are
     * never shown by the same commit. An index outside 1 to 4 leaves every fragment hidden.
     */
    public void showTab(int index) {
        if (isDestroyed() || isFinishing()) {
            return;
        }

        updateTabIcons(index); // 更新底部图标

        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }

        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);

        switch (index) {
            case 1:
                transaction.show(mineFragment);
                break;
            // Tab 2: VIP users see previewFragment; non-VIP users see tamiRoomListFragment when
            // useTamiStyle is true, otherwise talkingFragment.
            case 2:
                if (UserManager.isVip()) {
                    transaction.show(previewFragment);
                } else {
                    if (useTamiStyle) {
                        // isFirst is cleared after the first non-VIP, Tami-style display of tab 2.
                        // Both branches then pass the same fragment to show().
                        if (isFirst) {
                            if (transaction == null) {
                                finish();
                                return;
                            }
                            transaction.show(tamiRoomListFragment);
                            isFirst = false;
                        } else {
                            transaction.show(tamiRoomListFragment);
                        }
                    } else {
                        transaction.show(talkingFragment);
                    }
                }
                break;
            // Tab 3: VIP users get pageFragment; non-VIP users get anchorListFragment and a
            // clickAnchorListFragment event with an empty map.
            case 3:
                if (UserManager.isVip()) {
                    // pageFragment is created lazily on the first VIP visit to tab 3 and passed to
                    // add() on that visit. Later visits pass the existing instance to show().
                    if (pageFragment == null) {
                        pageFragment = new ViewPageFragment();
                        transaction.add(AppResources.ViewIds.fragment_container, pageFragment);
                    } else {
                        transaction.show(pageFragment);
                    }
                } else {
                    transaction.show(anchorListFragment);
                    EventBusBaseData eventBusBaseData = new EventBusBaseData();
                    eventBusBaseData.KEY = EventBusBaseData.clickAnchorListFragment;
                    eventBusBaseData.map = new HashMap<>();
                    org.greenrobot.eventbus.EventBus.getDefault().post(eventBusBaseData);
                }
                break;
            case 4:
                transaction.show(messageFragment);
                break;
        }

        // Allowing state loss lets switches started from async callbacks, such as the account
        // refresh and payFinish, commit after onSaveInstanceState without an exception. A switch
        // committed then may not survive a state restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * VIP users skip both tab-2 fragments and go straight to showTab(2). For other users, both
     * fragments are added, and tamiRoomListFragment is shown and then hidden in the same
     * transaction, so it ends up hidden.
     */
    private void initTabFragments() {
        // 如果是会员用户，则不初始化 MiloGuideTalkingFragment
        if (UserManager.isVip()) {
            showTab(2);
            return;
        }
        tamiRoomListFragment = new TamiStytleRoomListFragment();

        talkingFragment = new MiloGuideTalkingFragment();

        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(AppResources.ViewIds.fragment_container, tamiRoomListFragment);
        transaction.add(AppResources.ViewIds.fragment_container, talkingFragment);
        transaction.show(tamiRoomListFragment);
        transaction.hide(tamiRoomListFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Null checks are needed because the tab-2 fragments exist only for non-VIP users and
     * pageFragment only after a VIP visit to tab 3.
     */
    private void hideAllFragments(androidx.fragment.app.FragmentTransaction transaction) {
        if (talkingFragment != null) transaction.hide(talkingFragment);
        if (tamiRoomListFragment != null) transaction.hide(tamiRoomListFragment);
        if (anchorListFragment != null) transaction.hide(anchorListFragment);
        if (messageFragment != null) transaction.hide(messageFragment);
        if (mineFragment != null) transaction.hide(mineFragment);
        if (previewFragment != null) transaction.hide(previewFragment);
        if (pageFragment != null) transaction.hide(pageFragment);
    }

    /**
     * Resets all four icons to their off image, then lights the selected one; tab 2 uses a white
     * variant for VIP users. An index outside 1 to 4 leaves every icon off.
     */
    private void updateTabIcons(int index) {
        // 设置所有图标默认状态
        if (tabMineIcon != null)
            tabMineIcon.setImageResource(AppResources.DrawableIds.live_home_tab_mine_off_white);
        if (tabSquareIcon != null)
            tabSquareIcon.setImageResource(AppResources.DrawableIds.live_home_tab_square_off);
        if (tabSquare2Icon != null)
            tabSquare2Icon.setImageResource(AppResources.DrawableIds.live_home_tab_square_off_2);
        if (tabMessageIcon != null)
            tabMessageIcon.setImageResource(AppResources.DrawableIds.live_home_tab_message_off);

        // 高亮当前选中
        switch (index) {
            case 1:
                if (tabMineIcon != null)
                    tabMineIcon.setImageResource(AppResources.DrawableIds.live_home_tab_mine_on);
                break;
            case 2:
                if (tabSquareIcon != null) {
                    if (UserManager.isVip()) {
                        tabSquareIcon.setImageResource(AppResources.DrawableIds.live_home_tab_square_on_white);
                    } else {
                        tabSquareIcon.setImageResource(AppResources.DrawableIds.live_home_tab_square_on);
                    }
                }
                break;
            case 3:
                if (tabSquare2Icon != null)
                    tabSquare2Icon.setImageResource(AppResources.DrawableIds.live_home_tab_square_on_2);
                break;
            case 4:
                if (tabMessageIcon != null)
                    tabMessageIcon.setImageResource(AppResources.DrawableIds.live_home_tab_message_on);
                break;
        }
    }

    /**
     * Registered at run time for CONNECTIVITY_ACTION, since Android does not deliver that
     * broadcast to manifest receivers of apps targeting API 24 or later. It is unregistered in
     * onDestroy.
     */
    private void registerNetworkReceiver() {
        networkStateReceiver = new NetWorkStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); // 添加对应的action
        registerReceiver(networkStateReceiver, intentFilter); // 注册广播
    }

    /**
     * Dismisses the dialog before super.onDestroy so its window is not leaked. It then reverses
     * the EventBus registration, the network receiver, the unread-count observer and the wake
     * lock.
     */
    @Override
    protected void onDestroy() {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        if (networkStateReceiver != null) {
            // 取消注册网络变化广播接收者
            unregisterReceiver(networkStateReceiver);
        }
        ServiceRouter.getService(IRongIMService.class).removeUnReadMessageCountChangedObserver();
        releaseWakeLock();
    }

    /**
     * Finishes the activity straight away instead of running the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Only the pair request 100 with result 101 is handled, by showing the dialog from
     * MiloService; other results go to the base class only.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 101) {
            ServiceRouter.getService(com.miterix.service.milo.MiloService.class).createDialog(this).show();
        }
    }

    /**
     * Runs on the main thread, so views can be updated here. For IMNUMCHANGE, "num" is parsed: "0"
     * hides the badge and "5" shows 5. Tab switches made here go through selectTab and leave
     * currentIndex unchanged.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBus(EventBusBaseData eventBusBaseData) {
        if (eventBusBaseData.KEY.equals(EventBusBaseData.IMNUMCHANGE)) {
            String num = eventBusBaseData.map.get("num");
            int show = Integer.parseInt(num);
            if (show == 0) {
                messageNumText.setVisibility(View.GONE);
            } else {
                messageNumText.setText(String.valueOf(show));
                messageNumText.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(eventBusBaseData.KEY, EventBusBaseData.goRecommend)) {
            // 切换到推荐界面
            selectTab(3);
        } else if (TextUtils.equals(eventBusBaseData.KEY, EventBusBaseData.CloseAllUnHomeActivity)) {
            //关闭除home意外的所有activity
            ActivityManagerHelper.getInstance().finishOtherActivities(this);
        } else if (eventBusBaseData.KEY.equals(EventBusBaseData.goFriendList)) {
            //选中tab = 推荐
            //关闭除home意外的所有activity
            ActivityManagerHelper.getInstance().finishOtherActivities(this);
            //切换到推荐界面
            selectTab(3);
            //切换到推荐这个tab下的朋友标签
            if (pageFragment != null) pageFragment.setCurrent2();
        } else if (eventBusBaseData.KEY.equals(EventBusBaseData.goPopularFragment)) {
            // selectTab(3) runs before the null check, so for a VIP user showTab has already
            // created pageFragment. For non-VIP users it stays null and the sub-tab call is
            // skipped.
            selectTab(3);
            if (pageFragment != null) pageFragment.setCurrent0();
        }
    }

    /**
     * Reacts only to VIP payments: it reloads the tab list and, if tab 2 was the last tab tapped
     * and the user is now VIP, shows tab 2 again so previewFragment replaces the non-VIP fragment.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(PayInfo payInfo) {
        if (payInfo.vip) {
            loadTabs();
            if (currentIndex == 2 && UserManager.isVip()) {
                showTab(2);
            }
        }
    }
}
