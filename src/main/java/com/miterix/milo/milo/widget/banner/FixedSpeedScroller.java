/*
 * A Scroller that replaces every requested scroll duration with its own, 800 ms unless setDuration
 * changes it.
 */
package com.miterix.milo.milo.widget.banner;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller whose page moves always take the set duration.
 */
public class FixedSpeedScroller extends Scroller {

    private int duration = 800;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
