/*
 * Stand-in for the maker's remote-config library under its second package name: the same manager as
 * com.vivalab.config.remote.RemoteConfigManager.
 */
package com.vivalab.remote.config;

public class RemoteConfigManager {
    private static final RemoteConfigManager INSTANCE = new RemoteConfigManager();

    public static RemoteConfigManager getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        return com.vivalab.config.remote.RemoteConfigManager.getInstance().getString(key);
    }
}
