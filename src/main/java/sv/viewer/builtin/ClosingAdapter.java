/*
 * Window listener whose closing handler does nothing, so closing requests are ignored here.
 */
package sv.viewer.builtin;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ClosingAdapter extends WindowAdapter {
  public void windowClosing(WindowEvent event ) {
  }
}
