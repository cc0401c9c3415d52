package a.a.a.b;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates.
 */
public class b {

    /**
     * Today's date as "yyyyMMdd".
     */
    public static String a() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }
}
