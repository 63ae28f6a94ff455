// Stand-in for the wiper: replaces hidapi's HIDManager. It lists and opens one simulated wiper.
package com.codeminders.hidapi;

import java.io.IOException;

public class HIDManager
{
    private static HIDManager instance = null;

    public static synchronized HIDManager getInstance() throws IOException
    {
        if(instance == null) {
            instance = new HIDManager();
        }
        return instance;
    }

    public HIDDeviceInfo[] listDevices() throws IOException
    {
        // Lists only the simulated wiper, where hidapi lists the attached HID devices.
        return new HIDDeviceInfo[] { new HIDDeviceInfo() };
    }

    public HIDDevice openByPath(String path) throws IOException
    {
        if(!HIDDeviceInfo.PATH.equals(path)) {
            throw new IOException("Device not found: " + path);
        }
        return new HIDDevice();
    }

    public void release()
    {
        synchronized(HIDManager.class) {
            instance = null;
        }
    }
}
