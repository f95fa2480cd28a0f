package com.miterix.milo.common.widget;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.miterix.milo.common.imageloader.ImageLoadUtils;

/**
 * The row holder of CommonListAdapter: BaseViewHolder's view lookup and texts, and pictures by URL.
 */
public class ItemViewHolder extends BaseViewHolder {

    public ItemViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /** Loads the picture at url into the row's image view. */
    public ItemViewHolder setImageUrl(int id, String url) {
        View view = getView(id);
        if (view instanceof SimpleDraweeView) {
            ((SimpleDraweeView) view).setImageURI(url == null ? null : Uri.parse(url));
        } else if (view instanceof ImageView) {
            ImageLoadUtils.loadGlideUrl((ImageView) view, url);
        }
        return this;
    }
}
