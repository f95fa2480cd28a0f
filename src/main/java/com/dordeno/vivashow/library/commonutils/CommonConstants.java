package com.dordeno.vivashow.library.commonutils;

public class CommonConstants {
    /** Options handed to RemoteConfigManager.init: use the defaults until a fetch answers. */
    public static final int REMOTE_CONFIG_OPTION = 1;
}
