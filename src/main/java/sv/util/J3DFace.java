package sv.util;

import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

/**
 * One face of a surface: a quad of a 2D grid or a triangle of an isosurface. The vertices
 * are copied out of the given arrays, which the callers reuse for the next face.
 */
public class J3DFace {

  private Point3f[] vertices;
  private Vector3f[] normals = null;

  /**
   * @param verts the corners, in drawing order
   * @param triangle true: 3 corners, false: 4 corners
   */
  public J3DFace(J3DVertex[] verts, boolean triangle) {
    int n = triangle ? 3 : 4;
    vertices = new Point3f[n];
    for (int i = 0; i < n; i++)
      vertices[i] = new Point3f(verts[i].x, verts[i].y, verts[i].z);
  }

  /**
   * @param norms the normal at each corner
   */
  public J3DFace(J3DVertex[] verts, Vector3f[] norms, boolean triangle) {
    this(verts, triangle);
    normals = new Vector3f[vertices.length];
    for (int i = 0; i < vertices.length; i++)
      normals[i] = norms[i];
  }

  public Vector3f[] getNormals() {
    return normals;
  }

  public Point3f[] getTriVertices() {
    return vertices;
  }

  public Point3f[] getVertices() {
    return vertices;
  }

  /**
   * The z of each corner.
   */
  public float[] getZInfo() {
    float[] z = new float[vertices.length];
    for (int i = 0; i < vertices.length; i++)
      z[i] = vertices[i].z;
    return z;
  }
}
