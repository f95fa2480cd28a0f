/*
 * Turns AppBarLayout offset updates into three states and calls onStateChanged only when the state
 * actually changes. Offset 0 is EXPANDED, an absolute offset at or beyond getTotalScrollRange is
 * COLLAPSED, and anything between is IDLE. For a range of 300, offset -300 gives COLLAPSED and
 * -150 gives IDLE.
 */
package com.miterix.milo.milo.mine;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Starting at IDLE means a first intermediate offset fires no callback, while a first offset
     * of 0 fires EXPANDED.
     */
    private State currentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        if (i == 0) {
            if (currentState != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            currentState = State.EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            if (currentState != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            currentState = State.COLLAPSED;
        } else {
            if (currentState != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            currentState = State.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

    public enum State {
        //expand state
        EXPANDED,
        //collapsed state
        COLLAPSED,
        //intermediate state
        IDLE
    }
}
