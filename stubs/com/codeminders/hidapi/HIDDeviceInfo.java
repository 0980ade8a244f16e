/* Stand-in for javahidapi's HIDDeviceInfo: the entry of the stand-in PIC board. */
package com.codeminders.hidapi;

public class HIDDeviceInfo
{
  public int getVendor_id()
  {
    // Fixed; javahidapi reports each device's own ID.
    return 0x04D8;
  }

  public int getProduct_id()
  {
    return 0x00FF;
  }

  public String getProduct_string()
  {
    return HIDDevice.product_name;
  }

  public HIDDevice open()
  {
    return new HIDDevice();
  }
}
