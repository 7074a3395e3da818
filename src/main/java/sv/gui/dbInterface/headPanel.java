/*
 * Builds a header with a bold title panel above a read-only text field that shows a welcome
 * message, both placed by one shared GridBagLayout whose constraints object is changed between the
 * two adds.
 */
package sv.gui.dbInterface;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

class headPanel extends JPanel
{
    JTextField message;
    
    public headPanel()
    {
	System.out.println("HeadPanel");

	GridBagLayout robot = new GridBagLayout();
	GridBagConstraints hand = new GridBagConstraints();
	setLayout(robot);
	hand.fill = hand.BOTH;

	hand.gridheight = 2;
	// REMAINDER makes each component end its grid row, so the message panel is placed below the
	// title rather than beside it.
	hand.gridwidth = hand.REMAINDER;
	JPanel aName = new JPanel();
	aName.setFont(new Font("TimesRoman", Font.BOLD, 30));
    	aName.add(new Label("    Web Server Statistics"));
	robot.setConstraints(aName,hand);
        add(aName);

	// The message row then spans one grid row, against the title's two.
	hand.gridheight = 1;
	
	Container aMessage = new JPanel();
	message = new JTextField("Welcome to Example Lab Statistics",30);
	message.setEditable(false);
	message.setBackground(Color.white);
	message.setForeground(Color.blue);
	message.setFont(new Font("Helvetica",Font.PLAIN,12));
	message.setBorder(BorderFactory.createLoweredBevelBorder());
	aMessage.add(message);
	robot.setConstraints(aMessage,hand);
	add(aMessage);
	
    }//end constructor

}//end class
