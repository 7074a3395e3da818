/*
 * Item listener that prints "Use global Min & Max" on every state change, whether selected or not.
 */
package sv.viewer.builtin;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class GlobalMinMaxListener implements ItemListener {

    public void itemStateChanged(ItemEvent e) {
        System.out.println("Use global Min & Max");
    }

}
