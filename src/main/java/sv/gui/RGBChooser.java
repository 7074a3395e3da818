/*
 * Edits a colour map as three curves, one each for red, green and blue, and each curve is a
 * NewtonMethod spline shared with the owning ColorMapDialog. Painting samples each spline at 101
 * points, clamps the samples to 0..1 and writes them back into the parent's rcolors, gcolors and
 * bcolors arrays, so those arrays hold the curves last drawn. Mouse presses pick, add or remove a
 * control point on the channel chosen in the parent, and the release moves the picked point by the
 * vertical drag. The preset actions rebuild all three splines from the sampled arrays.
 */
package sv.gui;

import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import sv.util.NewtonMethod;

class RGBChooser extends Canvas {

  // Since this class uses double buffering, we need some variables
  // to store the image and get the Graphics used in double
  // buffering steps.
  Graphics offScrGc;
  /**
   * The offscreen buffer; wid and hgt record the size it was made for, and paint rebuilds it when
   * they differ from the canvas size.
   */
  Image offScrImage;
  int wid = 100;
  int hgt = 100;

  ColorMapDialog parent;
  /**
   * These are the same spline objects as the parent's; every action that replaces a parent spline
   * reassigns these as well, or painting and dragging would act on the old curve.
   */
  NewtonMethod rspline, gspline, bspline;

  /**
   * selected is the control index picked on a press and shifted on the release; prevx and prevy
   * hold the press position for measuring the drag.
   */
  int selected, prevx, prevy;
  /**
   * These are one-shot modes set by addPoint or removePoint; the next press applies them and the
   * release that follows clears them.
   */
  boolean addMode = false, removeMode = false;

  public RGBChooser(ColorMapDialog parent) {
    super();

    this.parent = parent;
    rspline = parent.rspline;
    gspline = parent.gspline;
    bspline = parent.bspline;

    // Enabling mouse events lets processMouseEvent receive presses and releases without a
    // registered listener.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
  }

  public void addPoint() {
    // With no channel chosen in the parent the mode is not entered, because a press would then
    // return without changing any spline.
    if (parent.selected < 1) return;
    addMode = true;
    repaint();
  }

  public void downAction() {
    // Five knots take the samples at 35, 50 and 65 out of 100 and place them at 0.375, 0.5 and
    // 0.625, which squeezes the middle of the map into a narrower band; only the first five
    // entries of c are filled.
    float[] t = {0, 0.375f, 0.5f, 0.625f, 1};
    float[] c = new float[10];

    // The samples come from the arrays that the last paint filled, so the new spline matches the
    // current curve at those points.
    c[0] = parent.rcolors[0];
    c[1] = parent.rcolors[35];
    c[2] = parent.rcolors[50];
    c[3] = parent.rcolors[65];
    c[4] = parent.rcolors[100];
    parent.rspline = new NewtonMethod(t, c);
    rspline = parent.rspline;

    c[0] = parent.gcolors[0];
    c[1] = parent.gcolors[35];
    c[2] = parent.gcolors[50];
    c[3] = parent.gcolors[65];
    c[4] = parent.gcolors[100];
    parent.gspline = new NewtonMethod(t, c);
    gspline = parent.gspline;

    c[0] = parent.bcolors[0];
    c[1] = parent.bcolors[35];
    c[2] = parent.bcolors[50];
    c[3] = parent.bcolors[65];
    c[4] = parent.bcolors[100];
    parent.bspline = new NewtonMethod(t, c);
    bspline = parent.bspline;

    repaint();
    parent.colormap.repaint();
  }

