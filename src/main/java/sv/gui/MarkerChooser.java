package sv.gui;

/**
 * The markers a 1D data set's points can be drawn with.
 */
public class MarkerChooser {
  public static int CIRCLEMARKER = 0;
}
