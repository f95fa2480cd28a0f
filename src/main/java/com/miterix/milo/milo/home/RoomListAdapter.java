/*
 * Feeds a RecyclerView grid of room cards, followed by one full-width footer that shows load-more
 * progress or an end-of-list message. The item count is the room list size plus one, so the footer
 * always sits at the last position. Fake mode instead reports six identical placeholder cells and
 * no footer. A full bind fills a card from a MiloRoomBean and sets its click handlers, while a
 * partial bind with a string payload only rewrites the online status of a card already on screen.
 * Click handlers call the OnRoomClickListener and turn taps on the last position into onLoadMore.
 * The footer's look follows footerState, which is changed through updateFooterState or
 * setFooterState.
 */
package com.miterix.milo.milo.home;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dynamicload.framework.context.AppContextHolder;
import com.miterix.milo.common.imageloader.ScreenUtils;
import com.miterix.milo.milo.R;
import com.miterix.milo.milo.home.data.MiloRoomBean;
import com.dordeno.vivashow.library.commonutils.DensityUtils;
import com.dordeno.vivashow.library.commonutils.DisplayUtils;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.dordeno.xiaoying.common.Utils;

import java.util.List;

public class RoomListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Footer states read by onBindViewHolder. STATE_NO_MORE shares the value 3 with
     * TYPE_FAKE_LOADING, but the two never meet: footer states are compared against footerState,
     * and view types against getItemViewType.
     */
    public static final int STATE_LOADING_MORE = 1;
    public static final int STATE_PULL_TO_CHECK_MORE = 2;
    public static final int STATE_NO_MORE = 3;
    /**
     * Returned by getItemViewType in fake mode. onCreateViewHolder matches it against
     * fakeViewType, which works only because both hold 3, so changing one requires changing the
     * other.
     */
    public static final int TYPE_FAKE_LOADING = 3;
    private final int fakeViewType = 3;
    private final int roomViewType = 1;
    private final int footerViewType = 2;
    /**
     * Built once in the constructor and applied to every thumbnail load.
     */
    RequestOptions requestOptions;
    /**
     * Holds the caller's list by reference. The payload bind writes updated status back into it,
     * and getItemCount reads its size on every call, so it must not be null outside fake mode.
     */
    private List<MiloRoomBean> rooms;
    private OnRoomClickListener listener;
    /**
     * Starts in the pull state, which hides the spinner but keeps its space.
     */
    private int footerState = STATE_PULL_TO_CHECK_MORE;
    /**
     * When true, every position is a placeholder and the count is fixed at six.
     */
    private boolean fakeMode = false;

    public RoomListAdapter(List<MiloRoomBean> data, OnRoomClickListener listener) {
        rooms = data;
        this.listener = listener;
        requestOptions = new RequestOptions();
        // CenterCrop runs before RoundedCorners, so the 6 dp corners are cut from the already
        // cropped bitmap rather than from the source image.
        requestOptions = requestOptions.transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(
                AppContextHolder.getContext(), 6.0F)));
    }

    /**
     * Switches between placeholder cells and real data. A full notifyDataSetChanged is needed
     * because both the count and every view type change.
     */
    public void setFakeMode(boolean fake) {
        fakeMode = fake;
        notifyDataSetChanged();
    }

    /**
     * Outside fake mode only the last position is the footer, since getItemCount adds one slot for
     * it. With an empty room list, position 0 is the footer alone.
     */
    @Override
    public int getItemViewType(int position) {
        if (fakeMode) {
            return TYPE_FAKE_LOADING;
        } else {
            if (position + 1 == getItemCount()) {
                return footerViewType;
            }
            return roomViewType;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == roomViewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_room_list_item, parent, false);
            // 高度自适应宽度
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Two cells share the screen width minus 30 dp of spacing, and the height keeps a
            // 164:216 ratio. For a 1080 px screen where 30 dp is 90 px, w is 990, the width is
            // 495, and the height is 495 * 216 / 164 = 651 after integer division.
            int w = DisplayUtils.getScreenWidth(AppContextHolder.getContext())
                    - DensityUtils.dp2px(AppContextHolder.getContext(), 30.0F);
            layoutParams.width = w / 2;
            layoutParams.height = layoutParams.width * 216 / 164;
            view.setLayoutParams(layoutParams);

            return new RoomViewHolder(view);
        } else if (viewType == footerViewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_refresh_footer, parent, false);
            return new FooterViewHolder(view);
        } else if (viewType == fakeViewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_room_list_fake_item, parent, false);
            // 高度自适应宽度
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Placeholder cells get the same width as room cards but are square, so a cell 495 px
            // wide is also 495 px tall.
            int w = DisplayUtils.getScreenWidth(AppContextHolder.getContext())
                    - DensityUtils.dp2px(AppContextHolder.getContext(), 30.0F);
            layoutParams.width = w / 2;
            layoutParams.height = layoutParams.width;
            view.setLayoutParams(layoutParams);
            return new FakeViewHolder(view);
        }
        return null;
    }

    /**
     * With no payload this defers to the full bind. Otherwise it treats the holder as a room card
     * and the first payload as a String holding a status number; a non-numeric string makes
     * Integer.parseInt throw NumberFormatException.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {

            // 根据payload中的新状态刷新在线状态
            final MiloRoomBean room = rooms.get(position);
            RoomViewHolder viewHolder = (RoomViewHolder) holder;


            // The parsed status is stored on the bean, so later full binds and the call button's
            // status check see the new value. Only the level background and the status views are
            // refreshed; the image and texts stay as last bound.
            room.status = Integer.parseInt((String) payloads.get(0));
            rooms.set(position, room);
            if (room.level == 1) {
                viewHolder.backgroundView.setVisibility(View.VISIBLE);

            } else {
                viewHolder.backgroundView.setVisibility(View.GONE);
            }
            // Status codes are 0 online, 1 busy, 2 offline and 4 live. Only 0 and 4 give the call
            // button its active background, and any other value leaves these views as they were
            // last bound.
            switch (room.status) {
                case 0://在线
                    viewHolder.onlineStatusText.setText(AppContextHolder.getContext().getResources().getString(R.string.str_online));
                    viewHolder.onlineDot.setVisibility(View.VISIBLE);
                    viewHolder.liveIcon.setVisibility(View.GONE);
                    viewHolder.onlineDot.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_dateu_online_dot));
                    viewHolder.callButton.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_home_room_call_on));
                    break;
                case 1://忙线
                    viewHolder.onlineDot.setVisibility(View.VISIBLE);
                    viewHolder.liveIcon.setVisibility(View.GONE);
                    viewHolder.onlineStatusText.setText(AppContextHolder.getContext().getResources().getString(R.string.str_busy));
                    viewHolder.onlineDot.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_dateu_online_dot_busy));
                    viewHolder.callButton.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_home_room_call_off));
                    break;

                case 2://离线
                    viewHolder.onlineDot.setVisibility(View.VISIBLE);
                    viewHolder.liveIcon.setVisibility(View.GONE);
                    viewHolder.onlineStatusText.setText(AppContextHolder.getContext().getResources().getString(R.string.str_offline));
                    viewHolder.onlineDot.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_dateu_online_dot_off));
                    viewHolder.callButton.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_home_room_call_off));
                    break;
                case 4:
                    viewHolder.onlineStatusText.setText(AppContextHolder.getContext().getResources().getString(R.string.str_live));
                    viewHolder.onlineDot.setVisibility(View.GONE);
                    viewHolder.liveIcon.setVisibility(View.VISIBLE);
                    viewHolder.onlineDot.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_dateu_online_dot));
                    viewHolder.callButton.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_home_room_call_on));
            }

        }

    }

    /**
     * Room cards get their image, texts, level badge, status and call handler. The footer reflects
     * footerState, and placeholder cells have nothing to bind. The row click handler at the end is
     * attached to every holder type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RoomViewHolder) {

            RoomViewHolder viewHolder = (RoomViewHolder) holder;
            //这里是给viewHolder设置数据
            final MiloRoomBean room = rooms.get(position);
            // A null bean binds nothing, so the recycled card keeps whatever it showed before.
            if (room != null && !fakeMode) {
                String imgUrl = "";
                // headImg is preferred, and cover is used only when headImg is empty. Either gets
                // an OSS resize query appended unless it already has one, so "a.jpg" becomes
                // "a.jpg?x-oss-process=image/resize,w_400/format,webp". An empty cover is passed
                // through unchanged.
                if (Utils.isEmpty(room.headImg)) {
                    imgUrl = room.cover;
                    if (!Utils.isEmpty(room.cover) && !room.cover.contains("?x-oss-process")) {
                        imgUrl = room.cover + "?x-oss-process=image/resize,w_400/format,webp";
                    }
                } else {
                    imgUrl = room.headImg;
                    if (!room.headImg.contains("?x-oss-process")) {
                        imgUrl = room.headImg + "?x-oss-process=image/resize,w_400/format,webp";
                    }
                }
                // Glide shows the same placeholder while loading, on failure, and as the fallback
                // when the URL is null.
                Glide.with(AppContextHolder.getContext())
                        .load(imgUrl)
                        .apply(requestOptions)
                        .placeholder(R.drawable.metu_pic_place_holder)
                        .error(R.drawable.metu_pic_place_holder)
                        .fallback(R.drawable.metu_pic_place_holder)
                        .into(viewHolder.thumbnail);

                String roomTitle = room.regionName;
                // A missing region, including the literal text "null", is shown as India.
                if (TextUtils.isEmpty(roomTitle) || "null".equals(roomTitle)) {
                    roomTitle = "India";
                }

                viewHolder.title.setText(roomTitle);
                viewHolder.nameText.setText(room.nickName + ",");
                // The hot badge shows only for hotFlag 1, and the level background only for level
                // 1.
                viewHolder.hotBadge.setVisibility(room.hotFlag == 1 ? View.VISIBLE : View.GONE);
                if (room.level == 1) {
                    viewHolder.backgroundView.setVisibility(View.VISIBLE);

                } else {
                    viewHolder.backgroundView.setVisibility(View.GONE);
                }
                // The price shows as its raw value with a per-minute suffix, so 20 gives "20/min".
                viewHolder.priceText.setText(room.price + "/min");
                // Fresh match-parent params are made on every bind, so margins from an earlier
                // bind of this recycled view do not carry over when a known level is set.
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(-1, -1);

                // Level 1 insets the thumbnail 3 dp on each side, inside the background view shown
                // above. Levels 0, 2 and 3 use no inset, and level 0 hides the badge. A level
                // outside 0 to 3 skips both the params and the badge, keeping those from the
                // view's previous bind.
                switch (room.level) {
                    case 0://没有等级
                        viewHolder.iv_level.setVisibility(View.GONE);
                        layoutParams.leftMargin = ScreenUtils.dpToPx(AppContextHolder.getContext(), 0);
                        layoutParams.rightMargin = ScreenUtils.dpToPx(AppContextHolder.getContext(), 0);
                        layoutParams.topMargin = ScreenUtils.dpToPx(AppContextHolder.getContext(), 0);
                        layoutParams.bottomMargin = ScreenUtils.dpToPx(AppContextHolder.getContext(), 0);
                        viewHolder.thumbnail.setLayoutParams(layoutParams);


                        break;
                    case 1://S
                        layoutParams.leftMargin = ScreenUtils.dpToPx(AppContextHolder.getContext(), 3);
                        layoutParams.rightMargin = ScreenUtils.dpToPx(AppContextHolder.getContext(), 3);
                        layoutParams.topMargin = ScreenUtils.dpToPx(AppContextHolder.getContext(), 3);
                        layoutParams.bottomMargin = ScreenUtils.dpToPx(AppContextHolder.getContext(), 3);
                        viewHolder.thumbnail.setLayoutParams(layoutParams);

                        viewHolder.iv_level.setVisibility(View.VISIBLE);
                        viewHolder.iv_level.setImageResource(R.drawable.iv_level_s);

                        break;

                    case 2: //A
                        viewHolder.iv_level.setVisibility(View.VISIBLE);
                        viewHolder.iv_level.setImageResource(R.drawable.iv_level_a);
                        layoutParams.leftMargin = ScreenUtils.dpToPx(AppContextHolder.getContext(), 0);
                        layoutParams.rightMargin = ScreenUtils.dpToPx(AppContextHolder.getContext(), 0);
                        layoutParams.topMargin = ScreenUtils.dpToPx(AppContextHolder.getContext(), 0);
                        layoutParams.bottomMargin = ScreenUtils.dpToPx(AppContextHolder.getContext(), 0);
                        viewHolder.thumbnail.setLayoutParams(layoutParams);
                        break;
                    case 3://B
                        viewHolder.iv_level.setVisibility(View.VISIBLE);
                        viewHolder.iv_level.setImageResource(R.drawable.iv_level_b);
                        layoutParams.leftMargin = ScreenUtils.dpToPx(AppContextHolder.getContext(), 0);
                        layoutParams.rightMargin = ScreenUtils.dpToPx(AppContextHolder.getContext(), 0);
                        layoutParams.topMargin = ScreenUtils.dpToPx(AppContextHolder.getContext(), 0);
                        layoutParams.bottomMargin = ScreenUtils.dpToPx(AppContextHolder.getContext(), 0);
                        viewHolder.thumbnail.setLayoutParams(layoutParams);
                        break;


                }

                // This uses the same status mapping as the payload bind, so the two switches must
                // be kept in step.
                switch (room.status) {
                    case 0://在线
                        viewHolder.onlineStatusText.setText(AppContextHolder.getContext().getResources().getString(R.string.str_online));
                        viewHolder.onlineDot.setVisibility(View.VISIBLE);
                        viewHolder.liveIcon.setVisibility(View.GONE);
                        viewHolder.onlineDot.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_dateu_online_dot));
                        viewHolder.callButton.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_home_room_call_on));
                        break;
                    case 1://忙线
                        viewHolder.onlineDot.setVisibility(View.VISIBLE);
                        viewHolder.liveIcon.setVisibility(View.GONE);
                        viewHolder.onlineStatusText.setText(AppContextHolder.getContext().getResources().getString(R.string.str_busy));
                        viewHolder.onlineDot.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_dateu_online_dot_busy));
                        viewHolder.callButton.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_home_room_call_off));
                        break;

                    case 2://离线
                        viewHolder.onlineDot.setVisibility(View.VISIBLE);
                        viewHolder.liveIcon.setVisibility(View.GONE);
                        viewHolder.onlineStatusText.setText(AppContextHolder.getContext().getResources().getString(R.string.str_offline));
                        viewHolder.onlineDot.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_dateu_online_dot_off));
                        viewHolder.callButton.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_home_room_call_off));
                        break;
                    case 4:
                        viewHolder.onlineStatusText.setText(AppContextHolder.getContext().getResources().getString(R.string.str_live));
                        viewHolder.onlineDot.setVisibility(View.GONE);
                        viewHolder.liveIcon.setVisibility(View.VISIBLE);
                        viewHolder.onlineDot.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_dateu_online_dot));
                        viewHolder.callButton.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_home_room_call_on));
                }


                viewHolder.ageText.setText(String.valueOf(room.age));
                // The handler captures this bean and the position at bind time. Busy and offline
                // anchors get a toast, and codes other than 0, 1, 2 and 4 do nothing.
                viewHolder.callButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!(room.status == 0 || room.status == 4)) {
                            if (room.status == 1) {
                                ToastUtils.showToast("The anchor is busy, please choose another one.");

                            } else if (room.status == 2) {
                                ToastUtils.showToast("The anchor is offline, please choose another one.");

                            }

                        } else {
                            if (listener != null) {
                                // A position at or past the footer index, or an empty list, turns
                                // the tap into a load-more request instead of a call.
                                if (position >= getItemCount() - 1 || rooms == null || rooms.isEmpty()) {
                                    listener.onLoadMore();
                                } else {
                                    listener.onCallClick(position, rooms.get(position));

                                }
                            }
                        }
                    }
                });
            }
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder viewHolder = (FooterViewHolder) holder;
            // The pull state keeps the spinner INVISIBLE, so it still reserves its space as it
            // does while loading. NO_MORE removes the spinner and shows the end text. Unknown
            // states leave the footer untouched.
            switch (footerState) {
                case STATE_PULL_TO_CHECK_MORE:
                    viewHolder.progressBar.setVisibility(View.INVISIBLE);
                    viewHolder.noMoreText.setVisibility(View.GONE);
                    break;
                case STATE_LOADING_MORE:
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    viewHolder.noMoreText.setVisibility(View.GONE);
                    break;
                case STATE_NO_MORE:
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.noMoreText.setVisibility(View.VISIBLE);
                    break;
            }
        } else if (holder instanceof FakeViewHolder) {
        }
        // 点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set for every holder type, footer and placeholder cells included. The last
                // position is the footer, so a tap there, or any tap while the list is empty, asks
                // for more data; any other position reports its room.
                if (listener != null) {
                    if (position >= getItemCount() - 1 || rooms == null || rooms.isEmpty()) {
                        listener.onLoadMore();
                    } else {
                        listener.onRoomClick(position, rooms.get(position));

                    }
                }
            }
        });
    }

    /**
     * Fake mode reports six placeholders with no footer. Otherwise one slot is added after the
     * rooms for the footer, so 10 rooms give 11 items with the footer at index 10.
     */
    @Override
    public int getItemCount() {
        if (fakeMode) {
            return 6;
        }
        return rooms.size() + 1;
    }

    /**
     * Gives the footer a full row of the grid. This happens only when the RecyclerView already has
     * a GridLayoutManager at attach time, so the layout manager must be set before the adapter.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    // The footer takes gridLayoutManager.getSpanCount() spans; room and placeholder cells
                    // take one span each.
                    return getItemViewType(i) == footerViewType ?
                            gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Stores the state and redraws only the footer, which is always the last position. In fake
     * mode that position is a placeholder, so the change shows on the next footer bind.
     */
    public void updateFooterState(int state) {
        footerState = state;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Stores the state without notifying, so the footer keeps its old look until it is next
     * rebound, for example after notifyDataSetChanged.
     */
    public void setFooterState(int state) {
        footerState = state;
    }


    /**
     * Receives card and call-button taps. onLoadMore is sent instead of the other two whenever the
     * tapped position is the footer slot or the list is empty.
     */
    public interface OnRoomClickListener {
        void onRoomClick(int position, MiloRoomBean bean);

        void onLoadMore();

        void onCallClick(int position, MiloRoomBean bean);

    }

    /**
     * Caches the card's child views, looked up once by id, so binds avoid repeated lookups.
     */
    private class RoomViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView title;
        TextView onlineStatusText;
        /**
         * Used only for its background drawable and its visibility.
         */
        TextView onlineDot;
        TextView ageText;
        TextView nameText;
        TextView hotBadge;
        ImageView callButton;
        ImageView liveIcon;
        /**
         * Shown only for level 1 cards.
         */
        View backgroundView;
        ImageView iv_level;
        TextView priceText;

        RoomViewHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.iv_room_thumb);
            title = itemView.findViewById(R.id.tv_room_title);
            onlineStatusText = itemView.findViewById(R.id.tv_online);
            onlineDot = itemView.findViewById(R.id.tv_online_dot);
            ageText = itemView.findViewById(R.id.tv_age);
            nameText = itemView.findViewById(R.id.tv_name);
            hotBadge = itemView.findViewById(R.id.tv_hot);
            callButton = itemView.findViewById(R.id.iv_call);
            liveIcon = itemView.findViewById(R.id.iv_live);
            backgroundView = itemView.findViewById(R.id.view_bg_s);
            iv_level = itemView.findViewById(R.id.iv_anchor_level);
            priceText = itemView.findViewById(R.id.tv_linkprice);
        }

    }

    /**
     * Holds the spinner and the end-of-list text that footerState toggles.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView noMoreText;

        FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.pb_loading);
            noMoreText = itemView.findViewById(R.id.tv_no_more);
        }
    }

    /**
     * A placeholder cell with no views to bind; its look comes entirely from its layout.
     */
    private class FakeViewHolder extends RecyclerView.ViewHolder {

        FakeViewHolder(View itemView) {
            super(itemView);
        }
    }
}
