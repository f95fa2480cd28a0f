/*
 * Callback that receives the PopupMenuItem of a tapped ListPopupMenu row.
 */
package com.miterix.milo.milo.widget.popup.menu;

public interface OnPopupMenuItemClickListener {
    void onItemClick(PopupMenuItem item);
}
