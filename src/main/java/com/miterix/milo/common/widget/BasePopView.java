/*
 * Base popup whose constructor inflates the subclass layout, sizes it to full width and content
 * height, and hands the view to afterInject.
 */
package com.miterix.milo.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A full-width popup over its layout (getLayoutId); subclasses find their views in afterInject.
 */
public abstract class BasePopView extends PopupWindow implements View.OnClickListener {
    protected View contentView;

    public BasePopView(Context context) {
        super(context);
        // getLayoutId and afterInject run inside this constructor, before subclass field
        // initializers, so they must not rely on subclass fields.
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background lets outside touches and the back key dismiss the focusable popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        afterInject(contentView);
    }

    protected abstract int getLayoutId();

    protected void afterInject(View contentView) {
    }

    @Override
    public void onClick(View v) {
    }

    public void dismissPop(boolean animate) {
        // Skips dismiss when the popup is not showing.
        if (isShowing()) {
            dismiss();
        }
    }

    public void hide(boolean animate) {
        dismissPop(animate);
    }
}
