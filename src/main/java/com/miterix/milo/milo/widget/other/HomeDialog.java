/*
 * A reusable dialog with a logo, a title, a description and two optional buttons, all drawn from
 * one inflated layout on a transparent window that the back key cannot close. Callers fill it
 * through the setters, which make each view visible as its content is set, and register one
 * callback per button. onClick routes taps to those callbacks after a fast-double-click guard.
 * show and dismiss wrap the framework calls in a 200 ms scale-and-fade animation, and isDismissing
 * stops a second dismiss from starting while the exit animation is still running.
 */
package com.miterix.milo.milo.widget.other;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miterix.milo.milo.AppResources;
import com.dordeno.vivashow.library.commonutils.ClickUtils;

public class HomeDialog extends Dialog implements View.OnClickListener {

    private View dialogLayout;
    ImageView logoImage;
    TextView titleText, descriptionText, startButton, endButton;
    private OnStartClickListener startListener;

    private OnEndClickListener endListener;

    private View mContentView;

    public interface OnStartClickListener {
        void onClick();
    }

    public interface OnEndClickListener {
        void onClick();
    }

    /**
     * The listener is stored even when startButton is null. This is the only place the button is
     * made visible, so a dialog that never calls it keeps whatever visibility the layout gives the
     * button.
     */
    public void setStartButton(int resId, OnStartClickListener l) {
        if (startButton != null) {
            startButton.setText(resId);
            startButton.setVisibility(View.VISIBLE);
        }
        this.startListener = l;
    }

    public void setEndButton(int resId, OnEndClickListener l) {
        if (endButton != null) {
            endButton.setText(resId);
            endButton.setVisibility(View.VISIBLE);
        }
        this.endListener = l;
    }

    public HomeDialog(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * The single-argument constructor and this one inflate the layout and bind the views. With the
     * next, every view field stays null.
     */
    public HomeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected HomeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Inflates with no parent view, then installs the result as the dialog content. The
     * transparent window background lets the layout draw its own shape without the default dialog
     * frame. Because setCancelable(false) blocks the back key and outside taps, a button callback
     * or an explicit dismiss is the only way to close the dialog.
     */
    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(AppResources.LayoutIds.home_dialog, null, false);
        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        dialogLayout = mContentView.findViewById(AppResources.ViewIds.ll_dialog);
        logoImage = mContentView.findViewById(AppResources.ViewIds.dialog_logo);
        titleText = mContentView.findViewById(AppResources.ViewIds.dialog_title);
        descriptionText = mContentView.findViewById(AppResources.ViewIds.dialog_des);
        startButton = mContentView.findViewById(AppResources.ViewIds.dialog_button_start);
        endButton = mContentView.findViewById(AppResources.ViewIds.dialog_button_end);
        // Both buttons share this dialog as their listener, and onClick tells them apart by
        // comparing the tapped view with each field.
        startButton.setOnClickListener(this);
        endButton.setOnClickListener(this);

    }

    /**
     * Overloads the framework's CharSequence version and sets the title view inside the layout
     * instead of the window title.
     */
    public void setTitle(String title) {
        titleText.setText(title);
        titleText.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int resId) {
        titleText.setText(resId);
        titleText.setVisibility(View.VISIBLE);
    }

    /**
     * The three overloads take plain text, styled Spanned text or a string resource, and each one
     * also reveals the description view.
     */
    public void setDescription(String des) {
        descriptionText.setText(des);
        descriptionText.setVisibility(View.VISIBLE);
    }

    public void setDescription(Spanned des) {
        descriptionText.setText(des);
        descriptionText.setVisibility(View.VISIBLE);
    }

    public void setDescription(int resId) {
        descriptionText.setText(resId);
        descriptionText.setVisibility(View.VISIBLE);
    }

    /**
     * The logo takes the title's place by hiding the title view. Calling setTitle afterwards makes
     * the title visible again next to the logo.
     */
    public void showLogo(int resId) {
        logoImage.setImageResource(resId);
        logoImage.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils reports as a fast repeat are dropped before either callback runs.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // A button with no listener does nothing when tapped. The dialog never closes itself here,
        // so a callback has to call dismiss if the dialog should go away.
        if (v.equals(startButton)) {
            if (startListener != null) {
                startListener.onClick();
            }
        } else if (v.equals(endButton)) {
            if (endListener != null) {
                endListener.onClick();
            }
        }
    }

    @Override
    public void show() {
        // Returns early when the dialog is already showing, so the enter animation is not
        // restarted.
        if (isShowing()) return;
        // Dialog wraps the context it was given in a themed wrapper, so getBaseContext yields the
        // caller's context. If that is an Activity that is finishing or destroyed, the show is
        // skipped rather than attaching a window to it.
        Context host = ((ContextWrapper) getContext()).getBaseContext();
        if (host instanceof Activity) {
            if (((Activity) host).isFinishing()) {
                return;
            }
        }

        // Activity.isDestroyed exists only from API 17 onward.
        if (Build.VERSION.SDK_INT >= 17) {
            if (host instanceof Activity) {
                if (((Activity) host).isDestroyed()) {
                    return;
                }
            }
        }
        // The animations start after super.show() so the views are attached to a window. The panel
        // grows from 80% to 100% about its centre with an overshoot, while the whole content fades
        // in over the same 200 ms.
        super.show();
        ScaleAnimation animation = new ScaleAnimation(0.8F, 1.0F, 0.8F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(200);
        OvershootInterpolator interpolator = new OvershootInterpolator();
        animation.setInterpolator(interpolator);
        dialogLayout.startAnimation(animation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
    }

    /**
     * Set when the exit animation starts and cleared only in that animation's end callback.
     */
    private boolean isDismissing;

    @Override
    public void dismiss() {
        // Calls to the framework dismiss also take the animated path, with no follow-up runnable.
        dismiss(null);
    }

    /**
     * Plays show in reverse: the panel shrinks to 80% with an anticipate curve and the content
     * fades out. The real dismiss and endRunnable run only when the fade ends, so endRunnable sees
     * the dialog already closed. A call made during those 200 ms returns at once, and its runnable
     * is dropped.
     */
    public void dismiss(final Runnable endRunnable) {
        if (isDismissing) return;
        isDismissing = true;

        ScaleAnimation animation = new ScaleAnimation(1.0F, 0.8F, 1.0F, 0.8F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(200);
        AnticipateInterpolator interpolator = new AnticipateInterpolator();
        animation.setInterpolator(interpolator);
        dialogLayout.startAnimation(animation);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation paramAnonymousAnimation) {
                isDismissing = false;
                // Calls the Dialog implementation directly, so it does not loop back into the
                // overridden dismiss.
                HomeDialog.super.dismiss();
                if (endRunnable != null) {
                    endRunnable.run();
                }
            }

            public void onAnimationRepeat(Animation paramAnonymousAnimation) {
            }

            public void onAnimationStart(Animation paramAnonymousAnimation) {
            }
        });
    }

    /**
     * Changes only the label. Unlike setStartButton, it neither reveals the button nor replaces
     * its listener.
     */
    public void setStartButtonText(String text) {
        if (startButton != null) {
            startButton.setText(text);
        }
    }


}
