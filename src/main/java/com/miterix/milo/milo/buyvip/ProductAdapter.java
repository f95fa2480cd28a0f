package com.miterix.milo.milo.buyvip;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.miterix.milo.milo.R;
import com.miterix.service.pay.LiveProductItem;

import java.util.List;

/**
 * The VIP page's product row: name and price of each subscription, the one at the select position highlighted.
 */
public class ProductAdapter extends BaseQuickAdapter<LiveProductItem, BaseViewHolder> {

    private int selectPosition;

    public ProductAdapter(List<LiveProductItem> data, int selectPosition) {
        super(R.layout.item_vip_product, data);
        this.selectPosition = selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    /** Shows the item at position as selected or not, if its row is on screen. */
    public void setItemSelected(RecyclerView recyclerView, int position, boolean selected) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.itemView.setSelected(selected);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveProductItem item) {
        String title = item.getTitle();
        helper.setText(R.id.tv_vip_name, item.getName());
        helper.setText(R.id.tv_price, (TextUtils.isEmpty(title) ? "₹" : title.substring(0, 1)) + item.getPrice());
        helper.itemView.setSelected(mData.indexOf(item) == selectPosition);
    }
}
