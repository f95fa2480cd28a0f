/*
 * Stand-in for the maker's com.dynamicload.framework library (not served by any registry): the one
 * application-context store. The other holder names of the library (context/common/core AppContextHolder,
 * ContextHolder, ContextProvider, FrameworkContext, FrameworkUtil) read this store.
 */
package com.dynamicload.framework.util;

import android.content.Context;

public class AppContextHolder {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }
}
