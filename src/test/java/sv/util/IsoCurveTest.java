package sv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The contour lines of the 2-D viewer (TimeData2D.makeContour): IsoCurve traces the crossing
 * points of a level through the cells and joins them into one polyline.
 */
public class IsoCurveTest {

    @Test
    public void peakGivesOneClosedLineThroughTheEdgeCrossings() {
        // 3x3 grid, x fastest, a peak of 2 in the middle
        float[] v = { 0, 0, 0,
                      0, 2, 0,
                      0, 0, 0 };
        IsoCurve curve = new IsoCurve(v, 3, 3);
        curve.setValue(1);
        float[] line = curve.getCurve();
        assertNotNull(line);
        // four crossings half way between the peak and its neighbours, joined across the
        // four cells; the line ends where it started
        assertEquals(10, line.length);
        assertEquals(line[0], line[8], 0);
        assertEquals(line[1], line[9], 0);
        float[][] expected = { {0.5f, 1}, {1, 0.5f}, {1.5f, 1}, {1, 1.5f} };
        for (int i = 0; i < expected.length; i++) {
            boolean found = false;
            for (int p = 0; p < 8; p += 2)
                if (line[p] == expected[i][0] && line[p+1] == expected[i][1])
                    found = true;
            assertEquals("crossing " + expected[i][0] + "," + expected[i][1], true, found);
        }
        assertNull(curve.getCurve());

        // a new level starts over: none above the peak, a line again below it
        curve.setValue(3);
        assertNull(curve.getCurve());
        curve.setValue(0.5f);
        assertEquals(10, curve.getCurve().length);
    }

    @Test
    public void rampGivesOneOpenLineAcrossTheCells() {
        // 3x2 grid whose value is y: the level 0.25 runs along x at y = 0.25
        float[] v = { 0, 0, 0,
                      1, 1, 1 };
        IsoCurve curve = new IsoCurve(v, 3, 2);
        curve.setValue(0.25f);
        float[] line = curve.getCurve();
        assertEquals(6, line.length);
        float xs = 0;
        for (int p = 0; p < 6; p += 2) {
            assertEquals(0.25f, line[p+1], 1e-6);
            xs += line[p];
        }
        assertEquals(3, xs, 1e-6);      // x = 0, 1 and 2
        assertNull(curve.getCurve());
    }
}
