/*
 * A non-cancellable dialog that presents one recommended room. It first shows a still image, taken
 * from a local file when that file exists and otherwise from the room's image URL. One second
 * later it places a video preview of the room's URL in a container. The player is created lazily,
 * swapped back to the still image with a waiting message when playback errors or finishes, and
 * released when the exit animation ends. show and dismiss scale and fade the dialog, and
 * isDismissing blocks both repeat dismisses and a late video start.
 */
package com.miterix.milo.milo.widget.other;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dynamicload.framework.util.AppContextHolder;
import com.miterix.live.player.api.PlayerFactoryImpl;
import com.miterix.live.player.core.PlayerListener;
import com.miterix.live.player.core.VideoPlayer;
import com.miterix.milo.common.stats.BehaviorTracker;
import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.miterix.milo.common.imageloader.ScreenUtils;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.common.widget.CamdyImageView;
import com.miterix.milo.milo.home.data.MiloRoomBean;
import com.dordeno.vivashow.library.commonutils.ClickUtils;

import java.io.File;
import java.util.HashMap;

public class RecommendGirlsDialog extends Dialog implements View.OnClickListener {

    private View dialogLayout;
    ImageView logoImage;
    ImageView layerImage;
    TextView titleText, descriptionText, callButton, spinButton;
    ImageView closeButton;

    private View mContentView;

    /**
     * Null until the first preview is created, and null again after resetPlayerView or the end of
     * the exit animation.
     */
    private VideoPlayer mVideoPlayer;

    private boolean playerStarted = false;

    public Context mContext;

    private LinearLayout videoContainer;
    private CamdyImageView slotMachineImage;
    private FrameLayout blackOverlay;
    private TextView connectingText;
    private MiloRoomBean roomBean;
    private String path;

