/*
 * Stand-in for the maker's com.dynamicload.framework library (not served by any registry): another name of
 * the one application-context store, com.dynamicload.framework.util.AppContextHolder.
 */
package com.dynamicload.framework.context;

import android.content.Context;

public class FrameworkContext {
    public static Context getContext() {
        return com.dynamicload.framework.util.AppContextHolder.getContext();
    }
}
