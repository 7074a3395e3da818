/*
 * Builds a grid whose values are distances from an off-grid centre and runs
 * TimeData3D.marchingCube at the sphere's radius. An anonymous SendChannel catches the mesh: its
 * callback copies the counts and arrays into the test's fields, and the assertions then read those
 * fields. The test checks that the triangles share edges in pairs, so the surface is closed, that
 * every vertex lies on the sphere and that its normal points along the radius. A level above every
 * grid value must then give a callback with zero triangles and vertices.
 */
package sv.server.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Hashtable;

import org.junit.Test;

import sv.data.TimeData3D;
import sv.data.TimeValue;
import sv.server.SendChannel;

/**
 * The isosurface of a sphere, computed the way the server computes it, as it reaches
 * SendChannel.callback.
 */
public class IsoFilterTest {
    /**
     * These start at -1, so if marchingCube never calls back, nTri > 100 fails.
     */
    int nTri = -1, nVert = -1;
    int[] tri;
    float[][] v;

    @Test
    public void sphereIsClosedAtItsRadius() {
        int nx = 14, ny = 16, nz = 18;
        // The sphere fits inside the grid on every axis: x runs from 1.2 to 11.8 within 0..13, y
        // from 1.9 to 12.5 within 0..15, and z from 2.8 to 13.4 within 0..17. No cut at the border
        // can open the surface.
        float cx = 6.5f, cy = 7.2f, cz = 8.1f, r = 5.3f;
        float[] grid = new float[nx * ny * nz];
        for (int k = 0; k < nz; k++)
            for (int j = 0; j < ny; j++)
                for (int i = 0; i < nx; i++)
                    grid[i + nx * (j + ny * k)] = (float) Math.sqrt((i - cx) * (i - cx)
                            + (j - cy) * (j - cy) + (k - cz) * (k - cz));

        SendChannel channel = new SendChannel(new File(System.getProperty("java.io.tmpdir")), null) {
            public void callback(int nInt, int nFloat, int[] iArray, float[] a20, float[] a21,
                                 float[] a22, float[] a30, float[] a31, float[] a32) {
                nTri = nInt;
                nVert = nFloat;
                tri = iArray;
                // Rows 0-2 hold vertex positions and rows 3-5 hold normals, as the checks below
                // read them.
                v = new float[][] {a20, a21, a22, a30, a31, a32};
            }
        };
        TimeData3D data = new TimeData3D(new TimeValue(0f), nx, ny, nz, grid);
        data.marchingCube(new File(System.getProperty("java.io.tmpdir")), r, channel);

        assertTrue(nTri > 100);
        // closed: every side of a triangle is a side of exactly one other triangle
        Hashtable sides = new Hashtable();
        for (int t = 0; t < nTri; t++) {
            for (int e = 0; e < 3; e++) {
                // (e+1)%3 walks the three sides (0,1), (1,2) and (2,0).
                int a = tri[3 * t + e], b = tri[3 * t + (e + 1) % 3];
                // Vertex indices are 1-based, so the loop at 63 also reads v from 1 to nVert.
                assertTrue(a >= 1 && a <= nVert && a != b);
                // The sorted pair packs into one key, for example (7,3) gives 3*1000000+7 =
                // 3000007. Keys stay distinct while indices are below 1000000.
                Long key = new Long(Math.min(a, b) * 1000000L + Math.max(a, b));
                Integer n = (Integer) sides.get(key);
                sides.put(key, new Integer(n == null ? 1 : n.intValue() + 1));
            }
        }
        assertTrue(!sides.containsValue(new Integer(1)) && !sides.containsValue(new Integer(3)));
        // There are 3*nTri side uses in total. Since no count is 1, this equality forces every
        // count to be exactly 2, which also excludes counts of 4 or more.
        assertEquals(3 * nTri, 2 * sides.size());

        for (int i = 1; i <= nVert; i++) {
            double dx = v[0][i] - cx, dy = v[1][i] - cy, dz = v[2][i] - cz;
            double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
            assertEquals(r, d, 0.05);
            // the normal, from the gradient, is radial and of unit length
            double dot = (v[3][i] * dx + v[4][i] * dy + v[5][i] * dz) / d;
            assertEquals(1.0, Math.abs(dot), 0.05);
        }

        // no surface: the callback still comes, with nothing in it
        data.marchingCube(new File(System.getProperty("java.io.tmpdir")), 100f, channel);
        // The farthest corner lies about 13.5 from the centre (sqrt(6.5²+7.8²+8.9²)), so no cell
        // crosses level 100.
        assertEquals(0, nTri);
        assertEquals(0, nVert);
    }
}
