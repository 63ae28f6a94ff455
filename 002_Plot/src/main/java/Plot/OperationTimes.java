/*
 * Builds a zoomable Swing window that plots wipe time, plus a calibration wipe time when one is
 * present, from a Concatenate object against local time. The constructor stores the progress bar
 * and the data source, queues the bar's indeterminate state, builds the chart through
 * createDemoPanel and createChart, and sets it as the content pane. It then queues the return to a
 * determinate state, and both updates run in that order on the event dispatch thread.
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
 * Wipe operation times chart
 */
public class OperationTimes extends ApplicationFrame 
{
    private JProgressBar mpb;
    private Concatenate c;
    
    public OperationTimes(JProgressBar mpb, final String title, Concatenate c) throws IOException 
    {
        super(title);

        this.mpb = mpb;
        this.c = c;
        updateProgress(true);
       
        // The cast depends on createDemoPanel returning a ChartPanel, and that call reads c, which
        // must be assigned above.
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

        // CalWipeTime may be missing, so it is shown beside WipeTime only when present.
		if(c.CalWipeTime!=null)
			dataset1.addSeries(c.CalWipeTime);
        // WipeTime must not be null, since addSeries rejects a null series.
        dataset1.addSeries(c.WipeTime);

        final JFreeChart chart = ChartFactory.createTimeSeriesChart(
            "miniWiper Operation Times",
            "Local Time",
            "Time (second)",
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
        // A fixed axis width of 15 stops the plot area from shifting with the width of the tick
        // labels.
        plot.getRangeAxis().setFixedDimension(15.0);
        
        ChartUtilities.applyCurrentTheme(chart);

        final XYItemRenderer renderer1 = plot.getRenderer();
        // Series 0 is CalWipeTime when it was added and WipeTime otherwise, so which line is black
        // depends on the null check above.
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
        // Wheel zoom complements the drag zoom that the constructor enables.
        panel.setMouseWheelEnabled(true);
        return panel;
    }
    
    private void updateProgress(final boolean value) 
    {
    	Runnable dorun = new Runnable(){
			@Override
			public void run() {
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
