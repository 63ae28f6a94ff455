package Time;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats wiper times for display.
 */
public class ConvertTime {

    /**
     * Seconds since the epoch (UTC) as text in this machine's time zone.
     */
    public String dateFromTimeLocal(long seconds) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(seconds * 1000L));
    }
}
