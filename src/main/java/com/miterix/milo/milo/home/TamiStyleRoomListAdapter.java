/*
 * Shows a list of room cards in a RecyclerView where only the last row is live: every row gets
 * name, region, description, cover and avatar, and the last one also gets the overlay controls, a
 * shrinking countdown line and a pulsing heart. In video mode, one player built in the constructor
 * has its view moved into the last card, and the countdown starts no sooner than two seconds after
 * prepare. The countdown's end calls the fragment's toLeft, and a heart tap calls toRight. The
 * host must forward onResume, onStop and release.
 */
package com.miterix.milo.milo.home;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.dynamicload.framework.util.AppContextHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.miterix.live.player.api.PlayerFactoryImpl;
import com.miterix.live.player.core.PlayerListener;
import com.miterix.live.player.core.VideoPlayer;
import com.miterix.milo.common.ActivityManagerHelper;
import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.miterix.milo.common.imageloader.ScreenUtils;
import com.miterix.milo.common.prefs.PrefKeys;
import com.miterix.milo.common.stats.BehaviorTracker;
import com.miterix.milo.common.user.RegisterBean;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.dialog.VipBoxDialog;
import com.miterix.milo.milo.home.data.MiloRoomBean;
import com.miterix.milo.milo.mine.data.MineApi;
import com.miterix.milo.milo.mine.data.MiloReportMatchAo;
import com.miterix.milo.milo.other.ActivityNavigator;
import com.miterix.service.data.EventBusBaseData;
import com.miterix.service.milo.FromSource;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.dordeno.xiaoying.common.Utils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

public class TamiStyleRoomListAdapter extends RecyclerView.Adapter {
    /**
     * One player serves the whole list; its view, playerView, is detached and re-added into
     * whichever card is bound as the last item.
     */
    private VideoPlayer mVideoPlayer;
    public static String TAG = "NewRoomListAdapterVideoStytle";
    /**
     * When false, bindPlaybackItem hides the overlay group on the last row and starts no video,
     * countdown or click handlers.
     */
    private boolean autoScroll = true;
    private List<MiloRoomBean> mList;
    /**
     * Set from the constructor's isOpen; true attaches and prepares the player in the last card,
     * false shows the avatar in the cover image instead.
     */
    private boolean videoMode = false;
    /**
     * Time of the latest prepare call; onStart measures against it to keep the cover up for at
     * least 2000 ms.
     */
    private long startTime = 0;
    /**
     * Holder of the card bound as the last item; player callbacks, setCoverVisible and onResume
     * all act on it.
     */
    private RoomViewHolder currentHolder;
    TamiStytleRoomListFragment fragment;
    /**
     * Built with no looper argument, so it posts to the looper of the thread that built the
     * adapter; onStart uses it to change views on that looper.
     */
    private Handler handler;
    /**
     * Holds delayed tasks for the cover hide and the heart-tap toRight; cleared on each
     * bindPlaybackItem and setAutoScroll so a stale task does not act on the new card.
     */
    private Handler mHandler = new Handler();
    /**
     * Drives only the heartbeat loop; onStop clears it to pause the pulse.
     */
    private Handler scaleHandler = new Handler();
    private long delayTime;
    private String url;
    private ItemClickListener itemClickListener;
    /**
     * Set once the countdown line reaches zero width; lets setFragmentHidden call toLeft later if
     * that happened while the fragment was hidden.
     */
    private boolean widthAnimEnded = false;
    /**
     * Countdown length in ms; each start resets it to 10000 before calling shrinkWidth.
     */
    private int animDuration = 10000;
    public ValueAnimator valueAnimator;
    public AnimatorSet scaleAnimatorSet;
    /**
     * The single player's view, created once in the constructor and reused for every bind.
     */
    View playerView;
    /**
     * While true, the end of the countdown does not call fragment.toLeft.
     */
    public boolean fragmentHidden;
    /**
     * Set by onStop when a heartbeat has been created, so onResume knows to restart it.
     */
    private boolean heartbeatPaused = false;
    public ValueAnimator getValueAnimator(){
        return valueAnimator;
    }
    public AnimatorSet getScaleAnimatorSet() {
        return scaleAnimatorSet;
    }

