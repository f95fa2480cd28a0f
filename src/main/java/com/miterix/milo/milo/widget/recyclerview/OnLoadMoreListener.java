/*
 * Scroll listener that reports when a vertical list comes to rest at its bottom or top edge, and
 * forwards every scroll step. Subclasses implement the three abstract callbacks;
 * onScrollStateChanged and onScrolled call them.
 */
package com.miterix.milo.milo.widget.recyclerview;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {

    private boolean scrolledDown = false;

    /**
     * 开始,中止,滚动
     * @param recyclerView
     * @param newState
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The cast needs a LinearLayoutManager and runs on every state change, not only on idle,
        // so any other layout manager throws ClassCastException here.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if(newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Bottom is checked first. If the content fits without scrolling, neither direction
            // can scroll, so only onReachBottom fires and onReachTop does not.
            if (!recyclerView.canScrollVertically(1)) {
                onReachBottom();
            } else if (!recyclerView.canScrollVertically(-1)) {
                onReachTop();
            }
            if(layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1 && scrolledDown) {
            }
        }
    }

    /**
     * 滚动距离
     * @param recyclerView
     * @param dx
     * @param dy
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        this.scrolledDown = dy > 0;
        // Called for every scroll step, with dy positive when the content moves toward its end.
        onScrollDelta(recyclerView, dx, dy);
    }

    /**
     * 到达底部
     */
    public abstract void onReachBottom();

    public abstract void onReachTop();

    public abstract void onScrollDelta(RecyclerView recyclerView, int dx, int dy);
}
