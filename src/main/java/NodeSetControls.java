/*
 * Builds a panel that holds ten node set editors as cards of a CardLayout, shows one at a time,
 * and steps between them with Previous and Next buttons. The button handler keeps frameCounter in
 * step with the shown card. Each editor is a NodeSetInterfaces panel that calls back into
 * updateNodeType and updatePortCount when its choices change. setExample fills the editors from a
 * '<'-separated text description after clearAll resets them, and sendInputToServer writes the
 * filled editors out as text lines on a DataOutputStream. Button presses and repaints also call
 * parent.copyView("Node") on the owning PetaSIM.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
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

/** Set up the panel where  the user can define the node sets of a network.
*/
public class NodeSetControls extends JPanel implements ActionListener {

    Choice  myChoice;
    JPanel tabs;
    JPanel nodePanel;
    CardLayout nodeCards;
    JPanel nodeCardPanels[];
    JButton nextButtons[];
    JButton prevButtons[];
    GridBagLayout gbl;
    GridBagConstraints gbc;
    /**
     * Owning PetaSIM, whose copyView("Node") is called after button presses, repaints and edits in
     * the node set panels.
     */
    public PetaSIM parent;
    JPanel nodeInterfacePanel;
    /**
     * One editor per node set, indexed like the cards; setExample and sendInputToServer walk it
     * upward from index 0.
     */
    NodeSetInterfaces nodesetInt[];
    /**
     * Fixed at 10 by the constructor; it sizes both arrays and is the modulus for card navigation.
     */
    int numNodes;
    /**
     * Index of the card now shown; _actionPerformed and clearAll keep it equal to the card
     * nodeCards displays and to the one visible editor.
     */
    int frameCounter;




    /**
     * Any action delivered to this panel only refreshes the parent's node view.
     */
    public void actionPerformed(ActionEvent e) {
        parent.copyView("Node");
    }


    public void setSingleVisible(int k, boolean state) {
        nodesetInt[k].setVisible(state);
    }


    /**
     * Writes the grid position and span into gbc, registers that gbc for c with gbl, then adds c;
     * gbc is changed in place, so later callers start from these values.
     */
    public void add(Component c, GridBagLayout gbl, GridBagConstraints gbc, 
                    int gridx, int gridy, int gridw, int gridh) 
    {
        gbc.gridx = gridx; 
        gbc.gridy = gridy; 
        gbc.gridwidth = gridw; 
        gbc.gridheight = gridh; 
        gbl.setConstraints(c, gbc); 
        add(c); 
        repaint();
    }


    public NodeSetControls(PetaSIM parent) {
        this.parent = parent;

        // Panel holding the previous / next buttons
        JPanel choicePanel = new JPanel();

        nodeInterfacePanel = new JPanel();
        nodeCards = new CardLayout();

        nodeInterfacePanel.setLayout(nodeCards);

	
        // Input count of nodes in the network
        String nodeName;
        numNodes = 10;
        nodeCardPanels = new JPanel[numNodes];
        nodesetInt = new NodeSetInterfaces[numNodes];

        // For each of the nodes in the configuration
        for (int i=0; i<numNodes; i++) {
  
            // Create a panel to hold the NodeSet parameters for node i
            nodeCardPanels[i] = new JPanel();
           
            // Add the interface 
            nodesetInt[i] = new NodeSetInterfaces(this,i);
            // Only editor 0 starts visible, matching the first card shown below; navigation then
            // keeps exactly one editor visible.
            if (i!=0) nodesetInt[i].setVisible(false);
            nodeCardPanels[i].add(nodesetInt[i]);
            add(nodeCardPanels[i]);
	
            // Add the card with the interface to the nodeInterfacePanel
            nodeName = new StringBuffer("Node ").append(i).toString();
            // An AWT component has one parent, so adding the card here moves it out of this panel,
            // where it was added just above; the card is later reached by the name "Node i".
            nodeInterfacePanel.add(nodeName, nodeCardPanels[i]);
        }
        frameCounter = 0;
        nodeCards.show(nodeInterfacePanel, "Node 0");

        choicePanel.setLayout(new FlowLayout(1));
        AbstractButton b;
        // The button texts double as action commands, and _actionPerformed compares against
        // exactly "Previous Node<" and ">Next Node", so a relabelled button stops navigating
        // unless that comparison changes too.
        b = new JButton("Previous Node" + "<");
        choicePanel.add(b);
        b.addActionListener(buttonOnNodeListener);
        b = new JButton(">" + "Next Node");
        choicePanel.add(b);
        b.addActionListener(buttonOnNodeListener);
        // The cards go in the centre and the button row above them.
        setLayout(new BorderLayout());
        add("Center", nodeInterfacePanel);
        add("North", choicePanel);
        show();
        repaint();
    }



