import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

public class mOvalTest {

    /**
     * The oval reaches all four edges of the rectangle and never leaves it. The rectangle is
     * offset as the applet's getBounds() is in its frame; only its size counts.
     */
    @Test
    public void bouncesAtTheEdgesOfTheRectangle() {
	Rectangle r = new Rectangle(50, 40, 200, 100);
	mOval oval = new mOval(100, 20, 60, 60);
	oval.setDelta(10, 5);
	boolean left = false, right = false, top = false, bottom = false;
	for (int i = 0; i < 100; i++) {
	    oval.checkBoundary(r);
	    int x = oval.getX(), y = oval.getY();
	    assertTrue("at " + x + "," + y, x >= 0 && x + 60 <= 200 && y >= 0 && y + 60 <= 100);
	    left |= x == 0;
	    right |= x + 60 == 200;
	    top |= y == 0;
	    bottom |= y + 60 == 100;
	    oval.move();
	}
	assertTrue(left && right && top && bottom);
    }

    /** Without a script, as when command.dat can't be read, a step leaves the oval in place. */
    @Test
    public void standsStillWithoutAScript() throws Exception {
	mOval oval = new mOval(100, 20, 60, 60);
	Field moveList = mPoint.class.getDeclaredField("moveList");
	moveList.setAccessible(true);
	((Vector) moveList.get(oval)).clear();
	oval.commandMove();
	assertEquals(100, oval.getX());
	assertEquals(20, oval.getY());
    }
}
