/*
 * Plays a profile's list of short videos one after another inside a page that may sit among
 * several pages, and draws a segmented progress bar with one segment per video. Showing the UI
 * binds the profile and wires the buttons, and each play request goes through
 * createVideoViewThenAdd, which attaches the shared player's view and prepares the URL. When the
 * player reports a start, a 100 ms loop on the main thread redraws the current segment and detects
 * stalls. When it reports a finish, the fragment advances to the next video or asks the pager,
 * over EventBus, to change page. All these paths share playerPosition, myPosition, allSize and the
 * single handler.
 */
package com.miterix.milo.milo.home;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miterix.live.player.core.PlayerListener;
import com.miterix.live.player.core.VideoPlayer;
import com.miterix.milo.common.base.BaseFragment;
import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.miterix.milo.common.imageloader.ScreenUtils;
import com.miterix.milo.common.prefs.PrefKeys;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.mine.data.MiloGoddessDetail;
import com.miterix.milo.milo.mine.data.MiloSecretPicBean;
import com.miterix.milo.milo.other.ActivityNavigator;
import com.miterix.service.agora.IArgoraService;
import com.miterix.service.data.EventBusBaseData;
import com.miterix.service.milo.MiloService;
import com.miterix.service.rongim.IRongIMService;
import com.miterix.service.router.ServiceRouter;
import com.dynamicload.framework.util.FrameworkUtil;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.dordeno.vivashow.library.commonutils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class VideoBaseFragment extends BaseFragment {
    /**
     * Bound to the main looper, so every progress tick and cover-image update posted here runs on
     * the UI thread; onFinish clears it completely with removeCallbacksAndMessages(null).
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private Runnable progressRunnable;
    /**
     * Index of the current video in goddessDetail.getSecrets(); it also picks the segment in
     * viewList that the progress loop resizes.
     */
    protected int playerPosition = 0;
    /**
     * Expected to hold the bar segments in the same order as llParent's children, since the code
     * checks bounds against llParent.getChildCount() but reads from this list.
     */
    List<View> viewList = new ArrayList<>();
    public LinearLayout llParent;
    /**
     * Full pixel width of one segment; a finished segment is drawn at this width and the playing
     * one at a fraction of it.
     */
    public int viewWidth;
    public MiloGoddessDetail goddessDetail;
    /**
     * Position read on the previous tick, compared with the current one to count ticks without
     * progress.
     */
    long lastCurentPosition;
    public int stopNum;
    public SimpleDraweeView simpleDraweeView_video_stop;
    /**
     * Index of this page among allSize pages, used to decide whether to wrap to page 0 or move to
     * a neighbouring page.
     */
    public int myPosition;
    public String Tag = "VideoBaseFragment";
    /**
     * Gates onFinish: while false, a finished video does not advance or change page.
     */
    boolean isVisible;
    public List<MiloSecretPicBean> secretPicBeanList;

    public ImageView iv_big_image;
    /**
     * 如果组件填充的界面不是一页，就需要处理加载多个界面的相关信息
     */
    public int allSize = 1;

    protected void startListener() {
        Log.e(Tag, "startListener position    " + playerPosition);
        // Resets the other segments before a new loop starts, so segments left from a previous
        // video don't keep a stale partial width.
        setBeforeDone(llParent.getChildCount());
        // Only one loop may run: the old runnable is removed before a new one replaces it, or two
        // loops would race to resize the bar.
        if (progressRunnable != null) {
            handler.removeCallbacks(progressRunnable);
        }
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                // Stops the loop once the view or activity is gone, so it never touches views of a
                // destroyed screen.
                if (getView() == null || getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                if (mVideoPlayer != null) {
                    // Guards against a position outside the bar, such as -1 after a step left or
                    // an index past the last segment.
                    if (llParent.getChildCount() > playerPosition && playerPosition >= 0) {
                        View view = viewList.get(playerPosition).findViewById(AppResources.ViewIds.constraintLayout_line);
                        if (view instanceof ConstraintLayout) {
                            // The segment's fill is the first child of its ConstraintLayout; only
                            // that child is resized.
                            View viewTarget = ((ConstraintLayout) view).getChildAt(0);
                            long currentPosition = mVideoPlayer.getPosition();
                            // Scales the played fraction to pixels, for example viewWidth 300,
                            // position 2000 and duration 8000 give 300 * 2000 / 8000 = 75 px; the
                            // 1f makes it float math so the product does not overflow int.
                            int width = (int) (1f * viewWidth * currentPosition / mVideoPlayer.getTime());
                            // A zero width, as at the very start, leaves the layout alone, so the
                            // segment keeps the look setBeforeDone gave it.
                            if (width != 0) {
                                ConstraintLayout.LayoutParams layoutParams = (new ConstraintLayout.LayoutParams(width, ScreenUtils.dpToPx(FrameworkUtil.getContext(), 2)));
                                viewTarget.setLayoutParams(layoutParams);
                                viewTarget.setBackgroundResource(AppResources.DrawableIds.shape_white_px60_radis99);
                            }
                            // Runs on every tick with a valid segment, even when the width is
                            // zero, so stall counting keeps going.
                            showAnimationProgressBar(currentPosition);
                        }
                    }
                }
                // Reposts itself every 100 ms. The loop ends when the activity or the fragment's
                // view is gone, when a new loop replaces it, or when onFinish clears all handler
                // callbacks.
                handler.postDelayed(this, 100);
            }
        };
        // The first tick is delayed too, so the bar starts 100 ms after playback begins.
        handler.postDelayed(progressRunnable, 100);
    }


    /**
     * 每次播放视频前需要把前面的线条恢复到播放之前的样子
     */
    private void setBeforeDone(int childCount) {
        // Only acts when the current index is within the number of segments; otherwise no segment
        // is reset.
        if (childCount > playerPosition) {
            // Segments before the current one are shown as fully played, at full width with the
            // white rounded drawable.
            for (int i = 0; i < playerPosition; i++) {
                View view = viewList.get(i).findViewById(AppResources.ViewIds.constraintLayout_line);
                if (view instanceof ConstraintLayout) {
                    View viewTarget = ((ConstraintLayout) view).getChildAt(0);
                    int width = (int) (1f * viewWidth);
                    if (width != 0) {
                        ConstraintLayout.LayoutParams layoutParams = (new ConstraintLayout.LayoutParams(width, ScreenUtils.dpToPx(FrameworkUtil.getContext(), 2)));
                        viewTarget.setLayoutParams(layoutParams);
                        viewTarget.setBackgroundResource(AppResources.DrawableIds.shape_white_px60_radis99);
                    }
                }
            }
            // Segments after the current one get full width but a color resource as background, so
            // they appear as not yet played; the current one is skipped and left to the loop.
            for (int i = playerPosition + 1; i < childCount; i++) {
                View view = viewList.get(i).findViewById(AppResources.ViewIds.constraintLayout_line);
                if (view instanceof ConstraintLayout) {
                    View viewTarget = ((ConstraintLayout) view).getChildAt(0);
                    int width = (int) (1f * viewWidth);
                    if (width != 0) {
                        ConstraintLayout.LayoutParams layoutParams = (new ConstraintLayout.LayoutParams(width, ScreenUtils.dpToPx(FrameworkUtil.getContext(), 2)));
                        viewTarget.setLayoutParams(layoutParams);
                        viewTarget.setBackgroundResource(AppResources.ColorIds.color_00000000);
                    }
                }
            }
        }
    }

    private void showAnimationProgressBar(long currentPosition) {
        // Counts consecutive ticks on which the player position did not move, and restarts the
        // count as soon as it moves.
        if (currentPosition == lastCurentPosition) {
            stopNum = stopNum + 1;
        } else {
            stopNum = 0;
        }
        // Nine unchanged ticks in a row, about 900 ms at the 100 ms rate, count as a stall: the
        // loading image shows and the bar is hidden but keeps its space (INVISIBLE, not GONE).
        if (stopNum >= 9) {
            if (simpleDraweeView_video_stop != null) {
                simpleDraweeView_video_stop.setVisibility(View.VISIBLE);
            }
            llParent.setVisibility(View.INVISIBLE);
        } else {
            if (simpleDraweeView_video_stop != null) {
                simpleDraweeView_video_stop.setVisibility(View.GONE);
            }
            llParent.setVisibility(View.VISIBLE);
        }
        lastCurentPosition = currentPosition;
    }

    protected void showUI() {
        // Both the root view and the profile data must be present; otherwise nothing is bound and
        // no click listener is set.
        if (rootView == null) {
            return;
        }
        if (goddessDetail == null) {
            return;
        }
        // The big cover image is made visible first; clickLeft and clickRight ignore taps while it
        // is visible, so navigation is blocked until onStart hides it.
        rootView.findViewById(AppResources.ViewIds.iv_big_image).setVisibility(View.VISIBLE);
        iv_big_image = (ImageView) rootView.findViewById(AppResources.ViewIds.iv_big_image);
        // The cover only gets the current video's picture when playerPosition is a valid index
        // into the secrets list.
        if (goddessDetail != null && goddessDetail.getSecrets() != null && goddessDetail.getSecrets().size() > playerPosition && playerPosition >= 0) {
            iv_big_image.setVisibility(View.VISIBLE);
            ImageLoadUtils.loadGlideUrl(iv_big_image, goddessDetail.getSecrets().get(playerPosition).url);
        }
        ImageView iv_head = (ImageView) rootView.findViewById(AppResources.ViewIds.iv_head);
        ImageLoadUtils.loadGlideUrl(iv_head, goddessDetail.getCover());

        TextView tv_name = (TextView) rootView.findViewById(AppResources.ViewIds.tv_name);
        TextView tv_age = (TextView) rootView.findViewById(AppResources.ViewIds.tv_age);
        tv_name.setText(goddessDetail.getNickName());
        tv_age.setText(", " + goddessDetail.getAge());
        TextView tv_link_price = (TextView) rootView.findViewById(AppResources.ViewIds.tv_link_price);
        tv_link_price.setText(String.valueOf(goddessDetail.getPrice()));

        // Kept in a field so the stall check in showAnimationProgressBar can toggle it later.
        simpleDraweeView_video_stop = (SimpleDraweeView) rootView.findViewById(AppResources.ViewIds.simpleView_video_stop);
        ImageLoadUtils.loadResourceImage(simpleDraweeView_video_stop, AppResources.DrawableIds.iv_video_load);

        rootView.findViewById(AppResources.ViewIds.iv_sayhi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Broadcaster can not send message to broadcaster
                if (UserManager.isAnchor() && goddessDetail.role == 3) {
                    return;
                }
                // The activity is finished before the conversation is opened with the profile's
                // id, name and cover.
                getActivity().finish();
                ServiceRouter.getService(IRongIMService.class).setUserInfoProvider(goddessDetail.vsId, goddessDetail.getNickName(), goddessDetail.getCover());
                ServiceRouter.getService(IRongIMService.class).startConversation(getActivity(), goddessDetail.vsId, goddessDetail.getNickName());
            }
        });
        rootView.findViewById(AppResources.ViewIds.iv_call_me_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same role check as the say-hi button, so a blocked user cannot start a video
                // call either.
                if (UserManager.isAnchor() && goddessDetail.role == 3) {
                    return;
                }
                getActivity().finish();
                // Registers the profile's name and cover with the IM service before the call
                // starts, as the say-hi path does.
                ServiceRouter.getService(IRongIMService.class).setUserInfoProvider(goddessDetail.vsId, goddessDetail.getNickName(), goddessDetail.getCover());
                ServiceRouter.getService(IArgoraService.class).startVideoCall(getActivity(), goddessDetail.vsId, "FromPerson", "");
            }
        });
        rootView.findViewById(AppResources.ViewIds.iv_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows a toast; nothing else is done on report.
                ToastUtils.show("Successful report");
            }
        });
        rootView.findViewById(AppResources.ViewIds.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        rootView.findViewById(AppResources.ViewIds.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickLeft();
            }
        });
        rootView.findViewById(AppResources.ViewIds.iv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickRight();
            }
        });
        rootView.findViewById(AppResources.ViewIds.view_top_left_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves this screen and opens the profile's personal page with its user id and
                // app id.
                getActivity().finish();
                ActivityNavigator.openPersonal(getActivity(), goddessDetail.getUserId(), false, goddessDetail.appId, "statusList");
            }
        });
    }

    private void clickLeft() {
        // A visible cover means the current video has not reported start yet, so the step is
        // ignored.
        if (rootView.findViewById(AppResources.ViewIds.iv_big_image).getVisibility() == View.VISIBLE) {
            return;
        }
        // The first video of the first page has nothing before it, so the index is left unchanged.
        if (playerPosition == 0 && myPosition == 0) {
            return;
        }
        playerPosition = playerPosition - 1;
        // Below -1 nothing is done; the pointer has already moved past the start.
        if (playerPosition < -1) {
            return;
        }
        // Stepping back from video 0 asks the pager to show the previous page, for example
        // myPosition 2 posts pos "1".
        if (playerPosition <= -1) {
            if (myPosition == 0) {
                return;
            }
            // With a single page there is no previous page to ask for.
            if (allSize == 1) {
                return;
            }
            EventBusBaseData eventBusBaseData = new EventBusBaseData();
            eventBusBaseData.KEY = EventBusBaseData.videoPlayerSetCurrentItem;
            eventBusBaseData.map = new HashMap<>();
            eventBusBaseData.map.put("pos", String.valueOf(myPosition - 1));
            EventBus.getDefault().post(eventBusBaseData);
            return;
        }
        // A normal step back shows the cover of the new index and starts loading its video.
        if (playerPosition >= 0 && playerPosition < goddessDetail.getSecrets().size()) {
            if (iv_big_image != null) {
                iv_big_image.setVisibility(View.VISIBLE);
                ImageLoadUtils.loadGlideUrl(iv_big_image, goddessDetail.getSecrets().get(playerPosition).url);
            }
            createVideoViewThenAdd(goddessDetail.getSecrets().get(playerPosition).videoAddress);
        }
    }

    private void clickRight() {
        // Same cover check as clickLeft: a tap during loading is ignored.
        if (rootView.findViewById(AppResources.ViewIds.iv_big_image).getVisibility() == View.VISIBLE) {
            return;
        }
        // The index moves before the null checks, so it changes even when the profile has no
        // secrets.
        playerPosition = playerPosition + 1;
        if (goddessDetail == null || goddessDetail.getSecrets() == null) {
            return;
        } else if (playerPosition >= goddessDetail.getSecrets().size()) {
            if (playerPosition > goddessDetail.getSecrets().size()) {
                return;
            }
            // On the last page the pager wraps to page 0; for example allSize 3 and myPosition 2
            // post pos "0".
            if (myPosition == allSize - 1) {//一轮播放完毕
                if (allSize == 1) {
                    return;
                }
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.videoPlayerSetCurrentItem;
                eventBusBaseData.map = new HashMap<>();
                eventBusBaseData.map.put("pos", "0");
                EventBus.getDefault().post(eventBusBaseData);
            } else {
                // Otherwise the next page is requested, for example myPosition 0 posts pos "1"; a
                // single page requests nothing.
                if (allSize == 1) {
                    return;
                }
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.videoPlayerSetCurrentItem;
                eventBusBaseData.map = new HashMap<>();
                eventBusBaseData.map.put("pos", String.valueOf(myPosition + 1));
                EventBus.getDefault().post(eventBusBaseData);
            }
            return;
        } else {
            // Inside the list, the new video's cover is shown before the player starts loading its
            // address.
            if (playerPosition >= 0 && playerPosition < goddessDetail.getSecrets().size()) {
                if (iv_big_image != null) {
                    iv_big_image.setVisibility(View.VISIBLE);
                    ImageLoadUtils.loadGlideUrl(iv_big_image, goddessDetail.getSecrets().get(playerPosition).url);
                }
                createVideoViewThenAdd(goddessDetail.getSecrets().get(playerPosition).videoAddress);
            }
        }
    }

    /**
     * Container for the player's view; without it createVideoViewThenAdd does nothing.
     */
    protected ViewGroup videoParent;

    protected void createVideoViewThenAdd(String playerUrl) {
        // No container means no player work at all, so a play request made before it is set is
        // dropped.
        if (videoParent == null) {
            return;
        }
        if (mVideoPlayer == null) {
            // The player comes from the pending data held by MiloService and is cast to
            // VideoPlayer; this happens only when no player is held yet.
            mVideoPlayer = (VideoPlayer) ServiceRouter.getService(MiloService.class).getPendingData();
        }
        // Installs a new listener on every play request, so the callbacks read the current
        // playerPosition and goddessDetail.
        createPlayer();
        View videoView = mVideoPlayer.createView(getContext());
        ViewParent parent = videoView.getParent();
        // The player's view is taken out of any earlier parent, since a view can be a child of
        // only one parent at a time.
        if (parent != null) {
            ((ViewGroup) parent).removeView(videoView);
        }
        // Index 0 puts the video beneath the container's other children, so the cover, bar and
        // buttons draw on top of it.
        videoParent.addView(videoView, 0);
        if (mVideoPlayer != null) {
            // Current playback is paused before the new URL is prepared in the same player.
            mVideoPlayer.pause();
        }
        mVideoPlayer.prepare(playerUrl);
        Log.e(Tag, "playerUrl  " + playerUrl + " 名字 " + goddessDetail.getNickName());
        Log.e(Tag, "createVideoViewThenAdd position  " + playerPosition + "  ");

    }


    private void createPlayer() {
        mVideoPlayer.setListener(new PlayerListener() {
            @Override
            public void onReady() {

            }

            @Override
            public void onLoaded() {

            }

            @Override
            public void onBuffering() {

            }

            @Override
            public void onStart() {//开始播放的时候
                // Starting playback records that this profile's video was watched, and which video
                // by index.
                recordHadSeeVideo();
                recordHadSeeVideo2(playerPosition);
                // Hiding the cover is posted to the main-thread handler; once it is hidden, left
                // and right taps work again.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (iv_big_image != null) {
                            iv_big_image.setVisibility(View.GONE);
                        }
                    }
                });
                // Starts or restarts the 100 ms progress loop for the video that just began.
                startListener();
                Log.e(Tag, "startplayer  " + goddessDetail.getNickName() + " playerPositin " + playerPosition);
            }

            @Override
            public void onError(int error, String message) {
            }

            @Override
            public void onFinish() {
                Log.e(Tag, "url finish  名字 " + goddessDetail.getNickName() + " playerPosition " + playerPosition);
                // A page that is not visible ignores the finish, so it does not move on or switch
                // pages.
                if (!isVisible) {
                    return;
                }
                // Clears every pending post, which ends the progress loop and drops queued cover
                // updates before the next step.
                handler.removeCallbacksAndMessages(null);
                // The last video of this page has finished.
                if (goddessDetail.getSecrets().size() == playerPosition + 1) {//播放最后一条
                    if (myPosition == allSize - 1) {//一轮播放完毕
                        // With a single page the list restarts from video 0 here instead of going
                        // through the pager: the cover of the first video shows and it plays
                        // again.
                        if (allSize == 1) {
                            playerPosition = 0;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (iv_big_image != null) {
                                        iv_big_image.setVisibility(View.VISIBLE);
                                        ImageLoadUtils.loadGlideUrl(iv_big_image, goddessDetail.getSecrets().get(playerPosition).url);
                                    }
                                }
                            });
                            createVideoViewThenAdd(goddessDetail.getSecrets().get(playerPosition).videoAddress);
                            return;
                        }
                        // Last page of several: the pager wraps back to page 0.
                        EventBusBaseData eventBusBaseData = new EventBusBaseData();
                        eventBusBaseData.KEY = EventBusBaseData.videoPlayerSetCurrentItem;
                        eventBusBaseData.map = new HashMap<>();
                        eventBusBaseData.map.put("pos", "0");
                        EventBus.getDefault().post(eventBusBaseData);
                    } else {
                        // Not the last page: the next page is requested, unless only one page
                        // exists.
                        if (allSize == 1) {
                            return;
                        }
                        EventBusBaseData eventBusBaseData = new EventBusBaseData();
                        eventBusBaseData.KEY = EventBusBaseData.videoPlayerSetCurrentItem;
                        eventBusBaseData.map = new HashMap<>();
                        eventBusBaseData.map.put("pos", String.valueOf(myPosition + 1));
                        EventBus.getDefault().post(eventBusBaseData);
                    }
                    return;
                } else {
                    // Otherwise the next video plays; out-of-range results are clamped to 0, so
                    // the list restarts instead of failing.
                    playerPosition = playerPosition + 1;
                    if (playerPosition >= goddessDetail.getSecrets().size()) {
                        playerPosition = 0;
                    } else if (playerPosition <= -1) {
                        playerPosition = 0;
                    }
                    // The cover update is posted to the main thread, while createVideoViewThenAdd
                    // runs directly in this callback.
                    if (playerPosition >= 0 && playerPosition < goddessDetail.getSecrets().size()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (iv_big_image != null) {
                                    iv_big_image.setVisibility(View.VISIBLE);
                                    ImageLoadUtils.loadGlideUrl(iv_big_image, goddessDetail.getSecrets().get(playerPosition).url);
                                }
                            }
                        });
                        createVideoViewThenAdd(goddessDetail.getSecrets().get(playerPosition).videoAddress);
                    }
                }
            }
        });
    }

    /**
     * 记录曾经点击过这个用户视频这件事
     */
    private void recordHadSeeVideo() {
        // Stored as a JSON array of user ids; an empty value starts a new one-item list.
        String s = SpUtils.getString(FrameworkUtil.getContext(), PrefKeys.hadClickVideoStateKey, "");
        if (TextUtils.isEmpty(s)) {
            List<String> strings = new ArrayList<>();
            strings.add(goddessDetail.getUserId());
            SpUtils.putString(FrameworkUtil.getContext(), PrefKeys.hadClickVideoStateKey, new Gson().toJson(strings));
        } else {
            // Adds the id only when missing, so for stored ["a"] and user "b" the result is
            // ["a","b"], and a repeat "a" writes nothing.
            List<String> strings = new Gson().fromJson(s, new TypeToken<ArrayList<String>>() {
            }.getType());
            if (!strings.contains(goddessDetail.getUserId())) {
                strings.add(goddessDetail.getUserId());
                SpUtils.putString(FrameworkUtil.getContext(), PrefKeys.hadClickVideoStateKey, new Gson().toJson(strings));
            }
        }
        // The clickVideo event is posted on every start, including when the id was already stored.
        EventBusBaseData eventBusBaseData = new EventBusBaseData();
        eventBusBaseData.KEY = EventBusBaseData.clickVideo;
        EventBus.getDefault().post(eventBusBaseData);
    }

    /**
     * 记录曾经观看过的视频id
     */
    private void recordHadSeeVideo2(int position) {
        // Without the picture list no video id can be looked up, so nothing is recorded.
        if (secretPicBeanList == null) {
            return;
        }
        // The id comes from the entry at the given playback index, so this list must have at least
        // as many entries as the secrets being played.
        String playerId = secretPicBeanList.get(position).id;
        // Uses a separate key from recordHadSeeVideo and stores video ids there, in the same JSON
        // list format and without duplicates.
        String s = SpUtils.getString(FrameworkUtil.getContext(), PrefKeys.hadClickVideoState2Key, "");
        if (TextUtils.isEmpty(s)) {
            List<String> strings = new ArrayList<>();
            strings.add(playerId);
            SpUtils.putString(FrameworkUtil.getContext(), PrefKeys.hadClickVideoState2Key, new Gson().toJson(strings));
        } else {
            List<String> strings = new Gson().fromJson(s, new TypeToken<ArrayList<String>>() {
            }.getType());
            if (!strings.contains(playerId)) {
                strings.add(playerId);
                SpUtils.putString(FrameworkUtil.getContext(), PrefKeys.hadClickVideoState2Key, new Gson().toJson(strings));
            }
        }
    }

    /**
     * Shared by every play request; filled lazily by createVideoViewThenAdd and read by the
     * progress loop.
     */
    protected VideoPlayer mVideoPlayer;
    /**
     * Root of the fragment's layout; showUI and the tap handlers look up all their views inside
     * it.
     */
    protected View rootView;
}
