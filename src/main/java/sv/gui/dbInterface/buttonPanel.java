/*
 * Holds the single "Get Data!" button. Pressing it calls execution() on the menu_swing that owns
 * the enclosing bottomPanel, reached through parent.parent.
 */
package sv.gui.dbInterface;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

class buttonPanel extends JPanel {
  bottomPanel parent;
  JButton b;
  
 class ButtonListener implements  ActionListener { 
    public void actionPerformed(ActionEvent e) {
      //this is called when the button is pushed.
      parent.parent.execution();  
	}
    }
public buttonPanel(bottomPanel p) {
	parent=p;
	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS)); 

	setBorder(BorderFactory.createEmptyBorder(0,100,20,100));
        // This BorderLayout replaces the BoxLayout set above, so the button fills the centre
        // inside the empty border.
        setLayout(new BorderLayout());
        b = new JButton("Get Data!");
	ButtonListener bl=new ButtonListener();
        b.setActionCommand("visualize");
        b.addActionListener(bl);
      	add(b,BorderLayout.CENTER);
}
}
