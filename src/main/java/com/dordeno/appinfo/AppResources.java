/*
 * Holds an int constant named for the app name string, inside a nested Strings class that cannot
 * be instantiated.
 */
package com.dordeno.appinfo;

/**
 * 资源访问类
 */

public final class AppResources {

    private AppResources() {
        // Utility class
    }

    public static final class Strings {
        private Strings() {
            // Utility class
        }

        public static final int app_name = 2131755044;
    }
}
