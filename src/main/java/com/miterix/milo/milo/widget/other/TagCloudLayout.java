package com.miterix.milo.milo.widget.other;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The profile dialog's tag row. The app uses only its type (an unused field), so it holds nothing of its own.
 */
public class TagCloudLayout extends LinearLayout {

    public TagCloudLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
