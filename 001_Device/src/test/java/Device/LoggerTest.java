/*
 * Tests Logger against the simulated wiper, connecting a new interface before each test. The
 * wiper's state outlives each test, so every test first writes what it later checks. The
 * calibration tests use setClock to give adjustClockCalibration a chosen elapsed time, clock error
 * and applied calibration.
 */
package Device;

import static org.junit.Assert.*;

import Hid.HidInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;

/**
 * Logger on the wiper stand-in.
 */
public class LoggerTest {

    private HidInterface intf;
    private Logger logger;

    @Before
    public void connect() throws IOException {
        intf = new HidInterface();
        intf.connect();
        logger = new Logger(intf);
    }

    @Test
    public void getAllReadsStatusAndPrintShowsIt() throws IOException {
        // Written first so that getAll has a known interval to read.
        intf.transact("WIPEINTERVAL 900");
        logger.getAll();
        assertEquals("2.30", logger.softwareRevision);
        assertEquals(900, logger.wipeInterval);
        // 3.60 and 3.05 are the stub's default main and backup battery values.
        assertEquals(3.60, logger.MainBatteryVoltage, 1e-9);
        assertEquals(3.05, logger.BackupBatteryVoltage, 1e-9);
        assertEquals(3.60, logger.measureBattery(), 1e-9);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Standard output is swapped to capture print and restored in finally, so a failure cannot
        // leave it redirected.
        System.setOut(new PrintStream(out));
        try {
            logger.print();
        } finally {
            System.setOut(stdout);
        }
        // The double 3.60 prints as 3.6.
        assertTrue(out.toString().contains("Main Bat: 3.6 BU Bat: 3.05"));
    }

    @Test
    public void setSNAndSetTimeAreStored() throws IOException {
        logger.setSN("MW0042");
        assertEquals("MW0042", logger.getSN());
        long t = System.currentTimeMillis() / 1000L - 100L;
        logger.setTime(t);
        // A second may pass between setting and reading, hence the 1 s tolerance; the datum, by
        // contrast, is exactly t.
        assertTrue(Math.abs(logger.getTime() - t) <= 1);
        assertEquals(t, logger.getClockDatum());
    }

    @Test
    public void bootstrapTakesNoReply() throws IOException {
        logger.setSN("MW0007");
        // bootstrap gets no reply from the wiper; reading the SN afterwards shows the link still
        // works.
        logger.bootstrap();
        assertEquals("MW0007", logger.getSN());
    }

    @Test
    public void shortIntervalIsRefusedAndNothingWritten() throws IOException {
        // A span of 100000 s is refused as too short, and CLOCKCAL keeps its 3.5.
        setClock(100000L, 0, "3.5");
        try {
            logger.adjustClockCalibration(1);
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage().startsWith("Insufficient elapsed time"));
        }
        assertEquals(3.5, logger.getClockFrequencyAdjustment(), 1e-9);
    }

    @Test
    public void fastAndSlowClocksWriteRequiredPpm() throws IOException {
        // 10 s fast over 1000000 s observed, with 3 ppm already applied: 7 ppm raw error
        setClock(1000000L, 10, "3.0");
        assertEquals(-7.0, logger.adjustClockCalibration(10), 0.01);
        assertEquals(-7.0, logger.getClockFrequencyAdjustment(), 0.01);

        // 10 s slow over 1000000 s with nothing applied needs +10 ppm.
        setClock(1000000L, -10, "0.0");
        assertEquals(10.0, logger.adjustClockCalibration(-10), 0.01);
        assertEquals(10.0, logger.getClockFrequencyAdjustment(), 0.01);
    }

    @Test
    public void tooManyStepsAreRefused() throws IOException {
        // +200 ppm is 46 steps of 4.34 and may be written; -200 ppm is 92 steps of 2.17
        setClock(1000000L, -200, "0.0");
        assertEquals(200.0, logger.adjustClockCalibration(-200), 0.01);

        // A clock 200 s fast needs -200 ppm, which is refused, so CLOCKCAL stays 0.0.
        setClock(1000000L, 200, "0.0");
        try {
            logger.adjustClockCalibration(200);
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage().startsWith("Insufficent adjustability (-92"));
        }
        assertEquals(0.0, logger.getClockFrequencyAdjustment(), 1e-9);
    }

    // The wiper's clock was set "elapsed" seconds ago and now runs "error" seconds off.
    private void setClock(long elapsed, int error, String clockcal) throws IOException {
        // setTime also moves the datum to now+error, so the datum is rewritten afterwards, elapsed
        // seconds earlier: elapsed 1000000 and error 10 give now-999990.
        long now = System.currentTimeMillis() / 1000L;
        logger.setTime(now + error);
        intf.transact("CLOCKDATUM " + (now + error - elapsed));
        intf.transact("CLOCKCAL " + clockcal);
    }
}
