package sv.server.filter;

import java.util.Hashtable;

/**
 * Volume images of 3-D data sets. precompute keeps a grid under its cache base; executeFilter
 * renders it as a 256x256 RGB maximum-intensity projection, seen from the angles of the view
 * values and tinted by their ray colour.
 */
public class VolumeFilter {
    static Hashtable volumes = new Hashtable();

    /**
     * The view values: ray colour r, g, b (0..1), rotation about x and about y in degrees.
     */
    static double[] variables = {0.5, 0.5, 1.0, -30, 120};

    public static int executeFilter(String cacheBase, byte[] image) {
        Volume v = (Volume) volumes.get(cacheBase);
        if (v == null) return 1;

        double ax = Math.toRadians(variables[3]);
        double ay = Math.toRadians(variables[4]);
        double cx = Math.cos(ax), sx = Math.sin(ax);
        double cy = Math.cos(ay), sy = Math.sin(ay);

        // the volume is centred; the picture holds its diagonal at any angle
        double hx = (v.dimX - 1) / 2.0, hy = (v.dimY - 1) / 2.0, hz = (v.dimZ - 1) / 2.0;
        double radius = Math.sqrt(hx * hx + hy * hy + hz * hz);
        double pixel = radius / 128.0;
        int steps = (int) (2 * radius) + 1;
        float range = v.max - v.min;

        // the viewing direction in grid coordinates: the rotations undone
        double dx = -sy, dy = sx * cy, dz = cx * cy;

        int p = 0;
        for (int row = 0; row < 256; row++) {
            for (int col = 0; col < 256; col++) {
                double s0 = (col - 127.5) * pixel;
                double s1 = (127.5 - row) * pixel;
                double s2 = -radius;
                // screen point back to grid coordinates: about y by -ry, then about x by -rx
                double t0 = cy * s0 - sy * s2;
                double t2 = sy * s0 + cy * s2;
                double x = t0 + hx;
                double y = cx * s1 + sx * t2 + hy;
                double z = -sx * s1 + cx * t2 + hz;

                float max = v.min;
                for (int n = 0; n <= steps; n++, x += dx, y += dy, z += dz) {
                    int i = (int) Math.round(x), j = (int) Math.round(y), k = (int) Math.round(z);
                    if (i < 0 || j < 0 || k < 0 || i >= v.dimX || j >= v.dimY || k >= v.dimZ) continue;
                    float value = v.grid[i + v.dimX * (j + v.dimY * k)];
                    if (value > max) max = value;
                }

                double level = (range > 0) ? (max - v.min) / range : 0;
                image[p++] = (byte) (255 * level * variables[0]);
                image[p++] = (byte) (255 * level * variables[1]);
                image[p++] = (byte) (255 * level * variables[2]);
            }
        }
        return 0;
    }

    public static double[] getVariables() {
        return variables;
    }

    public static void precompute(String cacheBase, float[] grid, float min, float max,
                                  int dimX, int dimY, int dimZ) {
        volumes.put(cacheBase, new Volume(grid, min, max, dimX, dimY, dimZ));
    }

    public static void setVariables(double[] v) {
        variables = v;
    }

    /**
     * A grid kept for executeFilter.
     */
    static class Volume {
        float[] grid;
        float min, max;
        int dimX, dimY, dimZ;

        Volume(float[] grid, float min, float max, int dimX, int dimY, int dimZ) {
            this.grid = grid;
            this.min = min;
            this.max = max;
            this.dimX = dimX;
            this.dimY = dimY;
            this.dimZ = dimZ;
        }
    }
}
