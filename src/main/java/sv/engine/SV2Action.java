package sv.engine;

/******************************************************************************
 * This class provides constants for application user's GUI action.
 * It does not have member function. Just contant definitions.
 */
public class SV2Action {

  /**
   * Codes are plain ints, so every action must keep a value no other action in this class uses, or
   * the two could not be told apart.
   */
  public static final int CLOSE             = 101; 

  /// animation related actions
  public static final int ANIMATE           = 102;  
  public static final int STOP              = 103;
  public static final int NEXT              = 104;
  public static final int PREVIOUS          = 105;
  
  /// control panel related actions
  public static final int ISOVALUE_CHANGE   = 106;
  public static final int VOLVALUE_CHANGE   = 107;
  public static final int VOLBULK_REQUEST   = 108;
  public static final int DISPLAY_TIME      = 109;
  public static final int GLOBALMINMAX      = 110;

  /// render view window related actions
  // mouse transformation modes 
  public static final int ZOOM              = 111;
  public static final int TRANSLATION       = 112;
  public static final int ROTATION          = 113;
  public static final int PAN               = 114;
  public static final int RESET             = 115;
  // Applet Downloading Windows
  public static final int RunDownloadApplet = 116;
  // mouse operation modes
  public static final int CONNECT_POINT     = 121;

  /**
   * Each group starts at its own base (121, 141, 161, 181, 201), which leaves unused values
   * between groups for new codes without renumbering the next group.
   */
  public static final int PLOTMODE_CHANGE   = 141;
  public static final int BOUNDINGBOX       = 142;
  public static final int MATERIAL_CHANGE   = 143;

  public static final int CONTOUR           = 161;

  // several slice related actions
  public static final int XGRID_VIEW        = 181;
  public static final int YGRID_VIEW        = 182;
  public static final int ZGRID_VIEW        = 183;
  public static final int GRIDUPDATE        = 184;

  // Several enhancement related actions
  public static final int DOWNSIZE          = 185;
  public static final int SMOOTHE           = 186;
  /**
   * This is a code of its own; 187 is not built from DOWNSIZE (185) and SMOOTHE (186).
   */
  public static final int DOWNSIZE_SMOOTHE  = 187;

  /// center panel related actions
  public static final int LARGE_ICON_VIEW   = 201;
  public static final int SMALL_ICON_VIEW   = 202;
  public static final int DETAIL_VIEW       = 203;

  public static final int CUT               = 204;
  public static final int COPY              = 205;
  public static final int PASTE             = 206;
  public static final int DELETE            = 207;  

  // processing and display actions
  public static final int VISUALIZE         = 208; 
  public static final int VIEWIT            = 209;
 
}
