/*
 * Checks two ImgViewer paths: a picture sent through a real SV2Server must reach a registered
 * viewer with its size and pixels intact, and main with no arguments must open the viewer's
 * window. The first test starts the server, a receiving channel and a CalculatorApplet in one JVM,
 * and hands the picture from the channel thread to the test thread through the viewer's monitor.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import sv.engine.Clients;
import sv.server.SV2Server;

public class ImgViewerTest {

    /**
     * Written by the overridden drawFromThread on the channel thread and read by the test thread,
     * both while holding the viewer's monitor.
     */
    int width, height;
    int[] received;

    /**
     * A picture CalculatorApplet shares (122) goes through the server to the cImageRecvChannel of
     * a viewer registered with 121, and the ImgViewer gets the same pixels.
     */
    @Test
    public void sharedPictureReachesRegisteredViewer() throws Exception {
	final int port = Clients.freePort();
	int viewerPort = Clients.freePort();
	// The cache folder is named after the port so that runs on different ports use different
	// folders.
	File cache = new File(System.getProperty("java.io.tmpdir"), "ImgViewerTest" + port);
	SV2Server server = new SV2Server(port, cache.getPath());
	try {
	    // drawFromThread is replaced so the test keeps what arrives instead of drawing it, and
	    // notifyAll wakes the test thread waiting below.
	    final ImgViewer viewer = new ImgViewer() {
		public synchronized void drawFromThread(int w, int h, int[] a) {
		    width = w;
		    height = h;
		    received = a;
		    notifyAll();
		}
	    };
	    cImageRecvChannel channel = new cImageRecvChannel(viewer, viewerPort);
	    // A daemon thread, so a channel still blocked on its socket does not keep the JVM alive
	    // after the test.
	    channel.setDaemon(true);
	    channel.start();

	    // register as ImgViewer.registerClient does, and wait until the server has handled it
	    Socket sock = new Socket("localhost", port);
	    DataOutputStream dos = new DataOutputStream(sock.getOutputStream());
	    dos.writeInt(121);
	    dos.writeInt(viewerPort);
	    dos.flush();
	    new DataInputStream(sock.getInputStream()).read();
	    sock.close();

	    int[] pixels = { 0xff000000, 0xffffffff, 0xffff0000, 0xff00ff00, 0xff0000ff, 0x80123456 };
	    BufferedImage img = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
	    img.setRGB(0, 0, 3, 2, pixels, 0, 3);
	    // Points the applet at the test server on localhost instead of looking up a host and port
	    // itself.
	    CalculatorApplet calculator = new CalculatorApplet() {
		public void getHostNamePort() throws IOException {
		    shost = InetAddress.getByName("localhost");
		    sport = port;
		}
	    };
	    // The applet is sized to match the 3 by 2 image.
	    calculator.setSize(3, 2);
	    calculator.sendAObject(img);

	    // If the picture already arrived, received is set and there is no wait; otherwise wait at
	    // most 10 seconds, after which a missing picture fails the assertions.
	    synchronized (viewer) {
		if (received == null) viewer.wait(10000);
	    }
	    assertEquals(3, width);
	    assertEquals(2, height);
	    assertArrayEquals(pixels, received);
	} finally {
	    // The server's listening socket is only reachable through its private field, so reflection
	    // is used to close it.
	    Field sock = SV2Server.class.getDeclaredField("sock");
	    sock.setAccessible(true);
	    ((ServerSocket) sock.get(server)).close();
	    cache.delete();
	}
    }

    /** Started as an application with no argument, the viewer opens its window. */
    @Test
    public void startsWithoutArgument() throws Exception {
	ImgViewer.main(new String[0]);
	boolean shown = false;
	for (Frame f : Frame.getFrames())
	    if (f.getTitle().equals("ImgViewer") && f.isShowing()) {
		shown = true;
		f.dispose();
	    }
	assertTrue(shown);
    }
}
