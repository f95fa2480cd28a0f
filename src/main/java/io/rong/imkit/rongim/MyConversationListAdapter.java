/*
 * Conversation-list adapter with no code of its own; its behaviour comes from
 * ConversationListAdapter.
 */
package io.rong.imkit.rongim;

import android.content.Context;

import io.rong.imkit.widget.adapter.ConversationListAdapter;

/**
 * The conversation list's rows.
 */
public class MyConversationListAdapter extends ConversationListAdapter {
    public MyConversationListAdapter(Context context) {
        super(context);
    }
}
