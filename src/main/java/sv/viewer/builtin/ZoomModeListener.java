/*
 * Zoom Mode menu action; it only prints the mode name to standard output.
 */
package sv.viewer.builtin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ZoomModeListener implements ActionListener {
  public void actionPerformed( ActionEvent e ) {
    System.out.println("Zoom Mode");
  }
}
