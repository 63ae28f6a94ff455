// Stand-in for the wiper: replaces hidapi's library loader. There is no native library to load.
package com.codeminders.hidapi;

public class ClassPathLibraryLoader
{
    public static boolean loadNativeHIDLibrary()
    {
        return true;
    }
}
