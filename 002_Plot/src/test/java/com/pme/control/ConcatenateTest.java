/*
 * Tests Concatenate on files written into a temporary folder: only .txt files are read, in name
 * order, so a later-named file replaces values at a second both share, and CalWipeTime appears
 * only when a row carries the extra field.
 */
package com.pme.control;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

import org.jfree.data.time.Second;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConcatenateTest {

    /**
     * The column-name line; Concatenate skips it and reads fields by position.
     */
    private static final String HEADER = "Time,Battery,Temperature,Wipes,StartCurrent,AverageCurrent,PeakCurrent,FinalCurrent,WipeTime,Energy,RSource";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void joinsFilesInNameOrder() throws IOException {
        // written in reverse order: b.txt, with cal wipe time, must still be read after a.txt
        write("b.txt", "MW0009", HEADER + ",CalWipeTime", "1000,3.5,11,21,150,80,300,60,4.5,0.0004,0.5,4.0",
                "2000,3.4,12,22,151,81,301,61,4.6,0.0005,0.6,4.1");
        write("a.txt", "MW0009", HEADER, "1000,3.6,10,20,140,70,290,50,4.2,0.0003,0.4");
        // Not a .txt file, so it is skipped.
        write("notes.csv", "not data");

        Concatenate c = new Concatenate(folder.getRoot());
        assertEquals("MW0009", c.SN);
        // Seconds 1000 and 2000 give two items, the shared second counting once.
        assertEquals(2, c.battery.getItemCount());
        // File times are seconds, so 1000 is 1000000 ms here; b.txt's 3.5 replaced a.txt's 3.6.
        Second first = new Second(new Date(1000000L));
        assertEquals(3.5, c.battery.getValue(first).doubleValue(), 1e-9);
        assertEquals(300.0, c.PeakCurrent.getValue(first).doubleValue(), 1e-9);
        assertEquals(0.6, c.RSource.getValue(new Second(new Date(2000000L))).doubleValue(), 1e-9);
        assertEquals(2, c.CalWipeTime.getItemCount());
        assertEquals("Cal Wipe Time", c.CalWipeTime.getKey());
    }

    @Test
    public void calWipeTimeStaysNullWithoutItsField() throws IOException {
        write("a.txt", "MW0009", HEADER, "1000,3.6,10,20,140,70,290,50,4.2,0.0003,0.4");
        Concatenate c = new Concatenate(folder.getRoot());
        assertNull(c.CalWipeTime);
        // getValue(0) reads the first item by index.
        assertEquals(4.2, c.WipeTime.getValue(0).doubleValue(), 1e-9);
    }

    private void write(String name, String... lines) throws IOException {
        // Each line is written with the platform line separator after it.
        Files.write(new File(folder.getRoot(), name).toPath(), Arrays.asList(lines));
    }
}
