/*
 * Shows a dialog with a room's cover image and nickname and a progress bar that fills from 0 to
 * 100 in steps, then closes itself. show fades the content in and starts the Handler loop, which
 * raises the bar by one every 20 ms and calls dismiss at 100. dismiss plays a 200 ms fade-out,
 * guarded by isDismissing, before really closing. onStop drops any pending tick, so the loop ends
 * with the window.
 */
package com.miterix.milo.milo.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.home.data.MiloRoomBean;
import com.miterix.milo.milo.widget.other.RoundnessProgressBar;

/**
 * 点赞动画
 */


public class LikeDialog extends Dialog implements View.OnClickListener {
    View mContentView;
    /**
     * Message code for one progress tick; the same code is removed in onStop.
     */
    private static final int MSG_PROGRESS_UPDATE = 0x110;
    private RoundnessProgressBar progressBar;
    public TextView mTvNickName;
    public ImageView avatarImage;
    private boolean isDismissing;
    private MiloRoomBean roomBean;
    /**
     * Each tick adds 1 to the bar and posts the next tick 20 ms later, so a run from 0 reaches 100
     * after 100 ticks, about 2 seconds plus message delay, and then dismisses.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS_UPDATE:
                    int progress = progressBar.getProgress();
                    progressBar.setProgress(progress);
                    progressBar.setProgress(progress + 1);
                    if (progressBar.getProgress() < 100) {
                        mHandler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 20);
                    } else {
                        dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Loads the room's cover and nickname into the inflated layout; a null bean leaves those views
     * as inflated.
     */
    public LikeDialog(@NonNull Context context, MiloRoomBean bean) {
        super(context);
        this.roomBean = bean;
        init();
    }

    public LikeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected LikeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(AppResources.LayoutIds.dialog_like, null, false);
        setContentView(mContentView);
        // The transparent window background lets only the layout's own shapes show, and
        // setCancelable(false) stops back presses from closing the dialog before the bar finishes.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        progressBar = mContentView.findViewById(AppResources.ViewIds.progress);
        avatarImage = mContentView.findViewById(AppResources.ViewIds.iv_head);
        mTvNickName = mContentView.findViewById(AppResources.ViewIds.tv_nickname);
        if (roomBean != null) {
            ImageLoadUtils.loadGlideUrl(avatarImage, roomBean.cover);
            mTvNickName.setText(roomBean.nickName);
        }
    }

    public void show() {
        // The base context of the dialog's context is checked as the host activity; showing is
        // skipped when the dialog is already visible or that activity is finishing, so no window
        // is added to an activity on its way out.
        Context host = ((ContextWrapper) getContext()).getBaseContext();
        if (isShowing() || (host instanceof Activity && ((Activity) host).isFinishing())) {
            return;
        }
        // Activity.isDestroyed exists only from API 17, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && host instanceof Activity
                && ((Activity) host).isDestroyed()) {
            return;
        }
        super.show();

        Animation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
        startProgress();
    }

    public void startProgress() {
        progressBar.setVisibility(View.VISIBLE);

        // Resets to 0 so each show runs the full 100-tick countdown; the first tick is sent
        // without delay.
        progressBar.setProgress(0);
        mHandler.sendEmptyMessage(MSG_PROGRESS_UPDATE);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the tick loop once the dialog stops, so no further messages reach the progress bar
        // or call dismiss again.
        mHandler.removeMessages(MSG_PROGRESS_UPDATE);
    }

    @Override
    public void dismiss() {
        dismiss(null);

    }

    public void dismiss(final Runnable callback) {

        // Repeated calls while the fade-out runs, such as the final tick and a manual dismiss, are
        // ignored until the animation ends.
        if (isDismissing) {
            return;
        }

        isDismissing = true;
        Animation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                // Calls the base Dialog.dismiss directly, since the overridden dismiss would start
                // another fade-out; the callback runs after the window is gone.
                LikeDialog.super.dismiss();
                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    public interface OnLikeClickListener {
        void onClick();
    }

    public interface OnLikeDismissListener {
        void onClick();
    }


}
