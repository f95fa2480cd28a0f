/*
 * Binds a list of rooms into item views with name, age, region, description, cover image and
 * avatar, and shares one video player across all items. The constructor builds the player and its
 * view once. Only the item at the final list position gets that view, prepares its room's video,
 * wires its click handlers, reports the match and logs a view event; every other item has its
 * video container emptied and hidden. The player listener reads currentHolder and url, which
 * bindRoom sets, so bindRoom must run before playback callbacks use them. The owning screen calls
 * release to free the player.
 */
package com.miterix.milo.milo.home;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dynamicload.framework.util.AppContextHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.miterix.live.player.api.PlayerFactoryImpl;
import com.miterix.live.player.core.PlayerListener;
import com.miterix.live.player.core.VideoPlayer;
import com.miterix.milo.common.ActivityManagerHelper;
import com.miterix.milo.common.prefs.PrefKeys;
import com.miterix.milo.common.stats.BehaviorTracker;
import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.miterix.milo.common.user.RegisterBean;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.dialog.VipDialog;
import com.miterix.milo.milo.home.data.MiloRoomBean;
import com.miterix.milo.milo.mine.data.MineApi;
import com.miterix.milo.milo.mine.data.MiloReportMatchAo;
import com.miterix.service.data.EventBusBaseData;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

public class AnchorListAdapter extends RecyclerView.Adapter {


    public static String TAG = "AnchorListAdapter";

    /**
     * Backing data, kept by reference; getItemCount and binding read it live, so the caller's
     * later changes show after a RecyclerView notify call.
     */
    private List<MiloRoomBean> mList;

    private OnAnchorClickListener clickListener;
    /**
     * One player for the whole adapter, created in the constructor; its view, playerView, is
     * reparented into whichever holder bindRoom handles last.
     */
    private VideoPlayer mVideoPlayer;
    /**
     * Handler on the thread that built the adapter; bindRoom clears all its pending callbacks and
     * messages before switching rooms.
     */
    private Handler mHandler = new Handler();
    /**
     * Holder last passed to bindRoom; the player's onStart hides this holder's cover image, so it
     * must be set before playback starts.
     */
    private AnchorViewHolder currentHolder;
    View playerView;

    AnchorListFragment anchorListFragment;

    /**
     * Room last passed to bindRoom from bindViewHolder, i.e. the one at the last list position
     * when it was bound.
     */
    public MiloRoomBean lastBoundRoom;

    /**
     * The player is built before its view because createView is called on mVideoPlayer, which
     * createPlayer assigns; mList must be non-null since its size is read here.
     */
    public AnchorListAdapter(AnchorListFragment anchorListFragment, List<MiloRoomBean> mList) {
        this.mList = mList;
        this.anchorListFragment = anchorListFragment;
        createPlayer();
        playerView = mVideoPlayer.createView(AppContextHolder.getContext());

        for (int i = 0; i < mList.size(); i++) {
            Log.e(TAG, "videoUrl  " + mList.get(i).videoUrl);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type gets the same item layout and holder, so viewType has no effect.
        return createAnchorViewHolder(parent, viewType);
    }

    @NonNull
    public AnchorViewHolder createAnchorViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView can attach the item view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(AppResources.LayoutIds.item_room_list, parent, false);
        AnchorViewHolder holder = new AnchorViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns an AnchorViewHolder.
        bindViewHolder((AnchorViewHolder) holder, position);
    }

