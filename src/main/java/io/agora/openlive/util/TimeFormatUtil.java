/*
 * Turns the time since a millisecond timestamp into a call-timer string.
 */
package io.agora.openlive.util;

public class TimeFormatUtil {

    // Format time elapsed since base as [HH:]MM:SS
    public static String formatElapsed(long base) {
        // Truncates to whole seconds; e.g. 3725 s gives hour 1, minute 2, second 5, printed
        // "01:02:05", while 125 s omits the hour as "02:05", hours above 99 print in full, and a
        // base in the future yields "00:00".
        long elapsedTime = (System.currentTimeMillis() - base) / 1000;
        StringBuffer sb = new StringBuffer();
        int hour = (int) (elapsedTime / 3600);
        elapsedTime = elapsedTime - hour * 3600;
        if (hour > 0) {
            if (hour < 10) {
                sb.append("0");
            }
            sb.append(hour).append(":");
        }
        int minute = (int) (elapsedTime / 60);
        elapsedTime = elapsedTime - minute * 60;
        if (minute > 0) {
            if (minute < 10) {
                sb.append("0");
            }
            sb.append(minute).append(":");
        } else {
            sb.append("00:");
        }
        if (elapsedTime > 0) {
            if (elapsedTime < 10) {
                sb.append("0");
            }
            sb.append(elapsedTime);
        } else {
            sb.append("00");
        }
        return sb.toString();
    }
}
