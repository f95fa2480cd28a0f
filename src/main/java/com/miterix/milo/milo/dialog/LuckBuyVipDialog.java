/*
 * Shows a full-screen, cancelable VIP offer whose top image follows the box index stored under
 * PrefKeys.clickBaoNum and whose price line comes from IPayService.getVipProductList(). The
 * constructor picks a product, wires the buy and background taps, and starts a once-a-second
 * main-thread ticker that updates tv_time from a start time kept in preferences. show() will not
 * appear without a product or for a finishing or destroyed host Activity, and clears the ticker in
 * those cases. dismiss() also clears the ticker before its 200 ms exit animation.
 */
package com.miterix.milo.milo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dynamicload.framework.util.ContextHolder;
import com.miterix.milo.common.ActivityManagerHelper;
import com.miterix.milo.common.prefs.PrefKeys;
import com.miterix.milo.common.imageloader.TimeUtils;
import com.miterix.milo.milo.AppResources;
import com.miterix.service.pay.IPayService;
import com.miterix.service.pay.LiveProductItem;
import com.miterix.service.router.ServiceRouter;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.SpUtils;

import java.util.List;

public class LuckBuyVipDialog extends Dialog implements View.OnClickListener {
    private View mContentView;
    private View dialogLayout;
    private boolean isDismissing;
    /**
     * Product bought by the buy tap. It stays null when the product list is null or empty, and
     * show() then returns without showing.
     */
    public LiveProductItem liveProductItem;
    public TextView tv_time;
    /**
     * Start of the current one-hour window in epoch milliseconds, mirrored to
     * PrefKeys.baoVipStartTimeKey.
     */
    public long aLong;

    public LuckBuyVipDialog(@NonNull Context context) {
        super(context, AppResources.StyleIds.MyDialogStyle);
        init();
    }

