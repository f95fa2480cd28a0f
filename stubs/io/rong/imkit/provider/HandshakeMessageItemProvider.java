/*
 * Stand-in for RongCloud IMKit's handshake template; the server side here has no customer service to hand-shake with,
 * so there is nothing to render. It names no message type (no @ProviderTag), so the registry keeps it for none.
 */
package io.rong.imkit.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

public class HandshakeMessageItemProvider extends IContainerItemProvider.MessageProvider<MessageContent> {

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
