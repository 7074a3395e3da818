package sv.viewer;

/**
 * Steps a viewer through its time steps: calls frame.doNext(true) every interval until stopped.
 */
public class Animator implements Runnable {
  private GFrame frame;
  private int interval;
  /** The running thread, null once stopped. */
  private volatile Thread thread = null;

  /**
   * @param frame the viewer to step
   * @param interval msec between two steps
   */
  public Animator(GFrame frame, int interval) {
    this.frame = frame;
    this.interval = interval;
  }

  public void run() {
    Thread me = Thread.currentThread();
    while (thread == me) {
      try {
        Thread.sleep(interval);
      } catch (InterruptedException e) {
        return;
      }
      // A step that comes after stop() is dropped here, or by the frame's own stop flag.
      if (thread != me) return;
      frame.doNext(true);
    }
  }

  public void start() {
    thread = new Thread(this, "Animator");
    thread.start();
  }

  /**
   * Ends the loop; the thread finishes at its next wake-up.
   */
  public void stop() {
    thread = null;
  }
}
