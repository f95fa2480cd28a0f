/*
 * Renders call-record messages as plain text: the row and the conversation-list summary both show
 * the message's own content, and taps do nothing.
 */
package io.rong.imkit.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.custommessage.LiveMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * A line about a video call.
 */
@ProviderTag(messageContent = LiveMessage.class)
public class LiveMessageItemProvider extends IContainerItemProvider.MessageProvider<LiveMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        // bindView casts the row's root to TextView, so the live-message layout's root has to be a
        // TextView.
        return LayoutInflater.from(context).inflate(R.layout.rc_item_live_message, group, false);
    }

    @Override
    public void bindView(View v, int position, LiveMessage content, UIMessage message) {
        ((TextView) v).setText(content.getContent());
    }

    @Override
    public Spannable getContentSummary(LiveMessage data) {
        // A null content becomes empty text, so the summary is always built from a string.
        return new SpannableString(data.getContent() == null ? "" : data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, LiveMessage content, UIMessage message) {
    }
}
