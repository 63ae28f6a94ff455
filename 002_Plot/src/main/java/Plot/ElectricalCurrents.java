/*
 * Builds a zoomable Swing window that plots four current time series from a Concatenate object
 * against local time. The constructor stores the progress bar and the data source, queues a busy
 * state on the bar, builds the chart through createDemoPanel and createChart, and installs it as
 * the content pane. It then queues the bar's return to a determinate state, and the event dispatch
 * thread runs the two updates in that order.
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

public class ElectricalCurrents extends ApplicationFrame 
{
    private JProgressBar mpb;
    private Concatenate c;
    
    public ElectricalCurrents(JProgressBar mpb, final String title, Concatenate c) throws IOException 
    {
        super(title);

        this.mpb = mpb;
        this.c = c;
        updateProgress(true);
       
        // The cast holds because createDemoPanel returns a ChartPanel. That call reads c, so the
        // fields above must already be assigned.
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
        // Insertion order fixes series indices 0 to 3 and the legend order. addSeries rejects
        // null, so all four series must exist.
        dataset1.addSeries(c.StartCurrent);
        dataset1.addSeries(c.AverageCurrent);
        dataset1.addSeries(c.PeakCurrent);
        dataset1.addSeries(c.FinalCurrent);
        
        final JFreeChart chart = ChartFactory.createTimeSeriesChart(
            "miniWiper Electrical Currents",
            "Local Time",
            "Current (mA)",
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
        // Fixes the value axis width so the plot area does not shift with the width of the tick
        // labels.
        plot.getRangeAxis().setFixedDimension(15.0);
        
        ChartUtilities.applyCurrentTheme(chart);

        final XYItemRenderer renderer1 = plot.getRenderer();
        // Only series 0, StartCurrent, is forced to black; the other three keep the theme's
        // colours.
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
        panel.setMouseWheelEnabled(true);
        return panel;
    }
    
    private void updateProgress(final boolean value) 
    {
    	Runnable dorun = new Runnable(){
			@Override
			public void run() {
				// Runs later on the event dispatch thread, since Swing components should only be
				// changed there.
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
