/*
 * A Fresco drawee view with only the two constructors that layout inflation uses, so it is
 * declared in layouts with attributes; all loading and drawing come from SimpleDraweeView.
 */
package com.miterix.milo.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The app's Fresco image view (pictures, animated webp).
 */
public class CamdyImageView extends SimpleDraweeView {
    public CamdyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CamdyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
