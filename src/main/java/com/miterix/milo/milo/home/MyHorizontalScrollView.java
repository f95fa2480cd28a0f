/*
 * Horizontal scroll view that consumes move and up events unless the finger has travelled at least
 * 1500px horizontally since touch-down. This stops most drags from scrolling it.
 */
package com.miterix.milo.milo.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MyHorizontalScrollView extends HorizontalScrollView {

    /**
     * X of the last ACTION_DOWN, in view-local pixels, used as the origin for the distance check.
     */
    private int downX;
    public MyHorizontalScrollView(@NonNull Context context) {
        super(context);
    }

    public MyHorizontalScrollView(@NonNull Context context, @Nullable  AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorizontalScrollView(@NonNull Context context, @Nullable  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyHorizontalScrollView(@NonNull Context context, @Nullable  AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Down events always reach super. Move and up events within 1500px of downX return true
     * without calling super, so no scroll happens. For example, down at 100 and move to 700 gives
     * 600 < 1500, which is consumed. Unmasked pointer actions fall through to super.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {


        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                int upX = (int) ev.getX();
                if (Math.abs((int) (upX - downX) )< 1500){
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                int upX1 = (int) ev.getX();
                if (Math.abs((int) (upX1 - downX) )< 1500){
                    return  true;
                }
                break;
        }


        return super.onTouchEvent(ev);
    }
}
