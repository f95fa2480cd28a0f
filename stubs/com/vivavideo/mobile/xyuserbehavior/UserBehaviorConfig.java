/*
 * Stand-in for the maker's user-behaviour tracking library (com.vivavideo.mobile.xyuserbehavior, not
 * served by any registry): the tracker's settings; the stand-in tracker sends nothing, so none is kept.
 */
package com.vivavideo.mobile.xyuserbehavior;

public class UserBehaviorConfig {
    public interface DynamicConfigProvider {
        boolean isCache(String name);

        boolean isIntercept(String name);
    }

    public UserBehaviorConfig setDebug(boolean debug) {
        return this;
    }

    public UserBehaviorConfig setProvider(DynamicConfigProvider provider) {
        return this;
    }
}
