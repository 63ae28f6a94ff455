package Time;

import java.io.IOException;
import java.net.InetAddress;
import java.time.Duration;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

/**
 * Reads the time from the SNTP server named by the system properties sntp.host and sntp.port.
 */
public class SntpClient {

    /**
     * Returns the server's time in seconds since the epoch (UTC). Throws IOException when no
     * server answers within a few seconds.
     */
    public static long getUTCTime() throws IOException {
        NTPUDPClient client = new NTPUDPClient();
        client.setDefaultTimeout(Duration.ofSeconds(3));
        try {
            client.open();
            TimeInfo info = client.getTime(InetAddress.getByName(System.getProperty("sntp.host", "pool.ntp.org")),
                    Integer.parseInt(System.getProperty("sntp.port", "123")));
            return info.getMessage().getTransmitTimeStamp().getTime() / 1000L;
        } finally {
            client.close();
        }
    }
}
