/*
 * Shows a non-cancelable rating dialog with an avatar, a question title and five check boxes that
 * act as a star row: tapping the box at index k checks boxes 0 to k and clears the rest. Submit
 * counts the checked children of the check-box container and passes the count to the submit
 * listener. Cancel only notifies the cancel listener, so closing the dialog is left to whoever
 * handles the taps. show() and dismiss() wrap the base dialog with a 200 ms scale-and-fade in and
 * out, and the real dismissal happens only when the fade-out ends.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.dordeno.vivashow.library.commonutils.ClickUtils;

import io.agora.openlive.AppResources;

public class LikeScoreDialog extends Dialog implements View.OnClickListener {

    private View  mContentView;
    private View  dialogLayout;
    public TextView  cancelView;
    public TextView  submitView;
    public TextView  title;
    /**
     * Set while the fade-out runs so that repeated dismiss calls are ignored; it is cleared in
     * onAnimationEnd just before the base dismiss.
     */
    private boolean isDismissing;
    private String  name;
    private String  url;

    /**
     * Submit counts checked boxes by walking this layout's children and casting each one, so every
     * child must be a CheckBox or onClick throws ClassCastException.
     */
    public LinearLayout checkboxContainer;

    private LikeSubmitListener submitListener;

    public void setSubmitListener(LikeSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    private LikeCancelListener cancelListener;

    public void setCancelListener(LikeCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * name and url are assigned before init() because init() reads both to build the title and
     * start the avatar load.
     */
    public LikeScoreDialog(@NonNull Context context, String name, String url) {
        super(context);
        this.name = name;
        this.url = url;
        init();
    }

    public LikeScoreDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected LikeScoreDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        // The inflated root is kept because show() and dismiss() fade it, while the inner
        // ll_dialog view gets the scale animation.
        mContentView = LayoutInflater.from(getContext()).inflate(AppResources.layout.dialog_likescore, null, false);
        setContentView(mContentView);
        // A transparent window background leaves only the layout's own drawing visible around the
        // dialog content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside touches cannot close the dialog; only code calling dismiss(),
        // usually in a listener, does.
        setCancelable(false);
        dialogLayout = mContentView.findViewById(AppResources.id.ll_dialog);
        cancelView = (TextView) mContentView.findViewById(AppResources.id.tv_cancel);
        submitView = (TextView) mContentView.findViewById(AppResources.id.tv_submit);

        title = (TextView) mContentView.findViewById(AppResources.id.title);
        cancelView.setOnClickListener(this);
        submitView.setOnClickListener(this);

        checkboxContainer = (LinearLayout) mContentView.findViewById(AppResources.id.ll);
        // The title is the localized question, a space, the name and a question mark, so a name of
        // "Sam" ends the title with " Sam?".
        title.setText(getContext().getResources().getString(AppResources.string.rc_do_you_like)+" "+name+"?");
        ImageView iv_avatar = (ImageView)  mContentView.findViewById(AppResources.id.iv_avatar);
        ImageLoadUtils.loadGlideUrl(iv_avatar,url);

        final CheckBox checkBox0 = (CheckBox) mContentView.findViewById(AppResources.id.checkbox0);
        final CheckBox checkBox1 = (CheckBox) mContentView.findViewById(AppResources.id.checkbox1);
        final CheckBox checkBox2 = (CheckBox) mContentView.findViewById(AppResources.id.checkbox2);
        final CheckBox checkBox3 = (CheckBox) mContentView.findViewById(AppResources.id.checkbox3);
        final CheckBox checkBox4 = (CheckBox) mContentView.findViewById(AppResources.id.checkbox4);

        // Each listener rewrites all five states, which overrides the clicked box's own toggle:
        // clicking box 2 leaves boxes 0, 1 and 2 checked and 3 and 4 cleared, and clicking a
        // checked box never unchecks it. A score therefore can't fall back to 0 once any box has
        // been clicked.
        checkBox0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox0.setChecked(true);
                checkBox1.setChecked(false);
                checkBox2.setChecked(false);
                checkBox3.setChecked(false);
                checkBox4.setChecked(false);
            }
        });

        checkBox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox0.setChecked(true);
                checkBox1.setChecked(true);
                checkBox2.setChecked(false);
                checkBox3.setChecked(false);
                checkBox4.setChecked(false);
            }
        });

        checkBox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox0.setChecked(true);
                checkBox1.setChecked(true);
                checkBox2.setChecked(true);
                checkBox3.setChecked(false);
                checkBox4.setChecked(false);
            }
        });

        checkBox3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox0.setChecked(true);
                checkBox1.setChecked(true);
                checkBox2.setChecked(true);
                checkBox3.setChecked(true);
                checkBox4.setChecked(false);
            }
        });

        checkBox4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox0.setChecked(true);
                checkBox1.setChecked(true);
                checkBox2.setChecked(true);
                checkBox3.setChecked(true);
                checkBox4.setChecked(true);
            }
        });


    }

    @Override
    public void onClick(View view) {
        // Ignores a tap that ClickUtils reports as a fast repeat, so one submit can't reach the
        // listener twice.
        if (ClickUtils.isFastDoubleClick()) return;

        if (view.equals(submitView)) {
            // When the container holds these five boxes, the count equals the index of the last
            // clicked box plus one, for example 3 after clicking box 2, or 0 if none was clicked.
            int count = 0;
            for (int i=0;i<checkboxContainer.getChildCount();i++){
                CheckBox checkBox = (CheckBox)checkboxContainer.getChildAt(i);
                if (checkBox.isChecked()) count++;
            }

            // Both listeners are optional; with none set, taps do nothing and the dialog stays
            // open because it is not cancelable.
            if (submitListener != null) {
                submitListener.onClick(count);
            }

        } else if (view.equals(cancelView)) {
            if (cancelListener != null) {
                cancelListener.onClick();
            }
        }
    }

    @Override
    public void show() {
        // Returns early when the dialog is already showing, so the entry animation doesn't
        // restart.
        if (isShowing()) {
            return;
        }

        // The cast assumes the dialog's context is a ContextWrapper. Its base context is checked
        // so that the dialog is never shown over an Activity that is finishing or destroyed, where
        // adding the window can fail.
        Context host = ((ContextWrapper) getContext()).getBaseContext();
        if (host instanceof Activity && ((Activity) host).isFinishing()) {
            return;
        }

        // Activity.isDestroyed() exists only from API 17, so older systems skip this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { // 判断版本兼容性
            if (host instanceof Activity && ((Activity) host).isDestroyed()) {
                return;
            }
        }
        super.show();

        // The view scales from 80% to full size about its own centre (pivots 0.5 relative to
        // itself) while the content fades in over the same 200 ms.
        ScaleAnimation scaleAnim = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(200);
        dialogLayout.startAnimation(scaleAnim);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
    }

    @Override
    public void dismiss() {
        dismiss(null);
    }

    /**
     * Plays the reverse animations and calls the base dismiss only from the fade's end callback,
     * then runs endCallback if one is given. A second call during those 200 ms returns early, so
     * its endCallback never runs.
     */
    public void dismiss(final Runnable endCallback) {

        if (isDismissing) {
            return;
        }

        isDismissing = true;

        ScaleAnimation scaleAnim = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(200);
        dialogLayout.startAnimation(scaleAnim);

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
                LikeScoreDialog.super.dismiss();
                if (endCallback != null) {
                    endCallback.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Receives the number of checked boxes, from 0 up to the container's child count.
     */
    public interface LikeSubmitListener {
        void onClick(int count);
    }

    public interface LikeCancelListener {
        void onClick();
    }

}
