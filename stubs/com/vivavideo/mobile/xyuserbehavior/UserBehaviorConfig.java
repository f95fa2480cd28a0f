/*
 * Stand-in for the maker's user-behaviour tracking library (com.vivavideo.mobile.xyuserbehavior, not
 * served by any registry): the tracker's settings.
 */
package com.vivavideo.mobile.xyuserbehavior;

public class UserBehaviorConfig {
    public interface DynamicConfigProvider {
        boolean isCache(String name);

        boolean isIntercept(String name);
    }

    boolean debug;
    DynamicConfigProvider provider;

    public UserBehaviorConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public UserBehaviorConfig setProvider(DynamicConfigProvider provider) {
        this.provider = provider;
        return this;
    }
}
