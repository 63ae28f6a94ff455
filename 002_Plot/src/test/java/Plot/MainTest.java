/*
 * Starts the plot program on the sample folder and collects the four chart windows, then checks
 * their titles, subtitles and series; a second test builds the operation-times window from data
 * whose CalWipeTime is cleared.
 */
package Plot;

import static org.junit.Assert.*;

import com.pme.control.Concatenate;

import java.awt.Frame;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.title.TextTitle;
import org.jfree.ui.ApplicationFrame;
import org.junit.Test;

/**
 * The plot start on the sample folder, run under Xvfb.
 */
public class MainTest {

    @Test
    public void opensFourChartWindowsOnSample() throws Exception {
        // main returns before the windows exist, since they are built on the event thread.
        Main.main(new String[] { "sample" });
        Map<String, XYPlot> plots = new HashMap<String, XYPlot>();
        long end = System.currentTimeMillis() + 15000;
        // Frames are searched every 100 ms until four chart titles are found or 15 s pass; a
        // missing title then fails on a null plot.
        while (plots.size() < 4 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            for (Frame f : Frame.getFrames()) {
                if (f instanceof ApplicationFrame && f.isShowing()) {
                    JFreeChart chart = ((ChartPanel) ((ApplicationFrame) f).getContentPane()).getChart();
                    // Subtitle 1 of each chart is the serial number read from the sample data.
                    assertEquals("MW0002", ((TextTitle) chart.getSubtitle(1)).getText());
                    plots.put(chart.getTitle().getText(), chart.getXYPlot());
                }
            }
        }
        assertEquals(4, plots.get("miniWiper Electrical Currents").getDataset().getSeriesCount());
        assertEquals("Energy", plots.get("miniWiper Energy Consumption").getDataset().getSeriesKey(0));
        XYPlot misc = plots.get("miniWiper Misc Parameters");
        // Dataset 3 of the misc plot holds source resistance, with its own range axis label.
        assertEquals("Source Resistance", misc.getDataset(3).getSeriesKey(0));
        assertEquals("Resistance (Ohm)", misc.getRangeAxisForDataset(3).getLabel());
        XYPlot times = plots.get("miniWiper Operation Times");
        // With cal wipe times present, they are series 0 and wipe time is series 1.
        assertEquals("Cal Wipe Time", times.getDataset().getSeriesKey(0));
        assertEquals("Wipe Time", times.getDataset().getSeriesKey(1));
    }

    @Test
    public void operationTimesWithoutCalWipeTime() throws Exception {
        Concatenate c = new Concatenate(new File("sample"));
        // With CalWipeTime null the chart has wipe time as its only series.
        c.CalWipeTime = null;
        OperationTimes[] frame = new OperationTimes[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                frame[0] = new OperationTimes(new JProgressBar(), "Operation Times", c);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The content pane of each chart window is its ChartPanel.
        XYPlot plot = ((ChartPanel) frame[0].getContentPane()).getChart().getXYPlot();
        assertEquals(1, plot.getDataset().getSeriesCount());
        assertEquals("Wipe Time", plot.getDataset().getSeriesKey(0));
        frame[0].dispose();
    }
}
