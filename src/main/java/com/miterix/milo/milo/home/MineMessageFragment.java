/*
 * Hosts a messages screen: it sizes a status-bar spacer and a banner strip, embeds the
 * conversation-list fragment from the IM service, and fetches banners whose clicks are routed by
 * type. A VIP purchase image shows a one-hour countdown, driven by the saved clickBaoNum value and
 * a saved window start time. The event bus is registered in afterInject and unregistered in
 * onDestroy. While registered, clickBaoNum events refresh the image. discountStartTime, tv_time
 * and timehandler are shared by the countdown code. Any pending timer ticks are cleared in
 * onDestroy.
 */
package com.miterix.milo.milo.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dynamicload.framework.util.AppContextHolder;
import com.miterix.milo.common.base.BaseFragment;
import com.miterix.milo.common.imageloader.ScreenUtils;
import com.miterix.milo.common.imageloader.TimeUtils;
import com.miterix.milo.common.prefs.PrefKeys;
import com.miterix.milo.common.user.AppConfig;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.milo.R;
import com.miterix.milo.milo.dialog.LuckBuyVipDialog;
import com.miterix.milo.milo.home.api.HomeRequests;
import com.miterix.milo.milo.home.data.MiloBannerAo;
import com.miterix.milo.milo.home.data.MiloBannerInfo;
import com.miterix.milo.milo.other.ActivityNavigator;
import com.miterix.milo.milo.widget.GameWebPage;
import com.miterix.milo.milo.widget.banner.LoopViewPager;
import com.miterix.service.data.EventBusBaseData;
import com.miterix.service.pay.IPayService;
import com.miterix.service.rongim.IRongIMService;
import com.miterix.service.router.ServiceRouter;
import com.dordeno.appinfo.AppKeyHelper;
import com.dordeno.vivashow.library.commonutils.DensityUtils;
import com.dordeno.vivashow.library.commonutils.DisplayUtils;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineMessageFragment extends BaseFragment {
    /**
     * Dialog fragment reused by showGreedy. It is first looked up by the tag "gameWebPage", and a
     * new one is created only if none is attached.
     */
    GameWebPage gameWebPage;
    private LinearLayout dotLayout;
    private LoopViewPager mBannerView;

    public ImageView iv_buy_svip;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_minemessage;
    }

    /**
     * Runs once the views exist. The order is: register for events, size the views, attach the
     * conversation list, start the banner request, then pick the VIP image state. The banner views
     * must be looked up before requestBanner, because its callbacks use them.
     */
    @Override
    protected void afterInject(View view) {
        super.afterInject(view);
        EventBus.getDefault().register(this);
        mBannerView = getView().findViewById(R.id.lvp_banner);


        int statusHeight = ScreenUtils.getStatusBarHeight(getActivity());

        View StatusBarHeightView = view.findViewById(R.id.statusBarHeight);
        // The spacer height is the status bar plus 20dp, so the content below clears the status
        // bar with an extra gap. These new params carry only a width and a height.
        ConstraintLayout.LayoutParams paramsView = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, statusHeight + ScreenUtils.dp2px(AppContextHolder.getContext(), 20));
        StatusBarHeightView.setLayoutParams(paramsView);


        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mBannerView.getLayoutParams();
        // The banner keeps a 328:95 aspect ratio over the screen width minus 32dp. For example, a
        // 1080px screen at density 3 gives (1080 - 96) * 95 / 328 = 285px.
        params.height = (DisplayUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 32.0F)) * 95 / 328;


        mBannerView.setLayoutParams(params);
        dotLayout = getView().findViewById(R.id.ll_pager_dot_layout);


        int dotPadding = DensityUtils.dp2px(getContext(), 5.0F);


        dotLayout.setPadding(dotPadding, 0, dotPadding, 0);


        // The list fragment is fetched on every call but added only when the container is empty.
        // This keeps a restored child after recreation instead of stacking a second one.
        androidx.fragment.app.Fragment fragment = ServiceRouter.getService(IRongIMService.class).getConversationListFragment();


        if (getChildFragmentManager().findFragmentById(R.id.fragmentLayout) == null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();


            transaction.add(R.id.fragmentLayout, fragment);


            transaction.commit();
        }


        requestBanner();

        iv_buy_svip = view.findViewById(R.id.iv_buy_svip);
        tv_time = view.findViewById(R.id.tv_time);
        iv_buy_svip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new LuckBuyVipDialog(getActivity()).show();
            }
        });


        // VIP users never see the purchase image or the timer. For others, showBaoXiangBuy
        // decides, and nothing follows its result.
        if (UserManager.isVip()) {
            iv_buy_svip.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);
        } else {

            if (showBaoXiangBuy()) {
                return;
            }

        }


    }

    /**
     * Returns true and hides both views when clickBaoNum is missing or empty. Otherwise it shows
     * them, picks the image for "0", "1" or "2", and starts the countdown. Any other value leaves
     * the image as it was. It is also re-run by the event subscriber.
     */
    private boolean showBaoXiangBuy() {
        if (TextUtils.isEmpty(SpUtils.getString(AppContextHolder.getContext(), PrefKeys.clickBaoNum, ""))) {
            iv_buy_svip.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);
            return true;
        } else {
            iv_buy_svip.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.VISIBLE);
        }
        String baoVal = SpUtils.getString(AppContextHolder.getContext(), PrefKeys.clickBaoNum, "0");

        switch (baoVal) {
            case "0":
                iv_buy_svip.setImageResource(R.drawable.iv_baotop_0);
                break;
            case "1":
                iv_buy_svip.setImageResource(R.drawable.iv_baotop_1);
                break;
            case "2":
                iv_buy_svip.setImageResource(R.drawable.iv_baotop_2);
                break;
        }
        initDiscountTime();
        return false;
    }

    /**
     * Start of the current one-hour window in epoch milliseconds. It is mirrored in the preference
     * baoVipStartTimeKey, so the window survives restarts.
     */
    public long discountStartTime;

    /**
     * A saved value of 0 means no window yet, so the window starts now. A window older than
     * 3,600,000 ms restarts. For example, a start saved 70 minutes ago gives 4,200,000 >
     * 3,600,000, so the start resets to now.
     */
    private void initDiscountTime() {
        discountStartTime = SpUtils.getLong(AppContextHolder.getContext(), PrefKeys.baoVipStartTimeKey, 0);
        if (discountStartTime == 0) {
            discountStartTime = System.currentTimeMillis();
            SpUtils.putLong(AppContextHolder.getContext(), PrefKeys.baoVipStartTimeKey, System.currentTimeMillis());
        }
        if (System.currentTimeMillis() - discountStartTime > 60 * 60 * 1000) {
            discountStartTime = System.currentTimeMillis();
            SpUtils.putLong(AppContextHolder.getContext(), PrefKeys.baoVipStartTimeKey, System.currentTimeMillis());
        }


        if (System.currentTimeMillis() - discountStartTime > 60 * 60 * 1000) {
            tv_time.setVisibility(View.GONE);
        } else {
            tv_time.setVisibility(View.VISIBLE);
            String time = TimeUtils.formatWithinHour(discountStartTime, System.currentTimeMillis());
            tv_time.setText(time);
            // Ticks every 1000 ms on the main looper. Each tick renews the window once an hour has
            // passed and redraws the text. Rescheduling stops when the user becomes VIP, which
            // also hides both views. onDestroy cancels any pending tick.
            timehandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (System.currentTimeMillis() - discountStartTime > 60 * 60 * 1000) {
                        discountStartTime = System.currentTimeMillis();
                        SpUtils.putLong(AppContextHolder.getContext(), PrefKeys.baoVipStartTimeKey, System.currentTimeMillis());
                    }
                    String time = TimeUtils.formatWithinHour(discountStartTime, System.currentTimeMillis());
                    tv_time.setText(time);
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

    public TextView tv_time;
    /**
     * Bound to the main looper so each tick runs on the UI thread and can touch the views.
     */
    Handler timehandler = new Handler(Looper.getMainLooper());

    /**
     * 获取 轮播图
     */
    private void requestBanner() {


        // Builds the banner request from the saved device id, the stored user id and the app key.
        String deviceId = String.valueOf(SpUtils.getString(getContext(), PrefKeys.deviceIdKey, ""));
        MiloBannerAo ao = new MiloBannerAo();

        ao.userId = UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.userId;
        ao.lang = "ar";
        ao.modelCode = 1;
        ao.device = deviceId;
        ao.version = AppKeyHelper.getFullAppKey(mContext);
        ao.appType = 2;


        HomeRequests.fetchBannerList(ao, new RetrofitCallback<List<MiloBannerInfo>>() {
            @Override
            public void onSuccess(List<MiloBannerInfo> infos) {
                // The response can arrive after the screen has closed, so it is dropped when the
                // activity is gone or finishing.
                if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
                    return;
                }
                if (infos != null && infos.size() > 0) {
                    if (infos.size() > 0) {
                        mBannerView.setBannerData(infos, true, infos.size() > 0);

                        // 只包含一张图和多张图， 都需要将 viewPager 和 dot 的容器 展示出来
                        if (infos.size() > 0 && ServiceRouter.getService(IPayService.class).isPaySupported()) {
                            // The views are shown only when payment is supported. Otherwise they
                            // keep whatever visibility they already had.
                            mBannerView.setVisibility(View.VISIBLE);
                            dotLayout.setVisibility(View.VISIBLE);
                            mBannerView.setDotIndicator(R.drawable.haya_banner_dot_focus, R.drawable.haya_banner_dot, dotLayout);
                        }

                    }
                } else {
                    // 不要轮播图
                    mBannerView.setVisibility(View.GONE);
                    dotLayout.setVisibility(View.GONE);
                }


            }

            @Override
            public void onError(int errCode, String errMsg) {
                super.onError(errCode, errMsg);
                // On failure the banner strip and its dots are hidden.
                mBannerView.setVisibility(View.GONE);
                dotLayout.setVisibility(View.GONE);
            }


        });

        // The click listener is set as soon as the request starts, whether or not banners arrive.
        mBannerView.setClickListener(new LoopViewPager.OnBannerClickListener() {

            @Override
            public void onBannerClick(MiloBannerInfo bannerInfo) {
                // Routing by type: 100 and any unknown type open an in-app web page. 101 opens the
                // link in an external app, and 102 opens it in GameWebPage.
                if (bannerInfo.type == 100) {
                    ActivityNavigator.openWebPage(getContext(), bannerInfo.url, "");
                } else if (bannerInfo.type == 101) {
                    try {
                        rateNow(bannerInfo.url);
                    } catch (Exception e) {

                    }

                } else if (bannerInfo.type == 102) {
                    showGreedy(bannerInfo.url);
                } else {
                    ActivityNavigator.openWebPage(getContext(), bannerInfo.url, "");
                }

            }
        });


    }


    /**
     * 用外部应用打开链接.
     */
    public static void rateNow(String link) {
        try {
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an activity. The resolveActivity check means nothing happens when no app
            // handles the link.
            Intent intent = new Intent("android.intent.action.VIEW");
            Uri content_url = Uri.parse(link);
            intent.setData(content_url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(AppContextHolder.getContext().getPackageManager()) != null) {
                AppContextHolder.getContext().startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {

        }

    }

    /**
     * 在 GameWebPage 中打开带用户参数的网页
     */
    private void showGreedy(String url) {
        // On Android N and above the first locale in the list is used; older versions read the
        // single locale field. Only the language code is appended below.
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = AppContextHolder.getContext().getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = AppContextHolder.getContext().getResources().getConfiguration().locale;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }
        // For example, "page" becomes "page?appId=…" and "page?a=1" becomes "page?a=1&appId=…".
        String refitUrl = url.contains("?") ? "&" : "?";    // url检查，如果已经有拼过参数，则使用 & 保证能正常链接
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append(refitUrl + "appId=").append(AppConfig.getAppId());

        // The user id and session token come from the stored registration data and are sent as
        // query parameters.
        sb.append("&userId=").append(UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.userId);
        sb.append("&roomId=").append("0");
        sb.append("&token=").append(UserManager.loadRegisterBean(AppContextHolder.getContext()).token);
        sb.append("&version=10010");
        sb.append("&lang=").append(locale.getLanguage());

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Looked up by tag so an already attached page is shown again instead of a duplicate being
        // created.
        gameWebPage = (GameWebPage) fragmentManager.findFragmentByTag("gameWebPage");
        if (gameWebPage == null) {
            gameWebPage = new GameWebPage(sb.toString());
        }
        try {
            // show commits a fragment transaction, which can throw, for example after state has
            // been saved. Any exception here is swallowed, so the page simply does not open.
            gameWebPage.show(fragmentManager, "gameWebPage");
        } catch (Exception e) {

        }
    }


    /**
     * Delivered on the main thread, because it updates views. Only the clickBaoNum key triggers a
     * refresh; other keys are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBus(EventBusBaseData bean) {
        if (TextUtils.equals(bean.KEY, EventBusBaseData.clickBaoNum)) {
            showBaoXiangBuy();
        }
    }


    /**
     * Unregisters from the event bus and removes every pending tick, so nothing updates the views
     * after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        timehandler.removeCallbacksAndMessages(null);
    }
}
