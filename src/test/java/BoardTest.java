import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import org.junit.Test;

public class BoardTest
{
  // a level past 255 with a low byte above 127 catches a sign or shift slip
  @Test
  public void level_from_board_reaches_paddle_and_packet_is_answered() throws Exception
  {
    System.setIn(new ByteArrayInputStream("700\n".getBytes()));
    nscope_pong sketch = new nscope_pong();
    sketch.openPic(0);
    // the handshake reply is packet 0, so the level comes in packet 1 and is answered 0x01 | 1<<3
    long end = System.currentTimeMillis() + 5000;
    while ((sketch.posY1 != 700 || sketch.output_buffer[1] != 0x09) && System.currentTimeMillis() < end)
    {
      Thread.sleep(10);
    }
    assertEquals(700, sketch.posY1);
    assertEquals(0x09, sketch.output_buffer[1]);
  }
}
