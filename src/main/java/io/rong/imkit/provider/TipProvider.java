/*
 * Renders tip messages as a centred line with no portrait, showing the tip's own text both in the
 * row and as the conversation-list summary; taps do nothing.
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
import io.rong.imkit.custommessage.TipMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * A tip, as a centred note.
 */
@ProviderTag(messageContent = TipMessage.class, showPortrait = false, centerInHorizontal = true)
public class TipProvider extends IContainerItemProvider.MessageProvider<TipMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        // Uses the notification row, whose root bindView casts to TextView to set the tip's text.
        return LayoutInflater.from(context).inflate(R.layout.rc_item_notification, group, false);
    }

    @Override
    public void bindView(View v, int position, TipMessage content, UIMessage message) {
        ((TextView) v).setText(content.getContent());
    }

    @Override
    public Spannable getContentSummary(TipMessage data) {
        // A null content maps to empty text, so the summary never wraps null.
        return new SpannableString(data.getContent() == null ? "" : data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, TipMessage content, UIMessage message) {
    }
}
