/*
 * Builds the entry form for one data set: a heading with the set number, then labelled inputs for
 * name, type, total size, bytes per unit, floats per unit and operations per unit. DataSetControls
 * creates these forms and reads and writes the text fields and typeChoice directly.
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

class DataSetInterfaces extends Panel {

    DataSetControls outerparent;

    GridBagLayout gbl;

    GridBagConstraints gbc;

    Label dataLabel, dataNameLabel, dataTypeLabel, totalSizeLabel, bytesUnitLabel,
            floatsUnitLabel, operationUnitLabel;

    TextField dataNameTxt, totalSizeTxt, bytesUnitTxt, floatsUnitTxt,
            operationUnitTxt;

    /**
     * typeChoice offers grid1dim, grid2dim and grid3dim, and its selected item is sent as the
     * set's type.
     */
    Choice typeChoice, sizeChoice;


    /**
     * Ignores the layout and position arguments and just appends c. Under the 7 x 2 GridLayout,
     * the order of the calls alone decides placement, filling each row left to right.
     */
    private void add(Component c,
            GridBagLayout gridbag,
            GridBagConstraints gbc,
            int x,
            int y,
            int w,
            int h) {
        add(c);

        repaint();
    }


    DataSetInterfaces(DataSetControls p, int num) {
        super();
        outerparent = p;

        // Seven rows of two cells fit the fourteen components added below: a blank cell and the
        // heading, then six label and input pairs.
        setLayout(new GridLayout(7, 2, 1, 1));

        int txtConstraints = 10;
        Label spacerLabel;


        dataLabel = new Label("DATA SET " + num, Label.RIGHT);
        System.out.println("Begin data set " + num);
        dataLabel.setForeground(Color.blue);
        dataNameLabel = new Label("Name :", Label.RIGHT);
        dataNameTxt = new TextField(txtConstraints);


        dataTypeLabel = new Label("Type :", Label.RIGHT);
        typeChoice = new Choice();
        typeChoice.addItem("grid1dim");
        typeChoice.addItem("grid2dim");
        typeChoice.addItem("grid3dim");

        sizeChoice = new Choice();
        sizeChoice.addItem("KByte");
        sizeChoice.addItem("MByte");
        sizeChoice.addItem("GByte");


        totalSizeLabel = new Label("Total Size :", Label.RIGHT);
        totalSizeTxt = new TextField(txtConstraints);

        bytesUnitLabel = new Label("Bytes/Unit :", Label.RIGHT);
        bytesUnitTxt = new TextField(txtConstraints);

        floatsUnitLabel = new Label("Floats/Unit :", Label.RIGHT);
        floatsUnitTxt = new TextField(5);

        operationUnitLabel = new Label("Operation/Unit :", Label.RIGHT);
        operationUnitTxt = new TextField(5);

        spacerLabel = new Label(" ");

        // gbl and gbc are still null here, but the helper never reads them.
        add(new Label(" "), gbl, gbc, 1, 0, 2, 1);
        add(dataLabel, gbl, gbc, 1, 0, 2, 1);
        add(dataNameLabel, gbl, gbc, 1, 1, 1, 1);
        add(dataNameTxt, gbl, gbc, 2, 1, 1, 1);

        add(dataTypeLabel, gbl, gbc, 1, 2, 1, 1);
        add(typeChoice, gbl, gbc, 2, 2, 1, 1);

        add(totalSizeLabel, gbl, gbc, 1, 3, 1, 1);
        add(totalSizeTxt, gbl, gbc, 2, 3, 1, 1);

        add(bytesUnitLabel, gbl, gbc, 1, 4, 1, 1);
        add(bytesUnitTxt, gbl, gbc, 2, 4, 1, 1);

        add(floatsUnitLabel, gbl, gbc, 1, 5, 1, 1);
        add(floatsUnitTxt, gbl, gbc, 2, 5, 1, 1);

        add(operationUnitLabel, gbl, gbc, 1, 6, 1, 1);
        add(operationUnitTxt, gbl, gbc, 2, 6, 1, 1);

    }

}
