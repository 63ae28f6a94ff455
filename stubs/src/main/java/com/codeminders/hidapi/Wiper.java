// Stand-in for the wiper: the simulated instrument's state, shared by every open HIDDevice, and
// its answers to the text commands. Starting values come from -Dminiwiper.NAME=value.
package com.codeminders.hidapi;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Wiper
{
    private static final List<String> NAMES = Arrays.asList("SN", "OSREV", "WIPEINTERVAL", "CLOCKCAL",
            "CLOCKDATUM", "MODE", "SCRUBS", "ANGLE", "WARMUP", "WIPECOUNT", "FULLWIPE", "THRESHOLD", "WIPETYPE");

    private static final Map<String, String> values = new HashMap<String, String>();
    private static long clockError;
    private static boolean measuring = false;
    private static boolean motorRunning = false;

    static
    {
        // an initialised wiper in minutes mode whose clock was last set 30 days ago
        String[] defaults = { "MW0001", "2.30", "900", "0.0", Long.toString(now() - 30L * 86400L),
            "1", "3", "90", "10", "0", "20", "100", "1" };
        for(int i = 0; i < NAMES.size(); i++) {
            values.put(NAMES.get(i), System.getProperty("miniwiper." + NAMES.get(i), defaults[i]));
        }
        values.put("BATTERY", System.getProperty("miniwiper.BATTERY", "3.60,3.05"));
        clockError = Long.parseLong(System.getProperty("miniwiper.clockError", "0"));
    }

    private static long now()
    {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * Returns the reply to one command, or null for BOOTSTRAP, which is answered by no reply.
     */
    static synchronized String execute(String cmd)
    {
        String[] part = cmd.trim().split(" ", 2);
        String name = part[0];
        if(part.length == 2) {
            if(name.equals("TIME")) {
                long t = Long.parseLong(part[1].trim());
                clockError = t - now();
                values.put("CLOCKDATUM", Long.toString(t));
                return "OK";
            }
            if(!NAMES.contains(name)) {
                return "????";
            }
            values.put(name, part[1].trim());
            return "OK";
        }
        if(name.equals("TIME?")) {
            return Long.toString(now() + clockError);
        }
        if(name.equals("WIPETYPE?") && Double.parseDouble(values.get("OSREV")) < 2.27) {
            return "????";
        }
        if(name.endsWith("?") && values.containsKey(name.substring(0, name.length() - 1))) {
            return values.get(name.substring(0, name.length() - 1));
        }
        if(name.equals("TESTWIPE")) {
            values.put("WIPECOUNT", Integer.toString(Integer.parseInt(values.get("WIPECOUNT")) + 1));
        } else if(name.equals("STRTMTR") || name.equals("STOPMTR")) {
            motorRunning = name.equals("STRTMTR");
        } else if(name.equals("MBEGIN") || name.equals("MEND")) {
            measuring = name.equals("MBEGIN");
        } else if(name.equals("MEASURE") && measuring) {
            return (now() + clockError) + "," + values.get("BATTERY").split(",")[0] + ","
                    + values.get("WIPECOUNT") + "," + (motorRunning ? 1 : 0);
        } else if(name.equals("BOOTSTRAP")) {
            return null;
        } else {
            return "????";
        }
        return "OK";
    }
}
