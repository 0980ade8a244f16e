/* Stand-in for javahidapi's ClassPathLibraryLoader: the stand-in PIC board needs no native library. */
package com.codeminders.hidapi;

public class ClassPathLibraryLoader
{
  public static boolean loadNativeHIDLibrary()
  {
    // Always true; the real one loads the native library first.
    return true;
  }
}
