/*
 * Static helpers that build explicit Intents for the app's screens, attach string-keyed extras and
 * start them, either from a context the caller passes or from the activity ActivityManagerHelper
 * reports as started. Several helpers form default-filling chains, so the short overloads end in
 * the fullest variant. Two side effects ride along: the VIP helpers bump a click counter in shared
 * preferences, and logout wipes stored login and chat token state before resetting the task. The
 * receiving screens must read the exact key names used here. A drawable-to-bitmap helper shares
 * the class.
 */
package com.miterix.milo.milo.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.miterix.milo.common.ActivityManagerHelper;
import com.miterix.milo.common.user.RegisterBean;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.milo.buygold.PurchaseActivity;
import com.miterix.milo.milo.buyvip.PhotoListActivity;
import com.miterix.milo.milo.buyvip.SecretPicturePagerActivity;
import com.miterix.milo.milo.buyvip.VipActivity;
import com.miterix.milo.milo.buyvip.VipCenterActivity;
import com.miterix.milo.milo.home.FeedbackActivity;
import com.miterix.milo.milo.home.HomeActivity;
import com.miterix.milo.milo.login.LoginActivity;
import com.miterix.milo.milo.mine.PersonalActivity;
import com.miterix.milo.milo.mine.PlayerActivity;
import com.miterix.milo.milo.mine.data.MiloSecretPicBean;
import com.miterix.milo.milo.mine.edit.EditAlbumActivity;
import com.miterix.milo.milo.widget.other.CommonWebPage;
import com.miterix.service.rongim.RongImConfig;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.dynamicload.framework.context.AppContextHolder;
import com.vivalab.config.remote.RemoteConfigManager;

import java.util.ArrayList;

public class ActivityNavigator {

    /**
     * 登录完成后，跳转进行入口界面
     *
     * @param activity       Activity本身
     * @param registerResult 登录结果
     */
    public static void loginAndGoHome(Activity activity, RegisterBean registerResult) {
        // The result is stored before the null checks, so a null or userless result is still saved
        // while no screen opens.
        UserManager.saveRegisterBean(activity, registerResult);
        if (registerResult != null && registerResult.userInfo != null) {
            UserInfoBean userInfoItem = registerResult.userInfo;
            // Only the first-install path reads remote config, marks the install done and finishes
            // the caller; a returning user gets the home screen with the calling activity left on
            // the back stack.
            if (UserManager.isFirstInstall(activity)) {
                try {
                    // Anything thrown while reading this remote key lands in the catch below,
                    // which still opens home.
                    String introductionVersion = RemoteConfigManager.getInstance().getString("user_intro");
                    Log.i("tomas", "startHomeByLogin: "+introductionVersion);
                    // Every remote value, including "yes", "no" and null, opens home.
                    if (!"yes".equals(introductionVersion)) {
                        if ("no".equals(introductionVersion)) {
                            startHome(activity);
                        } else {
                            startHome(activity);
                        }
                    } else {
                        startHome(activity);
                    }
                    UserManager.setFirstInstallDone(activity);
                } catch (Exception e) {
                    // Even after a remote config failure home opens and the flag below is still
                    // set, so the next login takes the short path.
                    startHome(activity);
                }
                // Runs on both the normal and the exception path, so the first-install state is
                // cleared whatever the remote lookup did.
                UserManager.setFirstInstallDone(activity);
                // Finishing after startActivity removes the calling screen from the back stack, so
                // Back from home does not return to it.
                activity.finish();
            } else {
                startHome(activity);
            }
        }
    }


    /**
     * Needs no context from the caller: the intent is built and started from the activity
     * ActivityManagerHelper reports as started, with from passed as an int extra.
     */
    public static void openFeedback(int from) {
        Intent intent = new Intent(ActivityManagerHelper.getInstance().getStartedActivity(), FeedbackActivity.class);
        intent.putExtra("from", from);
        ActivityManagerHelper.getInstance().getStartedActivity().startActivity(intent);
    }

    /**
     * 登录完成后，跳转进入主界面
     *
     * @param activity
     */
    public static void startHome(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        activity.startActivity(intent);
    }

