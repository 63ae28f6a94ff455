package com.pme.control;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;

import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;

/**
 * Joins every *.txt data file of a wiper's folder, in name order, into one time series per
 * recorded value. Line 1 of a file is the serial number, line 2 the column names, then one line
 * per wipe: time (s), battery, temperature, wipes, start, average, peak and final current, wipe
 * time, energy, source resistance and, on wipers that record it, cal wipe time.
 */
public class Concatenate
{
    public String SN;
    public TimeSeries StartCurrent = new TimeSeries("Start Current");
    public TimeSeries AverageCurrent = new TimeSeries("Average Current");
    public TimeSeries PeakCurrent = new TimeSeries("Peak Current");
    public TimeSeries FinalCurrent = new TimeSeries("Final Current");
    public TimeSeries Energy = new TimeSeries("Energy");
    public TimeSeries temperature = new TimeSeries("Temperature");
    public TimeSeries battery = new TimeSeries("Battery");
    public TimeSeries Wipes = new TimeSeries("Wipes");
    public TimeSeries RSource = new TimeSeries("Source Resistance");
    public TimeSeries WipeTime = new TimeSeries("Wipe Time");
    // stays null unless a file has the cal wipe time field
    public TimeSeries CalWipeTime = null;

    public Concatenate(File folder) throws IOException
    {
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".txt"));
        if(files == null || files.length == 0) {
            throw new IOException("No data files in " + folder);
        }
        Arrays.sort(files);
        TimeSeries[] columns = { battery, temperature, Wipes, StartCurrent, AverageCurrent,
            PeakCurrent, FinalCurrent, WipeTime, Energy, RSource };

        for(File file : files)
        {
            BufferedReader in = new BufferedReader(new FileReader(file));
            try
            {
                SN = in.readLine();
                in.readLine();
                String line;
                while((line = in.readLine()) != null)
                {
                    String[] f = line.split(",");
                    // Times are shown in local time; a later file replaces an earlier one's wipe at the same second.
                    Second t = new Second(new Date(Long.parseLong(f[0].trim()) * 1000L));
                    for(int i = 0; i < columns.length; i++) {
                        columns[i].addOrUpdate(t, Double.parseDouble(f[i + 1].trim()));
                    }
                    if(f.length > 11)
                    {
                        if(CalWipeTime == null) {
                            CalWipeTime = new TimeSeries("Cal Wipe Time");
                        }
                        CalWipeTime.addOrUpdate(t, Double.parseDouble(f[11].trim()));
                    }
                }
            }
            finally
            {
                in.close();
            }
        }
    }
}
