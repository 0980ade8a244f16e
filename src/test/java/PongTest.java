/*
 * Starts the sketch through main(), finds it among the open frames and stops its draw loop, then
 * advances it one frame per step() after serve() sets ball, paddle and score. The tests share the
 * one static sketch, so each starts with serve() to reset what it reads.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.io.ByteArrayInputStream;
import javax.swing.JFrame;
import org.junit.BeforeClass;
import org.junit.Test;

// drives the sketch that main() starts frame by frame; the stand-in board sends nothing
public class PongTest
{
  static nscope_pong sketch;

  @BeforeClass
  public static void start() throws Exception
  {
    System.setIn(new ByteArrayInputStream(new byte[0]));
    nscope_pong.main(new String[0]);
    long end = System.currentTimeMillis() + 20000;
    while ((sketch == null || sketch.frameCount < 2) && System.currentTimeMillis() < end)
    {
      for (Frame frame : Frame.getFrames())
      {
        for (Component c : ((JFrame) frame).getContentPane().getComponents())
        {
          if (c instanceof nscope_pong)
          {
            sketch = (nscope_pong) c;
          }
        }
      }
      Thread.sleep(50);
    }
    // From here frames come only from step(); the pause lets a draw already under way end first.
    sketch.noLoop();
    Thread.sleep(200);
  }

  static void step() throws Exception
  {
    int frame = sketch.frameCount;
    // redraw asks for one frame; waiting on frameCount means the caller sees the fields after that
    // draw.
    sketch.redraw();
    while (sketch.frameCount == frame)
    {
      Thread.sleep(5);
    }
  }

  // puts the ball at x, y heading right, the paddle still at y 325 and the score at 0
  static void serve(float x, float y)
  {
    sketch.ball_x = x;
    sketch.ball_y = y;
    sketch.ball_dir = 1;
    sketch.dy = 0;
    sketch.score = 0;
    sketch.posY1 = 256;
    sketch.pvoltage1 = 325;
  }

  @Test
  public void window_shows_picture_ball_paddle_and_trace() throws Exception
  {
    assertEquals(700, sketch.width);
    assertEquals(650, sketch.height);
    assertTrue(sketch.picConnected);
    serve(300, 400);
    step();
    assertEquals(sketch.wildcat.get(0, 0), sketch.get(61, 51));
    // The ball moves 3 a frame, so after one step from x 300 it is centred at (303, 400).
    assertEquals(sketch.color(136, 18, 201), sketch.get(303, 400));
    assertEquals(sketch.color(153), sketch.get(685, 325));
    // The last trace entry holds this frame's paddle y.
    assertEquals(325, sketch.paddle_pos[699]);
    assertTrue(sketch.red(sketch.get(699, 325)) < 100);
  }

  @Test
  public void caught_ball_turns_back_and_scores_once() throws Exception
  {
    serve(646, 325);
    sketch.dy = 1;
    step();
    assertEquals(-1, sketch.ball_dir, 0);
    assertEquals(5, sketch.score);
    assertEquals(1, sketch.dy, 0);    // a still paddle keeps the angle
    step();
    assertEquals(-1, sketch.ball_dir, 0);
    assertEquals(5, sketch.score);
  }

  @Test
  public void late_paddle_does_not_catch_the_ball() throws Exception
  {
    serve(646, 400);
    sketch.posY1 = 0;
    step();
    sketch.posY1 = 315;    // the paddle reaches the ball one frame late
    step();
    // Two steps of 3 from 646 leave the ball at 652, still heading right.
    assertEquals(652, sketch.ball_x, 0);
    assertEquals(1, sketch.ball_dir, 0);
    assertEquals(0, sketch.score);
  }

  @Test
  public void missed_ball_costs_20_and_comes_back_left_of_center() throws Exception
  {
    serve(724, 325);
    step();
    assertEquals(325, sketch.ball_x, 0);
    assertEquals(-20, sketch.score);
    assertEquals(0, sketch.dy, 0);
  }

  @Test
  public void return_angle_is_half_the_paddle_move_clamped_to_5() throws Exception
  {
    // With the paddle now at 325, a start at 319 is a move of 6, giving 3; from 311 it is 14, half
    // 7, clamped to 5; from 339 it is -14, clamped to -5.
    float[][] moves = { { 319, 3 }, { 311, 5 }, { 339, -5 } };
    for (float[] move : moves)
    {
      serve(646, 325);
      sketch.pvoltage1 = move[0];
      step();
      assertEquals(move[1], sketch.dy, 0);
    }
  }

  @Test
  public void paddle_stays_on_screen() throws Exception
  {
    serve(300, 325);
    sketch.posY1 = 700;
    step();
    // Paddle y is held between 60 and 590, 60 from each edge of the 650-high window.
    assertEquals(590, sketch.paddle_pos[699]);
    sketch.posY1 = 0;
    step();
    assertEquals(60, sketch.paddle_pos[699]);
  }

  @Test
  public void ball_bounces_off_left_top_and_bottom_walls() throws Exception
  {
    serve(25, 27);
    sketch.ball_dir = -1;
    sketch.dy = -3;
    step();
    assertEquals(1, sketch.ball_dir, 0);
    assertEquals(3, sketch.dy, 0);
    serve(300, 623);
    sketch.dy = 3;
    step();
    assertEquals(-3, sketch.dy, 0);
  }
}