    /**
     * openVip and openVipFrom fill in defaults (source 0, empty strings) and pass through
     * openVipWithSource, which ends in openVipWithAnchorFlags.
     */
    public static void openVip(Context context) {
        openVipWithSource(context, 0, "");
    }

    public static void openVipFrom(Context context, int source) {
        openVipWithSource(context, source, "");
    }

    /**
     * Delegates to the single-top variant, so every call through openVip, openVipFrom or this
     * method also bumps the click counter.
     */
    public static void openVipWithSource(Context context, int source, String from2) {
        openVipWithAnchorFlags(context,source, from2, "");
    }

    /**
     * Unlike the flags variant, this one adds a from2 extra and starts without
     * FLAG_ACTIVITY_SINGLE_TOP, so a VipActivity already on top gets a second instance.
     */
    public static void openVipWithAnchor(Context context, int source, String from2, String anchorId, String anchorName) {
        Intent intent = new Intent(context, VipActivity.class);
        intent.putExtra("from", source);
        intent.putExtra("from2", from2);
        intent.putExtra("anchor_id", anchorId);
        intent.putExtra("anchorname", anchorName);
        context.startActivity(intent);

        // The counter is read and then written back plus one: with nothing stored the read gives 0
        // and 1 is saved, and the next call saves 2.
        int vipCount = SpUtils.getInt(context, "first_login_success_click_vip", 0);
        SpUtils.putInt(context, "first_login_success_click_vip",
                (vipCount + 1));
    }

    public static void openVipWithAnchorFlags(Context context, int source, String anchorId, String anchorName) {
        Intent intent = new Intent(context, VipActivity.class);
        // With SINGLE_TOP, a VipActivity already at the top of the task receives these extras
        // through onNewIntent instead of being created again.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("from", source);
        intent.putExtra("anchor_id", anchorId);
        intent.putExtra("anchorname", anchorName);
        context.startActivity(intent);

        // Same preference key as openVipWithAnchor, so both variants add to one total.
        int vipCount = SpUtils.getInt(context, "first_login_success_click_vip", 0);
        SpUtils.putInt(context, "first_login_success_click_vip",
                (vipCount + 1));
    }

    /**
     * 打开h5界面.
     *
     * @param url   url
     * @param title title
     */
    public static void openWebPage(Context context, String url, String title) {

        Log.e("H5URL", "url  " + url);
        Intent intent = new Intent(context, CommonWebPage.class);
        intent.putExtra("webview_title", title);
        intent.putExtra("webview_url", url);
        context.startActivity(intent);
    }


    /**
     * 打开h5界面.
     *
     * @param url   url
     * @param title title
     */
    public static void openWebPageWithPost(Context context, String url, String title, String postData) {
        // Same title and URL keys as openWebPage, plus webview_postdata; openWebPage never sets
        // that extra.
        Intent intent = new Intent(context, CommonWebPage.class);
        intent.putExtra("webview_title", title);
        intent.putExtra("webview_url", url);
        intent.putExtra("webview_postdata", postData);
        context.startActivity(intent);
    }

