package sv.util;

/**
 * The values of one slice of a 3D grid, with the axis it cuts and its index on that axis.
 */
public class GridInfo3D {

  private float[] values;
  private int skipmode;
  private int extraction;

  /**
   * @param size number of values in the slice
   * @param skipmode the axis cut: TimeData3D.XSKIPED, YSKIPED or ZSKIPED
   * @param extraction index of the slice on that axis
   */
  public GridInfo3D(int size, int skipmode, int extraction) {
    values = new float[size];
    this.skipmode = skipmode;
    this.extraction = extraction;
  }

  public int getExtraction() {
    return extraction;
  }

  public int getSize() {
    return values.length;
  }

  public int getSkipmode() {
    return skipmode;
  }

  public float getValue(int i) {
    return values[i];
  }

  public void setValue(int i, float v) {
    values[i] = v;
  }
}
