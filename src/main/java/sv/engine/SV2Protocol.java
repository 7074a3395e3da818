/*
 * Integer command codes for the client–server protocol. The 1xx group covers registration, exit,
 * data feeds and filter work. The 12x group covers applet clients. The 19x group signals errors.
 * The 2xx group tags raw and density data feeds. SV2Engine.sendOut opens each message with
 * RAW_DATA_FEED.
 */
package sv.engine;

/** Declear the protocol used in the VCV system.
 */
public class SV2Protocol {

  /// The first set of commands
  public final static int REGISTER_CLIENT       = 101;
  public final static int REGISTER_REPLY        = 102;
  public final static int NEW_MASTER            = 103;
  public final static int CLIENT_EXIT           = 104;
  public final static int HEAD_DATA_FEED        = 105;
  public final static int SERVER_DATA_WORK      = 106;
  public final static int BROADCAST_COMMAND     = 107;
  public final static int COOKED_DATA_FEED      = 108;
  public final static int VOLUME_IMAGE_FEED     = 109;
  public final static int VOLUME_IMAGE_BULK     = 110;
  public final static int SERVER_FILTER_WORK    = 111;
  public final static int CLIENT_FILTER_WORK    = 112;
  public final static int CACHE_TRANSFER        = 113;

  /**
   * Commands for registering and unregistering applet clients.
   */
  public final static int REGISTER_APPLET_CLIENT = 121;
  public final static int APPLET_DATA            = 122;
  public final static int UNREGISTER_APPLET_SERVER = 123;

  public final static int ACCESS_DENIED         = 198;
  public final static int PROTOCOL_ERROR        = 199;

  /// The second set of commands
  public final static int RAW_DATA_FEED         = 201;
  public final static int DEN_DATA_FEED         = 202;

  /**
   * Separate from the numbered groups above.
   */
  public final static int KILL_SERVER           = 666; 

}
