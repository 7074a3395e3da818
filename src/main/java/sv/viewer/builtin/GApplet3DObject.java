/*
 * Wraps a vertex array as a Java 3D Shape3D, taking its geometry type and fill from an encoded
 * data type code. It can also build a separate orange outline box fitted to an image's aspect
 * ratio. The constructor decodes the code and then calls changeOption. Each changeOption call
 * builds a blue appearance and fresh geometry from verts, and getChild returns the current shape.
 * getBoundChild returns null until makeBoundingBox has run, and each later run builds a new box.
 */
package sv.viewer.builtin;

import javax.media.j3d.Appearance;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.LineArray;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TriangleArray;
import javax.vecmath.Color3f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import sv.config.Configs;

/**
 * A 3D object to be rendered, together with its bounding box.
 */
public class GApplet3DObject {
    private Shape3D shape3D;
    /**
     * The type code divided by 100: 2 means lines, 3 triangles and 4 quads; for any other value
     * changeOption builds no new geometry.
     */
    int dataType;
    Point3f[] verts;
    /**
     * Set from the parity of the type code and read only by changeOption, where it matters in
     * wire-frame mode.
     */
    boolean isFilled = false;
    /**
     * Vertex count for the geometry arrays; Java 3D expects a multiple of 2, 3 or 4 for lines,
     * triangles or quads.
     */
    int size;

    private Shape3D  boundingBox;

    public GApplet3DObject(int option, int sz, Point3f[] _verts, int _dataType){
        super();
        size=sz;
	verts=_verts;
        // Integer division drops the last two digits, so a code of 301 gives 3 and selects
        // triangles.
        dataType = _dataType/100;
        System.out.println("the data type for applet3dObject is " +
                dataType + " _dataType is " + _dataType);
        isFilled = true;
        // Odd codes are filled in wire-frame mode: 301 is filled, 400 is outlined.
        if(_dataType % 2 == 0){
            isFilled = false;
        }
        // Runs last because changeOption reads dataType, isFilled, size and verts.
        changeOption(option);
    }
    /**
     * Wire frame draws the shape as its data type says, filled or outlined; colored wire frame
     * outlines it, color mapped fills it and point plot draws its vertices. Each call replaces
     * shape3D with a new Shape3D, so callers must fetch getChild() again.
     */
    public void changeOption(int option){
        Appearance ap = new Appearance();
            Color3f object_col = new Color3f(0.0f,0.0f,1.0f);
	    ColoringAttributes object_ca = new ColoringAttributes();
	    object_ca.setColor(object_col);
	    ap.setColoringAttributes(object_ca); 

	    PolygonAttributes pa = new PolygonAttributes();
            if(option == Configs.POINTPLOT) {
                pa.setPolygonMode(PolygonAttributes.POLYGON_POINT);
            } else if(option == Configs.SHADING || (option == Configs.WIREFRAME && isFilled)) {
                pa.setPolygonMode(PolygonAttributes.POLYGON_FILL);
            } else {
                pa.setPolygonMode(PolygonAttributes.POLYGON_LINE);
            }
            // No culling, so faces seen from behind are drawn as well.
            pa.setCullFace(PolygonAttributes.CULL_NONE );
	    ap.setPolygonAttributes(pa);
            // The geometry is rebuilt from verts on every call, so switching modes needs no stored
            // geometry.
            switch(dataType){
            case 2: {
                LineArray line = new LineArray(size, GeometryArray.COORDINATES);
                line.setCoordinates(0, verts);
                shape3D = new Shape3D(line);
            } break;
            case 3: {
                TriangleArray triangle = new TriangleArray(size, GeometryArray.COORDINATES);
                triangle.setCoordinates(0, verts);
                shape3D = new Shape3D(triangle);
            }break;
            case 4: {
                QuadArray quad = new QuadArray(size, GeometryArray.COORDINATES);
                quad.setCoordinates(0, verts);
                shape3D = new Shape3D(quad);
            }break;
            }
	    shape3D.setAppearance(ap);
        return;
    }
    /**
     * Null until makeBoundingBox has been called.
     */
    public Shape3D getBoundChild(){
        return boundingBox;
    }
    public Shape3D getChild(){
        return shape3D;
    }

