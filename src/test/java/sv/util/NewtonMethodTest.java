package sv.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The colour-map curves (GFrame2D, GFrameApplet3D, the colour-map editor RGBChooser) pass
 * through their control points, also after the editor adds or removes one.
 */
public class NewtonMethodTest {

    static void assertThrough(NewtonMethod m, float[] xs, float[] ys) {
        for (int i = 0; i < xs.length; i++)
            assertEquals("x=" + xs[i], ys[i], m.computePoint(xs[i]), 1e-4);
    }

    @Test
    public void passesThroughItsControlPoints() {
        float[] xs = { 0, 0.25f, 0.5f, 0.75f, 1 };
        // RGBChooser passes a longer ys array; only xs.length values count
        float[] ys = { 0, 0.5f, 1, 0.5f, 0, 9, 9, 9, 9, 9 };
        NewtonMethod m = new NewtonMethod(xs, ys);
        assertEquals(5, m.nControls);
        // GFrame2D overwrites its array for the next curve: this one keeps its values
        ys[2] = 7;
        assertThrough(m, xs, new float[] { 0, 0.5f, 1, 0.5f, 0 });

        m.addPoint(0.3f, 0.9f);
        assertEquals(6, m.nControls);
        assertThrough(m, new float[] { 0, 0.25f, 0.3f, 0.5f, 0.75f, 1 },
                      new float[] { 0, 0.5f, 0.9f, 1, 0.5f, 0 });

        m.removePoint(0.31f);
        m.ycontrols[2] = 0.2f;           // the editor drags a point, then recomputes
        m.computeCoef();
        assertThrough(m, xs, new float[] { 0, 0.5f, 0.2f, 0.5f, 0 });

        // without its last point, the editor's paint reads one entry past the controls
        m.removePoint(1);
        assertEquals(0, m.xcontrols[m.nControls], 0);
        assertThrough(m, new float[] { 0, 0.25f, 0.5f, 0.75f },
                      new float[] { 0, 0.5f, 0.2f, 0.5f });
    }
}
