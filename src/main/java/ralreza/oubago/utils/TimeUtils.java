/*
 * Formats an epoch millisecond value as date and minute text in the default time zone. A null
 * argument fails on unboxing.
 */
package ralreza.oubago.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * 毫秒时间转为 yyyy-MM-dd HH:mm
     */
    public static String getTime(Long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }
}
