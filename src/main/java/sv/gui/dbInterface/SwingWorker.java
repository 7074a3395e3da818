/*
 * Runs construct() on a thread started by the constructor, stores its result, then calls
 * finished() on the Swing event thread. get() joins that thread until the result is stored.
 */
package sv.gui.dbInterface;

import javax.swing.SwingUtilities;

abstract class SwingWorker {
  Object value; 
  Thread thread;

  public SwingWorker() {
    final Runnable doFinished = new Runnable() {
       public void run() { finished(); }
     };

    Runnable doConstruct = new Runnable() { 
      public void run() {
        // Locked together with get, so thread==null always comes with value already set.
        synchronized(SwingWorker.this) {
	  value = construct();
	  thread=null; 
        }
	SwingUtilities.invokeLater(doFinished); 
      }
    };
       
    thread = new Thread(doConstruct);
    thread.start();
  }  
	
  public abstract Object construct();
  void destroy(){Thread t = thread; if (t != null) t.interrupt();}
  public void finished() { }
  /**
   * An interrupted join is swallowed, and the loop simply joins again.
   */
  public Object get() {
    while (true) { 
      Thread t;
      synchronized(SwingWorker.this) {
        t = thread;
        if (t == null) 
          return value; 
      }
      try {
        t.join();
      }
      catch (InterruptedException e) { }
    }
  }
  void stop(){thread.stop();}
}
