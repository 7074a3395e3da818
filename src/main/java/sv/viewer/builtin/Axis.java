package sv.viewer.builtin;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * The x and y axes along the bottom and left of a plot's data area. In tick mode they carry major
 * ticks labelled with the values of the window shown.
 */
public class Axis {
    /** Number of intervals between major ticks. */
    static final int TICKS = 5;

    private Rectangle bounds = new Rectangle();
    private float xmin, xmax, ymin, ymax;
    private boolean tickMode = false;

    public void paint(Graphics g) {
        int left = bounds.x;
        int bottom = bounds.y + bounds.height;
        g.drawLine(left, bottom, left + bounds.width, bottom);
        g.drawLine(left, bounds.y, left, bottom);
        if (!tickMode) return;

        FontMetrics fm = g.getFontMetrics();
        for (int i = 0; i <= TICKS; i++) {
            int x = left + bounds.width * i / TICKS;
            g.drawLine(x, bottom, x, bottom + 5);
            String s = label(xmin + (xmax - xmin) * i / TICKS);
            g.drawString(s, x - fm.stringWidth(s) / 2, bottom + 5 + fm.getAscent());

            int y = bottom - bounds.height * i / TICKS;
            g.drawLine(left - 5, y, left, y);
            s = label(ymin + (ymax - ymin) * i / TICKS);
            g.drawString(s, left - 7 - fm.stringWidth(s), y + fm.getAscent() / 2);
        }
    }

    /**
     * The data area the axes border.
     */
    public void setAxisBounds(Rectangle r) {
        bounds = r;
    }

    /**
     * The values at the left, right, bottom and top of the data area.
     */
    public void setAxisMinMax(float xmin, float xmax, float ymin, float ymax) {
        this.xmin = xmin;
        this.xmax = xmax;
        this.ymin = ymin;
        this.ymax = ymax;
    }

    public void setTickMode(boolean mode) {
        tickMode = mode;
    }

    /**
     * Tick labels are cut to seven characters, which fit the 60 pixels left of the data area.
     */
    private String label(float v) {
        String s = String.valueOf(v);
        if (s.length() > 7) s = s.substring(0, 7);
        return s;
    }
}
