package sv.gui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;

/**
 * A colour swatch with a label, showing a colour being edited.
 */
public class Banner extends JComponent {
  private Color color = Color.black;
  private String text = "";

  /**
   * The label is drawn black on light colours and white on dark ones.
   */
  public void paintComponent(Graphics g) {
    Insets in = getInsets();
    int w = getWidth() - in.left - in.right;
    int h = getHeight() - in.top - in.bottom;
    g.setColor(color);
    g.fillRect(in.left, in.top, w, h);

    if (color.getRed() + color.getGreen() + color.getBlue() > 384) g.setColor(Color.black);
    else g.setColor(Color.white);
    FontMetrics fm = g.getFontMetrics();
    g.drawString(text, in.left + (w - fm.stringWidth(text))/2,
		 in.top + (h + fm.getAscent())/2);
  }

  public void setColor(Color c) {
    color = c;
    repaint();
  }

  public void setText(String s) {
    text = s;
    repaint();
  }
}