  // Cyclic access distribution.
  public void leftAction() {
    // Ten knots hold the whole current curve twice, sampled at 0, 25, 50, 75 and 100: once over
    // 0..0.48 and again over 0.52..1, so the map repeats and jumps from the value at 100 back to
    // the value at 0 between 0.48 and 0.52.
    float[] t = {0, 0.125f, 0.25f, 0.375f, 0.48f, 0.52f,
			0.625f, 0.75f, 0.875f, 1f};
    float[] c = new float[10];

    c[0] = parent.rcolors[0];
    c[1] = parent.rcolors[25];
    c[2] = parent.rcolors[50];
    c[3] = parent.rcolors[75];
    c[4] = parent.rcolors[100];
    c[5] = parent.rcolors[0];
    c[6] = parent.rcolors[25];
    c[7] = parent.rcolors[50];
    c[8] = parent.rcolors[75];
    c[9] = parent.rcolors[100];
    parent.rspline = new NewtonMethod(t, c);
    rspline = parent.rspline;

    c[0] = parent.gcolors[0];
    c[1] = parent.gcolors[25];
    c[2] = parent.gcolors[50];
    c[3] = parent.gcolors[75];
    c[4] = parent.gcolors[100];
    c[5] = parent.gcolors[0];
    c[6] = parent.gcolors[25];
    c[7] = parent.gcolors[50];
    c[8] = parent.gcolors[75];
    c[9] = parent.gcolors[100];
    parent.gspline = new NewtonMethod(t, c);
    gspline = parent.gspline;

    c[0] = parent.bcolors[0];
    c[1] = parent.bcolors[25];
    c[2] = parent.bcolors[50];
    c[3] = parent.bcolors[75];
    c[4] = parent.bcolors[100];
    c[5] = parent.bcolors[0];
    c[6] = parent.bcolors[25];
    c[7] = parent.bcolors[50];
    c[8] = parent.bcolors[75];
    c[9] = parent.bcolors[100];
    parent.bspline = new NewtonMethod(t, c);
    bspline = parent.bspline;

    repaint();
    parent.colormap.repaint();
  }

  public void paint(Graphics g) {
    Dimension d = getSize();

    // This is to create offscreen buffer when the size of the
    // canvas changed.
    if (offScrImage == null || d.width != wid || d.height != hgt) {
      offScrImage = createImage(d.width, d.height);
      offScrGc = offScrImage.getGraphics();
      wid = d.width;
      hgt = d.height;
    }

    offScrGc.setColor(Color.white);
    offScrGc.fillRect(0, 0, d.width, d.height);
    offScrGc.setColor(java.awt.Color.black);
    // In add or remove mode a prompt says either that a channel must be chosen first or that the
    // next click will act.
    if (addMode || removeMode) {
      if (parent.selected < 1)
	offScrGc.drawString("Select color first.", 15, 25);
      else
        offScrGc.drawString("Click on the canvas.", 15, 25);
    }

    // Draw the layout.
    Rectangle rect = new Rectangle();
    // The plot area is inset 10 pixels on each side; curve points are scaled to its width and
    // height, with y flipped so that 1 sits at the top.
    rect.x = 10;
    rect.y = 10;
    rect.width = d.width-20;
    rect.height = d.height-20;

    offScrGc.setColor(Color.black);
    offScrGc.drawRect(rect.x, rect.y, rect.width, rect.height);

    // draw red curve
    offScrGc.setColor(Color.red);
    // c indexes the next control point to mark as the samples advance.
    int c = 0;
    int prevx=0, prevy=0, x, y;
    int i;
    float arg;

    for (i = 0; i < 101; ++i) {
      arg = (float)i/100;
      arg = rspline.computePoint(arg);
      // Spline values outside 0..1 are clamped before they are stored, so the parent arrays get
      // valid colour fractions.
      if (arg > 1) arg = 1;
      else if (arg < 0) arg = 0;
      parent.rcolors[i] = arg;

      // A sample whose index equals a control point's x times 100, truncated, is drawn as a 6 by 6
      // square centred on the point, and the next line starts from there; for example, a knot at
      // 0.125 is marked at i = 12.
      if (i == (int)(rspline.xcontrols[c]*100)) {
	x = (int)((float)i/100*rect.width)-3+rect.x;
	y = (int)(rect.height-arg*rect.height)-3+rect.y;
	offScrGc.fillRect(x, y, 6, 6);
	c++;
	prevx = x;
	prevy = y;
      } else {
	// On a 300 by 200 canvas the plot area is 280 by 180, so i = 50 with a value of 0.25 lands at
	// x = 140 - 1 + 10 = 149 and y = 135 - 1 + 10 = 144.
	x = (int)((float)i/100*rect.width)-1+rect.x;
	y = (int)(rect.height-arg*rect.height)-1+rect.y;
	offScrGc.drawLine(prevx, prevy, x, y);
	prevx = x;
	prevy = y;
      }
    }

    // draw the green curve.
    offScrGc.setColor(Color.green);
    c = 0;

    for (i = 0; i < 101; i++) {
      arg = (float)i/100;
      arg = gspline.computePoint(arg);
      if (arg > 1) arg = 1;
      else if (arg < 0) arg = 0;
      parent.gcolors[i] = arg;

      if (i == (int)(gspline.xcontrols[c]*100)) {
	x = (int)((float)i/100*rect.width)-3+rect.x;
	y = (int)(rect.height-arg*rect.height)-3+rect.y;
	offScrGc.fillRect(x, y, 6, 6);
	c++;
	prevx = x;
	prevy = y;
      } else {
	x = (int)((float)i/100*rect.width)-1+rect.x;
	y = (int)(rect.height-arg*rect.height)-1+rect.y;
	offScrGc.drawLine(prevx, prevy, x, y);
	prevx = x;
	prevy = y;
      }
    }

    // draw the blue curve.
    offScrGc.setColor(Color.blue);
    c = 0;

    for (i = 0; i < 101; i++) {
      arg = (float)i/100;
      arg = bspline.computePoint(arg);
      if (arg > 1) arg = 1;
      else if (arg < 0) arg = 0;
      parent.bcolors[i] = arg;

      if (i == (int)(bspline.xcontrols[c]*100)) {
	x = (int)((float)i/100*rect.width)-3+rect.x;
	y = (int)(rect.height-arg*rect.height)-3+rect.y;
	offScrGc.fillRect(x, y, 6, 6);
	c ++;
	prevx = x;
	prevy = y;
      } else {
	x = (int)((float)i/100*rect.width)-1+rect.x;
	y = (int)(rect.height-arg*rect.height)-1+rect.y;
	offScrGc.drawLine(prevx, prevy, x, y);
	prevx = x;
	prevy = y;
      }
    }

    g.drawImage(offScrImage, 0, 0, this);
  }

