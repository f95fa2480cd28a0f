/*
 * Shows a popup that the back key cannot close, with a head image loaded from the URL passed in,
 * an animated hint drawable, a charge button and a close button. The String constructor inflates
 * and wires everything in init, so show can be called right after it. show scales and fades the
 * card in. dismiss plays the reverse animation and removes the window only when the fade ends, and
 * isDismissing makes repeated taps start just one exit. The charge button closes this popup and
 * opens a ChatPayDialog with the same head URL.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.dordeno.vivashow.library.commonutils.ClickUtils;

import io.agora.openlive.AppResources;

public class ChatMyGirlDialog extends Dialog implements View.OnClickListener {
    /**
     * Image URL given to the String constructor; it is shown in the head view and passed on to
     * ChatPayDialog when charging.
     */
    private String headUrl;
    /**
     * Inner card found by id in init; it gets the scale animation, while the whole content view
     * gets the fade.
     */
    private View dialogLayout;
    private OnCloseListener closeListener;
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
     * calls return at once, so double taps during those 200 ms start no second exit.
     */
    private boolean isDismissing;

    /**
     * Only this constructor runs init, so only dialogs built through it have content and the views
     * that show and dismiss animate.
     */
    public ChatMyGirlDialog(@NonNull Context context, String s) {
        super(context);
        headUrl = s;
        init();
    }

    public ChatMyGirlDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ChatMyGirlDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void init() {
        // Inflated with a null parent and set as the whole content; the transparent window
        // background then leaves only the card's own shape visible.
        mContentView = LayoutInflater.from(getContext()).inflate(AppResources.layout.dialog_chatmygirl, null, false);
        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back key does not close it; the close and charge buttons are the ways out.
        setCancelable(false);
        dialogLayout = mContentView.findViewById(AppResources.id.ll_dialog);

        ImageView iv_head = (ImageView) mContentView.findViewById(AppResources.id.iv_head);
        ImageLoadUtils.loadGlideUrl(iv_head,headUrl);

        findViewById(AppResources.id.iv_go_charge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss only starts the 200 ms exit, so the new ChatPayDialog appears while this
                // one is still fading out.
                dismiss();
                new ChatPayDialog(getContext(),headUrl).show();
            }
        });
        findViewById(AppResources.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        SimpleDraweeView iv_hand_horizontal = (SimpleDraweeView) findViewById(AppResources.id.iv_hand);
        // The hint drawable is loaded by resource id into a Fresco view rather than set directly,
        // so the helper decides how it is decoded and played.
        ImageLoadUtils.loadResourceIntoDraweeView(AppResources.drawable.loading_text, iv_hand_horizontal);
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

            // The Dialog's context wraps the host; its base context is checked so no window is
            // added for an Activity that is finishing or destroyed.
            Context host = ((ContextWrapper) getContext()).getBaseContext();
            if ((host instanceof Activity) && ((Activity) host).isFinishing()) {
                // Activity already finish.
                return;
            }
            // Activity.isDestroyed exists only from API 17, hence the version guard before calling
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && host instanceof Activity && ((Activity) host).isDestroyed()) {
                // Activity already destroyed.
                return;
            }

            super.show();

            // Grows from 80% to full size about the card's centre over 200 ms, while the content
            // fades from transparent to opaque over the same time.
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
        // Sends every plain dismiss through the animated path with no callback.
        dismiss(null);
    }

    /**
     * The card shrinks to 80% and the content fades out over 200 ms; the window is removed and
     * callback run only in the fade's end listener, so callback sees the dialog already closed.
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
                // Reaches Dialog.dismiss directly; calling this.dismiss() here would start another
                // exit animation, because isDismissing was just cleared.
                ChatMyGirlDialog.super.dismiss();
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
