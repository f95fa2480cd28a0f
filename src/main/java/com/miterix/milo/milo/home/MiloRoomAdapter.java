/*
 * Drives the home recommendation grid, which holds two item types. Type 10001 is a room card for
 * one anchor, and type 10002 is a tips card about the current user's profile. Full binds go
 * through bindRoom, which fills every view of the card and wires its click handlers. A bind that
 * carries a payload goes through bindPayload instead, which only rewrites the online-status text
 * and dot of a room card. When the grid's layout manager is a GridLayoutManager, room cards share
 * a row while the tips card spans the whole row. Room taps either open the personal page or the
 * video pager used elsewhere on the home screen, and closing the tips card is remembered per
 * calendar day in shared preferences.
 */
package com.miterix.milo.milo.home;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.miterix.milo.common.ActivityManagerHelper;
import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.widget.ColorTextView;
import com.miterix.milo.common.widget.RadiusImageView;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.home.data.MiloRoomBean;
import com.miterix.milo.milo.home.data.QueryStatusListBean;
import com.miterix.milo.milo.mine.edit.EditUserInfoActivity;
import com.miterix.milo.milo.other.ActivityNavigator;
import com.miterix.service.router.ServiceRouter;
import com.miterix.service.agora.IArgoraService;
import com.dordeno.vivashow.library.commonutils.SpUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 首页推荐列表的 适配器
 */
public class MiloRoomAdapter extends BaseMultiItemQuickAdapter<MiloRoomBean, BaseViewHolder> {


    @Override
    protected void convert(BaseViewHolder holder, MiloRoomBean item) {
        // All full binds go through bindRoom, which picks its branch from the holder's view type
        // rather than from the item.
        bindRoom(holder, item);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Every bind, with or without a payload, goes through bindPayload, so every holder this
        // adapter gets is a BaseViewHolder.
        bindPayload(holder, position, payloads);
    }

