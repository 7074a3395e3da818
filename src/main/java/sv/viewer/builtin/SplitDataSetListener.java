/*
 * Action listener that only prints "Split Data Set" to standard output when an action fires.
 */
package sv.viewer.builtin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SplitDataSetListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {
        System.out.println("Split Data Set");
    }

}