    /**
     * The bean and the path must be stored before init, which reads both. A null imagePath makes
     * new File throw.
     */
    public RecommendGirlsDialog(@NonNull Context context, MiloRoomBean bean, String imagePath) {
        super(context);
        mContext = context;
        path = imagePath;
        roomBean = bean;
        init();
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(AppResources.LayoutIds.dialog_home_recommend_girls, null, false);
        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        dialogLayout = mContentView.findViewById(AppResources.ViewIds.ll_dialog);
        logoImage = mContentView.findViewById(AppResources.ViewIds.dialog_logo);
        layerImage = mContentView.findViewById(AppResources.ViewIds.img_home_recommend_layer_what);
        titleText = mContentView.findViewById(AppResources.ViewIds.dialog_title);
        descriptionText = mContentView.findViewById(AppResources.ViewIds.dialog_des);
        callButton = mContentView.findViewById(AppResources.ViewIds.dialog_btn_call);
        spinButton = mContentView.findViewById(AppResources.ViewIds.dialog_btn_spin);
        closeButton = mContentView.findViewById(AppResources.ViewIds.iv_dialog_close);
        // This listener on callButton is replaced by the tracking listener set below, so taps on
        // the call button never reach onClick.
        callButton.setOnClickListener(this);
        spinButton.setOnClickListener(this);
        spinButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(this);
        // These four lookups use the dialog's own findViewById, which searches the content view,
        // so they must stay after setContentView.
        slotMachineImage = findViewById(AppResources.ViewIds.slotmachine);
        videoContainer = findViewById(AppResources.ViewIds.ll_video);
        blackOverlay = findViewById(AppResources.ViewIds.fl_black_70);
        connectingText = findViewById(AppResources.ViewIds.tv_connecting);

        // Each call tap logs a behaviour event with an empty parameter map, then runs the animated
        // dismiss.
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> params = new HashMap<>();
                BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Milo_Zrobot_call_click", params);
                dismiss();
            }
        });
        layerImage.setVisibility(View.GONE);

        // A local image file takes priority. The room's image URL is used only when the file is
        // missing.
        File file=new File(path);
        if(file.exists()){
            ImageLoadUtils.loadFileIfExists(slotMachineImage,file);
        }else {
            ImageLoadUtils.loadCamdyImageOnce(roomBean.imgUrl, slotMachineImage);
        }

        // The preview starts one second later on the button's message queue. The check skips it if
        // the dialog is closing or not showing, so no player is created for a dialog that was
        // never shown or has already closed.
        callButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDismissing || !isShowing()) return;
                createVideoViewThenAdd(roomBean.secretUrl);
            }
        }, 1000);

    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 10 dp at density
     * 2.75 gives 27.5 + 0.5 = 28 px.
     */
    public int dip2px(float dpValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The player view replaces any earlier child of the container, so the container holds at most
     * one video view. The view is added even when url is empty, but prepare runs only for a
     * non-empty URL.
     */
    private void createVideoViewThenAdd( String url) {
        if (mVideoPlayer == null) {
            createPlayer();
        }
        View view = mVideoPlayer.createView(getContext());
        // The preview has a fixed size of 200 by 267 dp.
        view.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dpToPx(getContext(), 200), ScreenUtils.dpToPx(getContext(), 267)));
        videoContainer.removeAllViews();
        videoContainer.addView(view, 0);

        if (TextUtils.isEmpty(url)) return;
        mVideoPlayer.prepare(url);
    }

    /**
     * The player is initialised with the dialog context before any view is created from it.
     */
    private void createPlayer() {
        mVideoPlayer = new PlayerFactoryImpl().createPlayer(0, 0);
        mVideoPlayer.init(getContext());
        mVideoPlayer.setListener(new PlayerListener() {
            @Override
            public void onReady() {
            }

            @Override
            public void onBuffering() {
            }

            @Override
            public void onLoaded() {
            }

            @Override
            public void onError(int errorCode, String msg) {
                resetPlayerView();
            }

            // When playback starts, the still image is hidden. Its source is first switched to the
            // room's head image, so that picture is what appears if resetPlayerView shows the
            // image again.
            @Override
            public void onStart() {
                ImageLoadUtils.loadCamdyThumbUrl(slotMachineImage, roomBean.headImg);
                slotMachineImage.setVisibility(View.GONE);

            }

            @Override
            public void onFinish() {
                resetPlayerView();
            }
        });

    }

    /**
     * Acts only while a player exists, so repeated error or finish callbacks reset just once. It
     * releases the player, clears the video view, shows the image under the dark overlay, and
     * replaces the connecting text and its drawables with a waiting message.
     */
    private void resetPlayerView() {
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            mVideoPlayer = null;
            videoContainer.removeAllViews();
            slotMachineImage.setVisibility(View.VISIBLE);
            blackOverlay.setVisibility(View.VISIBLE);
            connectingText.setCompoundDrawables(null, null, null, null);
            connectingText.setText("She's waiting...");
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // Only the close button is handled here; the call button runs through its own listener.
        if (v.equals(closeButton)) {
            dismiss();
        }
    }

    @Override
    public void show() {
        // Skips a second show, and skips showing into a finishing or destroyed host Activity found
        // through the dialog's wrapped context.
        if (isShowing()) return;
        Context host = ((ContextWrapper) getContext()).getBaseContext();
        if (host instanceof Activity) {
            if (((Activity) host).isFinishing()) {
                return;
            }
        }

        if (Build.VERSION.SDK_INT >= 17) {
            if (host instanceof Activity) {
                if (((Activity) host).isDestroyed()) {
                    return;
                }
            }
        }

        // The animations start once the window is attached: the panel grows from 80% with an
        // overshoot while the content fades in over 200 ms.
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
     * Also read by the delayed preview task, so closing within the first second stops the preview
     * from being created.
     */
    private boolean isDismissing;

    @Override
    public void dismiss() {
        dismiss(null);
    }

    /**
     * The player keeps running through the 200 ms exit animation. It is released when the fade
     * ends, just before the framework dismiss, and endRunnable runs last. A repeat call during the
     * animation returns at once.
     */
    public void dismiss(final Runnable endRunnable) {
        if (isDismissing) return;
        isDismissing = true;

        ScaleAnimation animation = new ScaleAnimation(1.0F, 0.8F, 1.0F, 0.8F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(200);
        AnticipateInterpolator interpolator = new AnticipateInterpolator();
        animation.setInterpolator(interpolator);
        dialogLayout.startAnimation(animation);

        //渐隐动画效果
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation paramAnonymousAnimation) {
                isDismissing = false;
                if (mVideoPlayer != null) {
                    mVideoPlayer.release();
                    mVideoPlayer = null;
                }
                // Calls the Dialog implementation directly, so it does not re-enter the animated
                // override.
                RecommendGirlsDialog.super.dismiss();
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
}
