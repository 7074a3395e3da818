package sv.server.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * Volume images of a bar along x in an otherwise empty 16x16x16 volume.
 */
public class VolumeFilterTest {

    static int pixel(byte[] image, int row, int col, int c) {
        return image[3 * (256 * row + col) + c] & 0xff;
    }

    @Test
    public void imagesFollowTheViewValues() {
        int n = 16;
        float[] grid = new float[n * n * n];
        for (int k = 6; k < 10; k++)
            for (int j = 6; j < 10; j++)
                for (int i = 1; i < 15; i++)
                    grid[i + n * (j + n * k)] = 100f;
        String base = "/tmp/sv2/volumefiltertest";
        double[] saved = VolumeFilter.getVariables();
        try {
            assertTrue(VolumeFilter.executeFilter(base, new byte[196608]) != 0);
            VolumeFilter.precompute(base, grid, 0f, 100f, n, n, n);

            double[] front = {1.0, 0.5, 0.0, 0, 0};
            VolumeFilter.setVariables(front);
            assertArrayEquals(new double[] {1.0, 0.5, 0.0, 0, 0}, VolumeFilter.getVariables(), 0);
            byte[] image = new byte[196608];
            assertEquals(0, VolumeFilter.executeFilter(base, image));
            // the bar at the centre, in the ray colour; the empty rows above and below it black
            assertEquals(255, pixel(image, 128, 128, 0));
            assertEquals(127, pixel(image, 128, 128, 1));
            assertEquals(0, pixel(image, 128, 128, 2));
            assertEquals(0, pixel(image, 182, 128, 0));
            assertEquals(0, pixel(image, 74, 128, 0));
            assertEquals(0, pixel(image, 0, 0, 0));
            // the bar lies along x: seen from the front it is wider than high
            assertTrue(pixel(image, 128, 70, 0) > 0);

            VolumeFilter.setVariables(new double[] {1.0, 0.5, 0.0, 0, 90});
            byte[] side = new byte[196608];
            assertEquals(0, VolumeFilter.executeFilter(base, side));
            assertFalse(Arrays.equals(image, side));
            // end on, the bar is a small square at the centre
            assertEquals(255, pixel(side, 128, 128, 0));
            assertEquals(0, pixel(side, 128, 70, 0));
        } finally {
            VolumeFilter.setVariables(saved);
            VolumeFilter.volumes.remove(base);
        }
    }
}
