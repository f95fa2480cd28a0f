/*
 * Binds each picture item into a grid cell: the cell shows the item's image, always hides the add
 * icon, and shows a background overlay only when another user's pictures are being viewed. The
 * overlay drawable changes when the item's id is in a JSON list of ids kept in shared preferences.
 * Tapping the image does nothing until setGoddessDetail has given a non-null detail. After that, a
 * VIP user opens VideoViewPagerActivity with the whole list, the detail and the tapped id as
 * extras, and any other user is sent to the VIP page.
 */
package com.miterix.milo.milo.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dynamicload.framework.util.AppContextHolder;
import com.miterix.milo.common.ActivityManagerHelper;
import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.miterix.milo.common.prefs.PrefKeys;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.widget.CommonListAdapter;
import com.miterix.milo.common.widget.ItemViewHolder;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.mine.data.MiloGoddessDetail;
import com.miterix.milo.milo.mine.data.MiloSecretPicBean;
import com.miterix.milo.milo.other.ActivityNavigator;
import com.dordeno.vivashow.library.commonutils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class GoddessPicAdapter extends CommonListAdapter<MiloSecretPicBean> {
    private boolean isOtherUser = false;
    private String userId;
    private MiloGoddessDetail goddessDetail;

    /**
     * isOtherUser and id decide the overlay's visibility in bindItem; id is compared only when
     * isOtherUser is true, so it must be non-null in that case.
     */
    public GoddessPicAdapter(Context ctx, List<MiloSecretPicBean> items,boolean isOtherUser,String id) {
        super(ctx, AppResources.LayoutIds.item_anchor_nomal, items);
        this.isOtherUser = isOtherUser;
        userId = id;
    }

    public void setGoddessDetail(MiloGoddessDetail goddessDetail) {
        this.goddessDetail = goddessDetail;
    }

    @Override
    public void bindItem(ItemViewHolder holder, final int pos, final MiloSecretPicBean bean) {
        holder.setImageUrl(AppResources.ViewIds.iv_head, bean.url);
        holder.getView(AppResources.ViewIds.iv_add).setVisibility(View.GONE);
        // The overlay stays hidden on the current user's own pictures, even if isOtherUser was
        // passed as true.
        if (isOtherUser && !userId.equals(UserManager.getUserId())) {
            holder.getView(AppResources.ViewIds.iv_bg).setVisibility(View.VISIBLE);
        } else {
            holder.getView(AppResources.ViewIds.iv_bg).setVisibility(View.GONE);
        }
        // The preference is read again on every bind; the empty default means no ids are stored,
        // and the JSON parse is then skipped.
        String votekuString = SpUtils.getString(AppContextHolder.getContext(), PrefKeys.hadClickVideoState2Key, "");
        SimpleDraweeView bg_simpleDraweeView = (SimpleDraweeView) holder.getView(AppResources.ViewIds.iv_bg);
        // The default overlay is loaded before the id check so that a recycled holder that showed
        // the highlight shape for an earlier item is reset.
        ImageLoadUtils.loadResourceIntoDraweeView(AppResources.DrawableIds.iv_head_bg_ku, bg_simpleDraweeView);

        if (!TextUtils.isEmpty(votekuString)) {
            Gson gson = new Gson();
            List<String> votekuList = gson.fromJson(votekuString, new TypeToken<ArrayList<String>>() {
            }.getType());
            // This assumes the stored string is a JSON array of strings, for example ["a1","b2"];
            // only an exact id match swaps in the shape drawable.
            if (votekuList != null && votekuList.contains(bean.id)) {
                bg_simpleDraweeView.setImageResource(AppResources.DrawableIds.shape_35ff5467);
            }
        }


        holder.getView(AppResources.ViewIds.iv_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // goddessDetail is read when the tap happens, not at bind time, so a later
                // setGoddessDetail call also enables cells that were bound earlier.
                if (goddessDetail != null) {
                    if (UserManager.isVip()) {
                        Intent intent = new Intent(ActivityManagerHelper.getInstance().getStartedActivity(), VideoViewPagerActivity.class);
                        // The full list is sent, not only the tapped item, and the tapped item's
                        // id travels separately in "id".
                        intent.putExtra("datalist", new Gson().toJson(dataList));
                        intent.putExtra("userinfo", new Gson().toJson(goddessDetail));
                        intent.putExtra("id", bean.id);
                        ActivityManagerHelper.getInstance().getStartedActivity().startActivity(intent);
                    } else {
                        ActivityNavigator.openVip(ActivityManagerHelper.getInstance().getStartedActivity());
                    }
                }
            }
        });
    }

    /**
     * Returns the adapter's own list field, so changes to it affect what the adapter binds.
     */
    public List<MiloSecretPicBean> getItems() {
        return dataList;
    }
}
