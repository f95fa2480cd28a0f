/*
 * Shows a full-screen, non-cancelable choice of three boxes and, once one is tapped, plays a timed
 * opening sequence that ends by closing this dialog and showing LuckBuyVipDialog. Each box's click
 * listener stores the chosen index as "0", "1" or "2" under PrefKeys.clickBaoNum, posts an
 * EventBusBaseData event and calls the matching open method. Every open method chains three
 * main-thread postDelayed steps: reveal that box's result group and scale six views up, start an
 * endless glow rotation, then dismiss. show() and dismiss() wrap the base Dialog calls in 200 ms
 * scale-and-fade animations, and isDismissing keeps exits from overlapping.
 */
package com.miterix.milo.milo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

import androidx.annotation.NonNull;

import com.dynamicload.framework.util.ContextHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.miterix.milo.common.prefs.PrefKeys;
import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.miterix.milo.milo.AppResources;
import com.miterix.service.data.EventBusBaseData;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.SpUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LuckBoxDialog extends Dialog implements View.OnClickListener {


    /**
     * Root view inflated in init(). Every later findViewById lookup searches under it, including
     * the lookups run inside the delayed steps.
     */
    private View mContentView;
    /**
     * Inner container ll_dialog. It alone gets the scale part of the enter and exit animations,
     * while mContentView gets the fade.
     */
    private View dialogLayout;
    /**
     * True from the start of an animated dismiss until its fade ends, so a second dismiss call
     * during those 200 ms returns without starting another exit.
     */
    private boolean isDismissing;

    /**
     * Delay in ms before the first step of an open sequence. At 0 the step still runs on a later
     * pass of the main looper, after the click handler has written the preference and posted the
     * event.
     */
    private int startDelay = 0;
    /**
     * Used both as the scale-up duration and as the wait before the glow step, so the glow begins
     * just as the six views reach full size.
     */
    private int animDuration = 800;
    /**
     * Milliseconds between the glow starting and the dismiss step. For a tap at t = 0: scale-up
     * from 0 to 800, glow from 800, dismiss and next dialog at 3800, exit fade done near 4000.
     */
    private int dismissDelay = 3000;

    /**
     * init() runs inside the constructor, so views and listeners are ready before show() is first
     * called.
     */
    public LuckBoxDialog(@NonNull Context context) {
        super(context, AppResources.StyleIds.MyDialogStyle);
        init();
    }

    /**
     * Bound to the main looper because every posted step touches views. Field initializers run
     * before the constructor body, so this is already set when init() posts from the click
     * handlers.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(AppResources.LayoutIds.dialog_luckbuyvip, null, false);
        setContentView(mContentView);
        // A transparent window background, zero decor padding and MATCH_PARENT width and height
        // let the layout cover the whole window edge to edge.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        // Back presses and outside touches do not cancel the dialog. In this file it closes only
        // through the timed sequence after a box is picked.
        setCancelable(false);
        dialogLayout = mContentView.findViewById(AppResources.ViewIds.ll_dialog);

        SimpleDraweeView left_box = (SimpleDraweeView) mContentView.findViewById(AppResources.ViewIds.iv_luck_box_open_0);
        SimpleDraweeView middle_box = (SimpleDraweeView) mContentView.findViewById(AppResources.ViewIds.iv_luck_box_open_1);
        SimpleDraweeView right_box = (SimpleDraweeView) mContentView.findViewById(AppResources.ViewIds.iv_luck_box_open_2);

        // All three boxes start with the same drawable. The pick is known only from the click that
        // follows.
        ImageLoadUtils.loadResourceIntoDraweeView(AppResources.DrawableIds.iv_open_donghua, left_box);
        ImageLoadUtils.loadResourceIntoDraweeView(AppResources.DrawableIds.iv_open_donghua, middle_box);
        ImageLoadUtils.loadResourceIntoDraweeView(AppResources.DrawableIds.iv_open_donghua, right_box);

        // Shared by all three listeners. Each open method makes it visible and loads the
        // iv_luck_bao drawable into it.
        SimpleDraweeView baoView = (SimpleDraweeView) mContentView.findViewById(AppResources.ViewIds.iv_bao);

        // The open method is called first but only posts delayed work. The preference write and
        // the event post below therefore finish before any of that work runs.
        left_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLeftBox(baoView);
                // LuckBuyVipDialog reads this string in its constructor to choose its top image.
                // It is constructed only at the end of the sequence, long after this write.
                SpUtils.putString(ContextHolder.getContext(), PrefKeys.clickBaoNum, "0");
                // The event carries only KEY = clickBaoNum. The chosen index itself travels
                // through the preference written just above.
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.clickBaoNum;
                EventBus.getDefault().post(eventBusBaseData);
            }
        });

        // Same steps as the left box, with index "1" and openMiddleBox.
        middle_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMiddleBox(baoView);
                SpUtils.putString(ContextHolder.getContext(), PrefKeys.clickBaoNum, "1");
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.clickBaoNum;
                EventBus.getDefault().post(eventBusBaseData);
            }
        });
        // Same steps as the left box, with index "2" and openRightBox.
        right_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRightBox(baoView);
                SpUtils.putString(ContextHolder.getContext(), PrefKeys.clickBaoNum, "2");
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.clickBaoNum;
                EventBus.getDefault().post(eventBusBaseData);
            }
        });
    }

    /**
     * Hides the pre-pick group, shows baoView, then runs the three delayed steps for the left
     * result group parent_click_after_0.
     */
    private void openLeftBox(SimpleDraweeView baoView) {
        mContentView.findViewById(AppResources.ViewIds.grop_click_before).setVisibility(View.GONE);
        baoView.setVisibility(View.VISIBLE);
        ImageLoadUtils.loadResourceIntoDraweeView(AppResources.DrawableIds.iv_luck_bao, baoView);

        // Step one, after startDelay: reveal the left result group with its glow hidden and scale
        // its six box views in.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                View grop_click_after_0 = mContentView.findViewById(AppResources.ViewIds.parent_click_after_0);
                grop_click_after_0.setVisibility(View.VISIBLE);
                View iv_click_after_box_guang = mContentView.findViewById(AppResources.ViewIds.iv_click_after_0_guang);
                // The glow stays hidden during the scale-up and is shown again in step two.
                iv_click_after_box_guang.setVisibility(View.GONE);
                View iv_click_after_0_box_open = mContentView.findViewById(AppResources.ViewIds.iv_click_after_0_box_open);
                View iv_click_after_0_box_off = mContentView.findViewById(AppResources.ViewIds.iv_click_after_0_box_off);
                View iv_click_after_1_box_open = mContentView.findViewById(AppResources.ViewIds.iv_click_after_1_box_open);
                View iv_click_after_1_box_off = mContentView.findViewById(AppResources.ViewIds.iv_click_after_1_box_off);
                View iv_click_after_2_box_open = mContentView.findViewById(AppResources.ViewIds.iv_click_after_2_box_open);
                View iv_click_after_2_box_off = mContentView.findViewById(AppResources.ViewIds.iv_click_after_2_box_off);
                List<View> openList = new ArrayList<>();
                openList.add(iv_click_after_0_box_open);
                openList.add(iv_click_after_0_box_off);
                openList.add(iv_click_after_1_box_open);
                openList.add(iv_click_after_1_box_off);
                openList.add(iv_click_after_2_box_open);
                openList.add(iv_click_after_2_box_off);
                // Grows from zero to full size about each view's own centre (pivot 0.5, 0.5
                // relative to self). One instance is started on all six views.
                ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(animDuration);
                for (int i = 0; i < openList.size(); i++) {
                    openList.get(i).startAnimation(scaleAnimation);
                }
                // Step two runs animDuration after step one, once the scale-up has had its full
                // 800 ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iv_click_after_box_guang.setVisibility(View.VISIBLE);
                        // AnimationSet(true) makes the set's interpolator apply to its children.
                        // The LinearInterpolator therefore gives the rotation a constant speed
                        // instead of the default ease in and out.
                        AnimationSet animationSet = new AnimationSet(true);
                        RotateAnimation rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        // Repeats without end, one turn every 1500 ms, about the view's centre.
                        rotateAnimation.setRepeatCount(Animation.INFINITE);
                        rotateAnimation.setStartOffset(0);
                        rotateAnimation.setDuration(1500);
                        LinearInterpolator lin = new LinearInterpolator();
                        animationSet.setInterpolator(lin);
                        animationSet.addAnimation(rotateAnimation);
                        iv_click_after_box_guang.startAnimation(animationSet);

                        // Step three, dismissDelay after the glow starts: this dialog begins its
                        // 200 ms exit and LuckBuyVipDialog is shown at once, not in a dismiss
                        // callback. The two overlap while this one fades.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                                LuckBuyVipDialog luckBuyVipDialog = new LuckBuyVipDialog(getContext());
                                luckBuyVipDialog.show();
                            }
                        }, dismissDelay);


                    }
                }, animDuration);
            }
        }, startDelay);
    }


    /**
     * Same three steps as openLeftBox, on the middle result group parent_click_after_mid and its
     * mid1 to mid3 views.
     */
    private void openMiddleBox(SimpleDraweeView baoView) {
        mContentView.findViewById(AppResources.ViewIds.grop_click_before).setVisibility(View.GONE);
        baoView.setVisibility(View.VISIBLE);
        ImageLoadUtils.loadResourceIntoDraweeView(AppResources.DrawableIds.iv_luck_bao, baoView);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                View grop_click_after_0 = mContentView.findViewById(AppResources.ViewIds.parent_click_after_mid);
                grop_click_after_0.setVisibility(View.VISIBLE);
                View iv_click_after_box_guang = mContentView.findViewById(AppResources.ViewIds.iv_click_after_mid1_guang);
                iv_click_after_box_guang.setVisibility(View.GONE);
                View iv_click_after_mid1_box_open = mContentView.findViewById(AppResources.ViewIds.iv_click_after_mid1_box_open);
                View iv_click_after_mid1_box_off = mContentView.findViewById(AppResources.ViewIds.iv_click_after_mid1_box_off);
                View iv_click_after_mid2_box_open = mContentView.findViewById(AppResources.ViewIds.iv_click_after_mid2_box_open);
                View iv_click_after_mid2_box_off = mContentView.findViewById(AppResources.ViewIds.iv_click_after_mid2_box_off);
                View iv_click_after_mid3_box_open = mContentView.findViewById(AppResources.ViewIds.iv_click_after_mid3_box_open);
                View iv_click_after_mid3_box_off = mContentView.findViewById(AppResources.ViewIds.iv_click_after_mid3_box_off);
                List<View> openList = new ArrayList<>();
                openList.add(iv_click_after_mid1_box_open);
                openList.add(iv_click_after_mid1_box_off);
                openList.add(iv_click_after_mid2_box_open);
                openList.add(iv_click_after_mid2_box_off);
                openList.add(iv_click_after_mid3_box_open);
                openList.add(iv_click_after_mid3_box_off);
                // Same zero-to-full scale about each view's centre, started on all six middle
                // views.
                ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(animDuration);
                for (int i = 0; i < openList.size(); i++) {
                    openList.get(i).startAnimation(scaleAnimation);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iv_click_after_box_guang.setVisibility(View.VISIBLE);
                        AnimationSet animationSet = new AnimationSet(true);
                        RotateAnimation rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        rotateAnimation.setRepeatCount(Animation.INFINITE);
                        rotateAnimation.setStartOffset(0);
                        rotateAnimation.setDuration(1500);
                        LinearInterpolator lin = new LinearInterpolator();
                        animationSet.setInterpolator(lin);
                        animationSet.addAnimation(rotateAnimation);
                        iv_click_after_box_guang.startAnimation(animationSet);
                        // Dismisses and shows LuckBuyVipDialog dismissDelay ms after the glow
                        // starts, as in openLeftBox.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                                LuckBuyVipDialog luckBuyVipDialog = new LuckBuyVipDialog(getContext());
                                luckBuyVipDialog.show();
                            }
                        }, dismissDelay);
                    }
                }, animDuration);
            }
        }, startDelay);
    }

    /**
     * Same three steps as openLeftBox, on the right result group parent_click_after_right and its
     * right0 to right2 views.
     */
    private void openRightBox(SimpleDraweeView baoView) {
        mContentView.findViewById(AppResources.ViewIds.grop_click_before).setVisibility(View.GONE);
        baoView.setVisibility(View.VISIBLE);
        ImageLoadUtils.loadResourceIntoDraweeView(AppResources.DrawableIds.iv_luck_bao, baoView);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                View grop_click_after_0 = mContentView.findViewById(AppResources.ViewIds.parent_click_after_right);
                grop_click_after_0.setVisibility(View.VISIBLE);
                View iv_click_after_box_guang = mContentView.findViewById(AppResources.ViewIds.iv_click_after_right0_guang);
                iv_click_after_box_guang.setVisibility(View.GONE);
                View iv_click_after_right0_box_open = mContentView.findViewById(AppResources.ViewIds.iv_click_after_right0_box_open);
                View iv_click_after_right0_box_off = mContentView.findViewById(AppResources.ViewIds.iv_click_after_right0_box_off);
                View iv_click_after_right1_box_open = mContentView.findViewById(AppResources.ViewIds.iv_click_after_right1_box_open);
                View iv_click_after_right1_box_off = mContentView.findViewById(AppResources.ViewIds.iv_click_after_right1_box_off);
                View iv_click_after_right2_box_open = mContentView.findViewById(AppResources.ViewIds.iv_click_after_right2_box_open);
                View iv_click_after_right2_box_off = mContentView.findViewById(AppResources.ViewIds.iv_click_after_right2_box_off);
                List<View> openList = new ArrayList<>();
                openList.add(iv_click_after_right0_box_open);
                openList.add(iv_click_after_right0_box_off);
                openList.add(iv_click_after_right1_box_open);
                openList.add(iv_click_after_right1_box_off);
                openList.add(iv_click_after_right2_box_open);
                openList.add(iv_click_after_right2_box_off);
                // Same zero-to-full scale about each view's centre, started on all six right
                // views.
                ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(animDuration);
                for (int i = 0; i < openList.size(); i++) {
                    openList.get(i).startAnimation(scaleAnimation);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iv_click_after_box_guang.setVisibility(View.VISIBLE);
                        AnimationSet animationSet = new AnimationSet(true);
                        RotateAnimation rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        rotateAnimation.setRepeatCount(Animation.INFINITE);
                        rotateAnimation.setStartOffset(0);
                        rotateAnimation.setDuration(1500);
                        LinearInterpolator lin = new LinearInterpolator();
                        animationSet.setInterpolator(lin);
                        animationSet.addAnimation(rotateAnimation);
                        iv_click_after_box_guang.startAnimation(animationSet);
                        // Final step, as in the other open methods: animated dismiss, then
                        // LuckBuyVipDialog shown right away.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                                LuckBuyVipDialog luckBuyVipDialog = new LuckBuyVipDialog(getContext());
                                luckBuyVipDialog.show();
                            }
                        }, dismissDelay);
                    }
                }, animDuration);
            }
        }, startDelay);
    }

    @Override
    public void onClick(View v) {
        // Returns early on a fast repeated click, as judged by ClickUtils. No steps follow the
        // guard.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
    }

    /**
     * Walks the ContextWrapper chain from getContext() until it meets an Activity. The Activity
     * test sits inside the loop because an Activity is itself a ContextWrapper. Returns null when
     * the chain ends in a context that is neither.
     */
    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void show() {
        // Without this guard a second show() would replay the enter animation on a dialog already
        // on screen.
        if (isShowing()) {
            return;
        }
        // Showing a dialog for a finishing or destroyed Activity can fail on its window token, so
        // both cases return without showing. When no Activity is found, the dialog is shown
        // anyway.
        Activity activity = findActivity();
        if (activity != null && activity.isFinishing()) {
            return;
        }
        // Activity.isDestroyed() exists only from API 17, hence the version check.
        if (Build.VERSION.SDK_INT >= 17 && activity != null && activity.isDestroyed()) {
            return;
        }
        super.show();
        // Enter animation: ll_dialog scales from 80% to full size while the whole content fades
        // in, both over 200 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        dialogLayout.startAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
    }

    @Override
    public void dismiss() {
        // Sends every plain dismiss, including the one in the timed sequence, through the animated
        // exit.
        dismiss(null);
    }

    /**
     * Plays the 200 ms exit, then removes the window and runs callback if one is given. The flag
     * is cleared before super.dismiss(), so a later show and dismiss can animate again.
     */
    public void dismiss(final Runnable callback) {
        if (isDismissing) {
            return;
        }
        isDismissing = true;
        // Mirror of the enter animation: scale from full size to 80% and fade to transparent, both
        // over 200 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        dialogLayout.startAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
        // Window removal waits for the fade to end. Calling super.dismiss() right away would cut
        // the exit animation off.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                // Calls Dialog.dismiss() directly, because this class's dismiss() would re-enter
                // the animated path and hit the isDismissing guard.
                LuckBoxDialog.super.dismiss();
                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
