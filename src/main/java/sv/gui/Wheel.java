/*
 * Draws a 20-pixel-thick thumbwheel on an AWT canvas: a textured track between two end caps, with
 * a square button at the far end. Dragging along the track sends each pixel delta to the
 * WheelClient and steps a four-frame animation. Pressing and releasing on the button shows it
 * pressed, then asks the client to reset. paint builds the whole picture in an off-screen image
 * and copies it to the screen.
 */
package sv.gui;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class Wheel extends Canvas
    implements MouseListener, MouseMotionListener
{
  
  private Image wheelimage;
  private int size;
  private int motionsize;
  private IconMap[] wheelmap;
  private int orientation;
  /**
   * Animation frame 0..3. It picks the cap images and the ridge offsets; buttonup below picks the
   * button image.
   */
  private int state;
  private boolean buttonup;

  /**
   * Created on the first paint at the canvas size of that moment, then reused.
   */
  private Image offScrImg;
  private Graphics ofScrGc;

  private WheelClient client;

  public final static int VERTICAL=1;
  public final static int HORIZONTAL=2;
  
  public Wheel(int orient, int n, WheelClient client, Image wheelimage)
    {
      this.client=client;
      orientation=orient;
      size=n;
      // The track gets what is left after the 30-pixel top cap, the 29-pixel bottom cap and the
      // 20-pixel button. With n=200 this is 200-79=121, so the track spans 30..150, the bottom cap
      // 151..179 and the button 180..199.
      motionsize=size-20-20-20-19;
      state=0;
      buttonup=true;
      offScrImg=null;
      this.wheelimage=wheelimage;
      if (orientation==VERTICAL) 
	{ 
	  wheelmap=verticalmap;
	  setSize(20,size);
	}
      else 
	{ 
	  wheelmap=horizontalmap;
	  setSize(size,20);
	}
      addMouseMotionListener(this);
      addMouseListener(this);
      
    }

  public int getOrientation(){ return orientation; }

  public void mouseClicked(MouseEvent m)
    {
    }

  public void mouseDragged(MouseEvent m)
    {
      int x=m.getX();
      int y=m.getY();

      // Only drags that began on the track count; a press on the button leaves mousedown false.
      if (!mousedown) return;
      
      int movementamount=0;
      if (orientation==VERTICAL)
	{
	  movementamount=y-prevy;
	  // Each event moves exactly one frame, however far the mouse went. +3 mod 4 steps back
	  // without going negative, and an event with no change along the axis also steps back.
	  if (y>prevy) state=(state+1)%4;
	  else state=(state+3)%4;
	}
      else
	{
	  movementamount=x-prevx;
	  if (x>prevx) state=(state+1)%4;
	  else state=(state+3)%4;
	}

      // Signed pixel distance since the previous event: a drag from y=50 to y=47 sends -3.
      client.onWheelMotion(this, movementamount);

      prevx=x; prevy=y;
      repaint();
    }

  public void mouseEntered(MouseEvent m)
    {
    }

  public void mouseExited(MouseEvent m)
    {
    }

  public void mouseMoved(MouseEvent m)
    {
    }

  //These are used to keep track of where we're moving.
  int prevx, prevy;
  boolean mousedown=false;
  
  public void mousePressed(MouseEvent m)
    {
      int x=m.getX();
      int y=m.getY();

      int buttonpressed=0; //0 for scroller 1 for button
      if (orientation==VERTICAL)
	{
	  // Positions up to size-20 count as track. With size 200, y=180 starts a drag and y=181
	  // presses the button.
	  if (y<=size-20) buttonpressed=0;
	  else buttonpressed=1;
	}
      else
	{
	  if (x<=size-20) buttonpressed=0;
	  else buttonpressed=1;
	}

      if(buttonpressed!=0)
	{
	  buttonup=false;
	  repaint();
	} 
      else
	{
	  prevx=x; prevy=y;
	  mousedown=true;
	}
      
    }

  public void mouseReleased(MouseEvent m)
    {
      int x=m.getX();
      int y=m.getY();

      mousedown=false;

      int buttonpressed=0;
      if(!buttonup)
	{
	  buttonup=true;
	  repaint();

	  // Reset fires only if the release is still over the button. Pressing the button and
	  // releasing on the track just restores the image.
	  if (orientation==VERTICAL)
	    {
	      if (y<=size-20) buttonpressed=0;
	      else buttonpressed=1;
	    }
	  else
	    {
	      if (x<=size-20) buttonpressed=0;
	      else buttonpressed=1;
	    }

	  if(buttonpressed!=0)
	    {
	      client.onWheelReset(this);
	    }

	}
      
    }

  /**
   * Per-frame offsets: where ridge drawing starts at the near end of the track and how far before
   * the far end it stops.
   */
  private static int[] startoffset={0,2,2,5};
  private static int[] endoffset={6,4,2,1};

  // These relate entries in the image file to code entries.
  private final static IconMap[] verticalmap={new IconMap( 0, 0, 20,30),
					      new IconMap( 0,30, 20,29),
					      new IconMap(20, 0, 20,30),
					      new IconMap(20,30, 20,29),
					      new IconMap(40, 0, 20,30),
					      new IconMap(40,30, 20,29),
					      new IconMap(60, 0, 20,30),
					      new IconMap(60,30, 20,29)};

  private final static IconMap[] horizontalmap={new IconMap(  0,139, 30,20),
						new IconMap( 30,139, 29,20),
						new IconMap(  0,119, 30,20),
						new IconMap( 30,119, 29,20),
						new IconMap(  0, 99, 30,20),
						new IconMap( 30, 99, 29,20),
						new IconMap(  0, 79, 30,20),
						new IconMap( 30, 79, 29,20)};

  private final static IconMap upmap=new IconMap(  0, 59, 20,20);
  private final static IconMap downmap=new IconMap( 20, 59, 20,20);
  
  public void paint(Graphics display)
    {
      if(offScrImg==null)
	{
	  offScrImg=createImage(getSize().width, getSize().height);
	  ofScrGc=offScrImg.getGraphics();
	}
      
      if(orientation==VERTICAL)
	{
	  // Even entries are near caps and odd entries far caps, so frame k uses entries 2k and 2k+1.
	  wheelmap[state*2  ].draw(ofScrGc,wheelimage, 0,0,this);
	  wheelmap[state*2+1].draw(ofScrGc,wheelimage, 0,30+motionsize,this);
	  
	  if(buttonup) upmap.draw(ofScrGc,wheelimage, 0,size-20,this);
	  else downmap.draw(ofScrGc,wheelimage, 0,size-20,this);
	  
	  ofScrGc.setColor(Color.lightGray);
	  ofScrGc.fillRect(2,30,20-3,motionsize);
	  ofScrGc.setColor(Color.darkGray);
	  ofScrGc.drawLine(20-1,30,20-1,30+motionsize-1);
	  ofScrGc.drawLine(20-16,30,20-16,30+motionsize-1);
	  ofScrGc.setColor(Color.gray);
	  ofScrGc.drawLine(20-2,30,20-2,30+motionsize-1);
	  ofScrGc.drawLine(0,30,0,30+motionsize-1);
	  ofScrGc.setColor(Color.white);
	  ofScrGc.drawLine(1,30,1,30+motionsize-1);
	  ofScrGc.drawLine(20-15,29+motionsize/6,20-15,29+5*motionsize/6);
	  ofScrGc.drawLine(20-6,29+motionsize/5,20-6,29+5*motionsize/6);
	  ofScrGc.setColor(Color.black);
	  ofScrGc.drawLine(20-5,30,20-5,30+motionsize-1);
	}
      else
	{
	  wheelmap[state*2  ].draw(ofScrGc,wheelimage, 0,           0, this);
	  wheelmap[state*2+1].draw(ofScrGc,wheelimage, 30+motionsize,0, this);
	  
	  if(buttonup) upmap.draw(ofScrGc,wheelimage, size-20, 0, this);
	  else downmap.draw(ofScrGc,wheelimage, size-20, 0,this);
	  
	  ofScrGc.setColor(Color.lightGray);
	  ofScrGc.fillRect(30,2,motionsize,20-3);
	  ofScrGc.setColor(Color.darkGray);
	  ofScrGc.drawLine(30,20-1,30+motionsize-1,20-1);
	  ofScrGc.drawLine(30,20-16,30+motionsize-1,20-16);
	  ofScrGc.setColor(Color.gray);
	  ofScrGc.drawLine(30,20-2,30+motionsize-1,20-2);
	  ofScrGc.drawLine(30,0,30+motionsize-1,0);
	  ofScrGc.setColor(Color.white);
	  ofScrGc.drawLine(30,1,30+motionsize-1,1);
	  ofScrGc.drawLine(29+motionsize/6,20-15,29+5*motionsize/6,20-15);
	  ofScrGc.drawLine(29+motionsize/5,20-6,29+5*motionsize/6,20-6);
	  ofScrGc.setColor(Color.black);
	  ofScrGc.drawLine(30,20-5,30+motionsize-1,20-5);
	}
      
      // Ridges are drawn in pairs from both ends toward the middle, each a black line with ls-6
      // white lines before it. Once n passes half of le, le halves and the spacing ls grows by
      // one. With state 0 and motionsize 121, near ridges fall at 0, 7, 14, 21 and 28, then the
      // spacing becomes 8.
      int s=startoffset[state];
      int e=motionsize-endoffset[state];
      int ls=7;
      int le=motionsize;
      int n=0;
      while((e>s)&&((e-s)>=ls))
	{
	  if (orientation==VERTICAL)
	    {
	      ofScrGc.setColor(Color.black);
	      ofScrGc.drawLine(6,30+s,13,30+s);
	      ofScrGc.drawLine(6,30+e,13,30+e);
	      ofScrGc.setColor(Color.white);
	      for(int i=0;i<ls-6;i++)
		{
		  ofScrGc.drawLine(6,30+s-i-1,13,30+s-i-1);
		  ofScrGc.drawLine(6,30+e-i-1,13,30+e-i-1);
		}
	    }
	  else
	    {
	      ofScrGc.setColor(Color.black);
	      ofScrGc.drawLine(30+s,6,30+s,13);
	      ofScrGc.drawLine(30+e,6,30+e,13);
	      ofScrGc.setColor(Color.white);
	      for(int i=0;i<ls-6;i++)
		{
		  ofScrGc.drawLine(30+s-i-1,6,30+s-i-1,13);
		  ofScrGc.drawLine(30+e-i-1,6,30+e-i-1,13);
		}
	    }
	  n+=2*ls;
	  if(n>le/2)
	    {
	      n=0;
	      le/=2;
	      ls++;
	    }
	  s+=ls;
	  e-=ls;
	}

      display.drawImage(offScrImg,0,0,this);
    }
  
  /**
   * Overriding update skips AWT's default background clear, since paint covers the canvas with the
   * buffer copy.
   */
  public void update(Graphics g)
    {
      paint(g);
    }
}
