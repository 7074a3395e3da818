package sv.util;

/**
 * A point of a surface, already scaled into the viewer's cube from -1 to 1.
 */
public class J3DVertex {

  float x, y, z;

  public J3DVertex(float x, float y, float z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }
}
