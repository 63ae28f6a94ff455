/*
 * Checks that the SNTP time is within 2 s of the system clock, that an IOException comes when
 * nothing answers, and ConvertTime's formatting in a fixed zone.
 */
package Time;

import static org.junit.Assert.*;

import java.io.IOException;
import java.util.TimeZone;

import org.junit.Test;

/**
 * SntpClient against the local time server (sntp.host and sntp.port from the build), and
 * ConvertTime.
 */
public class TimeTest {

    @Test
    public void sntpClientReadsServerTime() throws IOException {
        assertTrue(Math.abs(SntpClient.getUTCTime() - System.currentTimeMillis() / 1000L) <= 2);
    }

    @Test(expected = IOException.class)
    public void sntpClientThrowsWhenNoServerAnswers() throws IOException {
        String port = System.getProperty("sntp.port");
        // No server is expected on port 12399, so the request times out after 3 s; the old port is
        // put back in finally.
        System.setProperty("sntp.port", "12399");
        try {
            SntpClient.getUTCTime();
        } finally {
            System.setProperty("sntp.port", port);
        }
    }

    @Test
    public void convertTimeUsesLocalZone() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is changed so the expected text does not depend on the machine, and
        // restored afterwards.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        try {
            assertEquals("2026/12/18 21:30:05", new ConvertTime().dateFromTimeLocal(1797597005L));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
