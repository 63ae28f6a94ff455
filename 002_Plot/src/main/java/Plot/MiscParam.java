/*
 * Builds a zoomable Swing window that lays four differently scaled time series from a Concatenate
 * object over one plot: temperature, battery voltage, completed wipes and resistance. createChart
 * gives each series its own dataset, renderer and range axis at indices 0 to 3. It maps each
 * dataset to the axis of the same index and colours each added line to match its axis labels. The
 * constructor and updateProgress mark the progress bar busy before the chart is built and clear it
 * afterwards, both through the event dispatch thread.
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
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.ui.ApplicationFrame;

public class MiscParam extends ApplicationFrame
{
	private JProgressBar mpb;
	private Concatenate c;

	public MiscParam(JProgressBar mpb, final String title, Concatenate c) throws IOException
	{
		super(title);

		this.mpb = mpb;
		this.c = c;
		updateProgress(true);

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
		dataset1.addSeries(c.temperature);

		final JFreeChart chart = ChartFactory.createTimeSeriesChart("miniWiper Misc Parameters", "Local Time", "Temperature (deg C)", dataset1, true, true, false);
		chart.addSubtitle(new TextTitle(c.SN));

		XYPlot plot = (XYPlot) chart.getPlot();
		plot.setOrientation(PlotOrientation.VERTICAL);
		plot.setDomainPannable(true);
		plot.setRangePannable(true);
		plot.getRangeAxis().setFixedDimension(15.0);

		// Battery, wipes and resistance each get their own axis.
		NumberAxis axis2 = new NumberAxis("Battery (Volt)");
		// The battery scale fits the data rather than stretching to zero, so readings between 11.8
		// and 12.6 volts get an axis spanning roughly that band instead of 0 to 12.6. The wipes
		// and resistance axes keep the default, which includes zero.
		axis2.setAutoRangeIncludesZero(false);
		plot.setRangeAxis(1, axis2);
		plot.setRangeAxisLocation(1, AxisLocation.BOTTOM_OR_LEFT);

		TimeSeriesCollection dataset2 = new TimeSeriesCollection();
		dataset2.addSeries(c.battery);
		plot.setDataset(1, dataset2);
		// Without this mapping, dataset 1 would be drawn against the temperature axis at index 0.
		plot.mapDatasetToRangeAxis(1, 1);
		final XYLineAndShapeRenderer renderer2 = new XYLineAndShapeRenderer();
		// Each extra dataset gets its own renderer, so its series 0 can take a colour apart from
		// the temperature line.
		plot.setRenderer(1, renderer2);

		NumberAxis axis3 = new NumberAxis("Wipes Completed ()");
		plot.setRangeAxis(2, axis3);
		TimeSeriesCollection dataset3 = new TimeSeriesCollection();
		dataset3.addSeries(c.Wipes);
		plot.setDataset(2, dataset3);
		plot.mapDatasetToRangeAxis(2, 2);
		final XYLineAndShapeRenderer renderer3 = new XYLineAndShapeRenderer();
		plot.setRenderer(2, renderer3);

		NumberAxis axis4 = new NumberAxis("Resistance (Ohm)");
		plot.setRangeAxis(3, axis4);
		TimeSeriesCollection dataset4 = new TimeSeriesCollection();
		dataset4.addSeries(c.RSource);
		plot.setDataset(3, dataset4);
		plot.mapDatasetToRangeAxis(3, 3);
		final XYLineAndShapeRenderer renderer4 = new XYLineAndShapeRenderer();
		plot.setRenderer(3, renderer4);

		// The theme is applied after all four renderers and axes are attached, so it reaches them
		// too; the colours below are set afterwards.
		ChartUtilities.applyCurrentTheme(chart);

		// Index 0 is the renderer the factory created for the temperature dataset.
		final XYItemRenderer renderer1 = plot.getRenderer();
		renderer1.setSeriesPaint(0, Color.black);

		if (renderer1 instanceof XYLineAndShapeRenderer)
		{
			XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) renderer1;
			renderer.setBaseShapesVisible(true);
		}

		// Each line and its axis share one colour, so a reader can tell which scale the line is
		// read against.
		renderer2.setSeriesPaint(0, Color.red);
		axis2.setLabelPaint(Color.red);
		axis2.setTickLabelPaint(Color.red);

		renderer3.setSeriesPaint(0, Color.blue);
		axis3.setLabelPaint(Color.blue);
		axis3.setTickLabelPaint(Color.blue);

		renderer3.setBaseShapesVisible(true);

		renderer4.setSeriesPaint(0, Color.green);
		axis4.setLabelPaint(Color.green);
		axis4.setTickLabelPaint(Color.green);

		renderer4.setBaseShapesVisible(true);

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
		Runnable dorun = new Runnable()
		{
			@Override
			public void run()
			{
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
