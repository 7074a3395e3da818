/*
 * Stacks the progress row above the button row in a two-row grid, passing itself to each child as
 * its parent.
 */
package sv.gui.dbInterface;

import java.awt.GridLayout;

import javax.swing.JPanel;

class bottomPanel extends JPanel {
  menu_swing parent; 
  barPanel barP;
  buttonPanel btP;
public bottomPanel(menu_swing p) {
	System.out.println("BottomPanel");
	parent=p;
	setLayout(new GridLayout(2,0));
	barP=new barPanel(this);
	btP=new buttonPanel(this);
	add(barP);
	add(btP);
    }
}