  public void processMouseEvent(MouseEvent e) {
    Dimension d = getSize();
    int i;
    float dy;

    int xpos = e.getX();
    int ypos = e.getY();

    // On a press, the channel chosen in the parent decides which spline is touched; any other
    // value returns without passing the event on.
    if (e.getID() == MouseEvent.MOUSE_PRESSED) {
      if (parent.selected == 1) {     //red
	// Added points use the click's fraction of the full canvas width and height, with y flipped so
	// the top edge is 1.
	if (addMode) rspline.addPoint((float)xpos/d.width, 1-(float)ypos/d.height);
	else if (removeMode) rspline.removePoint((float)(xpos-20)/d.width);
	else
	  for (i = 0; i < rspline.nControls; ++i)
	    if ((float)(xpos-20)/d.width-rspline.xcontrols[i] <= 0) {
	      // This picks the first control point whose x is at or to the right of the click,
	      // measured 20 pixels left of the pointer as a fraction of the width; on a 300-wide
	      // canvas a click at 170 gives 0.5. If no point qualifies, the previous selection stays.
	      selected = i;
	      break;
	    }
      } else if (parent.selected == 2) {  //green
	if (addMode) gspline.addPoint((float)xpos/d.width, 1-(float)ypos/d.height);
	else if (removeMode) gspline.removePoint((float)(xpos-20)/d.width);
	else
	  for(i = 0; i < gspline.nControls; ++i)
	    if ((float)(xpos-20)/d.width-gspline.xcontrols[i] <= 0) {
	      selected = i;
	      break;
	    }
      } else if (parent.selected == 3) {  //blue
	if (addMode) bspline.addPoint((float)xpos/d.width, 1-(float)ypos/d.height);
	else if (removeMode) bspline.removePoint((float)(xpos-20)/d.width);
	else
	  for(i = 0; i < bspline.nControls; ++i)
	    if ((float)(xpos-20)/d.width-bspline.xcontrols[i] <= 0) {
	      selected = i;
	      break;
	    }
      } else return;
      prevx = xpos;
      prevy = ypos;

    } else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
      // A release after an add or remove only leaves the mode and repaints; no point is moved and
      // the event is not passed on.
      if (addMode || removeMode) {
	addMode = false;
	removeMode = false;
	repaint();
	return;
      }
      // Upward drags are positive: pressing at 150 and releasing at 120 on a 200-high canvas gives
      // dy = 0.15, which is added to the selected point's y.
      dy  = (float)(prevy-ypos)/d.height;

      if (parent.selected == 1) {   //red curve
	rspline.ycontrols[selected] += dy;
	// The coefficients are recomputed after the point moves so that the next paint samples the
	// changed curve.
	rspline.computeCoef();
      } else if (parent.selected == 2) {
	gspline.ycontrols[selected] += dy;
	gspline.computeCoef();
      } else if (parent.selected == 3) {
	bspline.ycontrols[selected] += dy;
	bspline.computeCoef();
      } else return;

      repaint();
      parent.colormap.repaint();
    }

