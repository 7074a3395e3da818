/*
 * Builds the editor for one node set: labels, text fields and two Choices laid out row by row in a
 * 13 by 4 GridLayout, with one row of port node and port link fields for each possible port. The
 * fields are package-visible and are read and written directly by NodeSetControls. The panel
 * notifies NodeSetControls through updateNodeType and updatePortCount whenever a Choice changes,
 * and every AWT action here also calls copyView("Node") on the top-level PetaSIM.
 */
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
* Creates NodeSet panel, including Labels, Text and Choice elements
*/
class NodeSetInterfaces extends Panel implements ActionListener {
    NodeSetControls outerparent;
    GridBagLayout gbl;
    GridBagConstraints gbc;

    Label nodeLabel; 

    Label nodeNameLabel; 
    TextField nodeNameTxt; 

    Label nodeTypeLabel; 
    TextField nodeTypeTxt; 
    Choice nodeTypeChoice; 

    Label nodeNumberLabel; 
    TextField nodeNumberTxt; 

    Label nodeGrainSizeLabel; 
    TextField nodeGrainSizeTxt; 

    Label nodePortCountLabel; 
    TextField nodePortCountTxt; 
    Choice portCountChoice; 

    Label nodeFloatSpeedLabel; 
    TextField nodeFloatSpeedTxt; 

    Label nodePortNameLinkLabel; 
    TextField nodePortNameLinkTxt; 

    Label portNodeLabel[]; 
    TextField portNodeTxt[]; 
    Label portLinkLabel[]; 
    TextField portLinkTxt[]; 

    /**
     * Static, so one counter is shared by every instance; it counts components added through the
     * grid bag add and is reset to 0 at the start of each constructor.
     */
    static int jin;
    /**
     * Member entries of this set; setExample replaces the array and sendInputToServer reads it,
     * and it stays null until setExample runs.
     */
    String member[];



    /** Adds the component in order; the grid bag arguments are ignored. */
    public void add(Component c, GridBagLayout gbl, GridBagConstraints gbc, 
                    int gridx, int gridy, int gridw, int gridh) 
    {
        // Appends in call order, so the GridLayout fills its 4-column rows left to right in the
        // order of the add calls below.
        add(c); 
        jin++;
    }


