package com.miterix.milo.milo.widget.popup.menu;

import android.graphics.drawable.Drawable;

/**
 * One row of a ListPopupMenu: its title, the tag the click listener switches on, an optional icon
 * and whether the row starts checked.
 */
public class PopupMenuItem {
    public String title;
    public String tag;
    public Drawable icon;
    public boolean checked;

    public PopupMenuItem(String title, String tag, Drawable icon, boolean checked) {
        this.title = title;
        this.tag = tag;
        this.icon = icon;
        this.checked = checked;
    }
}
