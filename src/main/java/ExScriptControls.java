/*
 * Holds an editable execution script in a text area under an "EXECUTION SCRIPT" heading.
 * setExample replaces the text with lines unpacked from a '<'-separated string, clearAll empties
 * it, and sendInputToServer writes it between an "exec.scrpt" line and an "end.exec.script" line.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class ExScriptControls extends JPanel {

	JLabel exLabel, distNameLabel;

	JTextArea exTxtArea;

	/**
	 * Sets the cell and span in gbc and registers a copy of it for c before adding c.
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

	public ExScriptControls() {
		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);

		exLabel = new JLabel("EXECUTION SCRIPT", SwingConstants.CENTER);
		exLabel.setForeground(Color.blue);

		distNameLabel = new JLabel("Name :", SwingConstants.RIGHT);
		exTxtArea = new JTextArea("                        ", 11, 10);
		exTxtArea.setText("\n\n\n\n\n\n\n       ");

		JLabel spacerLabel;

		spacerLabel = new JLabel(" ");

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.weightx = 1.0;
		gbc.weighty = 100.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		// Row 1 is left empty, and GridBagLayout gives no height to a row without components, so
		// the text area sits directly under the heading.
		add(exLabel, gbl, gbc, 1, 0, 2, 1);

		add(exTxtArea, gbl, gbc, 1, 2, 2, 1);

		validate();
		repaint();
		show();

	}

	public Insets insets() {
		return new Insets(5, 5, 5, 5);
	}

	/**
	 * Each '<'-separated token becomes one line, and a "?" token ends the script: "run a<run b<?"
	 * yields "run a\nrun b\n". Without a "?" token, nextToken throws NoSuchElementException and
	 * the area stays cleared.
	 */
	public void setExample(String Input) {
		clearAll();
		String script = "";
		StringTokenizer contents = new StringTokenizer(Input, "<");
		String scriptLine = contents.nextToken();

		while (!scriptLine.equals("?")) {
			script += scriptLine + '\n';
			scriptLine = contents.nextToken();
		}
		System.out.println(script);
		exTxtArea.setText(script);

	}

	public void clearAll() {

		exTxtArea.setText("");
	}

	/**
	 * The script text is sent as it is, so its own newlines become separate lines on the stream.
	 * The closing marker is "end.exec.script", not "end".
	 */
	public void sendInputToServer(DataOutputStream os) {

		try {
			os.writeBytes("exec.scrpt");
			os.writeByte('\n');
			os.writeBytes(exTxtArea.getText());
			os.writeByte('\n');
			os.writeBytes("end.exec.script");
			os.writeByte('\n');

		} catch (IOException e) {
			System.err.println("I/O failed on the connection to: compute-host.example");
		}
	}
}
