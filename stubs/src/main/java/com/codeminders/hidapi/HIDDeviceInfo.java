// Stand-in for the wiper: replaces hidapi's HIDDeviceInfo with the simulated wiper's entry.
package com.codeminders.hidapi;

public class HIDDeviceInfo
{
    static final String PATH = "sim/miniWiper";

    public String getPath()
    {
        return PATH;
    }

    public int getVendor_id()
    {
        return 0x2047;
    }

    public int getProduct_id()
    {
        return 0x0301;
    }

    public String getManufacturer_string()
    {
        return "PME";
    }

    public String getProduct_string()
    {
        return "miniWiper HID";
    }
}
