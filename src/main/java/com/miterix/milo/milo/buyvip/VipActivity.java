/*
 * Shows the VIP purchase page: a horizontal list of VIP products, a paged banner of VIP benefits,
 * and a confirm button that starts a purchase for the selected product. afterInject reads the
 * launch extras and reports the page opening, then builds the product list. The list comes either
 * from the pay service's cached list or, if that list is empty, from a pay-dialog callback. Either
 * way it keeps only items whose showType is 0. The fields selectPosition, from, anchorId and
 * anchorname are shared by the adapter's click handler, the confirm click and the analytics
 * events. Closing the page can show a follow-up offer dialog to non-VIP users, and destroying it
 * closes any pending robot pay session.
 */
package com.miterix.milo.milo.buyvip;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dynamicload.framework.context.ContextHolder;
import com.miterix.milo.common.ActivityManagerHelper;
import com.miterix.milo.common.base.BaseActivity;
import com.miterix.milo.common.imageloader.ScreenUtils;
import com.miterix.milo.common.prefs.PrefKeys;
import com.miterix.milo.common.stats.BehaviorTracker;
import com.miterix.milo.common.user.UserFlags;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.user.UserSession;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.buygold.data.BuyGoldApi;
import com.miterix.milo.milo.buygold.data.CloseRobotPayAo;
import com.miterix.milo.milo.dialog.LuckBoxDialog;
import com.miterix.milo.milo.dialog.LuckBuyVipDialog;
import com.miterix.milo.milo.home.data.MiloBannerInfo;
import com.miterix.milo.milo.other.ActivityNavigator;
import com.miterix.milo.milo.other.FinishActionBroadcaster;
import com.miterix.milo.milo.values.EmptyValue;
import com.miterix.milo.common.widget.LoadingDialog;
import com.miterix.service.app.IAppInfoService;
import com.miterix.service.data.EventBusBaseData;
import com.miterix.service.milo.FromSource;
import com.miterix.service.pay.IPayService;
import com.miterix.service.pay.LiveProductItem;
import com.miterix.service.pay.PayInfo;
import com.miterix.service.router.ServiceRouter;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.NetworkUtils;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backView, confirmView;

    private RecyclerView recyclerView;
    private ProductAdapter productAdapter;
    /**
     * Index of the highlighted product, starting at 1 so the second item is preselected; the
     * confirm click and the adapter both read it.
     */
    private int selectPosition = 1;
    /**
     * Launch source code from the "from" extra, used for analytics names and to pick the first
     * banner page.
     */
    private int from;
    private String anchorId;
    private String anchorname;
    private LiveProductItem liveProductItem;
    private VipPagerBanner bannerView;
    private TextView tipView;
    private TextView copyContentView;
    public String fromSource;

    /**
     * Bound to the main looper so the delayed offer-dialog runnable in finish() runs on the UI
     * thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());


    @Override
    protected int getLayoutId() {
        return AppResources.LayoutIds.activity_vip;
    }

    @Override
    protected void afterInject() {
        // Runs first so that from, anchorId and anchorname are set before any click handler or
        // event report reads them.
        readIntentExtras();
        recyclerView = findViewById(AppResources.ViewIds.recyclerView);
        backView = findViewById(AppResources.ViewIds.iv_back);
        confirmView = findViewById(AppResources.ViewIds.iv_confirm);
        tipView = findViewById(AppResources.ViewIds.tv_tip);
        bannerView = findViewById(AppResources.ViewIds.viewpager_tip);


        // banner keeps a 225:640 share of the screen height plus 50dp
        int mBannerHeight = (int) (ScreenUtils.getScreenHeight(this) * 1.0 * 225 / 640) + ScreenUtils.dpToPx(this, 50);
        if (bannerView != null)
            bannerView.setLayoutParams(new RelativeLayout.LayoutParams(-1, mBannerHeight));
        copyContentView = findViewById(AppResources.ViewIds.tv_copy_content);
        backView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        // Registration is balanced by the unregister call at the end of onDestroy.
        EventBus.getDefault().register(this);
        LinearLayoutManager horizontalYearManger = new LinearLayoutManager(mContext);
        horizontalYearManger.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(horizontalYearManger);
        List<LiveProductItem> productItemList = ServiceRouter.getService(IPayService.class).getVipProductList();
        // With no cached products, the adapter is only created when the pay-dialog callback
        // succeeds, so productAdapter stays null until then and the confirm click returns early.
        if (productItemList.size() == 0) {
            FinishActionBroadcaster.sendFinishLoginBroadcast(this);
            ServiceRouter.getService(IPayService.class).showPayDialog(mContext, new RetrofitCallback<List<LiveProductItem>>() {
                @Override
                public void onSuccess(List<LiveProductItem> liveProductItems) {
                    // A null result leaves the list without an adapter.
                    if (liveProductItems == null) {
                        return;
                    }
                    List<LiveProductItem> productItems = new ArrayList<>();
                    for (int i = 0; i < liveProductItems.size(); i++) {
                        if (liveProductItems.get(i).showType == 0) {
                            productItems.add(liveProductItems.get(i));
                        }
                    }
                    setupProductAdapter(productItems);
                }
            });
        } else {
            // Same showType == 0 filter as the async path, so both sources show the same kind of
            // item.
            List<LiveProductItem> productItems = new ArrayList<>();
            for (int i = 0; i < productItemList.size(); i++) {
                if (productItemList.get(i).showType == 0) {
                    productItems.add(productItemList.get(i));
                }
            }
            setupProductAdapter(productItems);

        }
        if (copyContentView != null)
            copyContentView.setVisibility(View.VISIBLE);
        setupBanner();
        // Set every time this page is built.
        UserFlags.isNewUser = true;

        TextView tvUserAgree = findViewById(AppResources.ViewIds.tv_user_agree);
        TextView tvPrivacy = findViewById(AppResources.ViewIds.tv_privacy);
        tvUserAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IAppInfoService iAppInfoService = ServiceRouter.getService(IAppInfoService.class);
                ActivityNavigator.openWebPage(VipActivity.this, iAppInfoService.getOsVersion(), getString(AppResources.StringResources.str_user_agreement));
            }
        });

        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IAppInfoService iAppInfoService = ServiceRouter.getService(IAppInfoService.class);
                ActivityNavigator.openWebPage(VipActivity.this, iAppInfoService.getImei(), getString(AppResources.StringResources.str_privacy_policy));
            }
        });

        // Switches to the alternate top bar: the plain back button is hidden and the white back
        // button, which finishes without reporting an exit event, takes its place.
        findViewById(AppResources.ViewIds.parent_top_d).setVisibility(View.VISIBLE);
        findViewById(AppResources.ViewIds.iv_back).setVisibility(View.GONE);
        bannerView.setVisibility(View.INVISIBLE);
        // Replaces the banner's earlier params with full screen width and a fixed 334dp height,
        // while the banner stays invisible.
        bannerView.setLayoutParams(new ConstraintLayout.LayoutParams(ScreenUtils.getScreenWidth(ContextHolder.getContext()), ScreenUtils.dpToPx(ContextHolder.getContext(), 334)));
        findViewById(AppResources.ViewIds.iv_back_white).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvVipNum = findViewById(AppResources.ViewIds.tv_vip_num);
        // The count is a fixed literal inserted into the string resource's format argument.
        tvVipNum.setText(ContextHolder.getContext().getString(AppResources.StringResources.str_vip_person_num,"12,317"));

    }

    @Override
    public void finish() {
        super.finish();
        // Checks VIP status at close time, so a user who just bought VIP sees no dialog.
        if (!UserManager.isVip()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // After 300 ms the dialog is attached to whichever activity was last
                        // created at that moment rather than to this finishing one. An empty
                        // clickBaoNum preference picks LuckBoxDialog; any stored value picks
                        // LuckBuyVipDialog.
                        if (TextUtils.isEmpty(SpUtils.getString(ContextHolder.getContext(), PrefKeys.clickBaoNum, ""))) {
                            new LuckBoxDialog(ActivityManagerHelper.getInstance().getLastCreatedActivity()).show();
                        } else {
                            new LuckBuyVipDialog(ActivityManagerHelper.getInstance().getLastCreatedActivity()).show();
                        }
                    } catch (Exception e) {

                    } catch (OutOfMemoryError e) {

                    }

                }
            }, 300);
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(PayInfo payInfo) {

    }


    /**
     * Builds the adapter with the current selectPosition and keeps the highlight and the field in
     * step on each item tap.
     */
    private void setupProductAdapter(List<LiveProductItem> productItemList) {
        productAdapter = new ProductAdapter(productItemList, selectPosition);
        productAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clears the old highlight before marking the new one, so only one item stays
                // selected.
                if (selectPosition >= 0) {
                    productAdapter.setItemSelected(recyclerView, selectPosition, false);
                }
                productAdapter.setItemSelected(recyclerView, position, true);
                selectPosition = position;
                // The adapter also receives the index so rebinding rows keeps the right highlight.
                productAdapter.setSelectPosition(selectPosition);

            }
        });
        recyclerView.setAdapter(productAdapter);

    }

    private void setupBanner() {
        MiloBannerInfo miloBannerInfo1 = new MiloBannerInfo();
        miloBannerInfo1.configDrawable = AppResources.DrawableIds.indian_2new;
        miloBannerInfo1.configTitle = "Unlock video call";
        miloBannerInfo1.configDesc = "Video call woman instantly when you like her";

        MiloBannerInfo miloBannerInfo2 = new MiloBannerInfo();
        miloBannerInfo2.configDrawable = AppResources.DrawableIds.indian_1new;
        miloBannerInfo2.configTitle = "Unlock free chat";
        miloBannerInfo2.configDesc = "Chat with her with unlimited times";

        MiloBannerInfo miloBannerInfo3 = new MiloBannerInfo();
        miloBannerInfo3.configDrawable = AppResources.DrawableIds.indian_3new;
        miloBannerInfo3.configTitle = "unlock private album";
        miloBannerInfo3.configDesc = "Get closer to women that you like";

        MiloBannerInfo miloBannerInfo4 = new MiloBannerInfo();
        miloBannerInfo4.configDrawable = AppResources.DrawableIds.indian_4new;
        miloBannerInfo4.configTitle = "Unlimited Likes";
        miloBannerInfo4.configDesc = "Swipe right as mush as you want";

        List<MiloBannerInfo> list = new ArrayList<>();
        list.add(miloBannerInfo1);
        list.add(miloBannerInfo2);
        list.add(miloBannerInfo3);
        list.add(miloBannerInfo4);
        // Reads the same extra already read by readIntentExtras, so the value is unchanged.
        from = getIntent().getIntExtra("from", 0);
        // first banner page shown depends on where the page was opened from
        int position = 0;
        // Example: from 8 opens on index 1, the "Unlock free chat" page. Sources 3, 6 and 7 keep
        // index 0. Any unlisted source, including the default 0, opens on index 2.
        switch (from) {
            case 2:
            case 8:
                position = 1;
                break;
            case 3:
            case 6:
            case 7:
                break;
            case 9:
            case 10:
            case 12:
                position = 3;
                break;
            default:
                position = 2;
                break;
        }
        bannerView.setBannerList(list).setStartPosition(position);
    }

    private void readIntentExtras() {
        from = getIntent().getIntExtra("from", 0);
        fromSource = getIntent().getStringExtra("from2");

        anchorId = getIntent().getStringExtra("anchor_id");
        anchorname = getIntent().getStringExtra("anchorname");
        HashMap<String, String> params = new HashMap<>();

        // Source 1 logs an extra event with an empty parameter map, in addition to the open event
        // below.
        if (from == 1) {
            BehaviorTracker.getInstance().onKVEvent(mContext, "Milo_login_homemembers_open_success", params);
        }

        reportEvent();
    }


    /**
     * String.valueOf turns a missing anchor extra into the text "null" instead of throwing an
     * exception.
     */
    private void reportEvent() {
        HashMap<String, String> params = new HashMap<>();
        params.put("from", FromSource.getSourceName(from));
        params.put("anchor_id", String.valueOf(anchorId));
        params.put("anchorname", String.valueOf(anchorname));
        BehaviorTracker.getInstance().onKVEvent(mContext, "Milo_memberspage_open_success", params);
    }


    public void logSubscribeEvent(String contentType, String contentData, double orderTotal) {

    }


    @Override
    protected void onPause() {
        // Hides the shared loading dialog so it does not stay on screen while the page is paused.
        LoadingDialog.getInstance(mContext).hide();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        UserInfoBean userInfoBean = UserManager.loadRegisterBean(ContextHolder.getContext()).userInfo;
        // Only runs when a robot pay session id is pending and the stored user info exists.
        if (userInfoBean != null && UserSession.robotUserId != null) {
            CloseRobotPayAo closeRobotPayAo = new CloseRobotPayAo();
            closeRobotPayAo.userId = userInfoBean.userId;
            closeRobotPayAo.robotAppId = userInfoBean.appId;
            closeRobotPayAo.robotUserId = UserSession.robotUserId;
            BuyGoldApi.closeRobotPay(closeRobotPayAo, new RetrofitCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    // Clearing the id on success stops later pages from closing the same session
                    // again; on failure the id is kept.
                    UserSession.robotUserId = null;
                }
            });
        }
        LoadingDialog.getInstance(mContext).hide();
        super.onDestroy();
        // Unregisters after super.onDestroy, so EventBus subscribers stay live until the very end
        // of teardown.
        EventBus.getDefault().unregister(this);

    }


    @Override
    public void onClick(View v) {
        // Ignores rapid repeated taps so one tap cannot start two purchases.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (v.equals(backView)) {
            reportExit();
            finish();
        } else if (v.equals(confirmView)) {
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                ToastUtils.show(mContext, getString(AppResources.StringResources.str_network_error), Toast.LENGTH_SHORT);
                return;
            }
            if (productAdapter == null || productAdapter.getData() == null) {
                return;
            }
            // Guards the index. Example: with one product and the default selectPosition of 1,
            // size 1 is not greater than 1, so nothing is bought or logged.
            if (productAdapter.getData().size() > selectPosition) {
                liveProductItem = (LiveProductItem) productAdapter.getItem(selectPosition);
                // The purchase flow, including the order result, is handled by the pay service;
                // this page only passes the product, source and anchor context.
                ServiceRouter.getService(IPayService.class).startPurchase(mContext, liveProductItem,
                        from, anchorId, anchorname, fromSource, 1);
                HashMap<String, String> params = new HashMap<>();


                params.put("product_id", liveProductItem.getConfigId());
                params.put("from", FromSource.getSourceName(from));
                params.put("anchor_id",String.valueOf(anchorId));
                params.put("anchorname", String.valueOf(anchorname));

                BehaviorTracker.getInstance().onKVEvent(mContext, "Milo_members_continue_click", params);
            }

        }

    }



    @Override
    public void onBackPressed() {
        // The default back handling calls finish(), so the offer-dialog logic runs before the exit
        // event is reported.
        super.onBackPressed();
        reportExit();


    }


    private void reportExit() {
        HashMap<String, String> params = new HashMap<>();
        params.put("from", FromSource.getSourceName(from));

        BehaviorTracker.getInstance().onKVEvent(mContext, "Milo_memberspage_out_success", params);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getClose(EventBusBaseData data) {
        // Reacts only to the close-VIP-page key, and closes the page only if the stored user is
        // now VIP.
        if (EventBusBaseData.closeVipActivity.equals(data.KEY)) {
            UserInfoBean userInfoBean = UserManager.loadRegisterBean(ContextHolder.getContext()).userInfo;
            if (userInfoBean != null && userInfoBean.isVip()) {
                finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshConfig(EmptyValue liveItemValue) {
        if (copyContentView != null)
            copyContentView.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 999, the "response" extra is handed to the pay service as the order id;
        // a result without data is ignored.
        if (requestCode == 999) {
            if (data != null) {
                ServiceRouter.getService(IPayService.class).setOrderId(data.getStringExtra("response"));
            }
        }
    }
}
