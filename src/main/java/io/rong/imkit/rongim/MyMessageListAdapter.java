/*
 * Message-list adapter with no code of its own; its rows come from MessageListAdapter.
 */
package io.rong.imkit.rongim;

import android.content.Context;

import io.rong.imkit.widget.adapter.MessageListAdapter;

/**
 * The chat screen's rows.
 */
public class MyMessageListAdapter extends MessageListAdapter {
    public MyMessageListAdapter(Context context) {
        super(context);
    }
}
