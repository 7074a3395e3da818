/*
 * Edits up to ten link sets, one LinkSetInterfaces form per set, held as named cards in a
 * CardLayout and stepped through with Previous and Next buttons. frameCounter tracks the shown
 * card, and only that card's form is visible. setExample parses a '<'-separated description into
 * the forms, sendInputToServer writes the forms back out as text lines, and clearAll resets every
 * form and returns to link 0.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;

public class LinkSetControls extends JPanel {
    Choice myChoice;
    JPanel tabs;
    JPanel linkPanel;
    CardLayout linkCards;
    JPanel[] linkCardPanels;
    JButton[] nextButtons;
    JButton[] prevButtons;
  

    GridBagLayout gbl;
    GridBagConstraints gbc;


    JPanel linkInterfacePanel;
    LinkSetInterfaces[] linksetInt;
    int numLinks;
    int frameCounter;


    	public void setSingleVisible(int num,boolean tf){
		linksetInt[num].setVisible(tf);
    }
   /**
    * Stores the cell and span in the shared gbc, registers the constraints for comp with gbl, then
    * adds comp to this panel.
    */
   public void add(Component comp, GridBagLayout gbl, GridBagConstraints gbc,  int x, int y, int width, int height){
    	gbc.gridx=x;
    	gbc.gridy=y;
    	gbc.gridwidth=width;
    	gbc.gridheight=height;
    	gbl.setConstraints(comp, gbc);
    	add(comp);
    }
    public LinkSetControls(){
	Container buttonInterface = new JPanel();
	linkInterfacePanel = new JPanel();
	linkCards = new CardLayout();
	linkInterfacePanel.setLayout(linkCards);

	numLinks = 10;
	linkCardPanels=new JPanel[numLinks];


	linksetInt=new LinkSetInterfaces[numLinks];

	for(int k=0; k<numLinks;k++) {
	    linkCardPanels[k]=new JPanel();
	    linksetInt[k]=new LinkSetInterfaces(this,k);
	    // Only link 0 starts visible, matching the frameCounter of 0 set below.
	    if(k!=0)linksetInt[k].setVisible(false);
	    linkCardPanels[k].add(linksetInt[k]);
	    add(linkCardPanels[k]);
	    String name="Link "+k;
	    // Container.add moves a component out of its old parent, so each card panel ends up only
	    // in linkInterfacePanel, under the name that show refers to.
	    linkInterfacePanel.add(name, linkCardPanels[k]);
	}
	
	frameCounter=0;
	linkCards.show(linkInterfacePanel,"Link 0");

	// The button to go to the previous frame
	JButton previous = new JButton("Previous Link<");
	previous.addActionListener(buttonOnLinkListener);
	buttonInterface.add(previous);

	// The button to go to the next frame
	JButton next = new JButton(">Next Link");
	next.addActionListener(buttonOnLinkListener);
	buttonInterface.add(next);

	setLayout(new BorderLayout());
	// The string-first add passes the name as the BorderLayout position.
	add("North", buttonInterface);
	add("Center", linkInterfacePanel);
    }
    public Insets insets() {
	return new Insets(5, 5, 5, 5);
    }
    public void paint(Graphics g) 
    {
	super.paint(g);
	Dimension d = size();
	Insets i = insets();
	Font f = new Font("TimesRoman", Font.BOLD, 14);
	FontMetrics fm = g.getFontMetrics(f);
	g.setFont(f);
	// Outlines the panel with a one-pixel rectangle just inside its bounds.
	g.drawRect(0, 0, d.width - 1, d.height - 1);
    }
    ActionListener buttonOnLinkListener = new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	    _actionPerformed(e);
	}
    };
    /**
     * Dispatches on the button text, so these strings must match the labels given in the
     * constructor.
     */
    public void _actionPerformed(ActionEvent e) {

	String str = e.getActionCommand();

	if(str.equals(">Next Link")) {
	    setSingleVisible(frameCounter,false);
	    frameCounter=(frameCounter+1)%numLinks;
	    setSingleVisible(frameCounter,true);
	   
	    // CardLayout also wraps, so frameCounter stays on the shown card; clearAll sets both back to
	    // link 0.
	    linkCards.next(linkInterfacePanel);
	}
	else if (str.equals("Previous Link<")) {
	  
	    setSingleVisible(frameCounter,false);
	    // Adding numLinks keeps the dividend nonnegative, since Java's % keeps the sign: from 0
	    // with ten links, (0-1+10)%10 = 9, the last card.
	    frameCounter=(frameCounter-1 + numLinks)%numLinks;
	    setSingleVisible(frameCounter,true);
	    
	    linkCards.previous(linkInterfacePanel);
	}
    }
    /**
     * Reads '<'-separated tokens: per link, six space-separated fields (name, type, duplex,
     * number, latency, bandwidth), then a node-set begin/end token, then as many member tokens as
     * the number field says; a lone space token between links is skipped and a '?' token ends the
     * input. For example "a Updown 1 2 5 100<0 3<m1<m2<?" fills link 0 with members m1 and m2.
     */
    public void setExample(String str) {
	clearAll();
	StringTokenizer alltoken=new StringTokenizer(str,"<");
	String snames = alltoken.nextToken();
	int internum=0;
	while(!snames.equals("?"))
	      {

		  StringTokenizer onetoken=new StringTokenizer(snames," ");
		  String temp = onetoken.nextToken();
		  linksetInt[internum].linkNameTxt.setText(temp);

		  temp = onetoken.nextToken();
		  linksetInt[internum].linkTypeChoice.select(temp);
		 

		  temp = onetoken.nextToken();
		  linksetInt[internum].linkDuplexTxt.setText(temp);
		

		  temp = onetoken.nextToken();
		  String memnumTxt = temp;
		  linksetInt[internum].linkNumberTxt.setText(temp);
		  // The number field is locked because member was sized from it; sendInputToServer reads
		  // it back to know how many members to write.
		  linksetInt[internum].linkNumberTxt.disable();

		  temp = onetoken.nextToken();
		  linksetInt[internum].linkLatencyTxt.setText(temp);

		  temp = onetoken.nextToken();
		  linksetInt[internum].linkBandwidthTxt.setText(temp);

		  snames=alltoken.nextToken();

		  StringTokenizer constraint=new StringTokenizer(snames," ");
		  

		  temp = constraint.nextToken();
		  linksetInt[internum].linkNodeSetBeginTxt.setText(temp);

		  temp = constraint.nextToken();
		  linksetInt[internum].linkNodeSetEndTxt.setText(temp);


		  int memnum=Integer.valueOf(memnumTxt).intValue();
		  linksetInt[internum].member=new String[memnum];
		  for(int k=0;k<memnum;k++){
		      temp=alltoken.nextToken();
		      linksetInt[internum].member[k]=temp;
		  }
		  
		  internum++;
		  snames=alltoken.nextToken();
		  if(snames.equals(" "))snames=alltoken.nextToken();
	      }
    }

  /**
   * Clears every text field, resets the type to Updown and unlocks the number field, but leaves
   * each member array as it was.
   */
  public void clearAll() {
      gbl = new GridBagLayout();
      gbc = new GridBagConstraints();
      for(int k=0; k<numLinks;k++) {
	  linksetInt[k].linkNameTxt.setText("");
	  linksetInt[k].linkTypeChoice.select("Updown");
	  linksetInt[k].linkDuplexTxt.setText("");
	  linksetInt[k].linkNumberTxt.setText("");
	  linksetInt[k].linkNumberTxt.enable();
	  linksetInt[k].linkLatencyTxt.setText("");
	  linksetInt[k].linkBandwidthTxt.setText("");
	  linksetInt[k].linkNodeSetBeginTxt.setText("");
	  linksetInt[k].linkNodeSetEndTxt.setText("");
      }
      // The current form is hidden before the counter changes, or it would stay visible beside
      // link 0.
      setSingleVisible(frameCounter,false);
      frameCounter=0;
      setSingleVisible(frameCounter,true);
      linkCards.show(linkInterfacePanel,"Link 0");
  }

    /**
     * Writes "linkset.ini", then per link a line of the six main fields, a line of node-set begin
     * and end, one line per member and a blank line, and last "end". It stops at the first link
     * with an empty name, so later links are not sent; writeBytes keeps only the low byte of each
     * character.
     */
    public void sendInputToServer(DataOutputStream sout) {
	try {
	    String temp=linksetInt[0].linkNameTxt.getText();
	    int j=0;
	    sout.writeBytes("linkset.ini");
	    sout.writeByte('\n');
	    while(!temp.equals("") && j<numLinks) {
		sout.writeBytes(temp+" ");
		temp=linksetInt[j].linkTypeChoice.getSelectedItem();
		sout.writeBytes(temp+" ");
		temp=linksetInt[j].linkDuplexTxt.getText();
		sout.writeBytes(temp+" ");
		temp=linksetInt[j].linkNumberTxt.getText();
		sout.writeBytes(temp+" ");
		temp=linksetInt[j].linkLatencyTxt.getText();
		sout.writeBytes(temp+" ");
		temp=linksetInt[j].linkBandwidthTxt.getText();
		sout.writeBytes(temp);
		sout.writeByte('\n');

		temp=linksetInt[j].linkNodeSetBeginTxt.getText();
		sout.writeBytes(temp+" ");
		temp=linksetInt[j].linkNodeSetEndTxt.getText();
		sout.writeBytes(temp);
		int memnum=Integer.valueOf(linksetInt[j].linkNumberTxt.getText()).intValue();

		sout.writeByte('\n');
		for(int k=0;k<memnum;k++){
		    sout.writeBytes(linksetInt[j].member[k]);
		    sout.writeByte('\n');
		}
		sout.writeByte('\n');

		j++;
		if(j<numLinks)temp=linksetInt[j].linkNameTxt.getText();
	    }
	    sout.writeBytes("end");
	    sout.writeByte('\n');
	}
	catch (IOException e) { System.err.println("I/O failed on the connection to: linkserver.example"); }

    }
}
