package Hid;

import com.codeminders.hidapi.ClassPathLibraryLoader;
import com.codeminders.hidapi.HIDDevice;
import com.codeminders.hidapi.HIDDeviceInfo;
import com.codeminders.hidapi.HIDManager;

import java.io.IOException;

public class HidInterface 
{
    // debug print flag
    private boolean doPrint = false;
	
    // report ID
    private static final int TI_EXAMPLE_REPORT_ID = 0x3F;

	//  product names
    private static final String PRODUCTNAME = "miniWiper HID";
    /**
     * A device matches if its product string contains either name.
     */
    private static final String MACPRODUCTNAME = "PME miniWiper";
	
    // read update rate, delay in ms between read updates
    private static final long READ_UPDATE_DELAY_MS = 50;
		
    // max read buffer size
    private static final int BUFSIZE = 2048;

    //  create a handle to the HID device
    private HIDManager hidManager;
    private HIDDeviceInfo[] devinfo = null;

    /**
     * Stays null until connect() opens a matching device. send and receive use it directly.
     */
    private HIDDevice device = null;

    public HidInterface() throws IOException
    {
        // The native library must load before HIDManager can be used.
        if(ClassPathLibraryLoader.loadNativeHIDLibrary() == false) {
            throw new IOException("Unable to load HID library");
        }

        hidManager = HIDManager.getInstance();

        if(hidManager == null) {
            throw new IOException("Unable to obtain HID manager");
        }

        // The device list is captured once here. connect() and printDevices() use this snapshot.
        devinfo = hidManager.listDevices();

        if(devinfo == null || devinfo.length == 0) {
            throw new IOException("No HID devices");
        }
    }
    
    //  connect the device
    public void connect() throws IOException
    {
        // Every match is opened in turn, so the last matching entry becomes the device. A device
        // opened before it is closed first.
        for(int i = 0; i < devinfo.length; i++) 
        {
            if(devinfo[i].getProduct_string() != null && (devinfo[i].getProduct_string().contains(PRODUCTNAME) 
                    || devinfo[i].getProduct_string().contains(MACPRODUCTNAME))) 
            {
                if(device != null) {
                    device.close();
                }
                device = hidManager.openByPath(devinfo[i].getPath());
            }
        }

        if(device == null) {
            throw new IOException("No C7 HID devices found");
        }        
    }
    
    //  print all attached devices
    public void printDevices() throws IOException
    {
        for(int i = 0; i < devinfo.length; i++) {
            System.out.println("device " + i + "  Productstring: " + devinfo[i].getProduct_string());
            System.out.println("device " + i + "  Path: " + devinfo[i].getPath());
            System.out.println("device " + i + "  Vendor: " + devinfo[i].getVendor_id());
            System.out.println("device " + i + "  Mfgr: " + devinfo[i].getManufacturer_string());
            System.out.println("device " + i + "  Product: " + devinfo[i].getProduct_id());        
        }    
    }

    //  read reports from the device and assemble a null-terminated string
    private String receive() throws IOException
    {
        byte[] buf = new byte[BUFSIZE];
        String instr = "";

        while(true)
        {
            // Each report is laid out as report ID, payload length, then payload bytes starting at
            // index 2.
            device.read(buf);

            if(buf[0] != TI_EXAMPLE_REPORT_ID) 
            {
                throw new IOException("wrong report");
            }

            // A reply can span several reports. Characters accumulate in instr until a NUL byte
            // ends it.
            for (int i = 0; i < buf[1]; i++)
            {
                if(buf[i+2] != '\0')
                {
                    instr += (char)buf[i+2];
                }
                else 
                {
                    if(doPrint)
                    {
                        System.out.println("received:" + instr);
                    }

                    // A reply containing "????" is the logger's error response and is raised as an
                    // exception.
                    if(instr.contains("????")) 
                    {
                        throw new IOException("Logger responds: ????");
                    }                
                    return instr;           
                }
            }
        }
    }
    
    //  close the device and release the HID manager
    public void release() throws IOException
    {
        if(device != null) {
            device.close();
        }
        hidManager.release();
    }

    //  send a whole string down the pipe
    public void send(String s) throws IOException
    {
        if(doPrint) {
            System.out.println("Sending full string: " + s + " Length: " + s.length());
        }

        String tem = null;
        byte[] arr;

        // The NUL terminator is always sent. It may travel alone in a final report when the text
        // fills the previous one exactly.
        s += '\0';
        
        // split into reports of at most 62 characters
        while (s.length() > 0) 
        {
            // 62 payload characters plus 2 header bytes make a 64-byte report.
            if(s.length() >= 62) 
            {
                tem = s.substring(0, 62);                
            }
            else 
            {
                tem = s;
            }
            
            s = s.substring(tem.length());

            arr = new byte[2 + tem.length()];
            arr[0] = TI_EXAMPLE_REPORT_ID;
            // The length byte counts only the payload.
            arr[1] = (byte)tem.length();
            for (int i = 0; i < tem.length(); i++) 
            {
                // Each char is cast to a byte, so only its low 8 bits are sent.
                arr[2+i] = (byte)tem.charAt(i);
            }
            device.write(arr);
        }    
    }
    
    public void setVerbose(boolean verbose)
    {
        this.doPrint = verbose;
    }
    
    //  This sends a single string to the device, then immediately gets a response. It should be used only
    //  for short queries.
    public synchronized String transact(String s) throws IOException
    {
        send(s);
        return receive();
    }
}
