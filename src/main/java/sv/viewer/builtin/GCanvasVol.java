/*
 * Shows an image stretched to the canvas size through an offscreen buffer, and turns each mouse
 * drag into one rotation step on the owning frame. mousePressed records the start point and
 * mouseDragged marks that a drag happened. mouseReleased then compares the positions and calls
 * RotateX or RotateY on the frame.
 */
package sv.viewer.builtin;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.PrintGraphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class GCanvasVol extends Canvas implements  MouseListener, MouseMotionListener  {

    private GFrameVol gframe;
    private Image image;
    private MediaTracker tracker;
    private boolean printing = false;
    private Dimension canvasSize;

    // Constants
    public static final int ROTATE_MODE = 0;
    public static final int PANNING_MODE = 1;
    public static final int ZOOMING_MODE = 2;
    // end of Constants

    private int         mouseMode = ROTATE_MODE;
    private boolean     dragging = false;
    private int clickX = -1;
    private int clickY = -1;
    private Image offImg;
    private Graphics  offgc = null;

    public GCanvasVol(GFrameVol parent, Image image) {
	gframe = parent;
	this.image = image;
	// A size of -1 never matches a real size, so the first paint builds the offscreen buffer.
	canvasSize = new Dimension(-1, -1);
	setSize(256, 256);
	// Registers the image under id 0; changeImage keeps this entry in step with the image shown.
	tracker = new MediaTracker(this);
	tracker.addImage(this.image, 0);
	this.addMouseListener(this);
	this.addMouseMotionListener(this);
    }

    public void changeImage(Image image) {
	tracker.removeImage(this.image);
	this.image = image;
	tracker.addImage(this.image, 0);
	repaint();
    }

    public void doCanvasRotation( int x, int y ) {
    }

    public void doCanvasZoom( float k ) {
    }

    public Dimension getMinimumSize() {
	return new Dimension(256, 256);
    }

    public Dimension getPreferredSize() {
	return getMinimumSize();
    }

    public void mouseClicked(MouseEvent evt) {
    }

    public void mouseDragged( MouseEvent evt ) {
	// Only sets the flag; the rotation is applied once, at release, and not for each motion event.
	dragging = true;
    }

    public void mouseEntered( MouseEvent evt ) {
    }

    public void mouseExited( MouseEvent evt ) {
    }

    public void mouseMoved( MouseEvent evt) {
    }

    public void mousePressed( MouseEvent evt ) {
	// Start point for the direction comparison in mouseReleased.
	clickX = evt.getX();
	clickY = evt.getY();
    }

    public void mouseReleased( MouseEvent evt ) {
	// A click without a drag turns nothing.
	if(!dragging) return;
	int currentX = evt.getX();
	int currentY = evt.getY();
	int diffX = clickX - currentX;
	int diffY = clickY - currentY;

	// The larger axis wins. Press at (100,50) and release at (40,60) gives diffX 60 and diffY -10,
	// so RotateY(true). Equal magnitudes go to RotateX.
	if(Math.abs(diffX) > Math.abs(diffY)) {
	    if(diffX > 0) {
		gframe.RotateY(true);
	    } else {
		gframe.RotateY(false);
	    }
	} else {
	    if(diffY > 0) {
		gframe.RotateX(true);
	    } else {
		gframe.RotateX(false);
	    }
	}
	// Cleared here so that a later click without a drag is ignored again.
	dragging = false;
    }

    public void paint(Graphics g) {
	Dimension newSize = getSize();
	
	// Rebuilds the buffer whenever the canvas size changes, disposing of the old Graphics first.
	if(offImg==null || newSize.width!=canvasSize.width || newSize.height!=canvasSize.height) {
	    if(offgc!=null) offgc.dispose();
	    offImg = createImage(newSize.width, newSize.height);
    	    offgc = offImg.getGraphics();
	    canvasSize = newSize;
	}

	printing = g instanceof PrintGraphics;
	if(printing) {
	    return;
	}

	// Scales the image to the whole canvas without keeping its aspect ratio; passing this as
	// observer repaints the canvas as more pixels load.
	offgc.drawImage(image, 0, 0, newSize.width, newSize.height, this);
	if(offImg!=null) {
	    g.drawImage(offImg, 0, 0, this);
	}
    }

    public void update(Graphics g) {
        // Skips the default background clear before painting, so the buffered image replaces the
        // old frame without flicker.
        paint(g);
    }
}
