/*
 * Shows a countdown popup that the back key cannot close and that closes itself after about nine
 * seconds unless the user acts first. init wires the charge and close buttons, finds the
 * RoundnessProgressBar and the time text, and starts two message loops on mHandler. One loop
 * raises the bar by one every 100 ms until it reaches 100. The other lowers time once a second,
 * shows it, and calls dismiss when it reaches zero. dismiss clears both loops before the animated
 * close. The charge button opens a ChatPayDialog with the head image URL and then calls the charge
 * listener.
 */
package io.agora.openlive.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.dordeno.vivashow.library.commonutils.ClickUtils;

import io.agora.openlive.AppResources;
import io.agora.openlive.ui.RoundnessProgressBar;

public class RemainTimeDialog extends Dialog implements View.OnClickListener {

    /**
     * Found in init and advanced by the progress loop.
     */
    public RoundnessProgressBar progressBar;
    /**
     * Shows the seconds left, written by the countdown loop as a number followed by "s".
     */
    public TextView timeText;
    private View dialogLayout;
    private OnCloseListener closeListener;
    private OnChargeListener chargeListener;
    /**
     * URL passed to the constructor; this dialog does not display it and only hands it to
     * ChatPayDialog.
     */
    private String headImg;

    public void setCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setChargeListener(OnChargeListener chargeListener) {
        this.chargeListener = chargeListener;
    }

    private View mContentView;
    /**
     * True from the start of an exit animation until its fade ends.
     */
    private boolean isDismissing;

    /**
     * The timers start inside init, so the countdown runs from construction, not from show.
     */
    public RemainTimeDialog(@NonNull Context context, String headImg) {
        super(context);
        this.headImg = headImg;
        init();
    }

    protected RemainTimeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(AppResources.layout.dialog_chatmygirl_remain10s, null, false);
        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back key does not close it; the buttons or the timeout close it.
        setCancelable(false);
        dialogLayout = mContentView.findViewById(AppResources.id.ll_dialog);

        findViewById(AppResources.id.iv_go_charge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss also removes the pending timer messages, so the countdown cannot call
                // dismiss again later.
                dismiss();
                new ChatPayDialog(getContext(), headImg).show();
                if (chargeListener != null) {
                    chargeListener.onClick();
                }
            }
        });
        findViewById(AppResources.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Called only from this button; closing on timeout does not notify closeListener.
                if (closeListener != null) {
                    closeListener.onClick();
                }
            }
        });
        progressBar = (RoundnessProgressBar) mContentView.findViewById(AppResources.id.rounProgressBar);
        timeText = (TextView) mContentView.findViewById(AppResources.id.tv_time);
        startProgressAndTimer();

        SimpleDraweeView iv_hand_horizontal = (SimpleDraweeView) findViewById(AppResources.id.iv_hand);
        ImageLoadUtils.loadResourceIntoDraweeView(AppResources.drawable.loading_text, iv_hand_horizontal);
    }

    /**
     * Both first messages are sent with no delay, so the bar reaches 1 and the text shows "9s" as
     * soon as the looper handles them.
     */
    private void startProgressAndTimer() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        mHandler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
        mHandler.sendEmptyMessage(MSG_COUNTDOWN_UPDATE);
    }

    /**
     * Seconds left; it is decremented before display, so the first value shown is 9.
     */
    private int time = 10;
    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
    }

    @Override
    public void show() {
        try {
            if (isShowing()) {
                // Already showing.
                return;
            }

            Context host = ((ContextWrapper) getContext()).getBaseContext();
            if ((host instanceof Activity) && ((Activity) host).isFinishing()) {
                // Activity already finish.
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && host instanceof Activity && ((Activity) host).isDestroyed()) {
                // Activity already destroyed.
                return;
            }

            super.show();

            ScaleAnimation animation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(200);
            dialogLayout.startAnimation(animation);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(200);
            mContentView.startAnimation(alphaAnimation);


        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        dismiss(null);
    }

    public void dismiss(final Runnable callback) {
        // Clearing all handler messages and callbacks comes before the isDismissing check, so even
        // a repeated call stops both loops.
        mHandler.removeCallbacksAndMessages(null);
        if (isDismissing) {
            return;
        }
        isDismissing = true;


        // The card shrinks to 80% and the content fades over 200 ms; the window closes and
        // callback runs only at the fade's end.
        ScaleAnimation animation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        dialogLayout.startAnimation(animation);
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
                // Calls Dialog.dismiss directly; this.dismiss() would start a new exit, because
                // isDismissing was just cleared.
                RemainTimeDialog.super.dismiss();
                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * These two codes only tell the two loops apart on the one handler.
     */
    private static final int MSG_PROGRESS_UPDATE = 0x110;
    private static final int MSG_COUNTDOWN_UPDATE = 0x120;
    /**
     * Created with the no-argument Handler constructor, so it uses the looper of the thread that
     * builds the dialog, and its messages run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS_UPDATE:
                    // Reads the bar's value and writes it back plus one. The first step runs at
                    // once and takes it from 0 to 1, then 99 more steps 100 ms apart reach 100
                    // after about 9.9 s, and the loop stops reposting.
                    int progress = progressBar.getProgress();
                    progressBar.setProgress(progress);
                    progressBar.setProgress(++progress);

                    if (progressBar.getProgress() < 100)
                        mHandler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 100);
                    break;
                case MSG_COUNTDOWN_UPDATE:
                    // Trace: time goes 10→9 at once, then drops by one each second; after nine
                    // seconds it reaches 0, "0s" is shown and the dialog dismisses.
                    time--;
                    timeText.setText(time + "s");
                    if (time > 0) {
                        mHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN_UPDATE, 1000);
                    } else {
                        // Goes through the animated dismiss, which also removes any remaining
                        // messages; neither listener is called on timeout.
                        RemainTimeDialog.this.dismiss();
                    }
                    break;
            }
        }
    };

    public interface OnCloseListener {
        void onClick();
    }

    public interface OnChargeListener {
        void onClick();
    }

}