    /**
     * Overrides the old AWT insets hook to leave a 5-pixel margin on each side.
     */
    public Insets insets() {
        return new Insets(5, 5, 5, 5);
    }


    public void paint(Graphics g) {
        super.paint(g);
        Dimension size = size();
        insets();
        Font font;
        font = new Font("TimesRoman", Font.BOLD, 14);
        g.getFontMetrics(font);
        g.setFont(font);
        // Draws a one-pixel frame; width-1 and height-1 keep the right and bottom lines inside the
        // panel's bounds.
        g.drawRect(0, 0, size.width-1, size.height-1);

        // Every repaint also refreshes the parent's node view.
        parent.copyView("Node");
    }


    /**
     * Shared by both buttons: switches the card first, then refreshes the parent's view.
     */
    ActionListener buttonOnNodeListener = new ActionListener() {
        public void actionPerformed(ActionEvent F) {
            _actionPerformed(F);
            parent.copyView("Node");
        }
    };


/** Change the node displayed in the Node Set Controls Panel when the user 
*  chooses next or previous.
*/
    public void _actionPerformed(ActionEvent F) {
        String arg = F.getActionCommand();

        if (arg.equals(">Next Node")) {
            setSingleVisible(frameCounter, false);

            // Wraps past the last card: with numNodes 10, a frameCounter of 9 becomes 0.
            // CardLayout.next also wraps to the first card, so the two stay in step.
            frameCounter = (frameCounter + 1) % numNodes;
            setSingleVisible(frameCounter, true);
            nodeCards.next(nodeInterfacePanel);
        }

        else if (arg.equals("Previous Node<")) {
            setSingleVisible(frameCounter, false);

            // Adding numNodes keeps the operand non-negative before the modulo, so 0 becomes (0 -
            // 1 + 10) % 10 = 9, the same card that CardLayout.previous wraps to.
            frameCounter = (frameCounter - 1 + numNodes) % numNodes; 
            setSingleVisible(frameCounter, true);
            nodeCards.previous(nodeInterfacePanel);
        }

        // Lays out again so the newly visible editor is sized and placed.
        validate();
    } // _actionPerformed




    /** Things to be done when node type chosen. */
    void updateNodeType(NodeSetInterfaces nodesetInt) {
        // Only CPU sets use a float speed. Cache, Disk and Memory keep grain size enabled but
        // disable and clear float speed. Other types, such as Pathway and Switch, clear float
        // speed and leave the grain size fields as they were.
        String nodeType = nodesetInt.nodeTypeChoice.getSelectedItem();

        if (nodeType.equals("CPU")) {
            nodesetInt.nodeGrainSizeLabel.enable();
            nodesetInt.nodeGrainSizeTxt.enable();
            nodesetInt.nodeFloatSpeedLabel.enable();
            nodesetInt.nodeFloatSpeedTxt.enable();
        }
        else if (nodeType.equals("Cache") || nodeType.equals("Disk")
                                                || nodeType.equals("Memory")) {
            nodesetInt.nodeGrainSizeLabel.enable();
            nodesetInt.nodeGrainSizeTxt.enable();
            nodesetInt.nodeFloatSpeedLabel.disable();
            nodesetInt.nodeFloatSpeedTxt.disable();
            nodesetInt.nodeFloatSpeedTxt.setText("");
        }
        else {
            nodesetInt.nodeFloatSpeedLabel.disable();
            nodesetInt.nodeFloatSpeedTxt.disable();
            nodesetInt.nodeFloatSpeedTxt.setText("");
        }
    }


/** Things to be done when number of node ports chosen. 
*@param nodesetInt the node set panel whose port count changed
*/
    void updatePortCount(NodeSetInterfaces nodesetInt) {
        String portCountStr = nodesetInt.portCountChoice.getSelectedItem();
        // The port Choice lists "0" up to the largest count, so its item count minus one is that
        // largest count; with the items "0" and "1" this gives 1.
        int maxPorts = nodesetInt.portCountChoice.countItems() - 1;

        // First hide all port lables and text fields
        for (int i=0; i<maxPorts; i++ ) {
            // Hiding every row first means that lowering the count also hides rows shown earlier.
            nodesetInt.portNodeLabel[i].hide();
            nodesetInt.portNodeTxt[i].hide();
            nodesetInt.portLinkLabel[i].hide();
            nodesetInt.portLinkTxt[i].hide();
        } // end for

        // Then show for the port number chosen
        int numPorts = Integer.valueOf(portCountStr).intValue();
        // Shows rows 0 to numPorts-1; choosing "1" shows row 0, and choosing "0" leaves every row
        // hidden.
        for (int i=0; i<numPorts; i++ ) {
            nodesetInt.portNodeLabel[i].show();
            nodesetInt.portNodeTxt[i].show();
            nodesetInt.portLinkLabel[i].show();
            nodesetInt.portLinkTxt[i].show();
        } // end for
        validate();

    } // end updatePortCount




