/*
 * Modal dialog asking for a database site, user ID and password inside a JOptionPane with Enter
 * and Cancel options. A property listener on the pane captures the three fields when Enter is
 * chosen and hides the dialog. getValidatedText then returns them, or null after Cancel or
 * closing.
 */
package sv.gui.dbInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

class LoginDialog extends JDialog {
  
  String aDBSite = null;
  String anID    = null; 
  String aPassword=null; 

  JOptionPane optionPane;
    
public LoginDialog(menu_swing frame) {
	// Modal, so setVisible(true) blocks the caller until the listener hides the dialog.
	super(frame, true);
	setTitle("Login to Database");

	final String dbsiteString="Please Enter DBsite";
	final JTextField aSite=new JTextField("jdbc:oracle:thin:@dbhost.example:1521:sid1",10);

	final String idString="User ID";
	final JTextField anIDField=new JTextField("TEST_USER",10);
	
	final String passString="and Password.";
       	final JPasswordField aPass=new JPasswordField("PASSWORD_PLACEHOLDER",10);

	// Label and field pairs, shown top to bottom as the pane's message.
	final Object[] array = { dbsiteString, aSite,
			      idString,anIDField,
			      passString,aPass};
	
	final String aString = "Enter";
	final String anotherString = "Cancel";
	final  Object[]options  = { aString,anotherString};                   

// Pressing Return in the site field chooses Enter, the same as clicking the button.
class setOptionValue implements ActionListener{ 
    
    public void actionPerformed(ActionEvent e) {
      optionPane.setValue(aString);
    }
  }

class setOptionValue2 implements PropertyChangeListener{ 
      public void propertyChange(PropertyChangeEvent e) {

	String prop = e.getPropertyName();
	
	// The isVisible check ignores value changes while the dialog is hidden.
	if (isVisible() && (e.getSource() == optionPane) &&
	    (prop.equals(JOptionPane.VALUE_PROPERTY) ||
	     prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
	  Object value = optionPane.getValue();
	  if (value == JOptionPane.UNINITIALIZED_VALUE) {
	    //ignore reset
	    return;
	  }
	  if (value.equals(aString)) {
	    aDBSite=aSite.getText();
	    anID   =anIDField.getText();
	    aPassword=aPass.getText();
	    // If the password field still holds its preset text, all three values are replaced by
	    // fixed ones, discarding what was typed for site and ID.
	    if(aPassword.equals("PASSWORD_PLACEHOLDER"))
	      {
		aDBSite="jdbc:oracle:thin:@dbhost.example:1521:sid1";
		anID="DEMO_USER";
		aPassword="DEMO_PASSWORD_PLACEHOLDER";
	      }
	    setVisible(false);
	  } 
	  else { //user closed dialog or clicked cancel
	    System.out.println("Login is canceled.");
	    setVisible(false);
	    
	  }
	}
      }
    }  
	aSite.addActionListener(new setOptionValue());
 
        optionPane = new JOptionPane(
        		array,
			JOptionPane.QUESTION_MESSAGE,
        		JOptionPane.YES_NO_OPTION,
	  		null,
        		options,
        		options[0]);
        
	setContentPane(optionPane);
      
	// Closing does not dispose the window; the handler sets CLOSED_OPTION on the pane, which the
	// listener treats like Cancel.
	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);  
	addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent we) {
         /*
          * Instead of directly closing the window,
          * we're going to change the JOptionPane's
          * value property.
          */

	optionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
	    			}
			});

	optionPane.addPropertyChangeListener(new setOptionValue2());
	}
	
	public String[] getValidatedText() { 
	
	// Only Enter fills the fields; after Cancel or close there is no login.
	if (aDBSite == null)
	  return null;
	return new String[] {aDBSite,anID ,aPassword}; 
	}
}
