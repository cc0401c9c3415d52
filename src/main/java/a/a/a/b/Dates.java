/*
 * Formats the current date in the default time zone as eight digits: year, month, day.
 */
package a.a.a.b;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates.
 */
public class Dates {

    /**
     * Today's date as "yyyyMMdd".
     */
    public static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }
}