    /**
     * The payload path expects the first payload to be a String holding the new status number, for
     * example "1" for busy.
     */
    public void bindPayload(@NonNull BaseViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            // With no payload, the base adapter's full bind runs, which ends in convert and
            // bindRoom.
            super.onBindViewHolder(holder, position);
        } else {
            try {
                // Adapter positions count header rows and mData does not. Example: with one
                // header, adapter position 3 maps to mData index 2.
                MiloRoomBean item = this.mData.get(position - getHeaderLayoutCount());
                if (item.getItemType() == 10001) {
                    // The parsed status is written back into the item, so a later full bind shows
                    // the same state.
                    item.status = Integer.parseInt((String) payloads.get(0));
                    // Statuses 0, 1, 2 and 4 are handled here as in bindRoom; any other value
                    // leaves the text and dot as they were.
                    switch (item.status) {
                        case 0:
                            //空闲online
                            holder.setText(AppResources.ViewIds.tv_online, mContext.getResources().getString(AppResources.StringResources.str_online));
                            holder.getView(AppResources.ViewIds.iv_dot_state).setBackgroundResource(AppResources.DrawableIds.online_dot);
                            break;
                        case 1:
                            //忙碌
                            holder.setText(AppResources.ViewIds.tv_online, mContext.getResources().getString(AppResources.StringResources.str_busy));
                            holder.getView(AppResources.ViewIds.iv_dot_state).setBackgroundResource(AppResources.DrawableIds.online_dot_busy);

                            break;
                        case 2:
                            //离线
                            holder.setText(AppResources.ViewIds.tv_online, mContext.getResources().getString(AppResources.StringResources.str_offline));
                            holder.getView(AppResources.ViewIds.iv_dot_state).setBackgroundResource(AppResources.DrawableIds.online_dot_off);

                            break;
                        case 4:
                            //直播中
                            holder.setText(AppResources.ViewIds.tv_online, mContext.getResources().getString(AppResources.StringResources.str_live));
                            holder.getView(AppResources.ViewIds.iv_dot_state).setBackgroundResource(AppResources.DrawableIds.online_dot);

                            break;
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The span lookup is set only for a GridLayoutManager; other layout managers are left
        // untouched.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // room items take one span, the tips item takes the whole row
                    return getItemViewType(position) == 10001 ? 1 : gridLayoutManager.getSpanCount();
                }
            });
        }
    }

    public MiloRoomAdapter(List<MiloRoomBean> miloRoomBeans, Activity ctx) {
        super(miloRoomBeans);
        // mContext is set to the passed Activity, which the click handlers below use to start
        // activities.
        this.mContext = ctx;
        // Each type code is tied to its layout here. The same codes select the branches in
        // bindRoom and the span sizes above.
        addItemType(10001, AppResources.LayoutIds.item_anchor_popular_list);
        addItemType(10002, AppResources.LayoutIds.item_anchcor_popular_tips);

    }

    protected void bindRoom(final BaseViewHolder helper, final MiloRoomBean item) {

        switch (helper.getItemViewType()) {

            case 10001:
                ImageView exampleHost = helper.getView(AppResources.ViewIds.iv_example_host);
                ImageView headPic = helper.getView(AppResources.ViewIds.iv_head_pic);
                // The head picture starts as the cover image and is replaced below by the video
                // cover when the anchor has a video.
                ImageLoadUtils.loadGlideTransformed(headPic, item.cover, 16);

                helper.setText(AppResources.ViewIds.tv_name, item.nickName);
                helper.setText(AppResources.ViewIds.tv_age, String.valueOf(item.age));

                ImageView headSmall = helper.getView(AppResources.ViewIds.iv_head_small);

                // Both branches set iv_simpleview's visibility, because recycled holders keep
                // whatever state the previous item left.
                if (TextUtils.isEmpty(item.videoUrl)) {   //没有视频
                    helper.getView(AppResources.ViewIds.iv_simpleview).setVisibility(View.INVISIBLE);
                    ImageLoadUtils.loadGlideUrl(headSmall, item.cover);
                    // Only the last setVisibility counts, so without a video the view ends up
                    // GONE.
                    helper.getView(AppResources.ViewIds.iv_simpleview).setVisibility(View.GONE);
                }else {
                    helper.getView(AppResources.ViewIds.iv_simpleview).setVisibility(View.VISIBLE);
                    ImageLoadUtils.loadGlideUrl(headSmall, item.cover);
                    ImageLoadUtils.loadGlideTransformed(headPic, item.videoCoverUrl, 16);
                    SimpleDraweeView simpleDraweeView = helper.getView(AppResources.ViewIds.iv_simpleview);
                    ImageLoadUtils.loadResourceIntoDraweeView(AppResources.DrawableIds.iv_head_quan_small, simpleDraweeView);
                }

                SimpleDraweeView xiaohuojian = helper.getView(AppResources.ViewIds.iv_xiaohuojian);
                ImageLoadUtils.loadResourceIntoDraweeView(AppResources.DrawableIds.iv_xiaohuojian_new, xiaohuojian);
                View view_se_bg = helper.getView(AppResources.ViewIds.view_se_bg);
                // The rocket icon and its background are shown or hidden together, and both are
                // set on every bind for the same recycling reason.
                if (item.isSuperAnchor) {
                    xiaohuojian.setVisibility(View.VISIBLE);
                    view_se_bg.setVisibility(View.VISIBLE);
                } else {
                    view_se_bg.setVisibility(View.GONE);
                    xiaohuojian.setVisibility(View.GONE);
                }

                // Income above 1000 is shown in whole thousands, using integer division. Example:
                // 2500 shows "2K" and 1999 shows "1K", while exactly 1000 falls through and shows
                // "1000".
                if (item.income > 1000) {
                    long l = item.income / 1000;
                    helper.setText(AppResources.ViewIds.tv_coins, String.valueOf(l) + "K");

                } else {
                    helper.setText(AppResources.ViewIds.tv_coins, String.valueOf(item.income));

                }
                helper.setText(AppResources.ViewIds.tv_link_price, item.price + "/" + "min");
                helper.getView(AppResources.ViewIds.iv_call).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Activity lastCreatedActivity = ActivityManagerHelper.getInstance().getLastCreatedActivity();
                        // The call starts from the most recently created activity, not from
                        // mContext, and passes the anchor's vsId.
                        ServiceRouter.getService(IArgoraService.class).startVideoCall(lastCreatedActivity, item.vsId, "FromPerson", "FromRecommend");

                    }
                });

                helper.getView(AppResources.ViewIds.ll_parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This choice rests on videoCoverUrl, while the video badge above rests on
                        // videoUrl.
                        if (TextUtils.isEmpty(item.videoCoverUrl)) {
                            ActivityNavigator.openPersonal(mContext, item.userId, false, item.appId, "pupularfragment");

                        } else {
                            // A one-item list is built by copying userId, vsId as uid, cover as
                            // headImg and appId into a QueryStatusListBean. It is sent under the
                            // same "nowItem" and "list" extras that AnchorTopAdapter uses for
                            // VideoViewPagerActivity.
                            QueryStatusListBean queryStatusListBean = new QueryStatusListBean();
                            queryStatusListBean.userId = item.userId;
                            queryStatusListBean.uid = item.vsId;
                            queryStatusListBean.headImg = item.cover;
                            queryStatusListBean.appId = item.appId;
                            List<QueryStatusListBean> list = new ArrayList<>();
                            list.add(queryStatusListBean);
                            Intent intent = new Intent(ActivityManagerHelper.getInstance().getStartedActivity(), VideoViewPagerActivity.class);
                            intent.putExtra("nowItem", new Gson().toJson(queryStatusListBean));
                            intent.putExtra("list", new Gson().toJson(list));
                            ActivityManagerHelper.getInstance().getStartedActivity().startActivity(intent);
                        }
                    }
                });

                // starFlag 0 shows the top-left block and hides the example-host image; any other
                // value does the reverse.
                helper.getView(AppResources.ViewIds.ll_top_left).setVisibility(item.starFlag == 0 ? View.VISIBLE : View.GONE);
                exampleHost.setVisibility(item.starFlag == 0 ? View.GONE : View.VISIBLE);
                // Status codes: 0 is online, 1 is busy, 2 is offline and 4 is live. Live reuses
                // the online dot. Code 3 and other values leave the previous text and dot in
                // place.
                switch (item.status) {
                    case 0:
                        //空闲online
                        helper.setText(AppResources.ViewIds.tv_online, mContext.getResources().getString(AppResources.StringResources.str_online));
                        helper.getView(AppResources.ViewIds.iv_dot_state).setBackgroundResource(AppResources.DrawableIds.online_dot);
                        break;
                    case 1:
                        //忙碌
                        helper.setText(AppResources.ViewIds.tv_online, mContext.getResources().getString(AppResources.StringResources.str_busy));
                        helper.getView(AppResources.ViewIds.iv_dot_state).setBackgroundResource(AppResources.DrawableIds.online_dot_busy);

                        break;
                    case 2:
                        //离线
                        helper.setText(AppResources.ViewIds.tv_online, mContext.getResources().getString(AppResources.StringResources.str_offline));
                        helper.getView(AppResources.ViewIds.iv_dot_state).setBackgroundResource(AppResources.DrawableIds.online_dot_off);

                        break;
                    case 4:
                        //直播中
                        helper.setText(AppResources.ViewIds.tv_online, mContext.getResources().getString(AppResources.StringResources.str_live));
                        helper.getView(AppResources.ViewIds.iv_dot_state).setBackgroundResource(AppResources.DrawableIds.online_dot);

                        break;
                }
                Log.e("position","chilCount  "+getRecyclerView().getChildCount());
                break;
            case 10002:
                ((ColorTextView) helper.getView(AppResources.ViewIds.tv_honourable)).setText(mContext.getText(AppResources.StringResources.str_honourable) + " Lv " + UserManager.loadRegisterBean(mContext).userInfo.level);
                ImageLoadUtils.loadGlideAvatar((RadiusImageView) helper.getView(AppResources.ViewIds.iv_avatar), UserManager.loadRegisterBean(mContext).userInfo.headImg, UserManager.loadRegisterBean(mContext).userInfo.sex);

                helper.getView(AppResources.ViewIds.view_update).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mContext.startActivity(new Intent(mContext, EditUserInfoActivity.class));
                    }
                });

                // The index is looked up once per bind. The cancel listener is attached only when
                // the tips item sits after the first mData entry, so a tip at index 0 or one not
                // found (-1) gets no new listener.
                final int position = indexOf(item);
                if (position > 0) {
                    helper.getView(AppResources.ViewIds.iv_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The item is removed by reference from mData directly, outside the
                            // base adapter's remove helpers, so the notify calls below are what
                            // update the view.
                            mData.remove(item);
                            Calendar calendar = Calendar.getInstance();
                            // Calendar.MONTH is zero-based, hence the +1. Month and day are not
                            // zero-padded, so each calendar day gets its own "hasCloseTipToday"
                            // key.
                            String todayHasRefreshKey = calendar.get(Calendar.YEAR) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DATE);
                            SpUtils.putBoolean(mContext, "hasCloseTipToday" + todayHasRefreshKey, true);
                            // The captured bind-time index is used here, not a fresh lookup. It
                            // counts in mData, so the header rows come on top of it.
                            notifyItemRemoved(position + getHeaderLayoutCount());
                            // mData has already shrunk, so mData.size() - position counts the
                            // items that moved up. Example: a tip at index 3 with one header among
                            // 10 items is removed at adapter position 4, and then 6 rows from 4
                            // are rebound.
                            notifyItemRangeChanged(position + getHeaderLayoutCount(), mData.size() - position);

                        }
                    });
                }
                break;
        }


    }

    /**
     * This is a linear scan using equals that returns the first match's index in mData, or -1 when
     * nothing matches.
     */
    private int indexOf(MiloRoomBean item) {
        int i = 0;
        for (MiloRoomBean miloRoomBean : mData) {
            if (miloRoomBean.equals(item)) {
                return i;
            }
            i++;
        }
        return -1;
    }
}
