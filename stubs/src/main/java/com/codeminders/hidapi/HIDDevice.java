// Stand-in for the wiper: replaces hidapi's HIDDevice. Reports written to it are joined into
// commands for the simulated Wiper, and its replies are handed back as reports, until it is closed.
package com.codeminders.hidapi;

import java.io.IOException;
import java.util.ArrayDeque;

public class HIDDevice
{
    // report ID, then payload length, then at most 62 payload bytes
    private static final int REPORT_ID = 0x3F;
    private static final int PAYLOAD = 62;

    private final StringBuilder command = new StringBuilder();
    private final ArrayDeque<Byte> reply = new ArrayDeque<Byte>();
    private boolean open = true;

    HIDDevice()
    {
    }

    public synchronized void close() throws IOException
    {
        open = false;
    }

    public synchronized int write(byte[] data) throws IOException
    {
        if(!open) {
            throw new IOException("Device is closed");
        }
        if(data[0] != REPORT_ID) {
            throw new IOException("wrong report");
        }
        for(int i = 0; i < data[1]; i++)
        {
            if(data[i + 2] != '\0') {
                command.append((char)data[i + 2]);
                continue;
            }
            String answer = Wiper.execute(command.toString());
            command.setLength(0);
            if(answer != null) {
                for(char ch : (answer + '\0').toCharArray()) {
                    reply.add((byte)ch);
                }
            }
        }
        return data.length;
    }

    public synchronized int read(byte[] buf) throws IOException
    {
        if(!open) {
            throw new IOException("Device is closed");
        }
        if(reply.isEmpty()) {
            throw new IOException("No reply from wiper");
        }
        int n = Math.min(PAYLOAD, reply.size());
        buf[0] = REPORT_ID;
        buf[1] = (byte)n;
        for(int i = 0; i < n; i++) {
            buf[i + 2] = reply.poll();
        }
        return n + 2;
    }
}