    /**
     * Main-looper handler for the tv_time ticker. The ticker posts itself every second until
     * removeCallbacksAndMessages(null) is called on this handler.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(AppResources.LayoutIds.dialog_luckbuyvip2, null, false);
        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        setCancelable(true);
        dialogLayout = mContentView.findViewById(AppResources.ViewIds.ll_dialog);

        ImageView iv_top = (ImageView) mContentView.findViewById(AppResources.ViewIds.iv_top);
        // A missing preference reads as "0". Any value other than "0", "1" or "2" leaves iv_top
        // with the image set in the layout.
        switch (SpUtils.getString(ContextHolder.getContext(), PrefKeys.clickBaoNum, "0")) {
            case "0":
                iv_top.setImageResource(AppResources.DrawableIds.iv_baotop_0);
                break;
            case "1":
                iv_top.setImageResource(AppResources.DrawableIds.iv_baotop_1);
                break;
            case "2":
                iv_top.setImageResource(AppResources.DrawableIds.iv_baotop_2);
                break;
        }
        tv_time = (TextView) mContentView.findViewById(AppResources.ViewIds.tv_time);

        // Runs before the product check, so the ticker is already posted even when init() returns
        // early below. show() clears it in that case.
        initDiscountTime();

        List<LiveProductItem> inAppList = ServiceRouter.getService(IPayService.class).getVipProductList();
        // With no products, init() stops here: the buy and background taps stay unwired and the
        // name and price are not set.
        if (inAppList == null || inAppList.size() == 0) {
            return;
        }
        // Starts from the first item and is replaced by the last item with showType == 1. For
        // showType values [0, 1, 1], index 2 wins; if no value equals 1, index 0 stays.
        liveProductItem = inAppList.get(0);
        for (int i = 0; i < inAppList.size(); i++) {
            if (inAppList.get(i).showType == 1) {
                liveProductItem = inAppList.get(i);
            }
        }

        mContentView.findViewById(AppResources.ViewIds.view_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts this dialog's exit, then opens the purchase flow on the top Activity from
                // ActivityManagerHelper rather than on this dialog's context.
                dismiss();
                ServiceRouter.getService(IPayService.class).startPurchase(ActivityManagerHelper.getInstance().peekTopActivity(), liveProductItem, 11, "", "", null, 1);
            }
        });
        // The empty listener makes iv_bg take its own taps without any effect.
        mContentView.findViewById(AppResources.ViewIds.iv_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Taps on view_bg close the dialog through the animated dismiss.
        mContentView.findViewById(AppResources.ViewIds.view_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView tv_vip_name = (TextView) mContentView.findViewById(AppResources.ViewIds.tv_vip_name);
        TextView tv_price = (TextView) mContentView.findViewById(AppResources.ViewIds.tv_price);
        tv_vip_name.setText(liveProductItem.getName());
        // The price text is the first character of the product title followed by getPrice().
        // getTitle() must be non-empty, because substring(0, 1) on an empty string throws.
        tv_price.setText(liveProductItem.getTitle().substring(0, 1) + liveProductItem.getPrice());

    }

    private void initDiscountTime() {
        // A stored 0 means no window has started yet, so the current time becomes the start and is
        // saved.
        aLong = SpUtils.getLong(ContextHolder.getContext(), PrefKeys.baoVipStartTimeKey, 0);
        if (aLong == 0) {
            aLong = System.currentTimeMillis();
            SpUtils.putLong(ContextHolder.getContext(), PrefKeys.baoVipStartTimeKey, System.currentTimeMillis());
        }

        // A window older than one hour (3,600,000 ms) restarts at the current time. For example, a
        // start saved 70 minutes ago is replaced and written back to preferences.
        if (System.currentTimeMillis() - aLong > 60 * 60 * 1000L) {
            aLong = System.currentTimeMillis();
            SpUtils.putLong(ContextHolder.getContext(), PrefKeys.baoVipStartTimeKey, System.currentTimeMillis());
        }

        if (System.currentTimeMillis() - aLong > 60 * 60 * 1000L) {
            tv_time.setVisibility(View.GONE);
        } else {
            tv_time.setVisibility(View.VISIBLE);
            // The text comes from TimeUtils.formatWithinHour, given the window start and the
            // current time.
            String formatWithinHour = TimeUtils.formatWithinHour(aLong, System.currentTimeMillis());
            tv_time.setText(formatWithinHour);
            // Each second the ticker restarts the window if the hour has passed, refreshes tv_time
            // and posts itself again.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (System.currentTimeMillis() - aLong > 60 * 60 * 1000L) {
                        aLong = System.currentTimeMillis();
                        SpUtils.putLong(ContextHolder.getContext(), PrefKeys.baoVipStartTimeKey, System.currentTimeMillis());
                    }

                    String formatWithinHour = TimeUtils.formatWithinHour(aLong, System.currentTimeMillis());
                    tv_time.setText(formatWithinHour);
                    handler.postDelayed(this, 1000);
                }
            }, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
    }

    @Override
    public void show() {
        if (isShowing()) {
            return;
        }
        // Unwraps only one level of getContext(), so the Activity checks below apply only when
        // that base context is itself an Activity.
        Context host = ((ContextWrapper) getContext()).getBaseContext();
        if ((host instanceof Activity) && ((Activity) host).isFinishing()) {
            handler.removeCallbacksAndMessages(null);
            return;
        }
        if (liveProductItem == null) {
            handler.removeCallbacksAndMessages(null);
            return;
        }
        // isDestroyed() needs API 17, hence the version check.
        if (Build.VERSION.SDK_INT >= 17 && host instanceof Activity && ((Activity) host).isDestroyed()) {
            handler.removeCallbacksAndMessages(null);
            return;
        }
        // Same 200 ms enter animation as LuckBoxDialog: ll_dialog scales from 80% to full size
        // while the content fades in.
        super.show();
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        dialogLayout.startAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
    }

    @Override
    public void dismiss() {
        dismiss(null);
    }

    public void dismiss(final Runnable callback) {
        if (isDismissing) {
            return;
        }
        // Stops the ticker before the exit animation, so it does not keep updating tv_time once
        // the window is gone.
        handler.removeCallbacksAndMessages(null);
        isDismissing = true;
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        dialogLayout.startAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                // Calls Dialog.dismiss() directly, bypassing the animated override that would hit
                // the isDismissing guard.
                LuckBuyVipDialog.super.dismiss();
                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
