/*
 * Shows a non-cancelable waiting dialog with an avatar, a nickname and a round progress bar that
 * counts from 0 to 100 and then closes the dialog. show() fades the content in and starts the
 * count. A Handler bound to the creating thread's looper posts itself a message every 20 ms, and
 * each message adds 1, so a full run lasts about two seconds. dismiss() fades out for 200 ms
 * before the real dismissal.
 */
package io.agora.openlive.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miterix.milo.common.imageloader.ImageLoadUtils;

import io.agora.openlive.AppResources;
import io.agora.openlive.ui.RoundnessProgressBar;

public class MatchWaitDialog extends Dialog implements View.OnClickListener {
    public interface MatchDismissListener {
        void onClick();
    }

    public interface MatchCancelListener {
        void onClick();
    }

    /* 进度回调 */
    private static final int MSG_PROGRESS_UPDATE = 0x110;

    public TextView mTvNickName;
    View mContentView;
    /**
     * Guards the 200 ms fade-out so repeated dismiss calls, including the one from the handler at
     * 100, are ignored until the fade ends.
     */
    private boolean isDismissing;

    private String url;
    private String nickName;

    // progressbar
    private RoundnessProgressBar progressBar;

    /**
     * url and nickName are assigned before init() because init() loads the avatar and sets the
     * nickname from them.
     */
    public MatchWaitDialog(@NonNull Context context,String url, String nickName) {
        super(context);

        this.url = url;
        this.nickName = nickName;
        init();

    }

    public ImageView avatarView;


    /**
     * Each message raises progress by 1 and reposts itself after 20 ms while the value read back
     * is below 100. At 100 it calls dismiss(), so starting from 0 it takes 100 steps of 20 ms,
     * about 2 s, before the fade-out begins.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS_UPDATE:
                    int progress = progressBar.getProgress();
                    progressBar.setProgress(progress);
                    progressBar.setProgress(++progress);
                    if (progressBar.getProgress() < 100) {
                        mHandler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 20);
                    } else {
                        dismiss();
                    }
                    break;
            }
        }
    };


    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(AppResources.layout.dialog_matchwait, null, false);
        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses can't close the dialog; it closes when the count reaches 100 or when code
        // calls dismiss().
        setCancelable(false);
        progressBar = (RoundnessProgressBar) mContentView.findViewById(AppResources.id.progress);
        avatarView = (ImageView) mContentView.findViewById(AppResources.id.iv_head);
        mTvNickName = mContentView.findViewById(AppResources.id.tv_nickname);
        ImageLoadUtils.loadGlideUrl(avatarView,this.url);
        mTvNickName.setText(this.nickName);


    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public void show() {
        if (isShowing()) {
            return;
        }

        Context host = ((ContextWrapper) getContext()).getBaseContext();
        if (host instanceof Activity && ((Activity) host).isFinishing()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { // 判断版本兼容性
            if (host instanceof Activity && ((Activity) host).isDestroyed()) {
                return;
            }
        }
        super.show();

        ScaleAnimation scaleAnim = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(200);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(200);
        // Only the content fade runs when the dialog opens; the countdown starts right after it.
        mContentView.startAnimation(alphaAnimation);

        // 倒计时进度
        startProgress();

    }

    /**
     * progressbar启动
     */
    public void startProgress() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        mHandler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
    }

    @Override
    public void dismiss() {
        dismiss(null);
    }

    /**
     * Fades the content out and calls the base dismiss only when that fade ends, then runs
     * endCallback if one is given; calls made during the fade are ignored.
     */
    public void dismiss(final Runnable endCallback) {

        if (isDismissing) {
            return;
        }

        isDismissing = true;

        ScaleAnimation scaleAnim = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(200);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                // Calls Dialog.dismiss directly because this.dismiss() would route back into
                // dismiss(null).
                MatchWaitDialog.super.dismiss();
                if (endCallback != null) {
                    endCallback.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
