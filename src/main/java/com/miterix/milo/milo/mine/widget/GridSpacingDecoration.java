/*
 * Gives every RecyclerView item the same fixed pixel margins on all four sides, whatever its
 * position.
 */
package com.miterix.milo.milo.mine.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    int left;
    int right;
    int top;
    int bottom;

    public GridSpacingDecoration(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The default call clears outRect and the four assignments then replace it, so adjacent
        // items sit right plus left apart, e.g. 8 + 8 = 16 px.
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = left;
        outRect.right = right;
        outRect.top = top;
        outRect.bottom = bottom;
    }

}
