import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import org.junit.Test;

public class BoardTest
{
  // a last level past 255 with a low byte above 127 catches a sign or shift slip; a count of 12 sets
  // the first byte's top bit and goes on into the second byte
  @Test
  public void level_from_board_reaches_paddle_and_packet_is_answered() throws Exception
  {
    System.setIn(new ByteArrayInputStream("1 2 3 4 5 6 7 8 9 10 11 700\n".getBytes()));
    nscope_pong sketch = new nscope_pong();
    sketch.openPic(0);
    // the handshake reply is packet 0, so the levels come in packet 1, answered 0x01 | 1<<3
    long end = System.currentTimeMillis() + 5000;
    while ((sketch.posY1 != 700 || sketch.output_buffer[1] != 0x09) && System.currentTimeMillis() < end)
    {
      Thread.sleep(10);
    }
    assertEquals(700, sketch.posY1);
    assertEquals(0x09, sketch.output_buffer[1]);
  }
}
