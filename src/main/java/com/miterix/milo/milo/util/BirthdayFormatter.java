/*
 * Converts birthday strings between two fixed date patterns through one shared convert routine.
 * The other public methods are aliases of the two directions.
 */
package com.miterix.milo.milo.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Converts birthdays between the server's yyyy-MM-dd and the screens' dd/MM/yyyy. A value that
 * does not parse comes back unchanged, null as "".
 */
public class BirthdayFormatter {

    private static final String SERVER = "yyyy-MM-dd";
    private static final String DISPLAY = "dd/MM/yyyy";

    public static String toDisplayFormat(String serverDate) {
        return convert(serverDate, SERVER, DISPLAY);
    }

    public static String fromServerFormat(String serverDate) {
        return toDisplayFormat(serverDate);
    }

    public static String formatForDisplay(String serverDate) {
        return toDisplayFormat(serverDate);
    }

    public static String toServerFormat(String displayDate) {
        return convert(displayDate, DISPLAY, SERVER);
    }

    public static String parseForServer(String displayDate) {
        return toServerFormat(displayDate);
    }

    /**
     * Strict parsing (setLenient false) rejects a day such as February 30, so that input is
     * returned as given instead of rolling into March. Locale.US keeps the digits ASCII whatever
     * the device locale.
     */
    private static String convert(String date, String from, String to) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        SimpleDateFormat in = new SimpleDateFormat(from, Locale.US);
        in.setLenient(false);
        try {
            return new SimpleDateFormat(to, Locale.US).format(in.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
