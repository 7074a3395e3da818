/*
 * Row with a label and a progress bar that runs 0 to 100, starting at 0. The bar is kept in the
 * package-visible pBar.
 */
package sv.gui.dbInterface;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

class barPanel extends JPanel {
  bottomPanel parent; 
  JProgressBar pBar;
  
public barPanel(bottomPanel p) {
	parent=p;
	setLayout(new FlowLayout(FlowLayout.CENTER,5,10));  
	JLabel p1Label=new JLabel("Progress: ");
	pBar=new JProgressBar();
	pBar.setMinimum(0);
	pBar.setMaximum(100);
	pBar.setValue(0);
	add(p1Label);
	add(pBar);
    }
}
