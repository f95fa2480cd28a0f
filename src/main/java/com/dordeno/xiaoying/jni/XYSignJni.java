package com.dordeno.xiaoying.jni;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request signing, in Java: the upper-case MD5 of method, path, query (empty when null),
 * timestamp and app key, each on its own line.
 */
public class XYSignJni {

    public String getReqSign(String appKey, String method, String query, String path, String timestamp) {
        String source = method + "\n" + path + "\n" + (query == null ? "" : query) + "\n" + timestamp + "\n" + appKey;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder sign = new StringBuilder();
            for (byte b : digest) {
                sign.append(String.format("%02X", b));
            }
            return sign.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
