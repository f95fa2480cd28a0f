package com.dordeno.auth.api;

/**
 * Defines 37 integer codes, each named only by its own value; AuthListener.onAuthFailed documents
 * its error argument as one of these. Values 5, 8, 9, 18, 19 and 21 to 24 have no constant, so
 * only the listed numbers can be referred to by name.
 */
public class AuthCode {
    public static final int AUTH_CODE_0 = 0;
    public static final int AUTH_CODE_1 = 1;
    public static final int AUTH_CODE_2 = 2;
    public static final int AUTH_CODE_3 = 3;
    public static final int AUTH_CODE_4 = 4;
    public static final int AUTH_CODE_6 = 6;
    public static final int AUTH_CODE_7 = 7;
    public static final int AUTH_CODE_10 = 10;
    public static final int AUTH_CODE_11 = 11;
    public static final int AUTH_CODE_12 = 12;
    public static final int AUTH_CODE_13 = 13;
    public static final int AUTH_CODE_14 = 14;
    public static final int AUTH_CODE_15 = 15;
    public static final int AUTH_CODE_16 = 16;
    public static final int AUTH_CODE_17 = 17;
    public static final int AUTH_CODE_20 = 20;
    public static final int AUTH_CODE_25 = 25;
    public static final int AUTH_CODE_26 = 26;
    public static final int AUTH_CODE_27 = 27;
    public static final int AUTH_CODE_28 = 28;
    public static final int AUTH_CODE_29 = 29;
    public static final int AUTH_CODE_30 = 30;
    public static final int AUTH_CODE_31 = 31;
    public static final int AUTH_CODE_32 = 32;
    public static final int AUTH_CODE_33 = 33;
    public static final int AUTH_CODE_34 = 34;
    public static final int AUTH_CODE_35 = 35;
    public static final int AUTH_CODE_36 = 36;
    public static final int AUTH_CODE_37 = 37;
    public static final int AUTH_CODE_38 = 38;
    public static final int AUTH_CODE_39 = 39;
    public static final int AUTH_CODE_40 = 40;
    public static final int AUTH_CODE_41 = 41;
    public static final int AUTH_CODE_42 = 42;
    public static final int AUTH_CODE_43 = 43;
    public static final int AUTH_CODE_44 = 44;
    public static final int AUTH_CODE_45 = 45;
}