    /**
     * Expects '<'-separated tokens. Each node set gives a line "name type number grain portCount",
     * plus a float speed for CPU, then one token of port node/link pairs, then number member
     * tokens, an optional lone " " token, and finally "?". For example, "s1 CPU 2 4 1 9<n0
     * l0<m0<m1<?" sets editor 0 to s1 with port n0/l0 and members m0 and m1. Running out of tokens
     * throws NoSuchElementException, and more than ten sets throws ArrayIndexOutOfBoundsException.
     */
    public void setExample(String inputStr) {
        String nodeName, nodeType, nodeNumber, nodeGrainSize, 
                nodeFloatSpeed, nodePortCount, 
                portNode, portLink, member, line;

        // Starts from defaults, so editors not named in inputStr are left empty.
        clearAll();

        StringTokenizer contents = new StringTokenizer(inputStr, "<");

        line = contents.nextToken();
        int i = 0;
        // A "?" token ends the list of node sets
        while (!line.equals("?")) {
            StringTokenizer nodeSet = new StringTokenizer(line, " ");

            nodeName = nodeSet.nextToken();
            nodesetInt[i].nodeNameTxt.setText(nodeName);

            nodeType = nodeSet.nextToken();
            nodesetInt[i].nodeTypeChoice.select(nodeType);

            nodeNumber = nodeSet.nextToken();
            nodesetInt[i].nodeNumberTxt.setText(nodeNumber);
            // The member count is fixed by the description, so the field is locked; clearAll
            // unlocks it again.
            nodesetInt[i].nodeNumberTxt.disable();

            nodeGrainSize = nodeSet.nextToken();
            nodesetInt[i].nodeGrainSizeTxt.setText(nodeGrainSize);

            nodePortCount = nodeSet.nextToken();

            nodesetInt[i].portCountChoice.select(nodePortCount);
            // Float speed is present only for CPU sets, so the token after the port count is read
            // only in that case.
            if (nodeType.equals("CPU")) {
                nodesetInt[i].nodeFloatSpeedLabel.enable();
                nodesetInt[i].nodeFloatSpeedTxt.enable();
                nodeFloatSpeed = nodeSet.nextToken();
                nodesetInt[i].nodeFloatSpeedTxt.setText(nodeFloatSpeed);
            }

            line = contents.nextToken();
            StringTokenizer portLine = new StringTokenizer(line, " ");
            // The port line must hold one node/link pair for each port counted, and those rows are
            // shown.
            int numPorts = Integer.valueOf(nodePortCount).intValue();
            for (int j=0; j<numPorts; j++ ) {
                portNode = portLine.nextToken();
                nodesetInt[i].portNodeTxt[j].setText(portNode);
                portLink = portLine.nextToken();
                nodesetInt[i].portLinkTxt[j].setText(portLink);
                nodesetInt[i].portNodeLabel[j].show();
                nodesetInt[i].portNodeTxt[j].show();
                nodesetInt[i].portLinkLabel[j].show();
                nodesetInt[i].portLinkTxt[j].show();
            } // end for j


            // Shadows the field numNodes; here it is this set's member count, and it sizes a fresh
            // member array.
            int numNodes = Integer.valueOf(nodeNumber).intValue();
            nodesetInt[i].member = new String[numNodes];

            for (int j=0; j<numNodes; j++ ) {
                member = contents.nextToken();
                StringTokenizer memberLine = new StringTokenizer(member, " ");
                // Each member token is stored whole, including any spaces.
                nodesetInt[i].member[j] = member;
            } // end for j

            i++;
            line = contents.nextToken();
            // A token that is a single space, coming from "< <", is skipped so the next set's line
            // or the closing "?" follows.
            if (line.equals(" ")) { 
                line = contents.nextToken();
            }

        }

        validate();

    }  // end setExample




