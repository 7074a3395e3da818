package webwisdom.tango;

/**
 * Stand-in for the Tango collaboration library (webwisdom.tango): told of the session's master
 * and participants.
 */
public interface TControlListener {

   public void masterChanged(boolean isMaster, String newMaster);

   public void participantJoined(String agentName);

   public void participantLeft(String agentName);
}
