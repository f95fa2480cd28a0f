/*
 * Stacks RecyclerView items as overlapping cards. Each layout pass places only the last stackCount
 * adapter positions, all at one spot: centred horizontally, and either centred vertically or at
 * fixedY from the top. Later positions are added after earlier ones, so the last item draws on
 * top.
 */
package com.miterix.milo.milo.home;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MiloOverLayCardLayoutManager extends RecyclerView.LayoutManager {

    private static final String TAG = "swipecard";
    /**
     * These statics are shared by every instance and may be changed from outside.
     */
    public static int stackCount = 2;
    public static float scaleStep = 0.05f;
    /**
     * Set to 20dp in pixels, e.g. 60 at density 3; each new instance overwrites it for all
     * instances.
     */
    public static int itemOffset;

    /**
     * 0 means vertical centring, so a top offset of exactly 0 cannot be requested.
     */
    public int fixedY = 0;

    public MiloOverLayCardLayoutManager(Context context) {
        itemOffset = (int) (context.getResources().getDisplayMetrics().density * 20);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    public MiloOverLayCardLayoutManager setFixedY(int y) {
        this.fixedY = y;
        return this;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // All views are scrapped first, so each pass rebuilds the visible cards from the recycler.
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();
        if (itemCount < 1) {
            return;
        }
        int bottomPosition = 0;
        // Example: with 5 items, positions 3 and 4 are laid out; with 1 item, only position 0.
        if (itemCount >= stackCount) {
            bottomPosition = itemCount - stackCount;
        }
        for (int i = bottomPosition; i < itemCount; i++) {

            //将view添加到主窗口上
            View view = recycler.getViewForPosition(i);
            addView(view);
            //测量view
            measureChildWithMargins(view,0,0);
            //确定view放置的位置
            int widthSpace = getWidth() - getDecoratedMeasuredWidth(view);
            int heightSpace = getHeight() - getDecoratedMeasuredHeight(view);
            int topOffset = 0;
            // Every case computes the same offset.
            switch (i) {
                case 0:
                    if (fixedY != 0) {
                        topOffset = fixedY;
                    } else {
                        topOffset = heightSpace / 2;
                    }
                    break;
                case 1:
                    if (fixedY != 0) {
                        topOffset = fixedY;
                    } else {
                        topOffset = heightSpace / 2;
                    }
                    break;
                default:
                    if (fixedY != 0) {
                        topOffset = fixedY;
                    } else {
                        topOffset = heightSpace / 2;
                    }
                    break;
            }

            // Halving the spare width centres the card horizontally.
            layoutDecoratedWithMargins(view,widthSpace/2,topOffset,widthSpace/2 + getDecoratedMeasuredWidth(view), topOffset + getDecoratedMeasuredHeight(view));
        }
    }
}
