/*
 * Radio group that chooses the field a graph is built from: Site, Domain or Page. The listener
 * stores the clicked button's action command in whichSpace, which menu_swing.getCondition reads,
 * and calls changeArea on the frame through parent.parent to show the matching input card.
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

class spacePanel extends JPanel{
  
  menuPanel parent;
  ButtonGroup spaceG;
  String whichSpace;
  
  class RadioListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      String aCommand = e.getActionCommand();
      System.out.println("space Button: " + aCommand);
      // The labels double as the card names in selectPanel and as the values getCondition tests
      // for.
      whichSpace = aCommand;
      parent.parent.changeArea(aCommand);
    }
  }
  
  public spacePanel(menuPanel parent){
    this.parent = parent;
    setLayout(new GridLayout(3, 0, 2, 2));

    Border space = 
      BorderFactory.createLineBorder(Color.black);
    TitledBorder fieldTitle = 
      BorderFactory.createTitledBorder(space, "Field");
    fieldTitle.setTitleJustification(TitledBorder.CENTER);
    setBorder(fieldTitle);

    /*
     *    Create the Radio buttons with the actionListener.
     */
    spaceG = new ButtonGroup();
    // Starts as Site to match the preselected button and the first card added to the area panel.
    whichSpace = "Site";
    AbstractButton spaceRB0 = new JRadioButton("Site", true);
    AbstractButton spaceRB1 = new JRadioButton("Domain", false);
    AbstractButton spaceRB2 = new JRadioButton("Page", false);

    RadioListener myListener = new RadioListener();
    spaceRB0.addActionListener(myListener);
    spaceRB1.addActionListener(myListener);
    spaceRB2.addActionListener(myListener);

    // The group keeps exactly one button selected, so whichSpace always names one field.
    spaceG.add(spaceRB0);
    spaceG.add(spaceRB1);
    spaceG.add(spaceRB2);

    add(spaceRB0);
    add(spaceRB1);
    add(spaceRB2);
  }
}
