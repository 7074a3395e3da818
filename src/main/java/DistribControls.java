/*
 * Shows the distribution settings: a name field and a choice among Block1dim, Block2dim and
 * Block3dim, laid out with a GridBagLayout. setExample fills both from a two-word string and
 * clearAll resets them. sendInputToServer writes them as a "dist.ini" block ended by an "end"
 * line.
 */
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.TextField;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class DistribControls extends JPanel {
	
    /**
     * Writes position and span into gbc, registers a copy of it for c, then adds c under this
     * panel's GridBagLayout.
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

    	add(c);
    	
    }

	public void paint(Graphics g) {
        super.paint(g);
        Dimension d = size();
        Insets inset = insets();
        final Font boldFont = new Font("TimesRoman", Font.BOLD, 14);
        FontMetrics fontMetrics = g.getFontMetrics(boldFont);
        g.setFont(boldFont);
        g.drawRect(0, 0, d.width - 1, d.height - 1);
    }
	
public DistribControls()
{
	// gbl is a field with an initializer, and field initializers run before this constructor body,
	// so gbl is already set here even though it is declared further down.
	setLayout(gbl);
    JLabel spacerLabel;
    
    distLabel = new JLabel("DISTRIBUTION", SwingConstants.CENTER);
    distLabel.setForeground(Color.blue);
    
    distNameLabel = new JLabel("Name :",SwingConstants.RIGHT);
    distNameTxt = new TextField();
    
    distTypeLabel = new JLabel("Type :",SwingConstants.RIGHT);
    typeChoice = new Choice();
    typeChoice.addItem("Block1dim");
    typeChoice.addItem("Block2dim");
    typeChoice.addItem("Block3dim");
    
    spacerLabel = new JLabel(" ");
    
    gbc = new GridBagConstraints();
    
    // All components share these settings: equal horizontal weight, and each is stretched to fill
    // its cell's width.
    gbc.weightx = 1.0;
    gbc.weighty = 100.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    
	// The heading spans four columns of row 0. Name and type take columns 0 and 1 of rows 1 and 2,
	// with a blank label in column 2 of row 2.
	add(distLabel, gbl, gbc, 0, 0, 4, 1);	
	
	add(distNameLabel, gbl, gbc, 0, 1, 1, 1);
	add(distNameTxt, gbl, gbc, 1, 1, 1, 1);
    
    add(distTypeLabel, gbl, gbc, 0, 2, 1, 1);
    add(typeChoice, gbl, gbc, 1, 2, 1, 1);
    add(spacerLabel, gbl, gbc, 2, 2, 1, 1);
   
} 

    GridBagLayout gbl = new GridBagLayout();
    
    GridBagConstraints gbc;

    JLabel distLabel, distNameLabel,distTypeLabel;

    TextField distNameTxt;

    Choice typeChoice;
    
    public Insets insets() {
        return new Insets(5, 5, 5, 5);
    }

    /**
     * Expects at least two space-separated words, name then type: "d1 Block2dim" sets the name to
     * d1 and selects Block2dim. Fewer words make nextToken throw NoSuchElementException after the
     * fields have already been cleared.
     */
    public void setExample(String Input){
		clearAll();
        StringTokenizer fields = new StringTokenizer(Input, " ");
        String distName = fields.nextToken();
        distNameTxt.setText(distName);
        String distType = fields.nextToken();
        typeChoice.select(distType);

    }
    
    public void clearAll(){

        // The choice is taken out and added back at column 1, row 2, the cell the constructor gave
        // it, with the weight and fill still held in gbc.
        remove(typeChoice);
        distNameTxt.setText("");
        typeChoice.select("Block1dim");
        add(typeChoice, gbl, gbc, 1, 2, 1, 1);
    }
    
    /**
     * Writes "dist.ini", then the name and selected type on one line separated by a space, then
     * "end", each followed by a newline. An I/O error is only reported to standard error.
     */
    public void sendInputToServer(DataOutputStream os){

		    try {		
                os.writeBytes("dist.ini");
                os.writeByte('\n');
                os.writeBytes(distNameTxt.getText()+" ");
                os.writeBytes(typeChoice.getSelectedItem());
                os.writeByte('\n');
                os.writeBytes("end");
                os.writeByte('\n');
			}
		    catch (IOException e) {
                System.err.println("I/O failed on the connection to: compute-host.example");
            }
     }
}
