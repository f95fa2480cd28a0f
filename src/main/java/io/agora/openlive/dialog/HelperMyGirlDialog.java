/*
 * Shows a popup that the back key can close, with a head image from the given URL and charge and
 * close buttons. Each button closes the popup and then calls its optional listener, set through
 * setChargeListener or setCloseListener. The charge button then also opens a ChatPayDialog with
 * the same URL. Entry and exit use a 200 ms scale-and-fade, and isDismissing lets only one exit
 * run at a time.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.dordeno.vivashow.library.commonutils.ClickUtils;

import io.agora.openlive.AppResources;

public class HelperMyGirlDialog extends Dialog implements View.OnClickListener {
    /**
     * Image URL from the String constructor; shown in the head view and passed to ChatPayDialog.
     */
    private String headUrl;
    private View dialogLayout;
    /**
     * Null unless setCloseListener is called; the close button checks for null before calling it.
     */
    private OnCloseListener closeListener;
    /**
     * Null unless setChargeListener is called; the charge button checks for null before calling
     * it.
     */
    private OnChargeListener chargeListener;

    public void setChargeListener(OnChargeListener chargeListener) {
        this.chargeListener = chargeListener;
    }

    public void setCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    private View mContentView;
    /**
     * True from the start of an exit animation until its fade ends; while set, further dismiss
     * calls return at once.
     */
    private boolean isDismissing;

    /**
     * Only this constructor runs init, so only it builds the views that show and dismiss animate.
     */
    public HelperMyGirlDialog(@NonNull Context context, String s) {
        super(context);
        headUrl = s;
        init();
    }

    public HelperMyGirlDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected HelperMyGirlDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(AppResources.layout.dialog_helpermygirl, null, false);
        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key cancels through the overridden dismiss, so it still animates, but
        // closeListener is called only by the close button.
        setCancelable(true);
        dialogLayout = mContentView.findViewById(AppResources.id.ll_dialog);

        ImageView iv_head = (ImageView) mContentView.findViewById(AppResources.id.iv_head);
        ImageLoadUtils.loadGlideUrl(iv_head,headUrl);

        findViewById(AppResources.id.iv_go_charge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs right after the exit animation starts, so the popup is still
                // on screen when the listener runs.
                dismiss();
                if (chargeListener != null) {
                    chargeListener.onClick();
                }
                // Opened after the listener returns, while this popup is still fading out.
                new ChatPayDialog(getContext(),headUrl).show();
            }
        });
        findViewById(AppResources.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (closeListener != null) {
                    closeListener.onClick();
                }
            }
        });
    }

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

            // The base context of the dialog's wrapper is the host Activity; no window is added
            // once it is finishing.
            Context host = ((ContextWrapper) getContext()).getBaseContext();
            if ((host instanceof Activity) && ((Activity) host).isFinishing()) {
                // Activity already finish.
                return;
            }
            // Activity.isDestroyed exists only from API 17, hence the version guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && host instanceof Activity && ((Activity) host).isDestroyed()) {
                // Activity already destroyed.
                return;
            }

            super.show();

            // Grows from 80% to full size about the card's centre while the content fades in, both
            // over 200 ms.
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
        // Sends plain dismiss calls, including back-key cancels, through the animated path with no
        // callback.
        dismiss(null);
    }

    /**
     * The card shrinks to 80% and the content fades over 200 ms; the window is removed and
     * callback run only when the fade ends.
     */
    public void dismiss(final Runnable callback) {
        if (isDismissing) {
            return;
        }
        isDismissing = true;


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
                // Calls Dialog.dismiss directly; this.dismiss() would begin another exit, because
                // isDismissing was just cleared.
                HelperMyGirlDialog.super.dismiss();
                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    public interface OnCloseListener {
        void onClick();
    }

    public interface OnChargeListener {
        void onClick();
    }

}
