package com.miterix.milo.milo.widget.banner;

/**
 * Tap on a page's unlock button; position is the real index of the item.
 */
public interface OnUnlockClickListener {
    void onItemClick(int position);
}
