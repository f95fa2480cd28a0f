/*
 * Binds a row of anchor avatars and opens a video pager when one is tapped. For each row, convert
 * loads the avatar and resets the ring background to a drawable resource. It then swaps in a plain
 * shape if the row's userId appears in a JSON array of ids kept in shared preferences. The tap
 * handler serializes the tapped item and the adapter's dataList with Gson and passes both as
 * extras to VideoViewPagerActivity. That activity is started from the one ActivityManagerHelper
 * reports as started.
 */
package com.miterix.milo.milo.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dynamicload.framework.context.AppContextHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miterix.milo.common.ActivityManagerHelper;
import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.miterix.milo.common.prefs.PrefKeys;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.widget.CommonListAdapter;
import com.miterix.milo.common.widget.ItemViewHolder;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.home.data.QueryStatusListBean;
import com.dordeno.vivashow.library.commonutils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class AnchorTopAdapter extends CommonListAdapter<QueryStatusListBean> {
    public AnchorTopAdapter(Context context, List<QueryStatusListBean> datas) {
        super(context, AppResources.LayoutIds.item_anchor_top,datas);
    }

    @Override
    public void convert(ItemViewHolder holder, final int position, final QueryStatusListBean item) {
        holder.setImageUrl(AppResources.ViewIds.iv_head,item.headImg);
        String KEY_HAD_CLICK_VIDEO_STATE = SpUtils.getString(AppContextHolder.getContext(), PrefKeys.hadClickVideoStateKey, "");
        SimpleDraweeView ivBg = (SimpleDraweeView) holder.getView(AppResources.ViewIds.iv_bg);
        // The default ring is loaded on every bind, so a recycled view that had the shape
        // background does not keep it for a row whose id is not in the list.
        ImageLoadUtils.loadResourceIntoDraweeView(AppResources.DrawableIds.iv_head_bg_ku,ivBg);
        if(!TextUtils.isEmpty(KEY_HAD_CLICK_VIDEO_STATE)){
            Gson gson = new Gson();
            // The preference is decoded again on each bind. A stored JSON null gives a null list,
            // which the check below allows for.
            List<String> list = gson.fromJson(KEY_HAD_CLICK_VIDEO_STATE, new TypeToken<ArrayList<String>>() {
            }.getType());

            if (list != null && list.contains(item.userId)) {
                ivBg.setImageResource(AppResources.DrawableIds.shape_35ff5467);

            }
        }

        holder.getView(AppResources.ViewIds.iv_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityManagerHelper.getInstance().getStartedActivity(), VideoViewPagerActivity.class);
                intent.putExtra("nowItem", new Gson().toJson(item));
                List<QueryStatusListBean> videos = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i++) {
                    // Only index 0 is compared with the logged-in user's id, and &&
                    // short-circuits, so the register bean is loaded just for that index. Example:
                    // with the user's own entry first among 5 items, the pager gets 4; the same
                    // entry at any other index is kept.
                    if (i == 0 && dataList.get(i).userId.equals(UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.userId)) {
                        // the current user's own entry at the head of the list is skipped
                    } else {
                        videos.add(dataList.get(i));
                    }

                }
                intent.putExtra("list", new Gson().toJson(videos));

                ActivityManagerHelper.getInstance().getStartedActivity().startActivity(intent);
            }
        });
    }
}
