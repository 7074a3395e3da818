package webwisdom.tango;

/**
 * Stand-in for the Tango collaboration library (webwisdom.tango): a listener for changes of the
 * session's master and participants, which the stand-in's session does not have.
 */
public interface TControlListener {
}
