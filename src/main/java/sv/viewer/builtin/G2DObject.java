package sv.viewer.builtin;

import javax.media.j3d.Appearance;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;
import javax.vecmath.Color3f;
import javax.vecmath.Point3f;

import sv.config.Configs;

/**
 * The faces of a 2D data set at one time step, each four vertices with their map colours,
 * together with its bounding box.
 */
public class G2DObject {
    private Shape3D shape3D;
    Point3f[] verts;
    Color3f[] colors;
    int size;

    private Shape3D boundingBox;

    public G2DObject(int option, int sz, Point3f[] _verts, Color3f[] _colors) {
        size = sz;
        verts = _verts;
        colors = _colors;
        changeOption(option);
    }

    /**
     * Wire frame draws the face outlines in one colour; colored wire frame, color mapped and
     * point plot draw outlines, filled faces or vertices in the map colours. Each call replaces
     * shape3D with a new Shape3D, so callers must fetch getChild() again.
     */
    public void changeOption(int option) {
        Appearance ap = new Appearance();
        PolygonAttributes pa = new PolygonAttributes();
        pa.setCullFace(PolygonAttributes.CULL_NONE);
        QuadArray quad;
        if (option == Configs.WIREFRAME) {
            ColoringAttributes ca = new ColoringAttributes();
            ca.setColor(new Color3f(1.0f, 1.0f, 1.0f));
            ap.setColoringAttributes(ca);
            pa.setPolygonMode(PolygonAttributes.POLYGON_LINE);
            quad = new QuadArray(size, GeometryArray.COORDINATES);
            quad.setCoordinates(0, verts);
        } else {
            if (option == Configs.SHADING)
                pa.setPolygonMode(PolygonAttributes.POLYGON_FILL);
            else if (option == Configs.POINTPLOT)
                pa.setPolygonMode(PolygonAttributes.POLYGON_POINT);
            else
                pa.setPolygonMode(PolygonAttributes.POLYGON_LINE);
            quad = new QuadArray(size, GeometryArray.COORDINATES | GeometryArray.COLOR_3);
            quad.setCoordinates(0, verts);
            quad.setColors(0, colors);
        }
        ap.setPolygonAttributes(pa);
        shape3D = new Shape3D(quad, ap);
    }

    public Shape3D getBoundChild() {
        return boundingBox;
    }

    public Shape3D getChild() {
        return shape3D;
    }

    /**
     * Builds the outline of the box the data fills: -1 to 1 along the longer grid side and along
     * z, the shorter side shortened in proportion, as the vertices are scaled.
     */
    public void makeBoundingBox(int dimX, int dimY) {
        float scaledX = 1.0f;
        float scaledY = 1.0f;

        if (dimX < dimY)
            scaledX = dimX * 2.0f / dimY - 1;
        else if (dimX > dimY)
            scaledY = dimY * 2.0f / dimX - 1;
        boundingBox = makeBox(scaledX, scaledY);
    }

    /**
     * The outline of the box from -1 to scaledX, -1 to scaledY and -1 to 1; G3DObject's is the cube.
     */
    static Shape3D makeBox(float scaledX, float scaledY) {
        // Six faces of four vertices each, in the order z=1, z=-1, +x, -x, +y, -y.
        float coord[] = {
            scaledX, -1.0f, 1.0f,   scaledX, scaledY, 1.0f,   -1.0f, scaledY, 1.0f,   -1.0f, -1.0f, 1.0f,
            -1.0f, -1.0f, -1.0f,   -1.0f, scaledY, -1.0f,   scaledX, scaledY, -1.0f,   scaledX, -1.0f, -1.0f,
            scaledX, -1.0f, -1.0f,   scaledX, scaledY, -1.0f,   scaledX, scaledY, 1.0f,   scaledX, -1.0f, 1.0f,
            -1.0f, -1.0f, 1.0f,   -1.0f, scaledY, 1.0f,   -1.0f, scaledY, -1.0f,   -1.0f, -1.0f, -1.0f,
            -1.0f, scaledY, 1.0f,   scaledX, scaledY, 1.0f,   scaledX, scaledY, -1.0f,   -1.0f, scaledY, -1.0f,
            -1.0f, -1.0f, -1.0f,   scaledX, -1.0f, -1.0f,   scaledX, -1.0f, 1.0f,   -1.0f, -1.0f, 1.0f
        };

        Appearance ap = new Appearance();
        ColoringAttributes ca = new ColoringAttributes();
        ca.setColor(new Color3f(1.0f, 0.4f, 0.0f));
        ap.setColoringAttributes(ca);
        PolygonAttributes pa = new PolygonAttributes();
        pa.setPolygonMode(PolygonAttributes.POLYGON_LINE);
        pa.setCullFace(PolygonAttributes.CULL_NONE);
        ap.setPolygonAttributes(pa);

        QuadArray quad = new QuadArray(24, GeometryArray.COORDINATES);
        quad.setCoordinates(0, coord);
        return new Shape3D(quad, ap);
    }
}
