/*
 * Builds a zoomable Swing window that plots the single energy-per-wipe time series from a
 * Concatenate object against local time. The constructor keeps the progress bar and the data
 * source, queues an indeterminate state on the bar, builds the chart through createDemoPanel and
 * createChart, and installs it. It then queues the bar's return to a determinate state, and the
 * event dispatch thread runs the two updates in that order.
 */
package Plot;

import com.pme.control.Concatenate;

import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.ui.ApplicationFrame;

/**
 * Energy consumption chart
 */
public class EnergyConsumption extends ApplicationFrame 
{
    private JProgressBar mpb;
    private Concatenate c;
    
    public EnergyConsumption(JProgressBar mpb, final String title, Concatenate c) throws IOException 
    {
        super(title);
            
        this.mpb = mpb;
        this.c = c;
        updateProgress(true);
       
        // createDemoPanel reads c, so the assignment above must come first; the cast relies on
        // that method returning a ChartPanel.
        ChartPanel chartPanel = (ChartPanel) createDemoPanel();
        chartPanel.setPreferredSize(new Dimension(600, 400));
        chartPanel.setDomainZoomable(true);
        chartPanel.setRangeZoomable(true);
        setContentPane(chartPanel);
                
        updateProgress(false);
    }

    private JFreeChart createChart() 
    {
        TimeSeriesCollection dataset1 = new TimeSeriesCollection();
        // Energy becomes series 0, the only series in the chart; a null series would be rejected
        // here.
        dataset1.addSeries(c.Energy);
        
        // The three booleans turn on the legend and tooltips and leave URL generation off.
        final JFreeChart chart = ChartFactory.createTimeSeriesChart(
            "miniWiper Energy Consumption",
            "Local Time",
            "Energy per Wipe (Watt-hour)",
             dataset1,
             true,
             true,
             false
        );
        chart.addSubtitle(new TextTitle(c.SN));
                

        XYPlot plot = (XYPlot) chart.getPlot();
        plot.setOrientation(PlotOrientation.VERTICAL);
        plot.setDomainPannable(true);
        plot.setRangePannable(true);
        
        ChartUtilities.applyCurrentTheme(chart);

        final XYItemRenderer renderer1 = plot.getRenderer();
        // Series 0 is drawn in black, and when the renderer is a line-and-shape renderer each data
        // point also gets a marker.
        renderer1.setSeriesPaint(0, Color.black);
        if (renderer1 instanceof XYLineAndShapeRenderer)
        {
            XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) renderer1;
            renderer.setBaseShapesVisible(true);
        }
                        
        return chart;
    }   
    
    public JPanel createDemoPanel() 
    {
        JFreeChart chart = createChart();
        ChartPanel panel = new ChartPanel(chart);
        // Mouse wheel zooming adds to the drag zoom that the constructor enables.
        panel.setMouseWheelEnabled(true);
        return panel;
    }

    private void updateProgress(final boolean value) 
    {
        Runnable dorun = new Runnable(){
			@Override
			public void run() {
				// Executed later on the event dispatch thread, the thread on which Swing
				// components should be changed.
				mpb.setIndeterminate(value);
			}
        };
        
        try
        {
            // Ask for it to run on the event dispatch thread and return at once.
            SwingUtilities.invokeLater(dorun);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
	}
}