    public void makeBoundingBox(int imageWidth, int imageHeight)
    {
        // For example, a 128 by 256 image gives scaledX = 128*2/256-1 = 0, so x spans -1..0 (width
        // 1) against y's -1..1 (height 2), keeping the 1:2 ratio; a square image keeps both at 1.
        float scaledX = 1.0f;
        float scaledY = 1.0f;

        // shrink the shorter side so the box keeps the image's aspect ratio
        if (imageWidth < imageHeight)
            scaledX = imageWidth * 2.0f / imageHeight - 1;
        else if (imageWidth > imageHeight)
            scaledY = imageHeight * 2.0f / imageWidth - 1;

        // Six faces of four corners each, 24 vertices in all, in the order front z=1, back z=-1,
        // right, left, top, bottom; the trailing numbers name the eight distinct corners that the
        // faces share.
        final float coord[] = {
            scaledX, -1.0f, 1.0f,        // 0
            scaledX, scaledY, 1.0f,        // 1
            -1.0f, scaledY, 1.0f,        // 2
            -1.0f, -1.0f, 1.0f,        // 3

            -1.0f, -1.0f, -1.0f,        // 4
            -1.0f, scaledY, -1.0f,        // 5
            scaledX, scaledY, -1.0f,        // 6
            scaledX, -1.0f, -1.0f,        // 7

            scaledX, -1.0f, -1.0f,        // 7
            scaledX, scaledY, -1.0f,        // 6
            scaledX, scaledY, 1.0f,        // 1
            scaledX, -1.0f, 1.0f,        // 0

            -1.0f, -1.0f, 1.0f,        // 3
            -1.0f, scaledY, 1.0f,        // 2
            -1.0f, scaledY, -1.0f,        // 5
            -1.0f, -1.0f, -1.0f,        // 4

            -1.0f, scaledY, 1.0f,        // 2
            scaledX, scaledY, 1.0f,        // 1
            scaledX, scaledY, -1.0f,        // 6
            -1.0f, scaledY, -1.0f,        // 5

            -1.0f, -1.0f, -1.0f,        // 4
            scaledX, -1.0f, -1.0f,        // 7
            scaledX, -1.0f, 1.0f,        // 0
            -1.0f, -1.0f, 1.0f        // 3
        };
        Vector3f normal[] = {
            new Vector3f( 0.0f, 0.0f, 1.0f),//0
            new Vector3f( 0.0f, 0.0f, -1.0f),//1
            new Vector3f( 1.0f, 0.0f, 0.0f),//2
            new Vector3f( -1.0f, 0.0f, 0.0f),//3
            new Vector3f( 0.0f, 1.0f, 0.0f),//4
            new Vector3f( 0.0f, -1.0f, 0.0f)//5
        };
	// Vertex count for the QuadArray, matching the 24 corners listed in coord.
	int outline = 24;
       	Appearance ap = new Appearance();

	// Orange, so the box stands apart from the blue object colour set in changeOption.
	Color3f object_col = new Color3f(1.0f, 0.4f, 0.0f);
	ColoringAttributes object_ca = new ColoringAttributes();
	object_ca.setColor(object_col);
	ap.setColoringAttributes(object_ca);

	PolygonAttributes pa = new PolygonAttributes();
        // Always outlined: a filled box would hide the object inside it.
        pa.setPolygonMode(PolygonAttributes.POLYGON_LINE);
	pa.setCullFace(PolygonAttributes.CULL_NONE);
 	ap.setPolygonAttributes(pa);

	QuadArray quad = new QuadArray(outline, GeometryArray.COORDINATES|GeometryArray.NORMALS );
	quad.setCoordinates(0, coord);

	quad.setNormals(0, normal);
	// Replaces any earlier box, so a shape fetched earlier through getBoundChild is no longer the
	// current one.
	boundingBox = new Shape3D(quad);

        boundingBox.setAppearance(ap);

        return;
    }
}
