/*
 * Keeps radio buttons nested at any depth inside this layout mutually exclusive, and reports the
 * checked id to one listener. Each child added directly is searched, and every RadioButton inside
 * it gets a checked-change listener. When one becomes checked, check walks the whole tree and sets
 * each button's state by id. The updating flag stops the setChecked calls made during that walk
 * from starting another walk.
 */
package com.miterix.milo.milo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose buttons may sit in nested layouts (rows of choices): checking one button
 * unchecks the others and reports the checked id.
 */
public class MyRadioGroup extends LinearLayout {

    private OnCheckedChangeListener listener;
    /**
     * True while check is setting the other buttons, so their listener callbacks are ignored.
     */
    private boolean updating;

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // watch searches the added child recursively, as it stands at the moment it is added.
        watch(child);
    }

    private void watch(View view) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    // Unchecking is ignored, and so is any change made by check itself.
                    if (isChecked && !updating) {
                        check(button.getId());
                    }
                }
            });
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                watch(group.getChildAt(i));
            }
        }
    }

    public void check(int id) {
        updating = true;
        // Each RadioButton whose id equals id is checked and every other one unchecked. With an id
        // no button has, all end up unchecked.
        setChecked(this, id);
        updating = false;
        if (listener != null) {
            // The listener fires on every call to check, even when that id was already checked.
            listener.onCheckedChanged(this, id);
        }
    }

    private void setChecked(ViewGroup group, int id) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setChecked(child.getId() == id);
            } else if (child instanceof ViewGroup) {
                setChecked((ViewGroup) child, id);
            }
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }
}
