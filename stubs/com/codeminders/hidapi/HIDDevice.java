/* Stand-in for javahidapi's HIDDevice: a PIC board that streams the levels it reads from standard
 * input, one whole number a line, one 10-bit sample a packet. When the input ends it sends nothing more. */
package com.codeminders.hidapi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.concurrent.locks.LockSupport;

public class HIDDevice
{
  static final String product_name = "PIC board (stand-in)";

  private final BufferedReader levels = new BufferedReader(new InputStreamReader(System.in));
  private int packet_id = 0;
  private int command = 0;

  public void enableBlocking()
  {
  }

  public String getProductString()
  {
    return product_name;
  }

  // byte 0 is the report ID; the command type sits in the low three bits of byte 1
  public int write(byte[] data)
  {
    command = data[1] & 0x07;
    return data.length;
  }

  // command 0x07 is answered at once with no sample; else the next level is sent
  public int read(byte[] data) throws IOException
  {
    Arrays.fill(data, (byte) 0);
    int samples = 0;
    if (command != 0x07)
    {
      String line = levels.readLine();
      while (line == null)
      {
        LockSupport.park();    // input ended: read blocks
      }
      int level = Integer.parseInt(line.trim());
      data[4] = (byte) level;
      data[5] = (byte) (level >> 8 & 0x03);
      samples = 1;
    }
    data[0] = (byte) (packet_id | samples << 5);
    packet_id = (packet_id + 1) & 0x07;
    return data.length;
  }
}
