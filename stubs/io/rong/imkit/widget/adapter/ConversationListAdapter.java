/*
 * Stand-in for RongCloud IMKit (served by no registry): the rows of the conversation list. Each row shows the
 * target's portrait (tapping it is the portrait click) and the row the template of its conversation type renders
 * (RongContext).
 */
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;

public class ConversationListAdapter extends BaseAdapter {

    public interface OnPortraitItemClick {
        void onPortraitItemClick(View v, UIConversation data);
    }

    private final Context context;
    private final List<UIConversation> list = new ArrayList<>();
    private OnPortraitItemClick portraitClick;

    public ConversationListAdapter(Context context) {
        this.context = context;
    }

    public List<UIConversation> getList() {
        return list;
    }

    public void setOnPortraitItemClick(OnPortraitItemClick portraitClick) {
        this.portraitClick = portraitClick;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        final UIConversation ui = list.get(position);
        IContainerItemProvider.ConversationProvider provider = RongContext.getInstance() == null ? null
                : RongContext.getInstance().getConversationTemplate(ui.getConversationType().getName());
        View row = convertView;
        if (row == null || row.getTag() != provider) {
            row = LayoutInflater.from(context).inflate(R.layout.rc_item_conversation, parent, false);
            row.setTag(provider);
            if (provider != null) {
                ((ViewGroup) row.findViewById(R.id.rc_content)).addView(provider.newView(context, parent));
            }
        }
        ImageView portrait = row.findViewById(R.id.rc_left);
        if (ui.getIconUrl() != null) {
            Glide.with(context).load(ui.getIconUrl()).into(portrait);
        }
        portrait.setOnClickListener(v -> {
            if (portraitClick != null) {
                portraitClick.onPortraitItemClick(v, ui);
            }
        });
        if (provider != null) {
            provider.bindView(((ViewGroup) row.findViewById(R.id.rc_content)).getChildAt(0), position, ui);
        }
        return row;
    }
}
