/* Stand-in for javahidapi's HIDDevice: a PIC board that streams the levels it reads from standard
 * input, one packet a line, one 10-bit sample for each whole number on it. When the input ends it sends
 * nothing more. */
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

  /**
   * Empty here; javahidapi's enableBlocking makes later reads wait for a report.
   */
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

  // command 0x07 is answered at once with no sample; else the next line of levels is sent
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
      for (String word : line.trim().split("\\s+"))
      {
        int level = Integer.parseInt(word);
        data[4 + samples * 3] = (byte) level;
        data[5 + samples * 3] = (byte) (level >> 8 & 0x03);
        samples++;
      }
    }
    // the sample count: low three bits in bits 5 to 7 of byte 0, the next two in byte 1
    data[0] = (byte) (packet_id | samples << 5);
    data[1] = (byte) (samples >> 3);
    packet_id = (packet_id + 1) & 0x07;
    // Always the full buffer length; the real read returns the bytes actually read.
    return data.length;
  }
}
