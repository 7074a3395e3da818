package sv.gui;

import java.awt.Color;

import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Borders shared by the panels of the GUI.
 */
public class Borders {
  /** A thin lowered bevel in light greys, around status and progress bars. */
  public static Border lightLoweredBorder =
    new BevelBorder(BevelBorder.LOWERED, Color.white, Color.gray);
}
