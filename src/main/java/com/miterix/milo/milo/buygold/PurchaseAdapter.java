/*
 * Shows a grid of purchasable products and keeps one of them marked as selected. The item click
 * listener moves the selected look from the old cell to the new one, stores the new index in
 * selectPosition and tells the owning PurchaseActivity. convert reads selectPosition again
 * whenever a cell is bound, so cells scrolled back into view get the right state. Every cell is
 * sized from the screen width. Position 0 uses its own layout.
 */
package com.miterix.milo.milo.buygold;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dynamicload.framework.context.AppContextHolder;
import com.miterix.milo.milo.AppResources;
import com.miterix.service.pay.LiveProductItem;
import com.dordeno.vivashow.library.commonutils.DisplayUtils;
import com.dordeno.vivashow.library.commonutils.DensityUtils;

import java.util.List;

public class PurchaseAdapter extends BaseQuickAdapter<LiveProductItem, BaseViewHolder> {

    /**
     * Index of the selected item. It starts at 0, so the first product is selected before any
     * click. It is read by convert and by the activity through getSelectPosition.
     */
    private int selectPosition = 0;
    private RecyclerView recyclerView;
    private PurchaseActivity purchaseActivity;

    public static final int VIEW_TYPE_OTHER = 0;
    public static final int VIEW_TYPE_FIRST = 1;

    public PurchaseAdapter(List<LiveProductItem> data, RecyclerView recyclerView, PurchaseActivity purchaseActivity) {
        super(AppResources.LayoutIds.home_purchase_item, data);
        this.recyclerView = recyclerView;
        this.purchaseActivity = purchaseActivity;
        setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The old cell is cleared before the new one is set. Clicking the cell that is
                // already selected therefore clears it and then selects it again.
                if (selectPosition >= 0) {
                    itemSwitch(selectPosition, false);
                }
                itemSwitch(position, true);
                selectPosition = position;
                // 通知Activity选中项已切换
                notifyActivity();
            }
        });
    }

    private void notifyActivity() {
        purchaseActivity.purchaseSelected();
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FIRST) {
            View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutIds.haya_purchase_item_a_0, parent, false);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Two cells share the screen width minus 44dp. With a 1080px screen at density 3, the
            // margin is 132px, so the width is (1080-132)/2 = 474px. The height keeps a 158:194
            // ratio, giving 474*194/158 = 582px.
            params.width = (DisplayUtils.getScreenWidth(AppContextHolder.getContext()) - DensityUtils.dp2px(AppContextHolder.getContext(), 44)) / 2;
            params.height = (int) ((params.width * 194 * 1.0f) / 158);
            view.setLayoutParams(params);
            return new BaseViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutIds.haya_purchase_item_a_other, parent, false);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = (DisplayUtils.getScreenWidth(AppContextHolder.getContext()) - DensityUtils.dp2px(AppContextHolder.getContext(), 44)) / 2;
            params.height = (int) ((params.width * 194 * 1.0f) / 158);
            view.setLayoutParams(params);
            return new BaseViewHolder(view);
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, LiveProductItem item) {
        TextView tvOrgCount = (TextView) holder.getView(AppResources.ViewIds.tv_amount_fake);
        // Draws the original count struck through, so it reads as the price before a discount.
        tvOrgCount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.setText(AppResources.ViewIds.tv_amount, item.getItemCount() + "");
        String symbol = item.getTitle();
        if (TextUtils.isEmpty(symbol)) {
            // A fixed symbol is used when the item has no title.
            symbol = "₹";
        }
        holder.setText(AppResources.ViewIds.tv_price,symbol + item.getPrice());
        // The second argument to setGone is visibility. A non-zero original count shows the
        // struck-through view, and zero hides it.
        if (item.getItemOrigCount() != 0) {
            holder.setGone(AppResources.ViewIds.tv_amount_fake, true);
            holder.setText(AppResources.ViewIds.tv_amount_fake,item.getItemOrigCount() + "");
        } else {
            holder.setGone(AppResources.ViewIds.tv_amount_fake, false);
        }

        // indexOf matches by equals, so if equal items repeat, only the first one's index can
        // match selectPosition.
        holder.itemView.setSelected(selectPosition == mData.indexOf(item));
        holder.getView(AppResources.ViewIds.tv_price).setSelected(selectPosition == mData.indexOf(item));
        holder.getView(AppResources.ViewIds.tv_amount).setSelected(selectPosition == mData.indexOf(item));

        // Only layout positions 1, 2 and 3 get a fixed save label. Of these, only position 3 shows
        // the tv_best view.
        if (holder.getPosition() == 1) {
            holder.getView(AppResources.ViewIds.tv_best).setVisibility(View.GONE);
            holder.setText(AppResources.ViewIds.tv_save, "Save 5%");
        } else if (holder.getPosition() == 2) {
            holder.getView(AppResources.ViewIds.tv_best).setVisibility(View.GONE);
            holder.setText(AppResources.ViewIds.tv_save, "Save 15%");
        } else if (holder.getPosition() == 3) {
            holder.getView(AppResources.ViewIds.tv_best).setVisibility(View.VISIBLE);
            holder.setText(AppResources.ViewIds.tv_save, "Save 25%");
        }
    }

    /**
     * Only works on a holder that is currently laid out. An off-screen position gives null and is
     * skipped, and convert applies the state later when that cell is bound.
     */
    private void itemSwitch(int position, boolean select) {
        if (null != recyclerView) {
            BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                holder.itemView.setSelected(select);
                holder.getView(AppResources.ViewIds.tv_price).setSelected(select);
                holder.getView(AppResources.ViewIds.tv_amount).setSelected(select);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_FIRST;
        }
        return VIEW_TYPE_OTHER;
    }
}
