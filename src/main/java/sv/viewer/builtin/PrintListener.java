/*
 * Print menu action that only writes its label to standard output.
 */
package sv.viewer.builtin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintListener implements ActionListener {
  public void actionPerformed( ActionEvent e ) {
    System.out.println("Print...");
  }
}
