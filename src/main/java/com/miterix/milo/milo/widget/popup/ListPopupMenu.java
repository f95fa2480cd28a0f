/*
 * Builds a fresh PopupWindow from the stored PopupMenuItem list each time show is called.
 * setMenuItems must run first, because it sets the Context that show inflates and builds rows
 * with. Text size and the icon flag are read while the rows are built. The dismiss flag and the
 * listener are read when a row is tapped; a tap may close the popup and then hands the item to the
 * listener.
 */
package com.miterix.milo.milo.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miterix.milo.milo.R;
import com.miterix.milo.milo.widget.popup.menu.OnPopupMenuItemClickListener;
import com.miterix.milo.milo.widget.popup.menu.PopupMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup list of text rows shown below an anchor view. A tap closes it and reports the row.
 * Subclasses may supply their own container layout; it must hold a LinearLayout ll_popup_menu.
 */
public class ListPopupMenu {

    private Context context;
    /**
     * Holds the menu's own copy of the list references, so changes the caller later makes to its
     * list don't reach the menu until setMenuItems runs again.
     */
    private final List<PopupMenuItem> items = new ArrayList<>();
    private boolean dismissOnClick = true;
    /**
     * Size in sp, applied with COMPLEX_UNIT_SP, so the user's font scale still affects it.
     */
    private int textSize = 14;
    private boolean showIcon = true;
    private OnPopupMenuItemClickListener listener;

    protected int getLayoutId() {
        return R.layout.layout_list_popup_menu;
    }

    /**
     * keepOpen true leaves the popup open after a tap.
     */
    public void setMenuItems(Context context, List<PopupMenuItem> menuItems, boolean keepOpen) {
        this.context = context;
        items.clear();
        items.addAll(menuItems);
        // Inverted on purpose: keepOpen false gives dismissOnClick true, the default behaviour.
        dismissOnClick = !keepOpen;
    }

    public void setTextSize(int sp) {
        this.textSize = sp;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    public void setOnItemClickListener(OnPopupMenuItemClickListener listener) {
        this.listener = listener;
    }

    public PopupWindow show(View anchor) {
        View content = LayoutInflater.from(context).inflate(getLayoutId(), null);
        LinearLayout list = content.findViewById(R.id.ll_popup_menu);
        final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // An empty ColorDrawable has color 0, so the popup gets a transparent background and the
        // inflated layout supplies the look.
        popup.setBackgroundDrawable(new ColorDrawable());
        // Converts 12 dp to pixels and truncates; at density 3.0 that is 36 px on every side of
        // each row.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (final PopupMenuItem item : items) {
            TextView row = new TextView(context);
            row.setText(item.title);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            row.setPadding(padding, padding, padding, padding);
            // The row's selected state mirrors checked, for any selector in its styling.
            row.setSelected(item.checked);
            if (showIcon && item.icon != null) {
                row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, null, null, null);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before the listener runs, so a listener that opens
                    // another popup does not overlap this one.
                    if (dismissOnClick) {
                        popup.dismiss();
                    }
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });
            list.addView(row);
        }
        // The popup opens just below the anchor view.
        popup.showAsDropDown(anchor);
        return popup;
    }
}