    public void bindViewHolder(@NonNull AnchorViewHolder holder, int position) {
        Log.e(TAG, "position  " + position + " mList " + mList.size());
        AnchorViewHolder viewHolder = holder;
        // Rotation is reset on every bind so a reused view always starts unrotated.
        viewHolder.itemView.setRotation(0);

        MiloRoomBean room = mList.get(position);
        // Example: nickName "x" and age 24 show as "x 24".
        viewHolder.nameText.setText(room.nickName + " "+room.age);

        String area = room.regionName;
        // Both an empty value and the literal text "null" fall back to the default region label.
        if(TextUtils.isEmpty(area) || "null".equals(area)){
            area = "India";
        }

        viewHolder.areaText.setText(area);

        // The text is set to empty rather than left as is, so a reused view never shows the
        // previous room's description.
        if (!TextUtils.isEmpty(room.description))
            viewHolder.contentText.setText(room.description);
        else
            viewHolder.contentText.setText("");

        String coverUrl = "";

        coverUrl = room.cover;
        // Appends a resize-to-400-wide WebP processing query only when the URL has none yet;
        // room.cover must be non-null since contains is called on it. Example: ".../a.jpg" becomes
        // ".../a.jpg?x-oss-process=image/resize,w_400/format,webp", while a URL already holding
        // that query is kept.
        if(!room.cover.contains("?x-oss-process")){
            coverUrl = room.cover + "?x-oss-process=image/resize,w_400/format,webp";
        }

        // The cover is made visible on each bind because the player's onStart hides it once video
        // begins.
        viewHolder.bgImage.setVisibility(View.VISIBLE);
        ImageLoadUtils.loadFrescoWebpUrl(viewHolder.bgImage, coverUrl);

        // Without an avatar URL no load is started and only a log line is written.
        if (!TextUtils.isEmpty(room.headImg)) {
            ImageLoadUtils.loadGlideUrl(viewHolder.avatarImage, room.headImg);
        } else {
            Log.e("headImg", "headImg  " + room.nickName + "  " + room.uid);
        }

        // Only the final position gets the shared player. Example: with 5 rooms, binding position
        // 4 calls bindRoom, while positions 0 to 3 have their video container cleared and hidden,
        // which also drops the player view if a reused holder still held it.
        if (position == mList.size() - 1) {
            bindRoom(holder, room);
            lastBoundRoom = room ;
        } else {
            viewHolder.videoParent.removeAllViews();
            viewHolder.videoParent.setVisibility(View.GONE);
        }

    }

