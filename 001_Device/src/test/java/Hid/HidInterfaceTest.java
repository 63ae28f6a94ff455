/*
 * Tests how HidInterface splits and joins text across the simulated wiper's reports of at most 62
 * characters, each command or reply ending in a NUL, and how it lists, logs and releases the
 * device.
 */
package Hid;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.junit.Test;

/**
 * HidInterface on the wiper stand-in.
 */
public class HidInterfaceTest {

    @Test
    public void textsLongerThanOneReportArriveWhole() throws IOException {
        HidInterface intf = new HidInterface();
        intf.connect();
        // 62 characters fill a report exactly, so the NUL travels alone; 70 need a second report
        String exact = "SN-" + new String(new char[59]).replace('\0', 'x');
        String longer = "SN-" + new String(new char[67]).replace('\0', 'y');
        for (String sn : new String[] { exact, longer }) {
            // Setting and reading back each serial number tests both splitting on send and joining
            // on receive.
            intf.transact("SN " + sn);
            assertEquals(sn, intf.transact("SN?"));
        }
    }

    @Test
    public void printDevicesVerboseAndRelease() throws IOException {
        HidInterface intf = new HidInterface();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Output is captured to check printDevices and verbose logging, and restored in finally.
        System.setOut(new PrintStream(out));
        try {
            intf.printDevices();
            intf.connect();
            intf.setVerbose(true);
            intf.transact("MODE?");
        } finally {
            System.setOut(stdout);
        }
        assertTrue(out.toString().contains("Productstring: miniWiper HID"));
        assertTrue(out.toString().contains("Sending full string: MODE? Length: 5"));
        assertTrue(out.toString().contains("received:"));

        // After release the old device is closed, so a transact fails with the stub's
        // closed-device error.
        intf.release();
        try {
            intf.transact("SN?");
            fail("the device stays open after release");
        } catch (IOException e) {
            assertEquals("Device is closed", e.getMessage());
        }
        // A new interface can still connect after release.
        HidInterface again = new HidInterface();
        again.connect();
        assertNotNull(again.transact("SN?"));
    }
}
