import java.applet.Applet;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Stand-in for the web browser or applet viewer that ran the applets (mObjApplet,
 * CalculatorApplet, ImgViewer). "AppletHost CLASS WIDTH HEIGHT" shows the applet CLASS in a
 * window, sized WIDTH x HEIGHT and shown before init(), then calls init() and start().
 * Closing the window calls stop() and destroy(), and the process ends.
 */
public class AppletHost {

   public static void main(String[] args) throws Exception {
      final Applet applet = (Applet)Class.forName(args[0]).newInstance();
      final Frame frame = new Frame(args[0]);

      applet.setPreferredSize(new Dimension(Integer.parseInt(args[1]),
                                            Integer.parseInt(args[2])));
      frame.add(applet);
      frame.addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            applet.stop();
            applet.destroy();
            frame.dispose();
            System.exit(0);
         }
      });
      // Like a browser, the window is shown with the applet in place but hidden until init() is
      // done, so the applet is displayable in init() and is not painted before it.
      frame.pack();
      applet.setVisible(false);
      frame.setVisible(true);

      applet.init();
      applet.setVisible(true);
      frame.validate();
      applet.start();
   }
}
