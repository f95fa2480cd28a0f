/*
 * Implements the MiloService contract registered under an ARouter path, mostly by forwarding each
 * call to ActivityNavigator, dialog classes, request helpers or account helpers rather than
 * holding logic of its own. The one multi-step flow is showBuyTip: it shows a loading dialog,
 * fetches a link price for a target user, then chooses between opening the video page through
 * IArgoraService, the VIP page, a media permission request or the top-up dialog. The only state
 * kept is a lazily created VideoPlayer that getPendingData reuses on later calls.
 */
package com.miterix.milo.milo.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dynamicload.framework.util.AppContextHolder;
import com.miterix.live.player.api.PlayerFactoryImpl;
import com.miterix.live.player.core.VideoPlayer;
import com.miterix.milo.common.ActivityManagerHelper;
import com.miterix.milo.common.user.RegisterBean;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.widget.LoadingDialog;
import com.miterix.milo.milo.dialog.CoinDialog;
import com.miterix.milo.milo.dialog.VipDialog;
import com.miterix.milo.milo.helper.AccountSync;
import com.miterix.milo.milo.helper.AppConfigs;
import com.miterix.milo.milo.helper.ReportPopupWindow;
import com.miterix.milo.milo.helper.TopUpDialogHelper;
import com.miterix.milo.milo.home.api.HomeRequests;
import com.miterix.milo.milo.network.VivaLiveRequests;
import com.miterix.milo.milo.network.data.AnchorAppraisalAo;
import com.miterix.milo.milo.network.data.LinkPriceAo;
import com.miterix.milo.milo.network.data.LinkPriceBean;
import com.miterix.milo.milo.other.ActivityNavigator;
import com.miterix.milo.milo.permission.PermissionConstants;
import com.miterix.milo.milo.permission.PermissionRequest;
import com.miterix.milo.milo.permission.XYPermissionProxyFragment;
import com.miterix.service.agora.IArgoraService;
import com.miterix.service.milo.FromSource;
import com.miterix.service.milo.MiloService;
import com.miterix.service.router.ServiceRouter;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * des:MiloService
 **/
@Route(path = "/milo/DateUServiceImp")
public class MiloServiceImpl implements MiloService {
    /**
     * Created on the first getPendingData call and then shared by every later caller of this
     * service instance.
     */
    private VideoPlayer mVideoPlayer;

    @Override
    public void setPageType(int type) {
        // Opens the feedback screen, passing the type through unchanged as its page type.
        ActivityNavigator.openFeedback(type);
    }

    @Override
    public void showPopup(Activity activity,String type, int count, String anchorUId, String anchorName) {
        // Opens the VIP page for the given anchor; the navigator takes count and anchorUId before
        // type, unlike this method's parameter order.
        ActivityNavigator.openVipWithAnchor(activity,count, anchorUId,type, anchorName);
    }

    @Override
    public void bindView(View rootView) {
        // Shows the report popup anchored to rootView.
        ReportPopupWindow.showReportPopup(rootView);
    }

