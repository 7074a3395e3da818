/*
 * Shows a pixel image in a Swing applet that can also run standalone, where main wraps it in a
 * 400x400 frame and calls init. init makes an offscreen image the applet's size, registers with an
 * image server over TCP, then starts a receive channel on the port it registered. drawFromThread
 * and loadImageFromFile each replace buffer with an image built from packed int pixels, and paint
 * draws buffer at the origin.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.MemoryImageSource;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.swing.JApplet;
import javax.swing.JFrame;

import sv.engine.SV2Protocol;

public class ImgViewer extends JApplet {
private int numObj=1;
  /**
   The off screen image used for double buffering
   */
private Image buffer;

JApplet _this;
Image _copy;
int[] _imgData;
int color;
static int paintCount;
/**
   The graphics instance of the off screen image
   */
private Graphics gOffScreen;
int counter;
String _fileName;

public static void main(String[] args)
{
if(args.length>0)
System.out.println(args[0]);
ImgViewer iv = new ImgViewer();
// The applet must be in a shown window before init, or createImage gives no buffer.
JFrame f = new JFrame("ImgViewer");
f.getContentPane().add(iv);
f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
f.setSize(400,400);
f.setVisible(true);
iv.init();
}

public void init()
{
_this=this;
resize(400,400);

buffer = createImage(getSize().width, getSize().height);
gOffScreen = buffer.getGraphics();
gOffScreen.setClip(0, 0, getSize().width, getSize().height);
// After this translate, drawing at (width, height) lands at pixel (0, 0); with a 400x400 applet, a
// point at (400, 400) maps to the buffer's top-left corner.
gOffScreen.translate(-getSize().width, -getSize().height);
try {
  registerClient();
}
catch (IOException e) { e.printStackTrace();
  }


// The number passed here, 7653+2 = 7655, is the same one registerClient sends to the server as
// this client's receive port.
cImageRecvChannel _recvChannel = new cImageRecvChannel(this, 7653+2);
_recvChannel.start();

}


  /**
   * When an action fires, reads the fixed file 100jin.jin, resolved against the working directory.
   */
  ActionListener loadFileListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          loadImageFromFile("100jin.jin");
        }
        };



public void paint(Graphics g)
{
g.drawImage(buffer, 0, 0, this);
}



  boolean notFinished = true;
  InetAddress shost;
  int sport;

    /**
     * Sets the host and port that registerClient connects to; the server port 7653 is two below
     * the port this client registers.
     */
    public void getHostNamePort() throws IOException {
 shost=InetAddress.getByName("imageserver.example");
 sport=7653;
	}
/**
   Registers this client with the server: a request code followed by the port
   this client receives images on.
   */
public void registerClient() throws IOException
{
  getHostNamePort();
  Socket sock = null;
  DataOutputStream dos = null;
  System.out.println("April");
  try
  {
sock = new Socket(shost, sport);
if(sock==null)
System.out.println("sock is null");
dos = new DataOutputStream(sock.getOutputStream());
  }
  catch (UnknownHostException uhe)
  {
System.out.println("unkonw host");
  }
  catch(Exception e)
  {
System.out.println("Socket init error");
  }
  try
  {
// DataOutputStream writes each int as four big-endian bytes, so the server gets eight bytes: the
// request code, then 7655.
dos.writeInt(SV2Protocol.REGISTER_APPLET_CLIENT);
dos.writeInt(7653+2);

dos.flush();
dos.close();
sock.close();
  }
  catch(Exception e)
  {
e.printStackTrace();
System.out.println("err");
// The closes above are skipped when a write fails.
try{if(sock!=null)sock.close();}catch(IOException e2){}
  }

}

/**
   Replaces the buffer with an image built from the given pixels and triggers a repaint.
   */
public synchronized void drawFromThread(int w, int h, int[] a)
{
  {
	// Pixels are row-major with offset 0 and scan width w, in the default ARGB model: for w = 2,
	// a[3] is the pixel at column 1, row 1.
	buffer = createImage(new MemoryImageSource(w, h, a, 0, w));
	_this.getContentPane().paint(gOffScreen);
  }
  repaint();
}


public void loadImageFromFile(String fileName)
{

  System.out.println("Being load--------------");
FileInputStream fis = null;
DataInputStream dis = null;
try
{
  fis = new FileInputStream(fileName);
  dis = new DataInputStream(new BufferedInputStream(fis));
}
catch (Exception e)
{
  System.out.println("Failed in open file");
	e.printStackTrace();
}

int w = 0, h = 0;
try
{
  // The file holds two big-endian ints, width then height, followed by width*height packed pixel
  // ints row by row; a 2x1 image takes 16 bytes.
  w = dis.readInt();
  h = dis.readInt();
  int[] a = new int[w * h];
_imgData = a;
System.out.println(" w ---- h "+w+"  "+h);

  for (int i = 0; i < w * h; i++)
a[i] = dis.readInt();
  fis.close();
}
catch (Exception e)
{
  System.out.println("Failed in read data");
	e.printStackTrace();
}
  // Builds from _imgData, which the read step pointed at the new array, with the width and height
  // read from the file.
  buffer = createImage(new MemoryImageSource(w, h, _imgData, 0, w));
  _this.getContentPane().paint(gOffScreen);
  System.out.println("End load--------------");

}

}