    // Only events that reach this line are handed on to registered mouse listeners.
    super.processMouseEvent(e);
  }

  public void removePoint () {
    if (parent.selected < 1) return;
    removeMode = true;
    repaint();
  }

  // Distribute color more to the dark side.
  public void rightAction() {
    // Samples 0 to 50 of the current curve are stretched over the whole range, so the value at 50
    // ends up at 1 and the upper half of the old map is dropped; the sample at 13 is placed at
    // 0.25.
    float[] t = {0, 0.25f, 0.5f, 0.75f, 1};
    float[] c = new float[10];

    c[0] = parent.rcolors[0];
    c[1] = parent.rcolors[13];
    c[2] = parent.rcolors[25];
    c[3] = parent.rcolors[37];
    c[4] = parent.rcolors[50];
    parent.rspline = new NewtonMethod(t, c);
    rspline = parent.rspline;

    c[0] = parent.gcolors[0];
    c[1] = parent.gcolors[13];
    c[2] = parent.gcolors[25];
    c[3] = parent.gcolors[37];
    c[4] = parent.gcolors[50];
    parent.gspline = new NewtonMethod(t, c);
    gspline = parent.gspline;

    c[0] = parent.bcolors[0];
    c[1] = parent.bcolors[13];
    c[2] = parent.bcolors[25];
    c[3] = parent.bcolors[37];
    c[4] = parent.bcolors[50];
    parent.bspline = new NewtonMethod(t, c);
    bspline = parent.bspline;

    repaint();
    parent.colormap.repaint();
  }

  // Spread the color in the middle.
  public void upAction() {
    // The samples at 15 and 85 move out to 0.125 and 0.875 while 50 stays where it is, which
    // stretches the middle of the map toward both ends.
    float[] t = {0, 0.125f, 0.5f, 0.875f, 1};
    float[] c = new float[10];

    c[0] = parent.rcolors[0];
    c[1] = parent.rcolors[15];
    c[2] = parent.rcolors[50];
    c[3] = parent.rcolors[85];
    c[4] = parent.rcolors[100];
    parent.rspline = new NewtonMethod(t, c);
    rspline = parent.rspline;

    c[0] = parent.gcolors[0];
    c[1] = parent.gcolors[15];
    c[2] = parent.gcolors[50];
    c[3] = parent.gcolors[85];
    c[4] = parent.gcolors[100];
    parent.gspline = new NewtonMethod(t, c);
    gspline = parent.gspline;

    c[0] = parent.bcolors[0];
    c[1] = parent.bcolors[15];
    c[2] = parent.bcolors[50];
    c[3] = parent.bcolors[85];
    c[4] = parent.bcolors[100];
    parent.bspline = new NewtonMethod(t, c);
    bspline = parent.bspline;

    repaint();
    parent.colormap.repaint();
  }

  /**
   * update goes straight to paint, so the canvas is not cleared before the buffer is copied over
   * it.
   */
  public void update(Graphics g) {
    paint(g);
  }
}