    /**
     * Public, so it can also be called directly with any holder and room.
     */
    public void bindRoom(@NonNull AnchorViewHolder viewHolder, MiloRoomBean room) {
        Log.e(TAG, ("item headImg " + room.headImg + "  hasVideo " + room.hasVideo + "  videoUrl " + room.videoUrl));

        RegisterBean loginedRegisterBean = UserManager.loadRegisterBean(AppContextHolder.getContext());
        // The VIP box shows only to VIP users who have never tapped it; the tap handler in
        // setClickListeners sets the preference flag that hides it on later binds.
        if (loginedRegisterBean.userInfo.isVip()) {
            boolean hadClickIvBox = SpUtils.getBoolean(AppContextHolder.getContext(), PrefKeys.hadClickIvBoxKey, false);
            if (!hadClickIvBox) {
                viewHolder.vipView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.vipView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.vipView.setVisibility(View.GONE);
        }

        if(mHandler != null){
            // A null token removes every pending callback and message on this handler.
            mHandler.removeCallbacksAndMessages(null);
        }

        currentHolder = viewHolder;
        // the single player view is moved to the last bound item
        ViewParent playerViewParent = playerView.getParent();
        // A view can have only one parent, so the player view is detached first; addView would
        // throw if it were still attached elsewhere.
        if (playerViewParent != null) {
            ((ViewGroup) playerViewParent).removeView(playerView);
        }
        // Rooms without a video URL get no player view and no prepare call.
        if (mVideoPlayer != null && !TextUtils.isEmpty(room.videoUrl)) {

            viewHolder.videoParent.setVisibility(View.VISIBLE);
            // Index 0 places the player beneath any other children of the container.
            viewHolder.videoParent.addView(playerView, 0);
            Log.e(TAG, "prepare  " + room.videoUrl);
            // Stored for onFinish, which prepares the same URL again to loop playback.
            url = room.videoUrl;
            try {
                mVideoPlayer.prepare(room.videoUrl);
            } catch (Exception e) {
            }
        }
        setClickListeners(viewHolder, room);

        // Called on every bindRoom, so each rebind of the last item sends another report and
        // another view event.
        reportMatch(room);

        trackView(room);
    }


    private void trackView(MiloRoomBean room) {
        // The event carries the anchor id from room.userId and the anchor's display name.
        HashMap<String, String> map = new HashMap<>();
        map.put("anchorid", room.userId);
        map.put("anchorname", room.nickName);
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Milo_home_anchor_view", map);
    }

    private void reportMatch(MiloRoomBean room) {
        RegisterBean loginedRegisterBean = UserManager.loadRegisterBean(AppContextHolder.getContext());
        // VIP users are skipped; others report the room's index and video flag together with their
        // own userId.
        if (loginedRegisterBean.userInfo.isVip()) {
            return;
        }

        UserInfoBean userInfo = loginedRegisterBean.userInfo;
        MiloReportMatchAo miloReportMatchAo = new MiloReportMatchAo();
        miloReportMatchAo.hasVideo = room.hasVideo;
        miloReportMatchAo.index = room.index ;
        miloReportMatchAo.userId = userInfo.userId;
        // The result is not used: the success callback is empty and no error override is given.
        MineApi.reportMatch(miloReportMatchAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
            }
        });
    }

    private void setClickListeners(@NonNull AnchorViewHolder viewHolder, MiloRoomBean room) {
        // Listeners capture this room, so rebinding the holder with another room replaces them.
        viewHolder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onAnchorClick(room);
                }
            }
        });

        viewHolder.vipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before the dialog shows, so the next bindRoom hides the VIP
                // box.
                SpUtils.putBoolean(AppContextHolder.getContext(), PrefKeys.hadClickIvBoxKey, true);

                VipDialog vipDialog = new VipDialog(ActivityManagerHelper.getInstance().getStartedActivity());
                vipDialog.show();
                // Posts a clickVIPBox event with an empty map to EventBus subscribers.
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.clickVIPBox;
                eventBusBaseData.map = new HashMap<>();
                EventBus.getDefault().post(eventBusBaseData);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Looks up each child view once at creation; every bind then reuses these references.
     */
    public class AnchorViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView areaText;
        public TextView contentText;
        public ImageView avatarImage;
        public SimpleDraweeView bgImage;
        public View parentView;
        public FrameLayout videoParent;
        public View vipView;

        public AnchorViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(AppResources.ViewIds.tv_name);
            areaText = itemView.findViewById(AppResources.ViewIds.tv_area);
            contentText = itemView.findViewById(AppResources.ViewIds.tv_content);
            avatarImage = itemView.findViewById(AppResources.ViewIds.iv_avatar);
            bgImage = itemView.findViewById(AppResources.ViewIds.iv_bg);
            parentView = itemView.findViewById(AppResources.ViewIds.parent);
            videoParent = itemView.findViewById(AppResources.ViewIds.videoParent);
            vipView = itemView.findViewById(AppResources.ViewIds.iv_vip);
        }
    }

    /**
     * Last video URL passed to prepare in bindRoom; onFinish reads it to restart playback.
     */
    private String url;

    private void createPlayer() {
        // The player is initialised with the activity the helper reports as started, so such an
        // activity must exist when the adapter is built.
        mVideoPlayer = new PlayerFactoryImpl().createPlayer(0, 0);
        mVideoPlayer.init(ActivityManagerHelper.getInstance().getStartedActivity());
        mVideoPlayer.setListener(new PlayerListener() {
            @Override
            public void onReady() {

            }

            @Override
            public void onStart() {
                // Hides the cover of the holder last passed to bindRoom once video starts;
                // bindViewHolder shows it again on rebind.
                currentHolder.bgImage.setVisibility(View.GONE);
                Log.e("adapter", "onStart");
            }

            @Override
            public void onBuffering() {
                Log.e("adapter", "onLoadding");
            }

            @Override
            public void onLoaded() {
                Log.e("adapter", "onLoaded");
            }

            @Override
            public void onFinish() {
                // loop the current video
                if (!TextUtils.isEmpty(url)) {
                    mVideoPlayer.prepare(url);
                }
            }

            @Override
            public void onError(int code, String msg) {
                onPlayerError();
            }
        });
    }


    public void onPlayerError() {
        if (mVideoPlayer != null) {
        }
    }

    /**
     * Frees the shared player when the screen that built this adapter goes away.
     */
    public void release() {
        mVideoPlayer.release();
    }

    public void setOnAnchorClickListener(OnAnchorClickListener listener) {
        // Only one listener is kept; a later call replaces it, and null stops item taps from being
        // forwarded.
        this.clickListener = listener;
    }

    /**
     * Receives the room whose item was tapped.
     */
    public interface OnAnchorClickListener {
        void onAnchorClick(MiloRoomBean room);
    }
}
