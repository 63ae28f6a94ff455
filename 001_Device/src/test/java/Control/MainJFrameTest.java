/*
 * Tests the control window against the simulated wiper and the local time server. Class setup puts
 * the shared wiper into a known state, opens one window and presses Connect, and later tests check
 * what that connection left on screen and in the wiper. Private widgets are read and pressed
 * through reflection, and Swing actions run on the event thread.
 */
package Control;

import static org.junit.Assert.*;

import Hid.HidInterface;

import Time.ConvertTime;

import java.awt.Window;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The control window on the wiper stand-in and the local time server, run under Xvfb. One window
 * is connected to a fresh wiper whose clock runs 5 s fast and was set 30 days ago.
 */
public class MainJFrameTest {

    private static HidInterface wiper;
    private static MainJFrame frame;

    @BeforeClass
    public static void connectFreshWiper() throws Exception {
        // This interface reaches the same simulated wiper as the window, because the stub keeps
        // the wiper's state in statics, so what is written here is what Connect finds.
        wiper = new HidInterface();
        wiper.connect();
        long now = System.currentTimeMillis() / 1000L;
        wiper.transact("MODE 0");
        wiper.transact("OSREV 2.30");
        wiper.transact("CLOCKCAL 0.0");
        // TIME puts the wiper clock 5 s ahead of the system clock and also overwrites CLOCKDATUM,
        // so the datum has to be written after it.
        wiper.transact("TIME " + (now + 5));
        // A datum 30 days back gives Connect a long span over which the 5 s error is measured.
        wiper.transact("CLOCKDATUM " + (now - 30L * 86400L));
        frame = open();
        // Connect may finish after doClick returns, so the button text is polled until it reads
        // Connected!, failing after 15 s.
        SwingUtilities.invokeAndWait(() -> ((JButton) field(frame, "ConnectButton")).doClick());
        waitFor(() -> text(frame, "ConnectButton").equals("Connected!"));
    }

    @Test
    public void windowOpensGrayedWithConnectEnabled() throws Exception {
        MainJFrame fresh = open();
        assertEquals("miniWiperControl Rev " + Main.Revision, fresh.getTitle());
        assertEquals("(" + TimeZone.getDefault().getDisplayName() + ")", text(fresh, "jDateUnit"));
        assertFalse(((JLabel) field(fresh, "jSNValue")).isEnabled());
        assertFalse(((JButton) field(fresh, "jTestWiperButton")).isEnabled());
        assertTrue(((JButton) field(fresh, "ConnectButton")).isEnabled());
        fresh.dispose();
    }

    @Test
    public void connectShowsStatusAndInitialisesFreshWiper() throws Exception {
        assertEquals(wiper.transact("SN?"), text(frame, "jSNValue"));
        assertEquals("2.30", text(frame, "jSoftRevValue"));
        assertEquals("3.60", text(frame, "jBVValue"));
        assertEquals("(hour)", text(frame, "jSampleIntervalUnit"));
        // Setup left MODE at 0; after Connect it reads 3 and the window shows a 6 hour interval.
        assertEquals("3", wiper.transact("MODE?"));
        assertEquals("6", text(frame, "jSampleIntervalValue"));
    }

    @Test
    public void connectMeasuresAndCorrectsClock() throws Exception {
        int error = Integer.parseInt(text(frame, "jTimeErrorValue"));
        // The clock was set 5 s fast; 4 to 6 s are accepted for the whole seconds lost between
        // setting and measuring.
        assertTrue("time error " + error, error >= 4 && error <= 6);
        assertTrue(text(frame, "jClockAdjValue").endsWith("(previous   0)"));
        assertTrue(((JLabel) field(frame, "jTimeSetIcon")).isVisible());
        long now = System.currentTimeMillis() / 1000L;
        // Connect resets the wiper clock, which moves CLOCKDATUM to about now.
        assertTrue(Math.abs(Long.parseLong(wiper.transact("CLOCKDATUM?")) - now) <= 2);
        assertTrue(Double.parseDouble(wiper.transact("CLOCKCAL?")) < 0.0);
    }

    @Test
    public void wiperTimeIsShownLive() throws Exception {
        // The date label is refreshed while the window is open, so it is polled until it equals
        // the wiper's TIME? formatted in local time.
        waitFor(() -> text(frame, "jDateValue").equals(
                new ConvertTime().dateFromTimeLocal(Long.parseLong(wiper.transact("TIME?")))));
    }

    @Test
    public void setWipeIntervalSendsSecondsOrShowsRangeDialog() throws Exception {
        JTextField box = (JTextField) field(frame, "jSetSampleIntervalTextBox");
        SwingUtilities.invokeAndWait(() -> {
            // Posting an action event, as Enter would, sends the interval in seconds: 2 h is 7200.
            box.setText("2");
            box.postActionEvent();
        });
        assertEquals("7200", wiper.transact("WIPEINTERVAL?"));
        assertTrue(((JLabel) field(frame, "jSampleIntervalSetIcon")).isVisible());

        SwingUtilities.invokeAndWait(() -> box.setText("25"));
        // invokeLater rather than invokeAndWait, because the range dialog is modal and the click
        // would not return until it closed.
        SwingUtilities.invokeLater(() -> ((JButton) field(frame, "setWipeIntervalButton")).doClick());
        waitFor(() -> dialog() != null);
        JDialog dialog = dialog();
        assertEquals("Please enter an interval between 1 and 24 hours.",
                ((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage());
        // Closing the dialog lets the click finish; 25 h was refused, so the wiper still holds
        // 7200.
        SwingUtilities.invokeAndWait(dialog::dispose);
        assertEquals("7200", wiper.transact("WIPEINTERVAL?"));
    }

    @Test
    public void testWiperCountsOneWipe() throws Exception {
        // The count is read first, as earlier tests may have changed it; TESTWIPE raises it by
        // one.
        int before = Integer.parseInt(wiper.transact("WIPECOUNT?"));
        SwingUtilities.invokeAndWait(() -> ((JButton) field(frame, "jTestWiperButton")).doClick());
        assertEquals(before + 1, Integer.parseInt(wiper.transact("WIPECOUNT?")));
        assertEquals(Integer.toString(before + 1), text(frame, "jWipeValue").trim());
    }

    /**
     * The one-element array carries the window out of the lambda; a failure is rethrown unchecked.
     */
    private static MainJFrame open() throws Exception {
        MainJFrame[] f = new MainJFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                f[0] = new MainJFrame();
                f[0].setVisible(true);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return f[0];
    }

    private static JDialog dialog() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                return (JDialog) w;
            }
        }
        return null;
    }

    private static Object field(MainJFrame f, String name) {
        try {
            java.lang.reflect.Field field = MainJFrame.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(f);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static String text(MainJFrame f, String name) {
        Object c = field(f, name);
        return c instanceof JLabel ? ((JLabel) c).getText() : ((JButton) c).getText();
    }

    /**
     * Polls every 50 ms and fails with "timed out" once 15 s have passed.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
