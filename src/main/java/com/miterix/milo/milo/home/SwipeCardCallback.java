/*
 * Lets the user drag only the top card of a RecyclerView card stack (the last adapter item) left
 * or right, and reports the drag and the final direction to one SwipeListener. ItemTouchHelper
 * drives user drags through getMovementFlags, onChildDraw, clearView and onSwiped. swipeLeft and
 * swipeRight instead run a ValueAnimator that moves the same view and calls the same listener
 * methods. Either way the listener sees a run of onSwiping offsets, then an offset of 0, then
 * onSwiped. The listener field may be null, and then only the default drawing happens.
 */
package com.miterix.milo.milo.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe handling for the card stack: only the top card (the last adapter item) moves, left or
 * right. The listener gets the horizontal drag offset while the card moves and the
 * ItemTouchHelper direction once it is swiped away; swipeLeft/swipeRight do the same by code.
 */
public class SwipeCardCallback extends ItemTouchHelper.SimpleCallback {

    /**
     * Length in milliseconds of the animation that swipeLeft and swipeRight play before reporting
     * the swipe.
     */
    private static final long AUTO_SWIPE_DURATION = 300;

    /**
     * Used by swipeTop when it is passed a null list.
     */
    private final RecyclerView mRecyclerView;
    private SwipeListener mSwipeListener;

    public SwipeCardCallback(RecyclerView recyclerView) {
        // Drag (reorder) directions are 0 and swipe directions are left and right;
        // getMovementFlags then narrows swiping to the top card.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.mRecyclerView = recyclerView;
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.mSwipeListener = swipeListener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        // Returns 0 (no movement) for every card except the last adapter position. For example,
        // with 5 items only position 4 can be swiped. A list with no adapter allows nothing.
        if (adapter == null || viewHolder.getAdapterPosition() != adapter.getItemCount() - 1) {
            return 0;
        }
        return super.getMovementFlags(recyclerView, viewHolder);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // Reordering is off, so a move is never accepted.
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        if (mSwipeListener != null) {
            mSwipeListener.onSwiped(viewHolder.getAdapterPosition(), direction);
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                            @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        // Super applies dX and dY as the view's translation. The listener then gets the horizontal
        // offset, but only in the swipe action state.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && mSwipeListener != null) {
            mSwipeListener.onSwiping(viewHolder, dX);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (mSwipeListener != null) {
            // After a drag ends or is cancelled, an offset of 0 tells the listener the card is
            // back at rest.
            mSwipeListener.onSwiping(viewHolder, 0);
        }
    }

    /** Swipes the top card out to the left, as a drag to the left would. */
    public void swipeLeft(RecyclerView recyclerView) {
        swipeTop(recyclerView, ItemTouchHelper.LEFT);
    }

    /** Swipes the top card out to the right, as a drag to the right would. */
    public void swipeRight(RecyclerView recyclerView) {
        swipeTop(recyclerView, ItemTouchHelper.RIGHT);
    }

    private void swipeTop(RecyclerView recyclerView, final int direction) {
        // A null list falls back to the one given to the constructor.
        if (recyclerView == null) {
            recyclerView = mRecyclerView;
        }
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        // An empty stack has nothing to swipe, so no callback fires.
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        final int position = adapter.getItemCount() - 1;
        final RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        // The top card has no view bound (for example, it is not laid out), so the swipe is
        // reported at once without animation.
        if (holder == null) {
            if (mSwipeListener != null) {
                mSwipeListener.onSwiped(position, direction);
            }
            return;
        }
        final View view = holder.itemView;
        // The card moves out by half the list width plus half its own width. For example, a 1080
        // px list and a 900 px card give end = -990 for left and 990 for right.
        int width = recyclerView.getWidth() > 0 ? recyclerView.getWidth() : view.getWidth();
        float end = (direction == ItemTouchHelper.LEFT ? -1 : 1) * (width + view.getWidth()) / 2f;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, end);
        animator.setDuration(AUTO_SWIPE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float dX = (float) animation.getAnimatedValue();
                // Each frame moves the view directly, not through ItemTouchHelper, and mirrors the
                // offset to the listener as a drag would.
                view.setTranslationX(dX);
                if (mSwipeListener != null) {
                    mSwipeListener.onSwiping(holder, dX);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The translation is reset to 0 so the view is not left off screen if it is
                // reused. The listener gets the 0 offset first, then the swipe.
                view.setTranslationX(0f);
                if (mSwipeListener != null) {
                    mSwipeListener.onSwiping(holder, 0);
                    mSwipeListener.onSwiped(position, direction);
                }
            }
        });
        animator.start();
    }

    public interface SwipeListener {
        /**
         * @param adapterPosition the swiped card
         * @param direction       ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
         */
        void onSwiped(int adapterPosition, int direction);

        /** dX: the card's horizontal offset, negative to the left, 0 when it is back. */
        void onSwiping(RecyclerView.ViewHolder viewHolder, float dX);
    }
}
