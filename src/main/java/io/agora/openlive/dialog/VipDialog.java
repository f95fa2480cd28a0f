/*
 * Builds a non-cancelable two-button prompt with an image and a content line, set up through
 * chainable setters that each return the dialog. Ensure and cancel taps are filtered for fast
 * repeats and then go to their optional listeners. The buttons never close the dialog themselves,
 * so callers dismiss it inside the listener. show() and dismiss() use a 200 ms scale-and-fade, and
 * the base dismissal waits for the fade-out to end.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordeno.vivashow.library.commonutils.ClickUtils;

import io.agora.openlive.AppResources;

public class VipDialog extends Dialog implements View.OnClickListener {

    private View    mContentView;
    private View    containerView;
    /**
     * Package-private views that init() assigns; the setters at the end of the class write into
     * them.
     */
    TextView  contentView;
    TextView ensureView;
    TextView  cancelView;
    private boolean isDismissing;

    private VipEnsureListener ensureListener;

    public void setEnsureListener(VipEnsureListener ensureListener) {
        this.ensureListener = ensureListener;
    }

    private VipCancelListener cancelListener;

    public void setCancelListener(VipCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public VipDialog(@NonNull Context context) {
        // This constructor and the theme constructor inflate the layout. The setters, show() and dismiss() rely on the
        // views that init() assigns.
        super(context);
        init();
    }


    public VipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected VipDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(AppResources.layout.live_vip_dialog, null, false);
        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside touches can't close the prompt; only a listener or other code
        // calling dismiss() does.
        setCancelable(false);
        containerView = mContentView.findViewById(AppResources.id.ll_dialog);
        contentView = (TextView)mContentView.findViewById(AppResources.id.content);
        ensureView = (TextView)mContentView.findViewById(AppResources.id.tv_ensure);
        cancelView = (TextView) mContentView.findViewById(AppResources.id.tv_cancel);
        // Both buttons share this dialog's onClick, which tells them apart by comparing the
        // clicked view.
        ensureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // A tap that ClickUtils reports as a fast repeat is dropped before either listener runs.
        if (ClickUtils.isFastDoubleClick()) return;

        if (view.equals(ensureView)) {
            if (ensureListener != null) {
                ensureListener.onClick();
            }

        } else if (view.equals(cancelView)) {
            if (cancelListener != null) {
                cancelListener.onClick();
            }
        }
    }

    @Override
    public void show() {
        if (isShowing()) {
            return;
        }

        // The cast assumes a ContextWrapper context. Its base context is checked so that the
        // dialog is never shown over an Activity that is finishing or destroyed.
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

        // The container scales from 80% to full size about its centre while the whole content
        // fades in over the same 200 ms.
        ScaleAnimation scaleAnim = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(200);
        containerView.startAnimation(scaleAnim);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
    }

    @Override
    public void dismiss() {
        dismiss(null);
    }

    /**
     * Plays the reverse animations and calls the base dismiss only when the fade ends, then runs
     * endCallback. A second call during the fade returns early, and its callback is dropped.
     */
    public void dismiss(final Runnable endCallback) {

        if (isDismissing) {
            return;
        }

        isDismissing = true;

        ScaleAnimation scaleAnim = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(200);
        containerView.startAnimation(scaleAnim);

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
                VipDialog.super.dismiss();
                if (endCallback != null) {
                    endCallback.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public interface VipEnsureListener {
        void onClick();
    }

    public interface VipCancelListener {
        void onClick();
    }

    /**
     * Skips the text when ensureView is null and returns this so that calls can be chained.
     */
    public VipDialog setEnsureText(String ensure){
        if (ensureView != null) {
            ensureView.setText(ensure);
        }
        return this;
    }

    public VipDialog setCancelText(String cancel){
        if (cancelView != null) {
            cancelView.setText(cancel);
        }
        return this;
    }

    /**
     * Sets the text, makes the content line visible and returns this for chaining.
     */
    public VipDialog setContentText(String conteng){
        contentView.setText(conteng);
        contentView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Looks the image up on each call; the id must be in the inflated layout, so this works only
     * after init() has run.
     */
    public VipDialog setVipPicResource(int id){
        ImageView iv_vip_pic = (ImageView) this.findViewById(AppResources.id.iv_vip_pic);
        iv_vip_pic.setImageResource(id);
        return this;
    }

}
