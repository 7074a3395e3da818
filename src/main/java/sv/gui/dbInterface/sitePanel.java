/*
 * Panel with one text field for a remote host name; menu_swing reads it through getCondition and
 * builds an exact RemoteHost equality test.
 */
package sv.gui.dbInterface;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 *   sitePanel - The actual panel the users enter what they want.
 */
class sitePanel extends JPanel{
  selectPanel parent;

  JTextField site;

  static int siteColumns = 20;

  public sitePanel(selectPanel parent){
    this.parent = parent;

    TitledBorder border = BorderFactory.createTitledBorder
      (BorderFactory.createEmptyBorder(), "Type a site");
    border.setTitleJustification(TitledBorder.CENTER);
    setBorder(border);    
    
    site = new JTextField("crawl.webhost.example", siteColumns);
    add(site);
  }
  
  /**
   * Returns the raw text without trimming.
   */
  public String getCondition(){
    return site.getText();
  }
}
