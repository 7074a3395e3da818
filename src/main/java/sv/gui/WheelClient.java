/*
 * Callbacks from Wheel: the signed drag delta in pixels, and a release on the reset button.
 */
package sv.gui;

public interface WheelClient
{
  void onWheelMotion(Wheel wheel, int direction);
  void onWheelReset(Wheel wheel);
}
