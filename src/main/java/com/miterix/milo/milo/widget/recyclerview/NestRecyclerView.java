/*
 * Makes a RecyclerView lay out at its full content height. It does this by ignoring the height
 * limit its parent passes in, so the list can sit inside another scrolling container without being
 * cut off.
 */
package com.miterix.milo.milo.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class NestRecyclerView extends RecyclerView {
    public NestRecyclerView(Context context) {
        super(context);
    }

    public NestRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NestRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The incoming heightSpec is replaced by AT_MOST with a very large size, so the list grows
        // to fit all its items; the width spec is passed through unchanged. MeasureSpec keeps its
        // mode in the top two bits, which is why the size is shifted right by 2 to fit in the
        // remaining bits.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }


}
