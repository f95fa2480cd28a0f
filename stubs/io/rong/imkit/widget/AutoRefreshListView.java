/*
 * Stand-in for RongCloud IMKit (served by no registry): the message list. The conversation screen shows the whole
 * kept history at once, so there is nothing to load on pulling.
 */
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AutoRefreshListView extends ListView {
    public AutoRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
