/*
 * Holds the public, non-final key string for the IM token.
 */
package com.miterix.service.rongim;

public class RongImConfig {
    public static String RONG_IM_TOKEN_KEY = "RONGIMTOKENKEY";
}
