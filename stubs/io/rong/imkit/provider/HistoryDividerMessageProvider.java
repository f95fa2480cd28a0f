/*
 * Stand-in for RongCloud IMKit's history-divider template; the conversation screen shows the whole history at once,
 * so there is no divider to render. It names no message type (no @ProviderTag), so the registry keeps it for none.
 */
package io.rong.imkit.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

public class HistoryDividerMessageProvider extends IContainerItemProvider.MessageProvider<MessageContent> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return new View(context);
    }

    @Override
    public void bindView(View v, int position, MessageContent content, UIMessage message) {
    }

    @Override
    public Spannable getContentSummary(MessageContent data) {
        return null;
    }

    @Override
    public void onItemClick(View view, int position, MessageContent content, UIMessage message) {
    }
}
