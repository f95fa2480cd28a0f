/*
 * Stand-in for RongCloud IMKit (served by no registry): the rows of a conversation screen, in send-time order.
 * Each row shows the sender's portrait on its side and the content as the template of its message type renders
 * it (RongContext); tapping the content is the template's onItemClick.
 */
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class MessageListAdapter extends BaseAdapter {
    private final Context context;
    private final List<UIMessage> list = new ArrayList<>();

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getMessage().getMessageId();
    }

    public void add(UIMessage message) {
        list.add(message);
    }

    public void add(UIMessage message, int position) {
        list.add(position, message);
    }

    public void remove(int position) {
        list.remove(position);
    }

    /** The row of the stored message with this id; -1 if none. */
    public int findPosition(long messageId) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getMessage().getMessageId() == messageId) {
                return i;
            }
        }
        return -1;
    }

    /** Where a message sent at this time goes: after every row sent at or before it. */
    public int getPositionBySendTime(long sentTime) {
        int position = list.size();
        while (position > 0 && list.get(position - 1).getSentTime() > sentTime) {
            position--;
        }
        return position;
    }

    /**
     * Each row here shows only the portrait and the content. It has no sending spinner, failure
     * mark, time stamp or sender nickname, all of which the SDK's message rows show.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UIMessage ui = list.get(position);
        final IContainerItemProvider.MessageProvider provider = RongContext.getInstance() == null ? null
                : RongContext.getInstance().getMessageTemplate(ui.getContent().getClass());
        View row = convertView;
        if (row == null || row.getTag() != provider) {
            row = LayoutInflater.from(context).inflate(R.layout.rc_item_message, parent, false);
            row.setTag(provider);
            if (provider != null) {
                ((ViewGroup) row.findViewById(R.id.rc_content)).addView(provider.newView(context, parent));
            }
        }
        if (provider == null) {
            return row;
        }
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        boolean self = ui.getMessageDirection() == Message.MessageDirection.SEND;
        boolean portrait = tag == null || tag.showPortrait();
        ImageView left = row.findViewById(R.id.rc_left);
        ImageView right = row.findViewById(R.id.rc_right);
        left.setVisibility(portrait && !self ? View.VISIBLE : View.GONE);
        right.setVisibility(portrait && self ? View.VISIBLE : View.GONE);
        UserInfo sender = ui.getUserInfo();
        if (portrait && sender != null && sender.getPortraitUri() != null) {
            Glide.with(context).load(sender.getPortraitUri()).into(self ? right : left);
        }
        ViewGroup frame = row.findViewById(R.id.rc_content);
        final View content = frame.getChildAt(0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
        params.gravity = tag != null && tag.centerInHorizontal() ? Gravity.CENTER_HORIZONTAL
                : self ? Gravity.END : Gravity.START;
        content.setLayoutParams(params);
        provider.bindView(content, position, ui);
        content.setOnClickListener(v -> provider.onItemClick(v, position, ui.getContent(), ui));
        return row;
    }
}
