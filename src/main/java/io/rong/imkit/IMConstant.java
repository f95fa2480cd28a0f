package io.rong.imkit;

/**
 * IM keys of the app.
 */
public class IMConstant {
    /** Preference key of the map target id -> id of the last robot message reported read in that conversation. */
    public static String IMConstant_KEY = "IMConstant_KEY";
}