    /** Reset all node set panels to their defaults. */
    public void clearAll() {
        gbl = new GridBagLayout();
        gbc = new GridBagConstraints();
        for(int i=0; i<numNodes; i++){
            remove(nodesetInt[i].nodeTypeChoice);
            remove(nodesetInt[i].portCountChoice);

            // Float speed starts disabled, as for a Cache set, which is the default type selected
            // below.
            nodesetInt[i].nodeFloatSpeedLabel.disable();
            nodesetInt[i].nodeFloatSpeedTxt.disable();
            nodesetInt[i].nodeFloatSpeedTxt.setText("");

            nodesetInt[i].nodeNameTxt.setText("");
            nodesetInt[i].nodeTypeChoice.select("Cache");
            nodesetInt[i].nodeNumberTxt.setText("");
            // Undoes the lock that setExample puts on the number field.
            nodesetInt[i].nodeNumberTxt.enable();
            nodesetInt[i].nodeGrainSizeTxt.setText("");
            nodesetInt[i].portCountChoice.select("0");
            nodesetInt[i].nodePortNameLinkTxt.setText("");
            int maxPorts = nodesetInt[i].portCountChoice.countItems() - 1;
            for (int j=0; j<maxPorts; j++ ) {
                nodesetInt[i].portNodeTxt[j].setText("");
                nodesetInt[i].portLinkTxt[j].setText("");
                nodesetInt[i].portNodeLabel[j].hide();
                nodesetInt[i].portNodeTxt[j].hide();
                nodesetInt[i].portLinkLabel[j].hide();
                nodesetInt[i].portLinkTxt[j].hide();
            } // end for j

        } // end for i

        // Hides the editor that was showing before switching to card 0, so only editor 0 stays
        // visible.
        setSingleVisible(frameCounter, false);
        frameCounter = 0;
        setSingleVisible(frameCounter, true);
        nodeCards.show(nodeInterfacePanel, "Node 0");
    }



    /** Write the nodeset panel input to be sent to the server.
    *@param _fromPanelToServer out stream from this panel
    */
    public void sendInputToServer(DataOutputStream _fromPanelToServer) {

        gbl = new GridBagLayout();
        gbc = new GridBagConstraints();

        try {
            // Output stops at the first editor with an empty name, so sets must be filled from
            // editor 0 with no gaps; an empty first name sends only the header and "end".
            String nodeName = (nodesetInt[0].nodeNameTxt.getText());
            String nodeType, portCountStr;
            int i=0;

            // Header line naming the nodeset configuration
            _fromPanelToServer.writeBytes("nodeset.ini");
            _fromPanelToServer.writeByte('\n');

            while (!nodeName.equals("") && i<numNodes) {
                // Each set becomes a line "name type number grain portCount floatSpeed". Float
                // speed is empty for non-CPU types, which leaves a trailing space.
                _fromPanelToServer.writeBytes(new StringBuffer(nodeName).append(" ").toString());

                nodeType = nodesetInt[i].nodeTypeChoice.getSelectedItem();
                _fromPanelToServer.writeBytes(new StringBuffer(nodeType).append(" ").toString());
                    
                _fromPanelToServer.writeBytes(new StringBuffer
                (nodesetInt[i].nodeNumberTxt.getText()).append(" ").toString());
                _fromPanelToServer.writeBytes(new StringBuffer
                (nodesetInt[i].nodeGrainSizeTxt.getText()).append(" ").toString());
    
                portCountStr = nodesetInt[i].portCountChoice.getSelectedItem();
                _fromPanelToServer.writeBytes(new StringBuffer
                (portCountStr).append(" ").toString());
                _fromPanelToServer.writeBytes((nodesetInt[i].nodeFloatSpeedTxt.getText()));
    
                _fromPanelToServer.writeByte('\n');

                // Writes every port row up to maxPorts, not just the selected count, so unused
                // rows go out as empty text followed by spaces.
                int maxPorts = nodesetInt[i].portCountChoice.countItems() - 1;
                for (int j=0; j<maxPorts; j++ ) {
                    _fromPanelToServer.writeBytes(new StringBuffer
                                            (nodesetInt[i].portNodeTxt[j].getText())
                                                    .append(" ").toString());
                    _fromPanelToServer.writeBytes(new StringBuffer
                                            (nodesetInt[i].portLinkTxt[j].getText())
                                                    .append(" ").toString());
                } // end for j

                // Now write the list of nodes in the nodeset
                int numNodes = 
                    Integer.valueOf((nodesetInt[i].nodeNumberTxt.getText())).intValue();
                // The number field must hold an integer, or Integer.valueOf throws
                // NumberFormatException, which the IOException handler does not catch. member must
                // hold at least that many entries, as setExample leaves it; each member goes on
                // its own line.
                _fromPanelToServer.writeByte('\n');
                for (int j=0; j<numNodes; j++ ) {
                    _fromPanelToServer.writeBytes(nodesetInt[i].member[j]);
                    _fromPanelToServer.writeByte('\n');
                } // end for j

                // A blank line closes each set's block.
                _fromPanelToServer.writeByte('\n');
                // this.numNodes is the field, since the local numNodes above is the member count;
                // the bound keeps the next read inside nodesetInt after the last editor.
                if (++i<this.numNodes) {
                    nodeName = nodesetInt[i].nodeNameTxt.getText(); 
                }
            } // end while

            // Marks the end of the node set list.
            _fromPanelToServer.writeBytes("end");
            _fromPanelToServer.writeByte('\n');

        } catch  (IOException e) {
            System.err.println("I/O failed on the connection to: sim-server.example");
        }

    } // end sendInputToServer()




}
