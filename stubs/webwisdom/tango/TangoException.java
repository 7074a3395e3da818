package webwisdom.tango;

/**
 * Stand-in for the Tango collaboration library (webwisdom.tango): thrown when an agent can't
 * join its session.
 */
public class TangoException extends Exception {

   public TangoException(String message) {
      super(message);
   }
}
