/*
 * A bordered panel with a single label that shows a message, in red when display is told it is an
 * error and in black otherwise.
 */
package sv.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Label;

import javax.swing.JPanel;

public class StatusBar extends JPanel {
  private Label label = new Label();

  public StatusBar() {
    setLayout(new BorderLayout());
    setBorder(Borders.lightLoweredBorder);
    add("Center", label);
  }

  public void display(String str, boolean error) {
    if (error) label.setForeground(Color.red);
    else label.setForeground(Color.black);
    label.setText(str);
  }
}
