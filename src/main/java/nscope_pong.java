import com.codeminders.hidapi.ClassPathLibraryLoader;
import com.codeminders.hidapi.HIDDevice;
import com.codeminders.hidapi.HIDDeviceInfo;
import com.codeminders.hidapi.HIDManager;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;

/*   A game of Pong! The paddle follows the analog value read from the PIC, and the ball reaction
 * scales with how fast the paddle moves when it hits the ball.*/

public class nscope_pong extends PApplet {

int[] paddle_pos = new int[700];      //value to trace paddle movement across the last 700 columns
int datapos;
int sendData = 0;

float pvoltage1 = 0;    //last value from analog data
float ball_x;
float ball_y;
float ball_dir = 1;
float ball_size = 25;
float dy = 0;
int score = 0;

PImage wildcat;
PFont font;

int posY1 = 0;
int i;

int paddle_width = 10;
int paddle_height = 60;
int dist_wall = 15;   //distance paddle is from right edge

public void setup()
{
  size(700, 650);    

  i = 0;
  while (i < 700)
  {
    paddle_pos[i] = 0;
    i++;
  }
  datapos = 0;      //initializing value of datapos

  wildcat = loadImage("wildcat_med.gif");
  font = loadFont("Verdana-BoldItalic-38.vlw");

  rectMode(RADIUS);      //paddle bar will be drawn from center rather than corner
  ellipseMode(RADIUS);   //circle will be drawn by center
  noStroke();            //no lines around drawn shapes
  smooth();

  //set initial values
  ball_y = height/2;
  ball_x = 1;

  sendData = 1;

  openPic(0); //connects to the input device
}



public void draw()
{
  background(255);        
  image(wildcat, 60, 50);
  textFont(font);
  text("Scope EMG PONG!", 142, 170);
  text("Score:", 142, 210);
  text(score, 280, 210);



  //draw the ball
  ball_x += ball_dir*3;        //ball speed is 3
  ball_y += dy;

  //make ball reappear
  if (ball_x > width + ball_size)     //make ball reappear on other side when exits
  {
    ball_x = width/2 - ball_size;    //reappears more to the left of center, not near paddle
    ball_y = random(0,height);          
    dy = 0;

    score -= 20;
  }


  //following does not re-center paddle to 0, but makes sure it isn't too high or low
  float voltage1 = map(posY1, 0, 512, 0, height);
  float paddleY = constrain(voltage1, paddle_height, height-paddle_height);
  // This evaluates to 650: the paddle's left edge (685 - 10) minus the ball radius, so the ball's
  // edge touches the paddle.
  float paddleX = ((width - dist_wall - paddle_width)-ball_size); 

  // The 3-pixel window equals the ball step, so a pass is caught in exactly one frame.
  if ((ball_x + 3) >= paddleX && ball_x < paddleX)
  {
    if ((ball_y > (paddleY-paddle_height-ball_size)) && (ball_y < (paddleY+paddle_height+ball_size)))
    {
      ball_dir *= -1;

      if (voltage1 != pvoltage1)       
      {
        // The return angle is half the paddle's movement since the last frame, clamped to ±5. For
        // example, a 14-pixel move gives 7, which is clamped to 5.
        dy = (voltage1-pvoltage1)/2;  
        if (dy > 5)
        {
          dy = 5;
        }
        if (dy < -5)
        {
          dy = -5;
        }
      }

      score += 5;
    }
  }

  //left wall bounce
  if ((ball_x < ball_size) && ball_dir == -1)  
  {
    ball_dir *= -1;
  }

  if (ball_y > (height - ball_size))
  {
    dy = -abs(dy);
  }

  if (ball_y < ball_size)
  {
    dy = abs(dy);
  }

  fill (136, 18, 201);
  ellipse(ball_x, ball_y, ball_size, ball_size);    


  //draw the paddle
  fill(153);     
  rect (width - dist_wall, paddleY, paddle_width, paddle_height);

  pvoltage1 = voltage1;    //value for dy if paddle is different than last


  //paddle_pos[] is this value moving, and this code cycles the data so it doesn't get large and draws it
  arrayCopy(paddle_pos, 1, paddle_pos, 0, width - 1);      //copy value and shift left, so that will be new position
  paddle_pos[width - 1] = PApplet.parseInt(paddleY);     //adds value to end that will have a new paddle_pos [i]

  fill(0);
  for (i = 0; i < width; i++)          //draws the array of ellipses
  {
    ellipse (i, paddle_pos[i], 1, 1);
  }
  fill (128);
}


//variables for connectivity

public final boolean DEBUG = true;

// Data Members
HIDManager mgr;
HIDDeviceInfo[] devs;
HIDDevice pic;
boolean picConnected = false;

String picPath = "";
USBListener usbEvent;

// here we attempt to establish a connection to the PIC.
// If successful, we set some global boolean variable, and 
// setup the libraries for getting data in Real Time
public void openPic(int picNumber)
{
  // load the HID Libraries
  ClassPathLibraryLoader.loadNativeHIDLibrary();

  // Try to define our HIDManager
  try {
    mgr = HIDManager.getInstance();
  }
  catch (Exception e) {
    e.printStackTrace();
    println("Failed to create HIDManager");
  }
  // create our input EVENTS listener
  usbEvent = new USBListener();

  //Try to Connect to PIC
  println("Attempting to Connect to PIC #" + picNumber + "...");

  //While loop so that it will repeat to try to connect.
  while (!picConnected)
  {      
    // get a list of all devices
    try
    {
      devs = mgr.listDevices();
    }

    catch (Exception e)
    {
      e.printStackTrace();
      println("Cannot List Devices");
      return;
    }

    // print out all the devices being enumerated
    println("Devices:\n");
    for (int i=0; i<devs.length; i++)
    {
      println(i+".\t"+devs[i]);     
      println("---------------------------------------------\n");

      // lets look for our PIC
      try
      {
        println(devs[i].getProduct_string());
        if (devs[i].getProduct_id() == 0xFF && devs[i].getVendor_id() == 0x4d8)
        {
          // we found it, that was easy!    
          pic = devs[i].open();

          if (pic != null)
          {
            // yay, our device opened and we can use it    
            pic.enableBlocking();        
            picConnected = true;         
            println("Opened " + pic.getProductString());
            sendData = 1;
          }           

          else
            {            
            println("Could not open");
              sendData = 0;
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        println("Can't open PIC");
        continue;
      }
    }
  }  
  usbEvent.start();
}

byte[] input_buffer = new byte[64];   //buffer to read what PIC sends
byte[] output_buffer = new byte[65];  //buffer to send what computer sends to PIC (in what format)
int j = 0;

int ComType;
int PacketID;   // struct to normalize packet --format for data comes with ID on it
int SamplesSent;   //number of samples in the received packet

// The USBListener is a seperate thread that does the work of communicating 
// with the PIC. When NOT connected, essentially does nothing...
private class USBListener extends Thread
{
  public void run()
  {          
    while (true)        // loop indefinitely
    {

      /* Begin Input Read Buffer Initialized and Initial Data Gotten from PIC */
      if (picConnected)
      {
        try {
          // This runs once after connecting. It sends command 0x07, takes the packet ID from the
          // answer, then sends command 0x01 with two setting bytes before normal reading starts.
          if (sendData == 1)
          {
            println("sendData");
            ComType = 0x07;

            PacketID = 0;

            output_buffer[0] = 0x00;
            // ComType sits in the low three bits and PacketID from bit 3 up, so ComType 0x01 with
            // PacketID 5 gives 0x29. Byte 0 stays 0x00 as the HID report ID, which is why this
            // buffer is one byte longer than input_buffer.
            output_buffer[1] = PApplet.parseByte(ComType | (PacketID<<3));

            println("made packet");

            pic.write(output_buffer);
            println("before read");

            pic.read(input_buffer);
            // The packet ID sits in the low three bits of the first byte and is echoed back in the
            // reply header.
            PacketID = 0x07 & input_buffer[0];
            println("after read");


            ComType = 0x01;

            output_buffer[0] = 0x00;
            output_buffer[1] = PApplet.parseByte(ComType | (PacketID<<3));
            output_buffer[2] = 0x26;
            output_buffer[3] = 0x0C;

            pic.write(output_buffer);
            sendData = 0;
            println("sent data");
          }

          else
          {
            pic.read(input_buffer);
            PacketID = 0x07 & input_buffer[0];

            SamplesSent = ((input_buffer[0] & 0xFF)>>5 | (input_buffer[1]<<3 & 0x18));
            for (j = 0; j < SamplesSent; j++)
            {
              // 10-bit sample: top two bits from the second byte, low byte unsigned
              posY1 = (input_buffer[5 + j*3]<<8 & 0x300) | PApplet.parseInt(input_buffer[4 + j*3]);
            }


            ComType = 0x01;

            /*type of comType sent, packet number, and data
             */
            output_buffer[0] = 0x00;
            output_buffer[1] = PApplet.parseByte(ComType | (PacketID<<3));
            output_buffer[2] = 0x00;
            output_buffer[3] = 0x00;

            //sends the reply to the pic
            pic.write(output_buffer);
          }   //else (sendData != 1)

        }

        catch (Exception e)
        {
          if (picConnected)
          { //if disconnects, unplugged without closing serial connection
            e.printStackTrace();
          }
          println("Cannot Read From Device");
          picConnected = false;
          return;
        }
      }//End If Data Connected
    } //endfWhile True
  } //endfRun
} //enfPrivate Class


static public void main(String args[]) {
  PApplet.main(new String[] { "--bgcolor=#F0F0F0", "nscope_pong" });
}
}
