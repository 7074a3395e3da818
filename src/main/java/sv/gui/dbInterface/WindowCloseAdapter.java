/*
 * Ends the whole JVM with status zero when a window closes.
 */
package sv.gui.dbInterface;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseAdapter extends WindowAdapter {
  public void windowClosing(WindowEvent e) {
    System.exit(0);
  }
}
