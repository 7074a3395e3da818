/*
 * Combo box of domain and country choices under a centred "Choose a domain" title. Each selection
 * stores the chosen label in country through ComboListener, and getCondition returns it.
 */
package sv.gui.dbInterface;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

class domainPanel extends JPanel {//Country Panel
  selectPanel parent;
  JComboBox domain;
  /**
   * Starts as "All", the first item, so getCondition matches the shown choice before any
   * selection.
   */
  String country="All";
public domainPanel(selectPanel p) {
	parent=p;
	setLayout(new FlowLayout(FlowLayout.CENTER,5, 0)); 
	Border bEmpty=BorderFactory.createEmptyBorder();
	TitledBorder bTitle=BorderFactory.createTitledBorder(
			bEmpty,"Choose a domain");
	bTitle.setTitleJustification(TitledBorder.CENTER);
	setBorder(bTitle);
	
        domain=new JComboBox();
	domain.addItem("All");
        domain.addItem("US Educational");
        domain.addItem("US Commercial");
        domain.addItem("US Military");
        domain.addItem("Network");
        domain.addItem("United States");
        domain.addItem("Canada");
        domain.addItem("United Kingdom");
        domain.addItem("Sweden");
        domain.addItem("Japan");
        domain.addItem("Italy");
        domain.addItem("Germany");
        domain.addItem("France");
        domain.addItem("Norway");
        domain.addItem("Australia");
        ComboListener cl=new ComboListener();
	domain.addActionListener(cl);
        add(domain);
}
/**
 * Returns the item label exactly as displayed, such as "US Military".
 */
public String getCondition() {
	return country;
    }
/**
 * A direct call changes the stored value without changing the combo's displayed selection.
 */
public void setCountry(String c) {
	country=c;
    }
class ComboListener implements ActionListener{
public void actionPerformed(ActionEvent e){
	// Only String items are added, so the cast holds.
	setCountry((String)domain.getSelectedItem());
        }
}
}
