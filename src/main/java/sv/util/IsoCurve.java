package sv.util;

/**
 * Traces the contour lines of a grid at one level after the other (marching squares).
 * The value of grid point (x, y) is values[x + y*nx]. A line crosses each cell edge whose
 * ends lie on either side of the level (a value equal to the level counts as above it), at
 * the linearly interpolated point. The segments of the cells are joined into polylines.
 */
public class IsoCurve {

  private float[] values;
  private int nx, ny;
  private float level;

  // The cell edges are numbered 2*k (from point k to k+1) and 2*k+1 (from point k to k+nx).
  // Segment s joins the crossings on edges segEdge[2*s] and segEdge[2*s+1]; each crossed
  // edge belongs to at most two segments, edgeSeg[2*e] and edgeSeg[2*e+1].
  private int[] segEdge;
  private int[] edgeSeg;
  private boolean[] used;
  private int noOfSegs;
  private int next;

  public IsoCurve(float[] values, int nx, int ny) {
    this.values = values;
    this.nx = nx;
    this.ny = ny;
    segEdge = new int[4 * (nx - 1) * (ny - 1)];
    used = new boolean[2 * (nx - 1) * (ny - 1)];
    edgeSeg = new int[4 * nx * ny];
  }

  /**
   * Starts the lines of a new level.
   */
  public void setValue(float level) {
    this.level = level;
    noOfSegs = 0;
    next = 0;
    for (int i = 0; i < edgeSeg.length; i++)
      edgeSeg[i] = -1;
    int[] crossed = new int[4];
    for (int y = 0; y < ny - 1; y++) {
      for (int x = 0; x < nx - 1; x++) {
        int a = x + y * nx;        // the corners a b / d c, from (x,y) round the cell
        int b = a + 1;
        int c = b + nx;
        int d = a + nx;
        int n = 0;
        if (isAbove(a) != isAbove(b)) crossed[n++] = 2 * a;
        if (isAbove(b) != isAbove(c)) crossed[n++] = 2 * b + 1;
        if (isAbove(d) != isAbove(c)) crossed[n++] = 2 * d;
        if (isAbove(a) != isAbove(d)) crossed[n++] = 2 * a + 1;
        if (n == 2) {
          addSegment(crossed[0], crossed[1]);
        } else if (n == 4) {
          // a and c on one side, b and d on the other: the mean of the cell decides
          // whether a joins c or b joins d.
          boolean centre = (values[a] + values[b] + values[c] + values[d]) / 4 >= level;
          if (centre == isAbove(a)) {
            addSegment(crossed[0], crossed[1]);
            addSegment(crossed[2], crossed[3]);
          } else {
            addSegment(crossed[3], crossed[0]);
            addSegment(crossed[1], crossed[2]);
          }
        }
      }
    }
  }

  /**
   * Returns the next line of the level as {x0, y0, x1, y1, ...} in grid units, or null when
   * there is none left. A closed line ends on its first point.
   */
  public float[] getCurve() {
    while (next < noOfSegs && used[next])
      next++;
    if (next == noOfSegs)
      return null;
    int s = next;
    used[s] = true;
    int[] path = new int[2 * noOfSegs + 2];
    int start = noOfSegs;           // the line grows both ways from the middle of path
    int end = start + 1;
    path[start] = segEdge[2 * s];
    path[end] = segEdge[2 * s + 1];
    int e;
    while ((e = follow(path[end])) >= 0)
      path[++end] = e;
    while ((e = follow(path[start])) >= 0)
      path[--start] = e;

    float[] line = new float[2 * (end - start + 1)];
    for (int i = start; i <= end; i++) {
      int k = path[i] / 2;
      int k2 = (path[i] % 2 == 0) ? k + 1 : k + nx;
      float t = (level - values[k]) / (values[k2] - values[k]);
      line[2 * (i - start)] = k % nx + t * (k2 % nx - k % nx);
      line[2 * (i - start) + 1] = k / nx + t * (k2 / nx - k / nx);
    }
    return line;
  }

  private void addSegment(int e1, int e2) {
    segEdge[2 * noOfSegs] = e1;
    segEdge[2 * noOfSegs + 1] = e2;
    used[noOfSegs] = false;
    edgeSeg[2 * e1 + (edgeSeg[2 * e1] < 0 ? 0 : 1)] = noOfSegs;
    edgeSeg[2 * e2 + (edgeSeg[2 * e2] < 0 ? 0 : 1)] = noOfSegs;
    noOfSegs++;
  }

  /**
   * Takes the unused segment at edge e and returns the edge at its other end, or -1.
   */
  private int follow(int e) {
    for (int i = 0; i < 2; i++) {
      int s = edgeSeg[2 * e + i];
      if (s >= 0 && !used[s]) {
        used[s] = true;
        return segEdge[2 * s] == e ? segEdge[2 * s + 1] : segEdge[2 * s];
      }
    }
    return -1;
  }

  private boolean isAbove(int k) {
    return values[k] >= level;
  }
}