    public void actionPerformed(ActionEvent e) {
        outerparent.parent.copyView("Node");
    }



/** Creates the node set panel. 
*@param outerparent the controls panel owning this node set
*@param Id index of the node set
*/
    NodeSetInterfaces(NodeSetControls outerparent, int Id) {
        int numColumns = 10;

        this.outerparent = outerparent;
        // 13 rows of 4 columns with a 1-pixel horizontal gap; the grid positions passed to add()
        // do not affect placement.
        setLayout(new GridLayout(13,4,1,0));

        nodeLabel = new Label(new StringBuffer("NODE SET ").append(Id).toString());
        nodeLabel.setForeground(Color.blue);
        // Alignment 2 is Label.RIGHT, so each label sits against its field.
        nodeNameLabel = new Label("Name :", 2);
        nodeNameTxt = new TextField(numColumns);

        nodeTypeLabel = new Label("Type :", 2);
        nodeTypeTxt = new TextField(numColumns);
        nodeTypeChoice = new Choice();
        nodeTypeChoice.addItem("Cache");
        nodeTypeChoice.addItem("CPU");
        nodeTypeChoice.addItem("Disk");
        nodeTypeChoice.addItem("Memory");
        nodeTypeChoice.addItem("Pathway");
        nodeTypeChoice.addItem("Switch");

        nodeNumberLabel = new Label("Number :", 2);
        nodeNumberTxt = new TextField(numColumns);

        nodeGrainSizeLabel = new Label("Grain Size :", 2);
        nodeGrainSizeTxt = new TextField(numColumns);

        nodePortCountLabel = new Label("PortCount :", 2);
        nodePortCountTxt = new TextField(numColumns);
        portCountChoice = new Choice();
        portCountChoice.addItem("0");
        portCountChoice.addItem("1");

        nodeFloatSpeedLabel = new Label("Float Speed :", 2);
        nodeFloatSpeedTxt = new TextField(numColumns);

        nodePortNameLinkLabel = new Label("Port Name Link :", 2);
        nodePortNameLinkTxt = new TextField(numColumns);

        // One less than the port Choice's item count, which is 1 with items "0" and "1". Adding a
        // Choice item adds a port row here and in each NodeSetControls loop that uses the same
        // formula.
        int maxPorts = portCountChoice.countItems() - 1;

        portNodeLabel = new Label[maxPorts]; 
        portNodeTxt = new TextField[maxPorts]; 
        portLinkLabel = new Label[maxPorts]; 
        portLinkTxt = new TextField[maxPorts]; 

        for (int j=0; j<maxPorts; j++ ) {
            portNodeLabel[j] = 
                new Label(new StringBuffer("portNode").append(j).append(":").toString(), 2);
            portNodeTxt[j] = new TextField(numColumns); 
            portLinkLabel[j] = 
                new Label(new StringBuffer("portLink").append(j).append(":").toString(), 2);
            portLinkTxt[j] = new TextField(numColumns); 
        } // end for j


        // Constraints passed to add(); the panel itself uses a GridLayout
        Label bla= new Label("");
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.ipadx = 1;
        gbc.ipady = 1;
        jin = 0;
        // Cells fill row-major in call order: the first row holds the blank label, the title and
        // the Name pair, and each later row holds two label/field pairs.
        add(new Label("    "), gbl, gbc, 2,0,1,1);
        add(nodeLabel, gbl, gbc, 2,0,1,1);
        add(nodeNameLabel, gbl, gbc, 0,1,1,1);	
        add(nodeNameTxt, gbl, gbc, 1,1,1,1);
        add(nodeTypeLabel, gbl, gbc, 2,1,1,1);
        add(nodeTypeChoice, gbl, gbc, 3,1,1,1);		
        add(nodeNumberLabel, gbl, gbc, 0,2,1,1);
        add(nodeNumberTxt, gbl, gbc, 1,2,1,1);		
        add(nodeGrainSizeLabel, gbl, gbc, 2,2,1,1);
        add(nodeGrainSizeTxt, gbl, gbc, 3,2,1,1);		

        add(nodePortCountLabel, gbl, gbc, 0,3,1,1);
        add(portCountChoice, gbl, gbc, 1,3,1,1);		
        add(nodeFloatSpeedLabel, gbl, gbc, 2,3,1,1);
        add(nodeFloatSpeedTxt, gbl, gbc, 3,3,1,1);		

        for (int j=0; j<maxPorts; j++ ) {
           // Labels for port name and port link
            add(portNodeLabel[j], gbl, gbc, 0, 4+j,1,1);
            add(portNodeTxt[j], gbl, gbc, 1,4+j,1,1);
            add(portLinkLabel[j], gbl, gbc, 2, 4+j,1,1);
            add(portLinkTxt[j], gbl, gbc, 3,4+j,1,1);
        }  

        for (int j=0; j<maxPorts; j++ ) {
            // Port rows start hidden; updatePortCount, setExample and clearAll show or hide them
            // later.
            portNodeLabel[j].hide();
            portNodeTxt[j].hide();
            portLinkLabel[j].hide();
            portLinkTxt[j].hide();
        }  

        // Float speed starts disabled because the default type, Cache, has none.
        nodeFloatSpeedLabel.disable();
        nodeFloatSpeedTxt.disable();
    }


    /**
     * Old AWT event hook. A Choice change returns true so the event counts as handled; anything
     * else returns false so it passes to the containing component. Both paths refresh the parent's
     * node view.
     */
    public boolean action(Event event, Object arg) { 
        if (event.target instanceof Choice) {
            if (event.target == nodeTypeChoice) {
                outerparent.updateNodeType(this);
            }
            if (event.target == portCountChoice) {
                outerparent.updatePortCount(this);
            }
            outerparent.parent.copyView("Node");

            return true;
        }
        else {
            outerparent.parent.copyView("Node");
            return false;
        }
    }

}