    /**
     * Shows or hides child 0 of the current card; in video mode that is playerView, which
     * bindPlaybackItem inserts at index 0. Does nothing before a last item has been bound.
     */
    public void setCoverVisible(Boolean visible) {
        if (currentHolder != null) {
            if (null != currentHolder.mCardView) {
                View coverView = currentHolder.mCardView.getChildAt(0);
                if (null != coverView) {
                    if (visible) {
                        coverView.setVisibility(View.VISIBLE);
                    } else {
                        coverView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Caches the child views of one inflated row so binds do not look them up again.
     */
    public class RoomViewHolder extends RecyclerView.ViewHolder {
        public View viewTop;
        public TextView nameView;
        public TextView areaView;
        public TextView contentView;
        public ImageView avatarView;
        public SimpleDraweeView bgView;
        public ImageView videoCoverView;
        public CardView mCardView;
        public View mCardViewBg;
        public ImageView camera2Icon;
        public SimpleDraweeView cameraView;
        public Group groupView;
        public View parentView;
        public View lineView;
        public View heartView;
        public View vipTextView;
        public View heartBgView;
        public View vipIconView;

        public RoomViewHolder(View itemView) {
            super(itemView);
            viewTop = itemView.findViewById(AppResources.ViewIds.view_top);
            nameView = (TextView) itemView.findViewById(AppResources.ViewIds.tv_name);
            areaView = (TextView) itemView.findViewById(AppResources.ViewIds.tv_area);
            contentView = (TextView) itemView.findViewById(AppResources.ViewIds.tv_content);
            avatarView = (ImageView) itemView.findViewById(AppResources.ViewIds.iv_avatar);
            bgView = (SimpleDraweeView) itemView.findViewById(AppResources.ViewIds.iv_bg);
            videoCoverView = (ImageView) itemView.findViewById(AppResources.ViewIds.iv_video_cover);
            mCardView = (CardView) itemView.findViewById(AppResources.ViewIds.viewCard);
            mCardViewBg = itemView.findViewById(AppResources.ViewIds.cardView_bg);
            camera2Icon = (ImageView) itemView.findViewById(AppResources.ViewIds.iv_camera2);
            cameraView = (SimpleDraweeView) itemView.findViewById(AppResources.ViewIds.iv_camera);
            groupView = (Group) itemView.findViewById(AppResources.ViewIds.viewGrop);
            parentView = itemView.findViewById(AppResources.ViewIds.parent);
            lineView = itemView.findViewById(AppResources.ViewIds.view_line);
            heartView = itemView.findViewById(AppResources.ViewIds.viewheart);
            vipTextView = itemView.findViewById(AppResources.ViewIds.tv_vip);
            heartBgView = itemView.findViewById(AppResources.ViewIds.viewheartbg);
            vipIconView = itemView.findViewById(AppResources.ViewIds.iv_vip);
        }
    }


    /**
     * Builds the player and its view right away, so both exist before any bind; the list is kept
     * by reference and getItemCount reads its live size.
     */
    public TamiStyleRoomListAdapter(TamiStytleRoomListFragment fragment, List<MiloRoomBean> list, Boolean isOpen) {
        this.mList = list;
        handler = new Handler();
        this.fragment = fragment;
        this.videoMode = isOpen;
        createPlayer();
        playerView = mVideoPlayer.createView(AppContextHolder.getContext());
        for (int i = 0; i < list.size(); i++) {
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((RoomViewHolder) holder, position);
    }

    /**
     * Inflates the row without attaching it to parent; the RecyclerView adds it itself.
     */
    @NonNull
    public RoomViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RoomViewHolder holder = null;
        View contentView = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutIds.item_room_list2, parent, false);
        holder = new RoomViewHolder(contentView);
        return holder;
    }


    /**
     * Binds the content every row shares, then hands the last position to bindPlaybackItem and
     * hides the overlays on all others. Because recycled holders reach here, each branch sets
     * every view it toggles.
     */
    public void bindItem(@NonNull final RoomViewHolder holder, int position) {
        // Clears any rotation left on a recycled item view.
        holder.itemView.setRotation(0);
        // Only bindPlaybackItem shows camera2Icon, for non-VIP rooms without video, so every row
        // starts with it hidden.
        holder.camera2Icon.setVisibility(View.GONE);
        final MiloRoomBean roomBean = mList.get(position);
        holder.nameView.setText(roomBean.nickName + " " + roomBean.age);
        String region = roomBean.regionName;
        // An empty region or the literal text "null" shows "India".
        if (TextUtils.isEmpty(region) || region.equals("null")) {
            region = "India";
        }
        holder.areaView.setText(region);
        // Setting an empty string keeps a recycled row from showing the previous room's
        // description.
        if (!TextUtils.isEmpty(roomBean.description)) {
            holder.contentView.setText(roomBean.description);
        } else {
            holder.contentView.setText("");
        }
        ImageLoadUtils.loadResourceIntoDraweeView(AppResources.DrawableIds.iv_match_cemara_en, holder.cameraView);

        if (!Utils.isEmpty(roomBean.cover)) {
            String imgUrl = roomBean.cover;
            // A cover without a processing query gets one asking for a 400-pixel-wide WebP; a URL
            // that already has one is used as is.
            if (!roomBean.cover.contains("?x-oss-process")) {
                imgUrl = roomBean.cover + "?x-oss-process=image/resize,w_400/format,webp";
            }
            String url = imgUrl;
            ImageLoadUtils.loadFrescoWebpUrl(holder.bgView, url);
        }
        if (!TextUtils.isEmpty(roomBean.headImg)) {
            ImageLoadUtils.loadGlideUrl(holder.avatarView, roomBean.headImg);
        }

        if (position == mList.size() - 1) {
            //最后一个item
            bindPlaybackItem(holder, roomBean);
        } else {
            // Every row other than the last hides the group, line, heart and heart background.
            setViewsVisibility(holder, View.GONE);
        }

    }

    /**
     * Sets up the live last row: VIP box icon, overlays, player or countdown, click handlers, then
     * a match report, a view event and an optional VIP redirect. registerBean and its userInfo are
     * dereferenced without checks, so a logged-in user is required.
     */
    public void bindPlaybackItem(@NonNull RoomViewHolder holder, MiloRoomBean roomBean) {
        RegisterBean registerBean = UserManager.loadRegisterBean(AppContextHolder.getContext());
        UserInfoBean userInfo = registerBean.userInfo;
        // The VIP box icon appears only for VIP users who have never tapped it; the tap handler
        // sets hadClickIvBoxKey.
        if (userInfo.isVip()) {
            if (!SpUtils.getBoolean(AppContextHolder.getContext(), PrefKeys.hadClickIvBoxKey, false)) {
                holder.vipIconView.setVisibility(View.VISIBLE);
            } else {
                holder.vipIconView.setVisibility(View.GONE);
            }
        } else {
            holder.vipIconView.setVisibility(View.GONE);
        }
        // Drops pending cover-hide or heart-tap tasks meant for a previously bound card.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (autoScroll) {
            setViewsVisibility(holder, View.VISIBLE);
            currentHolder = holder;
            holder.videoCoverView.setVisibility(View.VISIBLE);
            holder.cameraView.setVisibility(View.VISIBLE);
            // Restores the countdown line to full screen width, since an earlier shrink left it at
            // 0.
            currentHolder.lineView.getLayoutParams().width = ScreenUtils.getScreenWidth(AppContextHolder.getContext());
            currentHolder.lineView.requestLayout();
            if (videoMode) {
                //视频模式
                holder.videoCoverView.setImageResource(AppResources.DrawableIds.iv_video_cover);
                // The one playerView can have only one parent, so it is removed from its old card
                // before being added here.
                ViewParent parent = playerView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(playerView);
                }

                if (mVideoPlayer != null && !TextUtils.isEmpty(roomBean.videoUrl)) {
                    holder.mCardView.setVisibility(View.VISIBLE);
                    // Index 0 draws the video beneath the card's other children; setCoverVisible
                    // relies on this position.
                    holder.mCardView.addView(playerView, 0);
                    startTime = System.currentTimeMillis();
                    url = roomBean.videoUrl;
                    try {
                        Log.e("videoUrl", "item  " + roomBean.nickName +" item VideoUrl  " + roomBean.videoUrl);
                        mVideoPlayer.prepare(roomBean.videoUrl);
                    } catch (Exception e) {
                    }

                }
                // With a video, the countdown waits for the player's onStart; without one it
                // starts right away below.
                if (!TextUtils.isEmpty(roomBean.videoUrl)) {
                    holder.cameraView.setVisibility(View.VISIBLE);
                    holder.lineView.setVisibility(View.VISIBLE);
                    holder.vipTextView.setVisibility(View.GONE);
                } else {
                    holder.lineView.setVisibility(View.VISIBLE);
                    animDuration = 10000;

                    widthAnimEnded = false;
                    shrinkWidth(currentHolder.lineView, ScreenUtils.getScreenWidth(AppContextHolder.getContext()), animDuration);

                    startHeartbeat(currentHolder);
                    // Without video, non-VIP users see the VIP prompt and the alternate camera
                    // icon instead of the camera animation.
                    if (userInfo != null && userInfo.isVip()) {
                        holder.cameraView.setVisibility(View.VISIBLE);
                        holder.vipTextView.setVisibility(View.GONE);
                    } else {
                        holder.vipTextView.setVisibility(View.VISIBLE);
                        holder.camera2Icon.setVisibility(View.VISIBLE);
                        holder.cameraView.setVisibility(View.GONE);
                    }
                }

            } else {
                // Non-video mode puts the anchor's avatar in the cover image and shows neither
                // camera nor VIP prompt.
                holder.vipTextView.setVisibility(View.GONE);
                holder.cameraView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(roomBean.headImg)) {
                    ImageLoadUtils.loadGlideUrl(holder.videoCoverView, roomBean.headImg);
                }
            }
            setClickListeners(holder, roomBean);
        } else {
            setViewsVisibility(holder, View.GONE);
        }
        // These run for the last row even when autoScroll is false.
        reportMatch(roomBean);
        trackAnchorView(roomBean);
        // needGo sends non-VIP users straight to the VIP screen as soon as the row binds.
        if (roomBean.needGo) {
            if (!userInfo.isVip()) {
                Log.e(TAG, "              run  2  ");
                ActivityNavigator.openVipFrom(ActivityManagerHelper.getInstance().getStartedActivity(), FromSource.HOME_READ_ALL);
            }
        }
    }

    /**
     * Pulses the heart to 1.3x and back over 700 ms and reposts itself every 700 ms, looping until
     * scaleHandler is cleared. Each call first drops the pending repost and cancels a running set,
     * so calling it again does not stack two loops.
     */
    private void startHeartbeat(RoomViewHolder holder) {
        if (scaleHandler != null) {
            scaleHandler.removeCallbacksAndMessages(null);
            if (scaleAnimatorSet != null && scaleAnimatorSet.isRunning()) {
                scaleAnimatorSet.cancel();
                holder.heartView.clearAnimation();
            }
        }
        ObjectAnimator animY = ObjectAnimator.ofFloat(holder.heartView, "scaleY", 1f, 1.3f, 1f);
        ObjectAnimator animX = ObjectAnimator.ofFloat(holder.heartView, "scaleX", 1f, 1.3f, 1f);
        animX.setInterpolator(new AccelerateInterpolator());
        animY.setInterpolator(new AccelerateInterpolator());
        scaleAnimatorSet = new AnimatorSet();
        scaleAnimatorSet.play(animY).with(animX);
        scaleAnimatorSet.setDuration(700);
        scaleAnimatorSet.start();
        // The repost delay equals the animation duration, so each pulse starts as the previous one
        // ends.
        scaleHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startHeartbeat(holder);
            }
        }, 700);
    }

    /**
     * Logs a Milo_home_anchor_view event with the anchor's id and name each time the last row
     * binds.
     */
    private void trackAnchorView(MiloRoomBean roomBean) {
        HashMap<String, String> map = new HashMap<>();
        map.put("anchorid", roomBean.userId);
        map.put("anchorname", roomBean.nickName);
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Milo_home_anchor_view", map);
    }

    /**
     * Reports the shown match for non-VIP users only; the callback ignores the result.
     */
    private void reportMatch(MiloRoomBean roomBean) {
        RegisterBean registerBean = UserManager.loadRegisterBean(AppContextHolder.getContext());
        if (registerBean.userInfo.isVip()) {
            return;
        }
        UserInfoBean userInfoBean = registerBean.userInfo;
        MiloReportMatchAo ao = new MiloReportMatchAo();
        ao.hasVideo = roomBean.hasVideo;
        ao.index = roomBean.index;
        ao.userId = userInfoBean.userId;
        MineApi.reportMatch(ao, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object object) {

            }
        });
    }

    /**
     * Toggles the overlay views together; groupView is a ConstraintLayout Group, so its visibility
     * is applied to the views it references.
     */
    private void setViewsVisibility(RoomViewHolder holder, int visibility) {
        holder.groupView.setVisibility(visibility);
        holder.lineView.setVisibility(visibility);
        holder.heartView.setVisibility(visibility);
        holder.heartBgView.setVisibility(visibility);
    }

    /**
     * Listeners are set again on each bind, so they capture the current holder and room.
     */
    private void setClickListeners(@NonNull final RoomViewHolder holder, final MiloRoomBean room) {
        holder.vipIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing the flag first hides the box icon on later binds.
                SpUtils.putBoolean(AppContextHolder.getContext(), PrefKeys.hadClickIvBoxKey, true);
                VipBoxDialog vipBoxDialog = new VipBoxDialog(ActivityManagerHelper.getInstance().getStartedActivity());
                vipBoxDialog.show();
                EventBusBaseData data = new EventBusBaseData();
                data.KEY = EventBusBaseData.clickVIPBox;
                data.map = new HashMap<>();
                EventBus.getDefault().post(data);
            }
        });
        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onRoomClick(room);
                }
            }
        });

        // A heart tap swaps in the click animation and hides the heart and its background, then
        // stops the countdown.
        holder.itemView.findViewById(AppResources.ViewIds.viewheart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.itemView.findViewById(AppResources.ViewIds.simpleView).setVisibility(View.VISIBLE);
                SimpleDraweeView imageView = holder.itemView.findViewById(AppResources.ViewIds.simpleView);
                ImageLoadUtils.loadResourceIntoDraweeView(AppResources.DrawableIds.iv_heart_when_click, imageView);
                holder.itemView.findViewById(AppResources.ViewIds.viewheart).setVisibility(View.GONE);
                holder.itemView.findViewById(AppResources.ViewIds.viewheartbg).setVisibility(View.INVISIBLE);

                // Cancelling keeps the line from reaching zero and calling toLeft on top of the
                // toRight below.
                if (valueAnimator != null) {
                    valueAnimator.cancel();
                }
                // Posted on mHandler, so a rebind or setAutoScroll within the second drops the
                // toRight.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.itemView.findViewById(AppResources.ViewIds.simpleView).setVisibility(View.GONE);
                        fragment.toRight();
                    }
                }, 1000);

            }
        });
        holder.vipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ActivityNavigator.openVipFrom(ActivityManagerHelper.getInstance().getStartedActivity(), FromSource.HOME_READ_ALL);
            }
        });
        // The card opens the VIP screen only while the VIP prompt shows, which happens for a
        // non-VIP user on a room without video in video mode.
        holder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.vipTextView.getVisibility() == View.VISIBLE) {
                    ActivityNavigator.openVipFrom(ActivityManagerHelper.getInstance().getStartedActivity(), FromSource.HOME_READ_ALL);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Animates the view's width from width down to 0 over duration ms, replacing any running
     * countdown; e.g. 1080 px at 0 ms to 0 at 10000 ms, eased by the default interpolator. At 0 it
     * hides the view, marks widthAnimEnded and calls fragment.toLeft unless the fragment is
     * hidden.
     */
    private void shrinkWidth(final View view, int width, int duration) {
        widthAnimEnded = false;
        view.setVisibility(View.VISIBLE);
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        valueAnimator = ValueAnimator.ofInt(width, 0).setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.getLayoutParams().width = (Integer) animation.getAnimatedValue();
                view.requestLayout();
                if ((Integer) animation.getAnimatedValue() == 0) {
                    Log.e("JSONException", "555555555555" + fragmentHidden);
                    view.setVisibility(View.GONE);
                    widthAnimEnded = true;
                    if (!fragmentHidden) {
                        Log.e("JSONException", "666666666666");
                        fragment.toLeft();
                    }
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * Records whether the fragment is hidden; on becoming visible with the countdown already
     * finished and log true, it makes the toLeft call that shrinkWidth skipped.
     */
    public void setFragmentHidden(boolean hidden, boolean log) {
        Log.e("JSONException", "mFragmentHidden change to " + hidden);
        this.fragmentHidden = hidden;
        if (!hidden && widthAnimEnded && log) {
            fragment.toLeft();
        }
    }

    /**
     * Creates the player with the started activity and routes its callbacks; only onStart and
     * onError act.
     */
    private void createPlayer() {
        PlayerFactoryImpl playerFactory = new PlayerFactoryImpl();
        mVideoPlayer = playerFactory.createPlayer(0,0);
        mVideoPlayer.init(ActivityManagerHelper.getInstance().getStartedActivity());
        mVideoPlayer.setListener(new PlayerListener() {
            @Override
            public void onReady() {

            }

            @Override
            public void onStart() {
                // Runs the start handling on handler's looper so the views are changed there.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (currentHolder != null) {
                            long nowTime = System.currentTimeMillis();
                            // 播放开始后至少等待2秒再隐藏封面
                            if (nowTime - startTime > 2000) {
                                currentHolder.videoCoverView.setVisibility(View.GONE);
                                currentHolder.cameraView.setVisibility(View.GONE);
                                // The countdown and heartbeat begin only once the cover is gone.
                                animDuration = 10000;
                                widthAnimEnded = false;
                                shrinkWidth(currentHolder.lineView, ScreenUtils.getScreenWidth(AppContextHolder.getContext()), animDuration);
                                startHeartbeat(currentHolder);
                            } else {
                                // Otherwise it waits out the remainder: started 500 ms after
                                // prepare, the task runs 1500 ms later. It sits on mHandler, so a
                                // rebind before then cancels it.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        currentHolder.videoCoverView.setVisibility(View.GONE);
                                        currentHolder.cameraView.setVisibility(View.GONE);
                                        animDuration = 10000;
                                        widthAnimEnded = false;
                                        shrinkWidth(currentHolder.lineView, ScreenUtils.getScreenWidth(AppContextHolder.getContext()), animDuration);
                                        startHeartbeat(currentHolder);
                                    }
                                }, 2000 - (System.currentTimeMillis() - startTime));
                            }
                        }
                    }
                });
            }

            @Override
            public void onLoaded() {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Delegates to onPlayerError, which is empty here and can be overridden.
                onPlayerError();
            }

            @Override
            public void onBuffering() {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void onPlayerError() {
    }

    /**
     * Resumes the player and restarts the heartbeat only if onStop paused one.
     */
    public void onResume() {
        if (mVideoPlayer != null) {
            mVideoPlayer.resume();
        }
        if (heartbeatPaused && currentHolder != null) {
            startHeartbeat(currentHolder);
        }
        heartbeatPaused = false;
    }

    /**
     * Frees the shared player when the screen that built this adapter goes away.
     */
    public void release() {
        // mVideoPlayer is set once the constructor has returned, since the constructor already
        // called createView on it.
        mVideoPlayer.release();
    }

    public void onStop() {
        if (mVideoPlayer != null) {
            mVideoPlayer.onStop();
        }
        // The OR keeps the flag set across repeated onStop calls before onResume; clearing
        // scaleHandler ends the loop after the current pulse.
        heartbeatPaused = heartbeatPaused || scaleAnimatorSet != null;
        scaleHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Cancels the countdown and pending mHandler tasks so an old card cannot call toLeft or
     * toRight after the switch; the new value applies at the next bind of the last item.
     */
    public void setAutoScroll(boolean autoScroll) {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        this.autoScroll = autoScroll;
    }

    public boolean isAutoScroll() {
        return autoScroll;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Receives taps on a row's parent view together with that row's room.
     */
    public interface ItemClickListener {
        void onRoomClick(MiloRoomBean roomBean);
    }
}
