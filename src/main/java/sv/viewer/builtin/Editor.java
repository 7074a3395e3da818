package sv.viewer.builtin;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A window showing a text to read and edit.
 */
public class Editor extends Dialog {

    /**
     * @param owner the owning frame, or null
     */
    public Editor(Frame owner, boolean modal, String title, String text) {
        super(owner, title, modal);
        add("Center", new TextArea(text, 10, 60));
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });
        pack();
    }
}
