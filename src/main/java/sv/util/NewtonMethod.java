package sv.util;

/**
 * The curve through a set of control points (Newton's divided-difference interpolation),
 * used for the colour maps on 0..1. The control points are copied, in ascending x.
 */
public class NewtonMethod {

  // The arrays keep one zero entry past the last control point: the colour map editor reads
  // xcontrols[nControls] once it has passed the last one.
  public float[] xcontrols;
  public float[] ycontrols;
  public int nControls;

  private float[] coef;

  /**
   * @param xs the x of the control points, ascending
   * @param ys their y; only the first xs.length values are used
   */
  public NewtonMethod(float[] xs, float[] ys) {
    nControls = xs.length;
    xcontrols = new float[nControls + 1];
    ycontrols = new float[nControls + 1];
    System.arraycopy(xs, 0, xcontrols, 0, nControls);
    System.arraycopy(ys, 0, ycontrols, 0, nControls);
    computeCoef();
  }

  /**
   * Adds a control point, keeping x ascending.
   */
  public void addPoint(float x, float y) {
    float[] xnew = new float[nControls + 2];
    float[] ynew = new float[nControls + 2];
    int i = 0;
    for (; i < nControls && xcontrols[i] < x; i++) {
      xnew[i] = xcontrols[i];
      ynew[i] = ycontrols[i];
    }
    xnew[i] = x;
    ynew[i] = y;
    for (; i < nControls; i++) {
      xnew[i+1] = xcontrols[i];
      ynew[i+1] = ycontrols[i];
    }
    xcontrols = xnew;
    ycontrols = ynew;
    nControls++;
    computeCoef();
  }

  /**
   * Computes the coefficients again, after ycontrols were changed.
   */
  public void computeCoef() {
    coef = new float[nControls];
    System.arraycopy(ycontrols, 0, coef, 0, nControls);
    for (int j = 1; j < nControls; j++)
      for (int i = nControls - 1; i >= j; i--)
        coef[i] = (coef[i] - coef[i-1]) / (xcontrols[i] - xcontrols[i-j]);
  }

  public float computePoint(float x) {
    float y = coef[nControls-1];
    for (int i = nControls - 2; i >= 0; i--)
      y = y * (x - xcontrols[i]) + coef[i];
    return y;
  }

  /**
   * Removes the control point nearest to x.
   */
  public void removePoint(float x) {
    int k = 0;
    for (int i = 1; i < nControls; i++)
      if (Math.abs(xcontrols[i] - x) < Math.abs(xcontrols[k] - x))
        k = i;
    for (int i = k; i < nControls; i++) {
      xcontrols[i] = xcontrols[i+1];
      ycontrols[i] = ycontrols[i+1];
    }
    nControls--;
    computeCoef();
  }
}
