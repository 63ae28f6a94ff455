/*
 * Holds and exchanges a device's mission settings as text commands over the shared HidInterface,
 * plus motor, wipe-test and measurement commands. The firmware revision given to the constructor
 * decides whether getAll can ask for the wipe type. Older revisions are assumed to use
 * WIPEMINIDOT. Setters discard the reply text, and getters parse it as an int.
 */
package Device;

import Hid.HidInterface;

import java.io.IOException;

public class Mission
{
    public static final String Rev="1.02";
    private final HidInterface intf;
    /**
     * The default is always replaced by the constructor's parsed value.
     */
    private double OSRev=2.0;
    public int mode, scrubs, angle;
    public int warmup,wipeCount, fullWipe;
    public int threshold;
    public int wipeType;
    
    /**
     * Mode codes sent by setMode and returned by getMode; nothing here checks a reply against
     * them.
     */
    public static final int CALMODE=0;
    public static final int NORMALMODE=1;
    public static final int FASTMODE=2;

    public static final int SLOWMODE=3;


    /**
     * Wipe type codes; WIPEMINIDOT is also the value assumed when the firmware cannot be asked.
     */
    public static final int WIPEMINIDOT=0;
    public static final int WIPEC7=1;

    public Mission(HidInterface ihf, String OSRev) throws IOException
    {
        intf = ihf;
        // Parsed as a decimal number, so "2.3" becomes 2.3 and passes the 2.27 check, while "2.10"
        // becomes 2.1 and does not. A non-numeric string throws NumberFormatException.
        this.OSRev=Double.parseDouble(OSRev.trim());
    }
    
    /**
     * Issues one query per setting in a fixed order, so an exception partway leaves only the
     * earlier fields refreshed.
     */
    public void getAll() throws IOException
    {
        mode=getMode();
        scrubs=getScrubs();
        angle=getAngle();
        warmup=getWarmUp();
        wipeCount=getWipeCount();
        fullWipe = getFullWipe();
        threshold=getThreshold();
        // older firmware has no wipe type query
        if(OSRev < 2.27)
            wipeType = WIPEMINIDOT;
        else
            wipeType = getWipeType();
    }

    public int getAngle() throws IOException
    {
        return Integer.parseInt(intf.transact("ANGLE?"));
    }
    public int getMode() throws IOException
    {
        return Integer.parseInt(intf.transact("MODE?"));
    }
    public int getScrubs() throws IOException
    {
        return Integer.parseInt(intf.transact("SCRUBS?"));
    }
    public int getThreshold() throws IOException
    {
        return Integer.parseInt(intf.transact("THRESHOLD?"));
    }
    
    public int getWipeType() throws IOException
    {
        return Integer.parseInt(intf.transact("WIPETYPE?"));
    }

    public int getFullWipe() throws IOException
    {
        return Integer.parseInt(intf.transact("FULLWIPE?"));
    }
    public int getWarmUp() throws IOException
    {
        return Integer.parseInt(intf.transact("WARMUP?"));
    }
    public int getWipeCount() throws IOException
    {
        return Integer.parseInt(intf.transact("WIPECOUNT?"));
    }
    
    public void measureBegin() throws IOException
    {
        intf.transact("MBEGIN");        
    }
    
    public void measureEnd() throws IOException
    {
        intf.transact("MEND");
    }

    /**
     * Returns the raw reply text unparsed, leaving its format to the caller.
     */
    public String measure() throws IOException
    {
        return intf.transact("MEASURE");
    }

    /**
     * As with every setter here, a reply containing "????" makes receive throw an IOException.
     */
    public void setAngle(int angle) throws IOException
    {
        intf.transact("ANGLE " + angle);
    }

    public void setMode(int mode) throws IOException
    {
        intf.transact("MODE " + mode);
    }

    public void setScrubs(int scrubs) throws IOException
    {
        intf.transact("SCRUBS " + scrubs);
    }

    public void setThreshold(int threshold) throws IOException
    {
        intf.transact("THRESHOLD " +threshold);
    }
    
    public void setWipeType(int wipetype) throws IOException
    {
        intf.transact("WIPETYPE " +wipetype);
    }
    
    /**
     * The value is sent unchanged as the FULLWIPE argument.
     */
    public void setFullWipe(int timeout) throws IOException
    {
        intf.transact("FULLWIPE " +timeout);
    }
    public void setWipeCount(int count) throws IOException
    {
        intf.transact("WIPECOUNT " + count);
    }

    /**
     * Motor and test commands carry no argument, and their replies are read only to complete the
     * exchange.
     */
    public void startMotor() throws IOException
    {
        intf.transact("STRTMTR");
    }

    public void stopMotor() throws IOException
    {
        intf.transact("STOPMTR");
        
    }

    public void testWipe() throws IOException
    {
        intf.transact("TESTWIPE");
    }

}
