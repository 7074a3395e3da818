/*
 * Builds the AWT form for one link set: a title, right-aligned labels beside text fields for name,
 * duplex, number, latency, bandwidth and node-set begin and end, and a Choice of Updown or Across
 * for the type. LinkSetControls reads and writes these package-visible fields directly and fills
 * member through setExample.
 */
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

class LinkSetInterfaces extends Panel {
    LinkSetControls outerparent;
    GridBagLayout gbl;
    GridBagConstraints gbc;

    Label linkLabel;

    Label linkNameLabel;
    TextField linkNameTxt;

    Label linkTypeLabel;
    TextField linkTypeTxt;
    Choice linkTypeChoice;

    Label linkDuplexLabel;
    TextField linkDuplexTxt;



    Label linkNumberLabel;
    TextField linkNumberTxt;



    Label linkLatencyLabel;
    TextField linkLatencyTxt;


    Label linkBandwidthLabel;
    TextField linkBandwidthTxt;

    Label linkNodeSetBeginLabel;
    TextField linkNodeSetBeginTxt;

    Label linkNodeSetEndLabel;
    TextField linkNodeSetEndTxt;

    /**
     * Member names for this link; setExample sizes it from the number field and sendInputToServer
     * writes that many entries.
     */
    String[] member;


    // Layout arguments are ignored; the panel uses a grid layout.
    public void add(Component comp, GridBagLayout gbl, GridBagConstraints gbc,  int x, int y, int width, int height){
		add(comp);
    }

	LinkSetInterfaces(LinkSetControls P, int linkNum){
		outerparent=P;

		// Nine rows of two cells fill in add order: the 18 components added below make row 0 a
		// blank label and the title, then each later row one label and its field.
		setLayout(new GridLayout(9,2,1,1));
	
		linkLabel=new Label("LINK SET "+linkNum);
		linkLabel.setForeground(Color.blue);      

		linkNameLabel = new Label("Name :",Label.RIGHT);
		linkNameTxt = new TextField(16);


		linkTypeLabel = new Label("Type :",Label.RIGHT);
		linkTypeTxt = new TextField(16);
		linkTypeChoice = new Choice();
		// clearAll selects Updown by this exact item string, and setExample selects by the type
		// token it reads.
		linkTypeChoice.addItem("Updown");
		linkTypeChoice.addItem("Across");

		linkDuplexLabel = new Label("Duplex :",Label.RIGHT);
		linkDuplexTxt = new TextField(16);


	
		linkNumberLabel = new Label("Number :",Label.RIGHT);
		linkNumberTxt = new TextField(16);

		linkLatencyLabel = new Label("Latency :",Label.RIGHT);
		linkLatencyTxt = new TextField(16);



		linkBandwidthLabel = new Label("Bandwidth :",Label.RIGHT);
		linkBandwidthTxt = new TextField(16);

		linkNodeSetBeginLabel = new Label("NodeSet Begin :",Label.RIGHT);
		linkNodeSetBeginTxt = new TextField(16);

		linkNodeSetEndLabel = new Label("NodeSet End :",Label.RIGHT);
		linkNodeSetEndTxt = new TextField(16);




		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 20.0;
		gbc.weighty = 100.0;
		gbc.ipadx = 1;
		gbc.ipady = 1;
		// The spacer takes the left cell of row 0, so the title lands in the right one.
		add(new Label("     "),gbl,gbc,2,0,1,1);
	
		add(linkLabel,gbl,gbc,2,0,1,1);

		add(linkNameLabel,gbl,gbc,0,1,1,1);
	
		add(linkNameTxt,gbl,gbc,1,1,1,1);
	
		add(linkTypeLabel,gbl,gbc,2,1,1,1);
	
		add(linkTypeChoice,gbl,gbc,3,1,1,1);


		add(linkDuplexLabel,gbl,gbc,0,2,1,1);
	
		add(linkDuplexTxt,gbl,gbc,1,2,1,1);
	


		add(linkNumberLabel,gbl,gbc,2,2,1,1);
	
		add(linkNumberTxt,gbl,gbc,3,2,1,1);



		add(linkLatencyLabel,gbl,gbc,0,3,1,1);
	
		add(linkLatencyTxt,gbl,gbc,1,3,1,1);


		add(linkBandwidthLabel,gbl,gbc,2,3,1,1);
	
		add(linkBandwidthTxt,gbl,gbc,3,3,1,1);


		add(linkNodeSetBeginLabel,gbl,gbc,0,4,1,1);
	
		add(linkNodeSetBeginTxt,gbl,gbc,1,4,1,1);
	
	
		add(linkNodeSetEndLabel,gbl,gbc,2,4,1,1);
	
		add(linkNodeSetEndTxt,gbl,gbc,3,4,1,1);
	
	

    }
}
