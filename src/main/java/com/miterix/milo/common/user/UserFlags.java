/*
 * One process-wide, unsynchronized flag that stays false until code sets it.
 */
package com.miterix.milo.common.user;

public class UserFlags {
    public static boolean isNewUser;
}
