import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * An oval of a given size with its upper left corner at x,y. It bounces off the edges of the area
 * it moves in.
 */
public class mOval extends mPoint {

    private int width, height;

    public mOval(int x, int y, int width, int height) {
	super(x, y);
	this.width = width;
	this.height = height;
    }

    /**
     * Reverses the direction across an edge the oval has passed and puts it back on that edge.
     * The applet passes getBounds(), which lies in its parent's coordinates, so only the width and
     * height of r count, from 0,0.
     */
    public void checkBoundary(Rectangle r) {
	if (x < 0 || x + width > r.width) {
	    dx = -dx;
	    x = (x < 0) ? 0 : r.width - width;
	}
	if (y < 0 || y + height > r.height) {
	    dy = -dy;
	    y = (y < 0) ? 0 : r.height - height;
	}
    }

    public void paint(Graphics g) {
	g.setColor(color);
	g.fillOval(x, y, width, height);
    }

    public boolean isInside(int x, int y) {
	double rx = width / 2.0, ry = height / 2.0;
	double ex = (x - this.x - rx) / rx, ey = (y - this.y - ry) / ry;
	return ex * ex + ey * ey <= 1;
    }

}
