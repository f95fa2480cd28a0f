/*
 * A non-cancelable update prompt that shows either a forced-update button alone or an optional
 * update button with a skip control, depending on mustUpdate. Clicks are debounced and routed to
 * UpdateListener or SkipListener. show and dismiss wrap the platform dialog with 200ms scale and
 * fade animations, and dismiss only really closes once the fade ends, then runs an optional
 * follow-up.
 */
package com.miterix.milo.milo.dialog;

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

public class UpdateDialog extends Dialog implements View.OnClickListener{
    private View mContentView;
    private View dialogLayout;
    public TextView skipText;
    public TextView smallUpdateText;
    public TextView mustUpdateText;
    public View skipBackground;
    private UpdateListener updateListener;
    private SkipListener skipListener;
    private boolean isDismissing;
    /**
     * Only the boolean constructor sets this before init; the other constructors leave it false
     * and so build the optional layout.
     */
    boolean mustUpdate = false;

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public void setSkipListener(SkipListener skipListener) {
        this.skipListener = skipListener;
    }

    public UpdateDialog(@NonNull Context context, boolean mustUpdate) {
        super(context);
        this.mustUpdate = mustUpdate;
        init();
    }
    public UpdateDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected UpdateDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        // Inflated without a parent and placed on a transparent window so only the layout's own
        // background shows.
        mContentView = LayoutInflater.from(getContext()).inflate(AppResources.LayoutIds.dialog_update, null, false);
        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside touches cannot close the dialog; closing is left to the
        // listeners.
        setCancelable(false);
        dialogLayout = mContentView.findViewById(AppResources.ViewIds.ll_dialog);
        skipText = mContentView.findViewById(AppResources.ViewIds.tv_skip);
        skipBackground = mContentView.findViewById(AppResources.ViewIds.tv_skip_bg);
        smallUpdateText = mContentView.findViewById(AppResources.ViewIds.tv_update_small);
        mustUpdateText = mContentView.findViewById(AppResources.ViewIds.tv_mustupdate);
        // INVISIBLE rather than GONE keeps the hidden views' space, so the layout keeps the same
        // size in both modes.
        if(mustUpdate) {
            smallUpdateText.setVisibility(View.INVISIBLE);
            skipBackground.setVisibility(View.INVISIBLE);
            skipText.setVisibility(View.INVISIBLE);
            mustUpdateText.setVisibility(View.VISIBLE);
        } else {
            smallUpdateText.setVisibility(View.VISIBLE);
            skipBackground.setVisibility(View.VISIBLE);
            skipText.setVisibility(View.VISIBLE);
            mustUpdateText.setVisibility(View.INVISIBLE);
        }
        mustUpdateText.setOnClickListener(this);
        skipText.setOnClickListener(this);
        smallUpdateText.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped as ClickUtils decides.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // Both update buttons lead to the same listener; the forced and optional modes differ only
        // in what is visible.
        if (v.equals(smallUpdateText) || v.equals(mustUpdateText)) {
            if (updateListener != null) {
                updateListener.onClick();
            }
        } else if (v.equals(skipText)) {
            if (skipListener != null) {
                skipListener.onClick();
            }
        }
    }

    public interface SkipListener{
        void onClick();
    }
    public interface UpdateListener {
        void onClick();
    }

    @Override
    public void show() {
        if(isShowing()) {
            return;
        }
        // Expects the dialog context to be a ContextWrapper; its base activity is checked so a
        // window is not added to a finishing or destroyed activity, which would throw.
        Context host = ((ContextWrapper) getContext()).getBaseContext();
        if (host instanceof Activity) {
            if(((Activity) host).isFinishing()) {
                return;
            }
        }
        // Activity.isDestroyed exists only from API 17, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (host instanceof Activity) {
                if (((Activity) host).isDestroyed()) {
                    return;
                }
            }
        }
        super.show();
        // The layout scales up from 80% around its center while the whole content fades in, both
        // over 200ms.
        ScaleAnimation animation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        dialogLayout.startAnimation(animation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
    }

    @Override
    public void dismiss() {
        dismiss(null);
    }

    /**
     * isDismissing drops repeat calls during the exit animation; the real dismiss happens only
     * when the fade ends, followed by runnable if given.
     */
    public void dismiss(final Runnable runnable){
        if (isDismissing) return;
        isDismissing = true;

        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        dialogLayout.startAnimation(scaleAnimation);

        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(200);
        mContentView.startAnimation(animation);

        // Only the fade listens for its end; both animations share the 200ms duration, so the
        // scale is done by then too.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                // Calls Dialog.dismiss directly; calling dismiss() here would go back through
                // dismiss(null) and start the animation again.
                UpdateDialog.super.dismiss();
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
