/*
 * Animates one shape on a black applet. init builds a single mOval with step sizes 10 and 5, and
 * an off-screen image the size of the applet. start launches a thread that calls repaint every 100
 * ms. Each paint moves each shape by its next command and draws it into that image before copying
 * the image to the screen. The thread field doubles as the run flag, and writeFile separately
 * writes a fixed three-line text file.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public class mObjApplet extends Applet implements Runnable {
    private int numObj = 1;
    private mPoint[] object;
    private Thread thread;

    private Image buffer;
    private Graphics gOffScreen;

    public void writeFile(String fileName) {
	try {
	    FileOutputStream proFile = new FileOutputStream(fileName);
	    DataOutputStream dos = new DataOutputStream (proFile);
	    // Text goes through the PrintWriter; flush pushes it to the file, and any exception only
	    // prints a message.
	    PrintWriter datFile = new PrintWriter(dos);

	    datFile.println("Begin test");
	    datFile.println("I love this game");
	    datFile.println("End test");

	    datFile.flush();
	}catch(Exception e) {
	    System.out.println("write file error");
	}
    }

	

    public void init() {
	setBackground(Color.black);
	setForeground(Color.white);
	object = new mPoint[numObj];

	// Starts at the centre; setDelta's values become the distance moved per command step.
	object[0] = new mOval(getSize().width/2, getSize().height/2, 60, 60);
	object[0].setDelta(10, 5);
	object[0].setColor(Color.blue);

	buffer = createImage(getSize().width, getSize().height);
	gOffScreen = buffer.getGraphics();
     }

    public void start() {
	if(thread == null) {
	     thread = new Thread(this);
	     thread.start();
	 }
    }

    public void stop() {
	if(thread != null) {
	    thread.stop();
	    thread = null;
	}
    }

    public void run() {
	// Loops until stop sets thread to null, giving about ten repaints per second.
	while(thread != null) {
	    repaint();
	    try { Thread.sleep(100); }
	    catch (InterruptedException e) {}
	}
    }

    public void update(Graphics g) {
	// Skips the default clearing of the component, so frames come only from the buffer without
	// flicker.
	paint(g);
    }

    public void paint(Graphics g) {
	gOffScreen.setColor(getBackground());
	gOffScreen.fillRect(1, 1, getSize().width - 2, getSize().height -2);
	for(int i = 0; i < numObj; i++) {
	    // The boundary check runs before the move and the draw, so a shape is tested at its
	    // previous position.
	    object[i].checkBoundary(getBounds());
	    object[i].commandMove();
	    object[i].paint(gOffScreen);
	}
	g.drawImage(buffer, 0, 0, this);
    }
}
