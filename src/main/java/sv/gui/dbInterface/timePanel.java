/*
 * Radio group that chooses the period of a graph: one day by hour, or a day range within a month.
 * The listener stores the action command in whichPeriod, which menu_swing.getCondition tests, and
 * calls changeDate on the frame through parent.parent to show the matching date card.
 */
package sv.gui.dbInterface;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

class timePanel extends JPanel{
  
  menuPanel parent;
  ButtonGroup timeG;
  String whichPeriod;
  
  class RadioListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      String aCommand = e.getActionCommand();
      System.out.println("time Button: " + aCommand);
      // These strings must equal the dateP card names and the period checks in getCondition.
      whichPeriod = aCommand;
      parent.parent.changeDate(aCommand);
    }
  }
  
  public timePanel(menuPanel parent){
    this.parent = parent;
    setLayout(new GridLayout(2, 0, 2, 2));

    Border time = 
      BorderFactory.createLineBorder(Color.black);
    TitledBorder timeTitle = 
      BorderFactory.createTitledBorder(time, "Period");
    timeTitle.setTitleJustification(TitledBorder.CENTER);
    setBorder(timeTitle);

    /*
     *    Create the Radio buttons with the actionListener.
     */
    timeG = new ButtonGroup();
    // Starts as the hourly period to match the preselected button and the first date card added.
    whichPeriod = "A Day Hourly";
    AbstractButton timeRB0 = new JRadioButton("A Day Hourly", true);
    AbstractButton timeRB1 = new JRadioButton("Daily Within a Month", false);

    RadioListener myListener = new RadioListener();
    timeRB0.addActionListener(myListener);
    timeRB1.addActionListener(myListener);

    timeG.add(timeRB0);
    timeG.add(timeRB1);

    add(timeRB0);
    add(timeRB1);

  }

}
