/*
 * Binds picture and video thumbnails in a three-column grid of square cells. Each item is either
 * the placeholder, recognised by a url equal to PLACEHOLDER_URL and shown as an add tile, or a
 * real picture with a close button, an optional lock badge and a play badge for videos. The
 * adapter-wide locked flag, fixed at construction, decides whether every real picture shows the
 * lock.
 */
package com.miterix.milo.milo.mine.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dynamicload.framework.context.AppContextHolder;
import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.miterix.milo.common.widget.CamdyImageView;
import com.miterix.milo.milo.R;
import com.miterix.milo.milo.mine.data.MiloSecretPicBean;
import com.dordeno.vivashow.library.commonutils.DensityUtils;
import com.dordeno.vivashow.library.commonutils.DisplayUtils;

import java.util.List;

public class SecretPicAdapter extends BaseQuickAdapter<MiloSecretPicBean, BaseViewHolder> {

    /**
     * Marker url for the add tile; an item with a null url throws in convert, because url.equals
     * is called on it.
     */
    public static String PLACEHOLDER_URL = "image_test";
    public Context mContext;
    public List<MiloSecretPicBean> mList;
    /**
     * Stays false with the one-argument constructor.
     */
    private boolean locked;

    public SecretPicAdapter(List<MiloSecretPicBean> data) {
        super(R.layout.item_anchor_image, data);
        mList = data;

    }

    public SecretPicAdapter(List<MiloSecretPicBean> data, boolean locked) {
        super(R.layout.item_anchor_image, data);
        mList = data;
        this.locked = locked;
    }


    @Override
    protected void convert(BaseViewHolder holder, MiloSecretPicBean item) {
        ViewGroup.LayoutParams layoutParams;
        // 获取要重置的View的LayoutParams
        View constraintLayout = holder.getView(R.id.constraintLayout);
        layoutParams = constraintLayout.getLayoutParams();
        // 设置宽高
        int width = (DisplayUtils.getScreenWidth(AppContextHolder.getContext()) -
                DensityUtils.dp2px(AppContextHolder.getContext(), 48.0F)) / 3;
        layoutParams.height = width;
        layoutParams.width = width;

        // 设置View的新的LayoutParams对象
        constraintLayout.setLayoutParams(layoutParams);

        CamdyImageView imageView = (CamdyImageView) holder.getView(R.id.iv_avatar);
        ImageView error = (ImageView) holder.getView(R.id.iv_bg);
        // Registers iv_close for the adapter's child-click callback, so close taps reach the item
        // child click listener instead of being handled here.
        holder.addOnClickListener(R.id.iv_close);

        if (item.url.equals(PLACEHOLDER_URL)) {
            holder.getView(R.id.iv_add).setVisibility(View.VISIBLE);
            holder.getView(R.id.iv_close).setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            error.setVisibility(View.VISIBLE);
            holder.getView(R.id.iv_lock).setVisibility(View.GONE);
            holder.getView(R.id.iv_play).setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            error.setVisibility(View.GONE);
            holder.getView(R.id.iv_add).setVisibility(View.GONE);
            holder.getView(R.id.iv_close).setVisibility(View.VISIBLE);
            // Reset before the check because holders are reused; without it, a lock from an
            // earlier binding could stay visible.
            holder.getView(R.id.iv_lock).setVisibility(View.GONE);
            if (locked) {
                holder.getView(R.id.iv_lock).setVisibility(View.VISIBLE);
            }
            holder.getView(R.id.iv_play).setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
            ImageLoadUtils.loadCamdyThumbUrl(imageView, item.url);
        }

    }

}
