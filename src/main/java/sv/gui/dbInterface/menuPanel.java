/*
 * Lays out a space panel and a time panel side by side, passing this panel to each.
 */
package sv.gui.dbInterface;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

class menuPanel extends JPanel
{
 
    menu_swing parent;
    spacePanel spaceP;
    timePanel timeP;

    public menuPanel(menu_swing p)
    {
	System.out.println("MenuPanel");

	parent = p;//get a handle of parent

	setBorder(BorderFactory.createEmptyBorder(5,50,5,50));
        // Zero rows with two columns makes the grid add rows as needed.
        setLayout(new GridLayout(0,2,40,5));

	spaceP = new spacePanel(this);
	timeP = new timePanel(this);

	add(spaceP);
	add(timeP);

    }//end constructor

    
}//end class
