/*
 * A panel that paints a horizontal fill in proportion to a percentage, with the number centred on
 * it, by drawing into an offscreen image first; setPercent drops that image through invalidate and
 * asks for a repaint, so each new value is drawn into a fresh buffer sized to the panel.
 */
package sv.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

public class ProgressBar extends JPanel {
  Image offscreen;
  int percent = 0;

  public ProgressBar() {
    setLayout( new BorderLayout() );
    setBorder( Borders.lightLoweredBorder );
  }

  public Dimension getPreferredSize() {
    return new Dimension (100, 20);
  }

  public void invalidate() {
    super.invalidate();
    offscreen = null;
  }

  public void paint( Graphics g ) {
    super.paint( g );
    int w = getSize().width;
    int h = getSize().height;
    String s = percent + "%";
    int i;

    if( offscreen == null )
      offscreen = createImage(w, h);
    Graphics og = offscreen.getGraphics();

    // Only 1 to 100 shows a fill; zero, negative values and values above 100 clear the whole bar
    // to the background colour.
    if (percent > 0 && percent <= 100) {
      // For example, a width of 200 at 40 percent fills 80 pixels.
      i = (int)(w/100.0*percent);
      og.setColor( getBackground().darker() );
      og.fillRect( 0, 0, i, h );

      if( getFont() != null ) {
	FontMetrics fm = getFontMetrics( getFont() );
	og.setColor( Color.blue );

	og.drawString(s, w/2 - fm.stringWidth(s)/2,
		      h/2 + fm.getMaxDescent());
      }
    } else {
      og.setColor( getBackground() );
      og.fillRect( 0, 0, w, h );
    }

    g.drawImage( offscreen, 4, 4, w-8, h-8, null );
    og.dispose();
  }

  public void setPercent(int p) {
    percent = p;
    invalidate();
    repaint();
  }

  public void update( Graphics g ) {
    paint( g );
  }
}
