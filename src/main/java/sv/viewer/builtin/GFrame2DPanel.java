/*
 * Prints the parameter string of each mouse motion event it processes, instead of delivering the
 * event to listeners.
 */
package sv.viewer.builtin;

import java.awt.event.MouseEvent;

import javax.swing.JPanel;

public class GFrame2DPanel extends JPanel{

    protected void processMouseMotionEvent(MouseEvent e) {
        System.out.println(e.paramString());
    }
}
