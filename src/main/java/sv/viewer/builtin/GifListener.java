/*
 * Menu action for GIF Images that only prints the item name to standard output.
 */
package sv.viewer.builtin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GifListener implements ActionListener {
  public void actionPerformed( ActionEvent e ) {
    System.out.println("GIF Images...");
  }
}
