/*
 * Tests Mission against the simulated wiper: setter values are read back through getAll, a wiper
 * on firmware 2.20 is not asked for the wipe type, and a measurement is only answered between
 * measureBegin and measureEnd.
 */
package Device;

import static org.junit.Assert.*;

import Hid.HidInterface;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;

/**
 * Mission on the wiper stand-in.
 */
public class MissionTest {

    private HidInterface intf;

    @Before
    public void connect() throws IOException {
        intf = new HidInterface();
        intf.connect();
    }

    @Test
    public void settersAreReadBackByGetAll() throws IOException {
        Mission mission = new Mission(intf, "2.30");
        mission.setMode(Mission.FASTMODE);
        mission.setScrubs(4);
        mission.setAngle(120);
        mission.setThreshold(250);
        mission.setWipeType(Mission.WIPEC7);
        mission.setFullWipe(30);
        mission.setWipeCount(77);
        mission.getAll();
        assertEquals(Mission.FASTMODE, mission.mode);
        assertEquals(4, mission.scrubs);
        assertEquals(120, mission.angle);
        assertEquals(250, mission.threshold);
        assertEquals(Mission.WIPEC7, mission.wipeType);
        assertEquals(30, mission.fullWipe);
        assertEquals(77, mission.wipeCount);
    }

    @Test
    public void oldFirmwareIsNotAskedForWipeType() throws IOException {
        intf.transact("WIPETYPE 1");
        // At OSREV 2.20 the stub answers WIPETYPE? with ????, so a getAll that asked would fail.
        intf.transact("OSREV 2.20");
        try {
            Mission mission = new Mission(intf, " 2.20 ");
            mission.getAll();
            // getAll succeeds and gives WIPEMINIDOT without the wiper being asked.
            assertEquals(Mission.WIPEMINIDOT, mission.wipeType);
            try {
                mission.getWipeType();
                fail();
            } catch (IOException e) {
                // A direct getWipeType does ask, and the ???? reply surfaces as this IOException.
                assertEquals("Logger responds: ????", e.getMessage());
            }
        } finally {
            // Restored in finally so later tests see 2.30 firmware.
            intf.transact("OSREV 2.30");
        }
    }

    @Test
    public void measureBetweenBeginAndEndWithMotor() throws IOException {
        Mission mission = new Mission(intf, "2.30");
        mission.setWipeCount(12);
        mission.startMotor();
        mission.measureBegin();
        // The stub's reply is time, battery, wipe count and motor flag, so field 2 is the 12 wipes
        // and field 3 the running motor.
        String[] reading = mission.measure().split(",");
        mission.measureEnd();
        mission.stopMotor();
        assertEquals("12", reading[2]);
        assertEquals("1", reading[3]);
        try {
            // After measureEnd the same request gets ????.
            mission.measure();
            fail();
        } catch (IOException e) {
            assertEquals("Logger responds: ????", e.getMessage());
        }
    }
}
