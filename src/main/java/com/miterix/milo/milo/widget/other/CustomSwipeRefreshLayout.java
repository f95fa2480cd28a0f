/*
 * A plain SwipeRefreshLayout subclass with only the layout-inflation constructor and no behaviour
 * of its own.
 */
package com.miterix.milo.milo.widget.other;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The lists' pull-to-refresh container.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
