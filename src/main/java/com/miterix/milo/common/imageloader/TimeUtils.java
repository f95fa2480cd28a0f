package com.miterix.milo.common.imageloader;

import java.util.Locale;

import io.agora.openlive.util.TimeFormatUtil;

/**
 * Countdown and elapsed-time texts.
 */
public class TimeUtils {
    private static final long HOUR = 60 * 60 * 1000L;
    private static final long DAY = 24 * HOUR;

    /** What is left of the hour that began at start, as "mm:ss" ("00:00" once it is over). */
    public static String formatWithinHour(long start, long now) {
        return formatRemaining(start + HOUR - now, false);
    }

    /** What is left of the day that began at start, as "HH:mm:ss" ("00:00:00" once it is over). */
    public static String formatDayDiff(long start, long now) {
        return formatRemaining(start + DAY - now, true);
    }

    /** The time since base (a start time in milliseconds) as "mm:ss", or "HH:mm:ss" from one hour on. */
    public static String formatElapsed(long base) {
        return TimeFormatUtil.formatElapsed(base);
    }

    private static String formatRemaining(long millis, boolean withHours) {
        long seconds = Math.max(0, millis) / 1000;
        long h = seconds / 3600;
        long m = withHours ? seconds % 3600 / 60 : seconds / 60;
        long s = seconds % 60;
        return withHours
                ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
