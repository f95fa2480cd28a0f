package com.miterix.milo.milo.widget.banner;

/**
 * Tap on a page; position is the real index of the item.
 */
public interface OnVideoClickListener {
    void onItemClick(int position);
}
