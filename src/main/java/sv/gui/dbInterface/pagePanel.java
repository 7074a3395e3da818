/*
 * Panel where the user types a page path and ticks Prefix. menu_swing reads both values: with
 * Prefix ticked the default text gives "AccessPage like '/textbook/kidsweb/%'"; without it, an
 * exact equality test.
 */
package sv.gui.dbInterface;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 *   pagePanel - The actual panel the users enter what they want.
 */
class pagePanel extends JPanel{
  selectPanel parent;

  JTextField page;
  JCheckBox prefix;

  static int pageColumns = 15;
  
  public pagePanel(selectPanel parent){
    this.parent = parent;

    setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
    TitledBorder border = BorderFactory.createTitledBorder
      (BorderFactory.createEmptyBorder(), "Type a page");
    border.setTitleJustification(TitledBorder.CENTER);
    setBorder(border);    

    page = new JTextField("/textbook/kidsweb/",pageColumns);
    prefix = new JCheckBox("Prefix");
    
    add(page);
    add(prefix);
  }
  
  
  public boolean IsPrefix(){
    return prefix.isSelected();
  }

  /**
   * Returns the raw text without trimming.
   */
  public String getCondition(){
    return page.getText();
  }
}
