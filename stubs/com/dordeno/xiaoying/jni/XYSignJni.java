package com.dordeno.xiaoying.jni;

import com.dordeno.xiaoying.common.MD5;

import java.util.Locale;

/**
 * Stand-in for the maker's native (JNI) request signing, in Java: the upper-case MD5 of method,
 * path, query (empty when null), timestamp and app key, each on its own line.
 */
public class XYSignJni {

    public String getReqSign(String appKey, String method, String query, String path, String timestamp) {
        String source = method + "\n" + path + "\n" + (query == null ? "" : query) + "\n" + timestamp + "\n" + appKey;
        return MD5.md5(source).toUpperCase(Locale.ROOT);
    }
}
