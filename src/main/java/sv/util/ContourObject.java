package sv.util;

import javax.media.j3d.LineArray;
import javax.media.j3d.Node;
import javax.media.j3d.Shape3D;
import javax.vecmath.Point3f;

/**
 * One contour line of a 2D data set, drawn as line segments.
 */
public class ContourObject {

  private LineArray lines;

  /**
   * @param segPoints the end points of the segments, two by two
   */
  public ContourObject(Point3f[] segPoints) {
    lines = new LineArray(segPoints.length, LineArray.COORDINATES);
    lines.setCoordinates(0, segPoints);
  }

  /**
   * Returns a new Shape3D of the lines on each call, since the contours of a data set are
   * kept and added to the scene again each time Contour is turned on.
   */
  public Node getChild() {
    return new Shape3D(lines);
  }
}