    // 清除登录信息并返回登录界面
    public static void logoutToLogin(Context context) {
        // A null context returns before anything is cleared, so the user stays logged in.
        if (context == null) {
            return;
        }
        // Stored login and the chat token are cleared through the application context from
        // AppContextHolder, not the caller's context.
        UserManager.clearRegisterBean(AppContextHolder.getContext());
        SpUtils.putString(AppContextHolder.getContext(), RongImConfig.RONG_IM_TOKEN_KEY, "");
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TASK only takes effect together with NEW_TASK; combined they empty the task so the
        // login screen is its only activity and Back leaves the app, and NEW_TASK also allows a
        // non-Activity context here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 进入到个人信息界面
     *
     * @param context
     * @param userId 用户ID
     * @param canEdit 是否可以编辑
     * @param targetAppId 用户应用ID
     * @param from from
     */
    public static void openPersonal(Context context, String userId, boolean canEdit, String targetAppId, String from) {
        // PersonalActivity must read these exact keys, with canEdit as a boolean extra and the
        // rest as strings.
        Intent intent = new Intent(context, PersonalActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("canEdit", canEdit);
        intent.putExtra("targetAppId", targetAppId);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    public static void openPurchase(Activity activity, String anchorUserId, int from) {
        Intent intent = new Intent(activity, PurchaseActivity.class);
        intent.putExtra("anchorUserId", anchorUserId);
        // The anchor name is always sent as an empty string from this helper.
        intent.putExtra("anchorname", "");
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    public static void openEditAlbum(Activity activity) {
        Intent intent = new Intent(activity, EditAlbumActivity.class);
        activity.startActivity(intent);
    }

    public static void openPlayer(Activity activity, String url) {
        // openPlayer passes an empty cover to openPlayerWithCover, which passes isUnLock false to
        // openPlayerWithLock, where the checks live.
        openPlayerWithCover(activity, url, "");
    }

    public static void openPlayerWithCover(Activity activity, String url, String imageCoverUrl) {
        openPlayerWithLock(activity, url, imageCoverUrl ,false);
    }

    public static void openPlayerWithLock(Activity activity, String url, String imageCoverUrl, boolean isUnLock) {
        // A null or empty URL shows a short toast and returns without starting the player.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show(activity, "please wait", Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = new Intent(activity, PlayerActivity.class);
        // PlayerActivity must read these keys exactly as written here, including "isUnLcok" as
        // spelled.
        intent.putExtra("videoUrl", url);
        intent.putExtra("coverUrl", imageCoverUrl);
        intent.putExtra("isUnLcok", isUnLock);
        activity.startActivity(intent);
    }

    public static void openPhotoList(Activity activity,
                                     ArrayList<MiloSecretPicBean> secrets,
                                     String title,
                                     String anchorAppId,
                                     String anchorUserId,
                                     String user_category,
                                     String anchorname, String from, String vsId) {
        Intent intent = new Intent(activity, PhotoListActivity.class);
        // putExtra has no ArrayList overload, so the list travels as a Serializable extra; every
        // MiloSecretPicBean in it must be serializable, and a long list enlarges the intent.
        intent.putExtra("secrets", secrets);
        intent.putExtra("title", title);
        intent.putExtra("anchorAppId", anchorAppId);
        intent.putExtra("anchorUserId", anchorUserId);
        intent.putExtra("anchorname", anchorname);
        intent.putExtra("user_category", user_category);
        intent.putExtra("from", from);
        intent.putExtra("vsId", vsId);
        activity.startActivity(intent);
    }

    public static void openSecretPicturePager(Activity activity,
                                              ArrayList<MiloSecretPicBean> secrets,
                                              int position,
                                              String title,
                                              String anchorAppId,
                                              String anchorUserId,
                                              String user_category,
                                              String anchorname,
                                              String from, String vsId) {
        Intent intent = new Intent(activity, SecretPicturePagerActivity.class);
        intent.putExtra("secrets", secrets);
        // Same extras as openPhotoList plus the int position, which the pager receives with the
        // list.
        intent.putExtra("position", position);
        intent.putExtra("anchorAppId", anchorAppId);
        intent.putExtra("anchorUserId", anchorUserId);
        intent.putExtra("user_category", user_category);
        intent.putExtra("anchorname", anchorname);
        intent.putExtra("title", title);
        intent.putExtra("from", from);
        intent.putExtra("vsId", vsId);
        activity.startActivity(intent);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The bitmap is sized from the drawable's intrinsic width and height, and createBitmap
        // throws for a non-positive size, for example a plain color drawable that reports -1;
        // non-opaque drawables get ARGB_8888 at 4 bytes per pixel to keep alpha, while opaque ones
        // get RGB_565 at 2 bytes, so a 100×100 opaque drawable takes 20,000 bytes instead of
        // 40,000.
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before drawing, or the drawable draws into whatever bounds it already
        // had, which may be empty.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static void openVipCenter() {
        // Like openFeedback, this starts the screen from the activity ActivityManagerHelper
        // reports as started.
        Intent intent = new Intent(ActivityManagerHelper.getInstance().getStartedActivity(), VipCenterActivity.class);
        ActivityManagerHelper.getInstance().getStartedActivity().startActivity(intent);
    }
}
