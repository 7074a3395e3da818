/*
 * Builds a Java 3D shape that draws one axis-aligned slice of a 3D grid as a mosaic of coloured
 * quads, one quad per grid cell. The grid's skip mode picks the axis held fixed, and its
 * extraction index places the plane along that axis. The other two axes are tiled by nested loops
 * that read the grid's values in order and look up each cell's colour in the red, green and blue
 * tables. The finished shape is kept in a field and handed out by getChild(); when the skip mode
 * matches no axis, the field stays null.
 */
package sv.viewer.builtin;

import sv.data.TimeData3D;
import sv.util.GridInfo3D;

public class SliceObject {
    
    //=================================================================================================================
    
    private javax.media.j3d.Shape3D shape3D;
    
    //=================================================================================================================
    
    public SliceObject(GridInfo3D grid, int iMax, int jMax, int kMax, float min, float max, float red[], float green[], float blue[]) {
        
        int dim = grid.getSize();
        int index = grid.getExtraction();
        // Next free slot in coords and colors; it rises by 4 per cell, so it ends equal to
        // coords.length.
        int counter = 0;
        // Counts the cells done so far and is also the index of the grid value read for the
        // current cell. The grid's values must therefore be stored in loop order: for an X slice,
        // l (along z) varies fastest, then j.
        int k = 0;
        
        javax.vecmath.Point3f coords[] = null;
        javax.vecmath.Color3f colors[] = null;
        javax.vecmath.Vector3f normal[] = null;
        
        // Each slice's normal points toward the negative side of its fixed axis. Because culling
        // is turned off below, both faces are drawn whichever way the normal points.
        javax.vecmath.Vector3f normalX = new javax.vecmath.Vector3f(-1.0F, 0F, 0F);
        javax.vecmath.Vector3f normalY = new javax.vecmath.Vector3f(0F, -1.0F, 0F);
        javax.vecmath.Vector3f normalZ = new javax.vecmath.Vector3f(0F, 0F, -1.0F);

        int colorIndex;
        javax.vecmath.Color3f color;
        
        // One scale for all axes, as the isosurface has (TimeData3D.makeJ3DObject): grid index n
        // lies at n*scale - 1, and the longest axis spans [-1, 1]. For example, 40x32x24 gives
        // scale 2/39, so y runs from -1 to 31*2/39 - 1.
        int maxDim = iMax;
        if (maxDim < jMax) maxDim = jMax;
        if (maxDim < kMax) maxDim = kMax;
        float scale = 2.0F / (maxDim - 1);
        // Cell width: the iMax cells share the axis's span. For example, iMax = 4 on the longest
        // axis gives 0.5, so cell i spans x = -1 + 0.5*i to -1 + 0.5*(i+1).
        float xLen = scale * (iMax - 1) / iMax;
        float yLen = scale * (jMax - 1) / jMax;
        float zLen = scale * (kMax - 1) / kMax;
        
        float x;
        float y;
        float z;
        
        
        if (grid.getSkipmode()==TimeData3D.XSKIPED) {
            // The slice plane lies where the surface puts grid index index: index 0 lands on -1
            // and, on the longest axis, index iMax - 1 on +1. For example, iMax = 5 and index = 2
            // give xDelta 0.5 and x = 0.
            float xDelta = scale;
            // Four vertices per cell, so an X slice of 3x2 cells holds 24 vertices, while the
            // normal array gets one entry per cell.
            coords = new javax.vecmath.Point3f[jMax * kMax * 4];
            colors = new javax.vecmath.Color3f[coords.length];
            normal = new javax.vecmath.Vector3f[jMax * kMax];
            for(int j = 0; j < jMax; j++)  {
                for (int l = 0; l < kMax; l++) {
                    // Maps the value linearly onto 0..100: with min 0 and max 10, a value of 2.5
                    // gives 25, and max itself gives 100, so each table needs at least 101
                    // entries. A value below min or above max yields an index outside that range,
                    // and the array access throws.
                    colorIndex = (int)(((grid.getValue(k) - min) / (max - min)) * 100);
                    color = new javax.vecmath.Color3f(red[colorIndex], green[colorIndex], blue[colorIndex]);
                    x = xDelta * index - 1.0F;
                    y = yLen * j - 1.0F;
                    z = zLen * l - 1.0F;
                    // The four vertices go round the cell as (j,l), (j+1,l), (j+1,l+1), (j,l+1),
                    // the corner order a QuadArray reads as one quad. For example, with yLen and
                    // zLen both 0.5 and j = l = 0, the (y,z) corners are (-1,-1), (-0.5,-1),
                    // (-0.5,-0.5), (-1,-0.5).
                    coords[counter] = new javax.vecmath.Point3f(x, y, z);
                    colors[counter] = color;
                    counter++;
                    y = yLen * (j + 1) - 1.0F;
                    coords[counter] = new javax.vecmath.Point3f(x, y, z);
                    colors[counter] = color;
                    counter++;
                    z = zLen * (l + 1) - 1.0F;
                    coords[counter] = new javax.vecmath.Point3f(x, y, z);
                    colors[counter] = color;
                    counter++;
                    y = yLen * j - 1.0F;
                    coords[counter] = new javax.vecmath.Point3f(x, y, z);
                    colors[counter] = color;
                    normal[k] = normalX;
                    counter++;
                    k++;
                }
            }
        } else if (grid.getSkipmode()==TimeData3D.YSKIPED) {
            float yDelta = scale;
            coords = new javax.vecmath.Point3f[iMax * kMax * 4];
            colors = new javax.vecmath.Color3f[coords.length];
            normal = new javax.vecmath.Vector3f[iMax * kMax];
            for(int i = 0; i < iMax; i++) {
                for (int l = 0; l < kMax; l++) {
                    colorIndex = (int)(((grid.getValue(k) - min) / (max - min)) * 100);
                    color = new javax.vecmath.Color3f(red[colorIndex], green[colorIndex], blue[colorIndex]);
                    // Same layout as the X slice with y fixed: the corners are (i,l), (i+1,l),
                    // (i+1,l+1), (i,l+1), and l varies fastest in the value order.
                    x = xLen * i - 1.0F;
                    y = yDelta * index - 1.0F;
                    z = zLen * l - 1.0F;
                    coords[counter] = new javax.vecmath.Point3f(x, y, z);
                    colors[counter] = color;
                    counter++;
                    x = xLen * (i + 1) - 1.0F;
                    coords[counter] = new javax.vecmath.Point3f(x, y, z);
                    colors[counter] = color;
                    counter++;
                    z = zLen * (l + 1) - 1.0F;
                    coords[counter] = new javax.vecmath.Point3f(x, y, z);
                    colors[counter] = color;
                    counter++;
                    x = xLen * (i) - 1.0F;
                    coords[counter] = new javax.vecmath.Point3f(x, y, z);
                    colors[counter] = color;
                    normal[k] = normalY;
                    counter++;
                    k++;
                }
            }
        } else if (grid.getSkipmode()==TimeData3D.ZSKIPED) {
            float zDeltaLen = scale;
            coords = new javax.vecmath.Point3f[iMax * jMax * 4];
            colors = new javax.vecmath.Color3f[coords.length];
            normal = new javax.vecmath.Vector3f[iMax * jMax];
            for(int i = 0; i < iMax; i++) {
                // Here j varies fastest, so values are read along y within each i.
                for (int j = 0; j < jMax; j++) {
                    colorIndex = (int)(((grid.getValue(k) - min) / (max - min)) * 100);
                    color = new javax.vecmath.Color3f(red[colorIndex], green[colorIndex], blue[colorIndex]);
                    x = xLen * i - 1.0F;
                    y = yLen * j - 1.0F;
                    z = zDeltaLen * index - 1.0F;
                    coords[counter] = new javax.vecmath.Point3f(x, y, z);
                    colors[counter] = color;
                    counter++;
                    x = xLen * (i + 1) - 1.0F;
                    coords[counter] = new javax.vecmath.Point3f(x, y, z);
                    colors[counter] = color;
                    counter++;
                    y = yLen * (j + 1) - 1.0F;
                    coords[counter] = new javax.vecmath.Point3f(x, y, z);
                    colors[counter] = color;
                    counter++;
                    x = xLen * i - 1.0F;
                    coords[counter] = new javax.vecmath.Point3f(x, y, z);
                    colors[counter] = color;
                    normal[k] = normalZ;
                    counter++;
                    k++;
                }
            }
        } else {
            // On an unrecognised skip mode nothing is built and shape3D stays null, so getChild()
            // returns null.
            System.out.println("Unknown axis ...");
            return;
        }
        
        // The vertex count is 4 per cell, a multiple of 4 as a QuadArray requires; each vertex
        // carries a position, an RGB colour and a normal.
        javax.media.j3d.QuadArray v = new javax.media.j3d.QuadArray(coords.length, javax.media.j3d.QuadArray.COORDINATES |
        javax.media.j3d.QuadArray.COLOR_3 | javax.media.j3d.QuadArray.NORMALS );
        v.setCoordinates(0, coords);
        v.setColors(0, colors);
        v.setNormals(0, normal);
        
        javax.media.j3d.Appearance appearance = new javax.media.j3d.Appearance();
        javax.media.j3d.PolygonAttributes polyAtr = new javax.media.j3d.PolygonAttributes();
        // With culling off, the slice stays visible when the view turns to its back face.
        polyAtr.setCullFace(javax.media.j3d.PolygonAttributes.CULL_NONE);
        appearance.setPolygonAttributes(polyAtr);
        
        shape3D = new javax.media.j3d.Shape3D(v);
        shape3D.setAppearance(appearance);
        
    }
    
    //=================================================================================================================
    
    public javax.media.j3d.Shape3D getChild() {
        // Returns the same shape on every call, or null if the constructor stopped at an unknown
        // skip mode.
        return shape3D;
    }
    
}
