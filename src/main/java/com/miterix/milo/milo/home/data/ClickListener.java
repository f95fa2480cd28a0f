/*
 * Declares a single no-argument click callback for a caller to implement.
 */
package com.miterix.milo.milo.home.data;

public interface ClickListener {
    public void onClick();
}
