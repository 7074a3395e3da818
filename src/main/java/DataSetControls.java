/*
 * Keeps a deck of data-set entry forms, 50 at first, and shows one at a time through a CardLayout
 * with Previous and Next buttons; frameCounter holds the index of the form shown. setExample fills
 * the forms from a '<'-separated text and adds ten more forms whenever the deck runs out. clearAll
 * blanks every form. sendInputToServer writes the filled forms in order, up to the first one with
 * a blank name, as lines of six space-separated fields. The controller reads and writes the text
 * fields and type choice of each DataSetInterfaces directly.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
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

public class DataSetControls extends JPanel {

    Choice myChoice;


    /** Panel for the Data Set */
    JPanel tabs, dataPanel;
    /**
     * Card deck of dataInterfacePanel. Each card is named "Data i" after its set index, so a name
     * such as "Data 0" and the index in frameCounter refer to the same set.
     */
    CardLayout dataCards;
    JPanel[] dataCardPanels;
    JButton[] nextButtons, prevButtons;
    GridBagLayout gbl;
    GridBagConstraints gbc;
    JPanel dataInterfacePanel;
    /**
     * One form per set, indexed like the cards. setExample may swap in a longer array, and
     * numDatas is updated with it so it always matches the array's length.
     */
    DataSetInterfaces[] datasetInt;
    /**
     * frameCounter is the index of the set now shown and flagged visible; modular stepping keeps
     * it in 0..numDatas-1.
     */
    int numDatas, frameCounter;

    public void setAllVisible(boolean b) {
        for (int i = 0; i < numDatas; i++)
            datasetInt[i].setVisible(b);
    }

    public void setSingleVisible(int i, boolean b) {
        datasetInt[i].setVisible(b);
    }

    /**
     * Stores position and span in gbc and registers it for c. GridBagLayout.setConstraints keeps
     * its own copy, so one gbc object can be reused for every component. The component is then
     * added under whatever layout this panel has at that moment.
     */
    private void add(
            Component c,
            GridBagLayout gridbag,
            GridBagConstraints gbc,
            int x,
            int y,
            int w,
            int h) {

        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = w;
        gbc.gridheight = h;

        //Set constraints between the two.
        gridbag.setConstraints(c, gbc);

        System.out.println("invoke this add...............");
        add(c);
        repaint();
    }

    /**
     * Paints the children first, then a one-pixel rectangle along the panel's edge. Using width-1
     * and height-1 keeps the right and bottom lines inside the drawable area.
     */
    public void paint(Graphics g) {
        super.paint(g);
        Dimension d = size();
        Insets inset = insets();
        final Font boldFont = new Font("TimesRoman", Font.BOLD, 14);
        FontMetrics fontMetrics = g.getFontMetrics(boldFont);
        g.setFont(boldFont);
        g.drawRect(0, 0, d.width - 1, d.height - 1);
    }



    public DataSetControls() {
        JPanel btnPanel;
        btnPanel = new JPanel();

        dataInterfacePanel = new JPanel();
        dataCards = new CardLayout();
        dataInterfacePanel.setLayout(dataCards);
        numDatas = 50;
        dataCardPanels = new JPanel[numDatas];
        datasetInt = new DataSetInterfaces[numDatas];
        // Builds one wrapper panel and one form per set. Only set 0 starts with its visible flag
        // on, which matches the card shown once the loop ends.
        for (int i = 0; i < numDatas; i++) {

            dataCardPanels[i] = new JPanel();

            datasetInt[i] = new DataSetInterfaces(this, i);

            if (i != 0)
                datasetInt[i].setVisible(false);
            dataCardPanels[i].add(datasetInt[i]);
            // An AWT component has only one parent, so adding the wrapper to dataInterfacePanel
            // two lines below moves it there from this panel.
            add(dataCardPanels[i]);
            String dn = "Data " + i;
            dataInterfacePanel.add(dn, dataCardPanels[i]);

        }

        frameCounter = 0;
        dataCards.show(dataInterfacePanel, "Data 0");

        //---------------------Button Panel ------------------------//
        btnPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        AbstractButton b1 = new JButton("Previous Data<");
        b1.addActionListener(buttonOnDataListener);
        btnPanel.add(b1);

        AbstractButton b2 = new JButton(">Next Data");
        b2.addActionListener(buttonOnDataListener);
        btnPanel.add(b2);

        //Put everything together
        setLayout(new BorderLayout());
        // BorderLayout reads the string as a region name: the card deck fills the centre and the
        // buttons sit below it.
        add("Center", dataInterfacePanel);
        add("South", btnPanel);

        validate();

    }

    //--------------------------- Button Action ----------------------//

    ActionListener buttonOnDataListener =
            new ActionListener() {
        // Field initializers run before the constructor body, so this listener already exists when
        // the constructor attaches it to both buttons.
        public void actionPerformed(ActionEvent event) {
            _actionPerformed(event);
        }
    };

    /**
     * Reports a 5-pixel margin on every side.
     */
    public Insets insets() {
        return new Insets(5, 5, 5, 5);
    }

    /**
     * Dispatches on the action command, which for these buttons is their label text. Each step
     * clears the old set's visible flag, moves frameCounter with wrap-around, flags the new set
     * and then turns the card deck the same way. With 50 sets, Next from 49 gives 0, and Previous
     * from 0 gives (0 - 1 + 50) % 50 = 49, the same wrap that CardLayout.next and previous make.
     */
    public void _actionPerformed(ActionEvent event) {
        String buttonLabel = event.getActionCommand();
        if (buttonLabel.equals(">Next Data")) {
            setSingleVisible(frameCounter, false);
            frameCounter = (frameCounter + 1) % numDatas;
            setSingleVisible(frameCounter, true);
            dataCards.next(dataInterfacePanel);
        }
        else if (buttonLabel.equals("Previous Data<")) {
            setSingleVisible(frameCounter, false);
            frameCounter = (frameCounter - 1 + numDatas) % numDatas;
            setSingleVisible(frameCounter, true);
            dataCards.previous(dataInterfacePanel);
        }
        validate();
    }

    /**
     * public data transfer*
     */
    public void setExample(String Input) {

    	clearAll();
        // Input is a run of '<'-separated lines ended by a "?" line. Each line holds six
        // space-separated fields: name, type, total size, bytes per unit, floats per unit and
        // operations per unit. For "a grid2dim 100 8 2 4< <?", set 0 gets those six values, the
        // lone " " token is skipped and "?" ends the loop.
        StringTokenizer contents = new StringTokenizer(Input, "<");
        String dataLine = contents.nextToken();

        for (int i = 0; !dataLine.equals("?"); i++) {

            // The array grows by 10 when index numDatas - 1 is reached. At i = 49 it becomes 60
            // long, entries 0 to 49 are copied across and sets 50 to 59 get hidden cards of their
            // own, "Data 50" to "Data 59".
            if (i == numDatas - 1) {
                numDatas = numDatas + 10;
                DataSetInterfaces[] tmpDatasetInt = new DataSetInterfaces[numDatas];
                for (int j = 0; j < numDatas - 10; j++)
                    tmpDatasetInt[j] = datasetInt[j];
                for (int j = numDatas - 10; j < numDatas; j++) {
                    tmpDatasetInt[j] = new DataSetInterfaces(this, j);
                    tmpDatasetInt[j].setVisible(false);
                    JPanel cardPanel = new JPanel();
                    cardPanel.add(tmpDatasetInt[j]);
                    dataInterfacePanel.add("Data " + j, cardPanel);
                }

                datasetInt = tmpDatasetInt;
            }
            // A line with fewer than six fields, or input with no "?" line, makes nextToken throw
            // NoSuchElementException; sets filled before that point keep their values.
            StringTokenizer fields = new StringTokenizer(dataLine, " ");

            String dataName = fields.nextToken();
            datasetInt[i].dataNameTxt.setText(dataName);

            String dataType = fields.nextToken();
            datasetInt[i].typeChoice.select(dataType);

            String dataTsize = fields.nextToken();
            datasetInt[i].totalSizeTxt.setText(dataTsize);

            String byteUnit = fields.nextToken();
            datasetInt[i].bytesUnitTxt.setText(byteUnit);

            String floatUnit = fields.nextToken();
            datasetInt[i].floatsUnitTxt.setText(floatUnit);

            String operation = fields.nextToken();
            datasetInt[i].operationUnitTxt.setText(operation);

            dataLine = contents.nextToken();

            // Only one " " token is skipped at a time. A second one in a row is read as a data
            // line.
            if (dataLine.equals(" "))
                dataLine = contents.nextToken();
        }
    }


    /**
     * Blanks every set, resets its type to grid1dim and goes back to set 0 on card "Data 0".
     */
    public void clearAll(){

    	gbl = new GridBagLayout();
        gbc = new GridBagConstraints();


    	for(int i=0; i<numDatas; i++){
           datasetInt[i].dataNameTxt.setText("");

           datasetInt[i].typeChoice.select("grid1dim");

           datasetInt[i].totalSizeTxt.setText("");

           datasetInt[i].bytesUnitTxt.setText("");

           datasetInt[i].floatsUnitTxt.setText("");

           datasetInt[i].operationUnitTxt.setText("");
        }
        // Clears the flag of the set shown before frameCounter is reset, so set 0 is left as the
        // only set flagged visible.
        setSingleVisible(frameCounter, false);
        frameCounter = 0;
        setSingleVisible(frameCounter, true);
        dataCards.show(dataInterfacePanel, "Data 0");
    }


    /**
     * Writes a "dataset.ini" header line, then one line per set from index 0 in the six-field
     * order setExample reads. It stops at the first set with an empty name or after numDatas sets,
     * and ends with an "end" line. A set named a with grid2dim, 100, 8, 2 and 4 goes out as "a
     * grid2dim 100 8 2 4".
     */
    public void sendInputToServer(DataOutputStream os) {

        try {

            String dataName = datasetInt[0].dataNameTxt.getText();
            int count = 0;
            os.writeBytes("dataset.ini");
            os.writeByte('\n');
            while (!dataName.equals("") && count < numDatas) {
                os.writeBytes(dataName + " ");

                os.writeBytes(datasetInt[count].typeChoice.getSelectedItem()
                        + " ");
                os.writeBytes(datasetInt[count].totalSizeTxt.getText() + " ");

                os.writeBytes(datasetInt[count].bytesUnitTxt.getText() + " ");

                os.writeBytes(datasetInt[count].floatsUnitTxt.getText() + " ");

                os.writeBytes(datasetInt[count].operationUnitTxt.getText());

                os.writeByte('\n');

                count++;
                // The guard keeps the lookahead from indexing past the array once the last set has
                // been written.
                if (count < numDatas)
                    dataName = datasetInt[count].dataNameTxt.getText();

            }
            os.writeBytes("end");
            os.writeByte('\n');
        }
        catch (IOException e) {
            // On an I/O error the message goes only to standard error. Whatever was already
            // written stays on the stream, and nothing is rethrown.
            System.err.println("I/O failed on the connection to: compute-host.example");
        }
    }
}
