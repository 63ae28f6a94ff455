/*
 * Wraps an HID connection to a logger, turning each getter and setter into a text command that
 * goes through intf.transact, which sends the command and waits for one reply. Numeric replies are
 * parsed straight into Java types, so a non-numeric reply surfaces as a NumberFormatException
 * rather than an IOException. getAll fills the public fields through one query per value, and
 * print shows those fields. adjustClockCalibration combines the TIME?, CLOCKDATUM? and CLOCKCAL?
 * replies into a new ppm correction and writes it back with CLOCKCAL.
 */
package Device;

import Hid.HidInterface;

import java.io.IOException;

public class Logger 
{  
    public static final String Rev="1.00";
    private final HidInterface intf; 
    public String SN;
    public String softwareRevision;    
    /**
     * The public fields below hold only what the last getAll read; before that call they are null
     * or zero, and print shows them as such.
     */
    public int wipeInterval;
    public Double MainBatteryVoltage;
    public Double BackupBatteryVoltage;
    public double clockFreqAdjustment;
    public long clockDatum;

    public Logger(HidInterface ihf) throws IOException 
    {                
        intf = ihf;
    }
    
    /**
     * Returns the ppm correction it wrote to the logger, or throws before writing anything.
     */
    public Double adjustClockCalibration(int timeerror) throws IOException
    {
        //  timeerror is the positive (fast) or negative (slow) logger clock error in seconds since setTime() was used to set it.

        long measurementinterval=getTime() - getClockDatum();
        
        // Both readings are in seconds, so 500000 s is the least span over which the error is
        // measured.
        if(measurementinterval < 500000L)
            throw new IOException("Insufficient elapsed time (" + measurementinterval + " (sec))"); // about 6 days

        // calculate ppm error:
        
        double observedErrorPpm = ((double)timeerror/measurementinterval)*1.0e6;

        // Account for previous clock adjustment in calculating actual error

        double currentAdjPpm = getClockFrequencyAdjustment();

        // Removes the correction the logger already applies. For example, +10 s fast over 1000000
        // s gives 10 ppm; with 0 ppm programmed, the required adjustment is -10 ppm.
        double  unadjustedErrorPpm = observedErrorPpm - currentAdjPpm;

        double adjustmentrequired = -unadjustedErrorPpm;

        
	// Number of adjustment steps: 4.34 ppm per step for positive, 2.17 ppm per step for negative adjustments

        int adjustment;

        // Positive steps are 4.34 ppm, so +20 ppm rounds to 5 steps. Negative steps are 2.17 ppm,
        // so -10 ppm gives -4.61, which rounds to -5.
        if( adjustmentrequired >= 0.0)
            adjustment = (int)Math.round( (adjustmentrequired / (2.17*2.0) ));
        else
            adjustment = (int)Math.round( (adjustmentrequired / 2.17) );



        // The step count only gates the range check; the logger is sent the ppm value, not the
        // step count.
        if(Math.abs(adjustment) >= 64 )
            throw new IOException("Insufficent adjustability (" + adjustment + " (ppm))" );
        
        setClockFreqAdjustment(adjustmentrequired);
        
        return adjustmentrequired;
    }
    
    public void bootstrap() throws IOException
    {
        intf.send("BOOTSTRAP");
    }

    public double measureBattery() throws IOException
    {
        // Only the first comma-separated field of the BATTERY? reply is used here.
        String[] ps=intf.transact("BATTERY?").split(",");
        return Double.parseDouble(ps[0]);
    }
    
    private void measureSystem() throws IOException
        {
        // Expects at least two fields, main then backup. A single-field reply raises
        // ArrayIndexOutOfBoundsException.
        String[] ps=intf.transact("BATTERY?").split(",");
        MainBatteryVoltage=Double.parseDouble(ps[0]);
        BackupBatteryVoltage=Double.parseDouble(ps[1]);
    }
    
    /**
     * Each value is a separate transaction, so a failure partway leaves earlier fields updated and
     * later ones stale.
     */
    public void getAll() throws IOException 
    {
        SN=getSN();
        softwareRevision=getSoftwareRevision();      
        wipeInterval=getWipeInterval();
        measureSystem();        
        clockFreqAdjustment=getClockFrequencyAdjustment();
        clockDatum=getClockDatum();
    }
    
    public double getClockFrequencyAdjustment() throws IOException 
    {                
        return Double.parseDouble(intf.transact("CLOCKCAL?"));
    } 
    
        public long getClockDatum() throws IOException 
        {                
            return Long.parseLong(intf.transact("CLOCKDATUM?"));
        } 
    
    public int getWipeInterval() throws IOException 
    {                
        return  Integer.parseInt(intf.transact("WIPEINTERVAL?"));
    }    
    
    public String getSoftwareRevision() throws IOException 
    {
        return intf.transact("OSREV?");        
    }
    
    public String getSN() throws IOException 
    {
        return intf.transact("SN?");
    }
    
    public long getTime() throws IOException 
    {
        return Long.parseLong(intf.transact("TIME?"));
    }
    
    public void print()
    {
        System.out.println("SN: " + SN + " OSRev: " + softwareRevision);
        System.out.println("Sample Interval: " + wipeInterval);
        System.out.println("Main Bat: " + MainBatteryVoltage + " BU Bat: " + BackupBatteryVoltage);
        System.out.println("Clock Freq Adj: " + clockFreqAdjustment + " Datum: " + clockDatum);
    }
    
    private void setClockFreqAdjustment(double ppm) throws IOException 
    {                
        intf.transact("CLOCKCAL " + ppm);
    }        
    
    /**
     * The reply is discarded, but receive throws when the reply contains "????", so a rejected
     * setting still surfaces as an IOException.
     */
    public void setWipeInterval(int wipeinterval) throws IOException  
    {
        intf.transact("WIPEINTERVAL " + wipeinterval);        
    }            
    
    public void setSN(String sn) throws IOException 
    {
        intf.transact("SN " + sn);
    }
    
    public void setTime(long time) throws IOException 
    {
        intf.transact("TIME " + time);
    }
}
