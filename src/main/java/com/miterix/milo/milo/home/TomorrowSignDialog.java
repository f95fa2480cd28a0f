/*
 * Shows a small cancelable dialog with tomorrow's reward string in tv_num, for example the "+50"
 * that SignInDialog passes after a claim. The continue button, and the class's own onClick
 * handler, each notify an optional listener and then start the same 200 ms scale-and-fade dismiss
 * that SignInDialog uses. Only the two public constructors build the views, and any listener has
 * to be set before the user taps.
 */
package com.miterix.milo.milo.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miterix.milo.milo.AppResources;
import com.dordeno.vivashow.library.commonutils.ClickUtils;

public class TomorrowSignDialog extends Dialog implements View.OnClickListener {

    private ContinueListener continueListener;

    public void setContinueListener(ContinueListener continueListener) {
        this.continueListener = continueListener;
    }

    private CloseListener closeListener;

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    private View mContentView;
    private View dialogView;
    private boolean isDismissing;
    /**
     * Read only by init, so it must be assigned before init runs.
     */
    private String num;
    /**
     * num is shown as given in tv_num, for example "+50". This constructor and the theme constructor
     * build the views; this one swallows any exception from init.
     */
    public TomorrowSignDialog(@NonNull Context context,String num) {
        super(context);
        try {
            // Assigned before init because init copies it into tv_num.
            this.num=num;
            init();
        } catch (Exception ignored) {

        }
    }

    /**
     * num is never set on this path, so tv_num gets null text, and an exception from init reaches
     * the caller.
     */
    public TomorrowSignDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    /**
     * Skips init, so no views exist for show or dismiss to animate.
     */
    protected TomorrowSignDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void init() {

        mContentView = LayoutInflater.from(getContext()).inflate(AppResources.LayoutIds.tomorrow_signin_dialog, null, false);
        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Unlike SignInDialog, back and outside touches may close this dialog.
        setCancelable(true);
        dialogView = mContentView.findViewById(AppResources.ViewIds.ll_dialog);
        ((TextView)mContentView.findViewById(AppResources.ViewIds.tv_num)).setText(num);
        mContentView.findViewById(AppResources.ViewIds.tv_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is skipped while a dismiss is already running, so a second tap
                // during the fade does not notify twice. This button does not check for fast
                // double clicks.
                if (!isDismissing && continueListener != null) {
                    continueListener.onClick();
                }
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (!isDismissing && closeListener != null) {
            closeListener.onClick();
        }

        dismiss();
    }

    @Override
    public void show() {
        if (isShowing()) {
            return;
        }
        // The same host checks as in SignInDialog keep the dialog off a finishing or destroyed
        // activity.
        Context host = ((ContextWrapper) getContext()).getBaseContext();
        if (host instanceof Activity) {
            if (((Activity) host).isFinishing()) {
                return;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && host instanceof Activity) {
            if (((Activity) host).isDestroyed()) {
                return;
            }
        }

        super.show();
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        dialogView.startAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
    }

    @Override
    public void dismiss() {
        dismiss(null);
    }

    public void dismiss(final Runnable callback) {
        // A call made while the fade is running is ignored, and so is its callback.
        if (isDismissing) {
            return;
        }
        isDismissing = true;
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        dialogView.startAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                // The real window removal happens only here, after the 200 ms fade ends, and
                // isDismissing is cleared just before it.
                TomorrowSignDialog.super.dismiss();
                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public interface ContinueListener {
        void onClick();
    }

    public interface CloseListener {
        void onClick();
    }
}
