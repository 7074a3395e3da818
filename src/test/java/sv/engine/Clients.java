package sv.engine;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Robot;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;

import sv.gui.SV2GUI;

/**
 * Start and end of the client the tests run in their JVM; its windows need a display.
 */
public class Clients {

  /** A port nobody listens on just now. */
  public static int freePort() throws IOException {
    ServerSocket s = new ServerSocket(0);
    int port = s.getLocalPort();
    s.close();
    return port;
  }

  /** A cache folder name no file has yet; the client makes the folder. */
  public static File cache() throws IOException {
    File cache = File.createTempFile("sv2c", "");
    cache.delete();
    return cache;
  }

  /**
   * Starts a client of the server on port (a free port: no server) with its cache in cache, and
   * waits until its main window is painted.
   */
  public static SV2Engine start(int port, File cache) throws Exception {
    SV2Engine engine = new SV2Engine("localhost", port, freePort(), "conf", cache.getPath(),
                                     SV2Engine.COLLAB_BUILTIN, 0, null);
    // Icons are laid out in the size the icon area gets when it is first painted.
    for (int i=0; i<100 && !engine.getGUI().iconDisplay.isShowing(); i++)
      Thread.sleep(50);
    new Robot().waitForIdle();
    return engine;
  }

  /** Presses the mouse on the first data icon of the main window until it is selected. */
  public static void selectFirstIcon(final SV2GUI gui) throws Exception {
    for (int i=0; i<50; i++) {
      EventQueue.invokeAndWait(new Runnable() {
          public void run() {
            gui.iconDisplay.dispatchEvent(new MouseEvent(gui.iconDisplay, MouseEvent.MOUSE_PRESSED,
                                                         0, 0, 190, 100, 1, false));
          }
        });
      if (gui.iconDisplay.getSelectedData() != null)
        return;
      Thread.sleep(100);
    }
  }

  /** Closes every window and deletes the cache folder. */
  public static void stop(File cache) {
    Frame[] f = Frame.getFrames();
    for (int i=0; i<f.length; i++)
      f[i].dispose();
    File[] files = cache.listFiles();
    for (int i=0; files != null && i<files.length; i++)
      files[i].delete();
    cache.delete();
  }
}
