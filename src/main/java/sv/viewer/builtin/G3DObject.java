package sv.viewer.builtin;

import javax.media.j3d.Appearance;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.Material;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TriangleArray;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import sv.config.Configs;

/**
 * An isosurface at one time step, triangles with their normals scaled into -1 to 1, together with
 * its bounding box.
 */
public class G3DObject {
    private Shape3D shape3D;
    Point3f[] verts;
    Vector3f[] normals;
    int size;

    private Shape3D boundingBox;

    /**
     * The surface starts lit with the default material and no culling.
     */
    public G3DObject(int option, int sz, Point3f[] _verts, Vector3f[] _normals) {
        size = sz;
        verts = _verts;
        normals = _normals;

        Appearance ap = new Appearance();
        ap.setMaterial(new Material());
        PolygonAttributes pa = new PolygonAttributes();
        pa.setCullFace(PolygonAttributes.CULL_NONE);
        ap.setPolygonAttributes(pa);
        changeOption(option, ap);
    }

    /**
     * Wire frame draws the triangle outlines and shading fills them, with the material and cull
     * mode of ap. Each call replaces shape3D with a new Shape3D, so callers must fetch getChild()
     * again.
     */
    public void changeOption(int option, Appearance ap) {
        PolygonAttributes pa = ap.getPolygonAttributes();
        if (option == Configs.WIREFRAME)
            pa.setPolygonMode(PolygonAttributes.POLYGON_LINE);
        else
            pa.setPolygonMode(PolygonAttributes.POLYGON_FILL);

        TriangleArray tri = new TriangleArray(size, GeometryArray.COORDINATES | GeometryArray.NORMALS);
        tri.setCoordinates(0, verts);
        tri.setNormals(0, normals);
        shape3D = new Shape3D(tri, ap);
    }

    public Shape3D getBoundChild() {
        return boundingBox;
    }

    public Shape3D getChild() {
        return shape3D;
    }

    /**
     * Builds the outline of the cube from -1 to 1 that holds the surface.
     */
    public void makeBoundingBox() {
        boundingBox = G2DObject.makeBox(1.0f, 1.0f);
    }
}
