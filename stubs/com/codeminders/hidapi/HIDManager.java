/* Stand-in for javahidapi's HIDManager: lists the stand-in PIC board as the one HID device. */
package com.codeminders.hidapi;

public class HIDManager
{
  public static HIDManager getInstance()
  {
    // A new object each call, unlike javahidapi's singleton.
    return new HIDManager();
  }

  public HIDDeviceInfo[] listDevices()
  {
    return new HIDDeviceInfo[] { new HIDDeviceInfo() };
  }
}
