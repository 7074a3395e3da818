package webwisdom.tango;

/**
 * Stand-in for the Tango collaboration library (webwisdom.tango): receives the data sent on a
 * channel by the other agents of the session.
 */
public interface TDataListener {

   public void channelReceive(int channel, byte[] data);
}
