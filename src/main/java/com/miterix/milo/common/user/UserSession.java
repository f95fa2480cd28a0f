/*
 * Plain public static fields that reset only when the process restarts and are shared by every
 * caller without locking.
 */
package com.miterix.milo.common.user;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide state of the running session (not stored).
 */
public class UserSession {
    public static String robotUserId;
    public static UserInfoBean mUserInfoBean;
    public static boolean isGuest;
    public static boolean notifyEnabled;
    public static String sessionId;
    /** Where the last call was started from (a FROM_* source). */
    public static String lastPageTag;
    public static long lastLoginTime;
    public static long lastSyncTime;
    public static long lastUpdateTime;
    public static long lastRequestTime;
    public static long accessCounter;
    public static boolean isPaused;
    public static boolean loginChecked;
    public static String deviceToken;
    public static String nickNameCache;
    public static String phoneCache;
    /**
     * Only extraParams is a ConcurrentHashMap, which rejects null keys and values. anchorStatusMap
     * and pendingUserIds are plain collections, so callers on more than one thread must
     * synchronize access to them themselves.
     */
    public static Map<String, String> extraParams = new ConcurrentHashMap<>();
    public static Map<String, String> anchorStatusMap = new HashMap<>();
    public static Set<String> pendingUserIds = new HashSet<>();
}