    @Override
    public void showBuyTip(final Activity activity, String mTargetId,final String from) {
        // The loader is hidden either on the early return below or once the price response arrives
        // for a live activity.
        LoadingDialog.getInstance(activity).show();
        LinkPriceAo ao = new LinkPriceAo();
        final RegisterBean user = UserManager.loadRegisterBean(AppContextHolder.getContext());
        // Without a stored registration there is no token for the price request, so the flow stops
        // after hiding the loader.
        if(user == null) {
            LoadingDialog.getInstance(activity).hide();
            return;
        }
        if(user != null) {
            // The request pairs the caller's token with the target's id, so the price fetched is
            // the one for mTargetId.
            ao.token = user.token;
            ao.userId = mTargetId;
        }
        VivaLiveRequests.getLinkPrice(ao, new RetrofitCallback<LinkPriceBean>(){
            @Override
            public void onSuccess(LinkPriceBean linkPriceBean) {
                // The response can arrive after the user has left; a finishing or destroyed
                // activity ends the flow before any UI work.
                if(activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                LoadingDialog.getInstance(activity).hide();
                // User info is reloaded here so the anchor and VIP checks use the stored state at
                // response time.
                UserInfoBean userInfo = UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo;
                // Decision order: anchors go straight to the video page; non-VIP users are sent to
                // the VIP page with source IM_LINK; VIP users need enough gold and then media
                // permissions before the video page opens.
                if(userInfo.isAnchor()) {
                    ServiceRouter.getService(IArgoraService.class).openVideoPage(activity,mTargetId,from);
                } else {
                    if(!userInfo.isVip()) {
                        ActivityNavigator.openVipWithSource(activity, FromSource.IM_LINK,mTargetId);
                    } else {
                        // Uses the balance from the registration loaded before the request; a
                        // balance equal to the price is enough. Example: gold 50 against price 60
                        // leads to the top-up dialog.
                        if (user.userInfo.gold >= linkPriceBean.price) {
                            if(hasStoragePermission(activity)) {
                                ServiceRouter.getService(IArgoraService.class).openVideoPage(activity,mTargetId,from);
                            } else {
                                // When permissions are missing, the permission fragment is added
                                // and the video page is not opened in this call.
                                storagePermissionTask(activity);
                            }
                        } else {
                            TopUpDialogHelper.showTopUpDialog(activity, mTargetId, 6);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void showRechargeDialog(Activity activity, String from) {
        // Opens the player screen with the given source; no dialog is built here.
        ActivityNavigator.openPlayer(activity,from);
    }

    /**
     * True only when every permission in MEDIA_PERMISSIONS is already granted.
     */
    private boolean hasStoragePermission(Activity activity){
        return EasyPermissions.hasPermissions(activity, PermissionConstants.MEDIA_PERMISSIONS);
    }
    /**
     * Adds a permission fragment that requests MEDIA_PERMISSIONS with request code 123, the same
     * code as the AfterPermissionGranted annotation. The cast requires a FragmentActivity,
     * otherwise a ClassCastException is thrown.
     */
    @AfterPermissionGranted(123)
    private void storagePermissionTask(Activity activity){
        XYPermissionProxyFragment permissionsFragment = XYPermissionProxyFragment.newInstance(
                new PermissionRequest(
                        PermissionConstants.MEDIA_PERMISSIONS,
                        123,
                        "FillUserInfo", 1002
                )
                , new XYPermissionProxyFragment.PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

                    }
                }
        );

        FragmentActivity fragmentActivity = (FragmentActivity) activity;
        // commitNowAllowingStateLoss adds the fragment synchronously and does not throw if called
        // after the activity has saved its state.
        fragmentActivity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, permissionsFragment)
                .commitNowAllowingStateLoss();
    }

    @Override
    public void jumpToProfile(Context context, String userId, String fromSource) {
        // Opens a web page for the user and source; jumpToRecharge makes exactly the same call.
        ActivityNavigator.openWebPage(context, userId, fromSource);
    }

    @Override
    public void openPage(Context context, String from, String type,boolean isAnchor,String userName) {
        // Opens the personal page, always tagging the request with the fixed source "IM".
        ActivityNavigator.openPersonal(context, from,isAnchor,userName,"IM");
    }

    @Override
    public void setTipEnabled(boolean tipEnabled) {
        // Refreshes the account after a payment, forwarding the flag unchanged.
        AccountSync.refreshAccountAfterPay(tipEnabled);
    }

    @Override
    public void openChat(Context activity, String gender, int pageType) {
        // Opens the purchase page on the activity ActivityManagerHelper reports as started rather
        // than on the passed context.
        ActivityNavigator.openPurchase(ActivityManagerHelper.getInstance().getStartedActivity(),gender,pageType);
    }

    @Override
    public String formatTitle(String title) {
        // Returns the app config value keyed by title.
        return AppConfigs.getConfigValue(title);
    }

    @Override
    public Dialog createVipDialog() {
        // createVipDialog and createCoinDialog bind to the currently started activity, so callers
        // need no activity of their own; createDialog uses the one it is given.
        return new VipDialog(ActivityManagerHelper.getInstance().getStartedActivity());
    }

    @Override
    public Dialog createCoinDialog() {
        return new CoinDialog(ActivityManagerHelper.getInstance().getStartedActivity());
    }

    @Override
    public Dialog createDialog(Activity activity) {
        return new CoinDialog(activity);
    }

    @Override
    public void jumpToRecharge(Context context, String userId, String fromSource) {
        ActivityNavigator.openWebPage(context, userId, fromSource);
    }

    @Override
    public void reportEvent(int type, String userAppId, String userUid, String anchorAppId, String anchorUid, int score) {
        // Packs the appraisal fields into one request object and submits it; the success callback
        // does nothing with the response.
        AnchorAppraisalAo ao = new AnchorAppraisalAo();
        ao.type = type;
        ao.userAppId = userAppId;
        ao.userUid = userUid;
        ao.anchorAppId = anchorAppId;
        ao.anchorUid = anchorUid;
        ao.score = score;
        HomeRequests.submitAnchorAppraisal(ao, new RetrofitCallback<Object>(){
            @Override
            public void onSuccess(Object o) {

            }
        });
    }

    /**
     * 获取缓存的视频播放器
     */
    @Override
    public Object getPendingData() {

        // Built once with factory arguments 0, 0 and initialized with the application context and
        // true; every later call returns that same instance.
        if(mVideoPlayer == null) {
            PlayerFactoryImpl playerFactoryImpl = new PlayerFactoryImpl();
            mVideoPlayer = playerFactoryImpl.createPlayer(0,0);
            mVideoPlayer.initWithVolume(AppContextHolder.getContext(),true);
        }
        return mVideoPlayer;
    }

    @Override
    public void init(Context context) {

    }
}
