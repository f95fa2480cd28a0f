/*
 * Stand-in for the maker's remote-config library (com.vivalab.config.remote, not served by any
 * registry): told whether a fetch brought new values.
 */
package com.vivalab.config.remote;

public interface RemoteConfigListener {
    void onFetched(boolean success);
}
