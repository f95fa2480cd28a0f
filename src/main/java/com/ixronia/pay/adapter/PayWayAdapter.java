/*
 * Each row is inflated from item_pay_way. The icon URL goes through ImageLoadUtils.loadGlideUrl
 * and payChannel goes onto a radio button. The adapter keeps the list it was given, so the
 * isSelect flags it writes change the caller's items. Changes the caller makes show only after a
 * notify call.
 */
package com.ixronia.pay.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixronia.pay.R;
import com.ixronia.pay.response.PayWayResponse;
import com.miterix.milo.common.imageloader.ImageLoadUtils;

import java.util.List;

/**
 * The pay-way list of the pay dialog: one row per pay way (icon, channel), the selected one checked. A tap selects
 * that row alone (isSelect on the shared items) and tells the listener.
 */
public class PayWayAdapter extends RecyclerView.Adapter<PayWayAdapter.Holder> {

    public interface PayWaySelectListener {
        void onSelect(PayWayResponse item);
    }

    private final List<PayWayResponse> items;
    /**
     * When this is unset, taps still move the selection, but nobody is told.
     */
    private PayWaySelectListener listener;

    public PayWayAdapter(List<PayWayResponse> items) {
        this.items = items;
    }

    public void setOnSelectListener(PayWaySelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_way, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PayWayResponse item = items.get(position);
        ImageLoadUtils.loadGlideUrl(holder.icon, item.icon);
        holder.name.setText(item.payChannel);
        holder.name.setChecked(item.isSelect);
        // The handler is made on each bind and captures this row's item, so a recycled holder
        // selects the item it now shows.
        View.OnClickListener select = v -> {
            for (PayWayResponse other : items) {
                // The identity comparison leaves only the tapped item object selected, even beside
                // an item equal in content.
                other.isSelect = other == item;
            }
            notifyDataSetChanged();
            if (listener != null) {
                listener.onSelect(item);
            }
        };
        holder.itemView.setOnClickListener(select);
        // The radio button gets the same handler, so tapping it also clears the others instead of
        // only checking itself.
        holder.name.setOnClickListener(select);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final RadioButton name;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_pay_way);
            name = view.findViewById(R.id.rb_pay_way);
        }
    }
}
