/*
 * Stacks a calculator panel above a "Share it!" button, and releasing the mouse on that button
 * captures the applet's look and streams it over a socket. copyView blocks re-entry with _lock,
 * rebuilds the off-screen buffer through initImage, paints the content pane into it and hands the
 * image to sendAObject. sendAObject resolves the host and port, grabs the pixels and writes a
 * marker, the width, the height and then one int per pixel in row order. savingAObject writes the
 * same dimensions and pixels to a local file, without the marker.
 */
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.swing.JApplet;
import javax.swing.JButton;

import sv.engine.SV2Protocol;

public class CalculatorApplet extends JApplet{	
	CalculatorPanel cp;
	Graphics gOffScreen;
	Image buffer;
	int[] _imgData;
	CalculatorApplet ca;
	public void init() 
	{
	
		ca=this;
		setSize(400,400);
		// Two rows of a grid give the calculator panel and the share button half the height each.
		getContentPane().setLayout(new GridLayout(2,1));
		cp=new CalculatorPanel(this);
		getContentPane().add(cp);
		JButton jb=(JButton)getContentPane().add(new JButton("Share it!"));
		jb.addMouseListener(new MouseListener() { 
	        		public void mouseClicked(MouseEvent e) { }
	        		public void mouseEntered(MouseEvent e) { }
	        		public void mouseExited(MouseEvent e) { }
	        		public void mousePressed(MouseEvent e) 
	        		{
				  	String no="x,y ==";
			  		no=no+e.getX()+"  "+e.getY();
			                System.out.println(no);	 		
	       	 		}
	       	 		public void mouseReleased(MouseEvent e) 
	       	 		{
				  	// Sharing fires on release; the press only logs the click coordinates.
				  	copyView("mouseReleased");
	         		}
	     	} );  
		
		initImage();
	}
	boolean _lock=false;
	public void initImage()
	{
	        // A new buffer on each call matches the applet's current size, so a resized applet is
	        // captured in full.
	        buffer=createImage(getSize().width,getSize().height);
	       if(buffer==null){System.out.println("buffer error");return;}
	       gOffScreen=buffer.getGraphics();
	}
	
	public void copyView(String s)
	{
		// A call made while a share is still running returns at once instead of starting a second
		// capture.
		if(_lock)
		return;
		_lock=true;
	
		initImage();
	 	
	 	System.out.println("------Begin  "+s);		
	        // Painting the whole content pane, not just the calculator panel, puts the share
	        // button into the picture too.
	        getContentPane().paint(gOffScreen);
		try {sendAObject(buffer);}
		catch(IOException e){e.printStackTrace();}
		System.out.println("------End  "+s);
		_lock=false;
	}
	InetAddress shost;
	int sport;
	public void getHostNamePort()throws IOException
	{
	
		shost=InetAddress.getByName("imageserver.example");
	 	sport=7653;
	}
	
	public void sendAObject(Image img)throws IOException
	{
	// The host and port are looked up on every send, before the null image check.
	getHostNamePort();
	Socket socket=null;
	DataOutputStream out=null;
	
	if(img==null)return;
	try{
			                
		// If connecting fails, only "err" is printed and out stays null, so the first write below
		// throws into the outer catch.
		socket=new Socket(shost,sport);
		out=new DataOutputStream(
        		 new BufferedOutputStream((socket.getOutputStream())));
	}
	catch(Exception e)
	{
	System.out.println("err");
	}
	
	try
	{
	
	 	int picture_height_=getSize().height;
	 	int picture_width_=getSize().width;
	 	// One int per pixel at the current size; a 400x400 applet needs 160000 entries.
	 	_imgData=new int[picture_height_*picture_width_];
	 
                // With the scan size equal to the width, pixel (x, y) lands at index y*width+x in
                // the default RGB int format.
                PixelGrabber pg= new PixelGrabber(
              	 img,
              	 0,
               	 0,
               	 getSize().width,
               	 getSize().height, 
               	 _imgData, 
               	 0,
              	 picture_width_);
                
                try{
                
                	pg.grabPixels();
                }
                catch(Exception e){
                System.out.println("Interrupted waiting for pixels!");
                }
                // An aborted grab returns before any header or pixel is written.
                if((pg.getStatus() & ImageObserver.ABORT)!=0){
                System.out.println("error for image");return;}
                int width,height;
                width=pg.getWidth();
                height=pg.getHeight();
                
                // header: marker 122, then the dimensions, followed by the pixels
                out.writeInt(SV2Protocol.APPLET_DATA);
                // The width and height come from the grabber, so the reader can expect exactly
                // width*height ints after them: 160000 ints, or 640000 bytes, for 400x400.
                out.writeInt(width);out.writeInt(height);
                System.out.println("Begin write ...........");
                int iii=0;
		for (int i=0;i<(width*height);i++)
		{
			out.writeInt(_imgData[i]);
		}
		 	if(++iii==width) {iii=0;}
		
		// The buffered stream holds the ints until this flush.
		out.flush();
		System.out.println("End write");
		out.close();
	        
	        socket.close();
        }
        catch(Exception e)
        {
        e.printStackTrace();
        System.out.println("err");
        }
	}
	
	public void savingAObject(Image img)
	{
	
	
	Socket socket=null;
	DataOutputStream out=null;
	
	if(img==null)return;
	try{
		FileOutputStream fos=new FileOutputStream("100jin.jin");
		out=new DataOutputStream(
        		 new BufferedOutputStream(fos));
	}
	catch(Exception e)
	{System.out.println("err");
	}
	
	try
	{
	
	 	int picture_height_=getSize().height;
	 	int picture_width_=getSize().width;
	 	_imgData=new int[picture_height_*picture_width_];
	 
                PixelGrabber pg= new PixelGrabber(
              	 img,
              	 0,
               	 0,
               	 getSize().width,
               	 getSize().height, 
               	 _imgData, 
               	 0,
              	 picture_width_);
                
                try{
                
                	pg.grabPixels();
                }
                catch(Exception e){
                System.out.println("Interrupted waiting for pixels!");
                }
                if((pg.getStatus() & ImageObserver.ABORT)!=0){
                System.out.println("error for image");return;}
                int width,height;
                width=pg.getWidth();
                height=pg.getHeight();
                
                // The file holds only the width, the height and the pixels.
                out.writeInt(width);out.writeInt(height);
                
                int iii=0;
		for (int i=0;i<(width*height);i++)
		{
			out.writeInt(_imgData[i]);
		}
		 	if(++iii==width) {iii=0;}
		
		out.flush();
		
        }
        catch(Exception e)
        {
        e.printStackTrace();
        System.out.println("err");
        }
	}
	
}
