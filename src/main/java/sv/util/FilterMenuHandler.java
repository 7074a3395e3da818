package sv.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Reads the filter menu file once and keeps its entries for the viewers' Filter menus:
 * one list for the 1D viewers, one for the 2D viewers and one for the applet viewers.
 * Each line of the file is one entry, in menu order:
 * <pre>
 *   1D|2D|Applet level id parent menu label
 *   1D|2D|Applet level id parent item filter-class label
 * </pre>
 * e.g. "1D 0 1 0 menu Add constant" and "1D 1 2 1 item user.CAddXFilter x+c". The label is
 * the rest of the line. Empty lines and lines starting with '#' are skipped.
 */
public class FilterMenuHandler {

  private Vector menus1D = new Vector();
  private Vector menus2D = new Vector();
  private Vector menusApplet = new Vector();

  /**
   * @param path the filter menu file; with null (no configuration directory) the lists
   * stay empty.
   */
  public FilterMenuHandler(String path) {
    if (path == null)
      return;
    try {
      BufferedReader in = new BufferedReader(new FileReader(path));
      String line;
      while ((line = in.readLine()) != null) {
        line = line.trim();
        if (line.length() == 0 || line.startsWith("#"))
          continue;
        StringTokenizer st = new StringTokenizer(line);
        String rank = st.nextToken();
        int level = Integer.parseInt(st.nextToken());
        int id = Integer.parseInt(st.nextToken());
        int parent = Integer.parseInt(st.nextToken());
        boolean isItem = st.nextToken().equals("item");
        String filterClass = null;
        if (isItem)
          filterClass = st.nextToken();
        String name = st.nextToken("").trim();
        FilterMenuInfo info = new FilterMenuInfo(level, id, parent, isItem, name, filterClass);
        if (rank.equals("1D"))
          menus1D.addElement(info);
        else if (rank.equals("2D"))
          menus2D.addElement(info);
        else
          menusApplet.addElement(info);
      }
      in.close();
    } catch (Exception e) {
      System.err.println("Reading the filter menu file failed: " + path);
    }
  }

  public Vector get1DMenus() {
    return menus1D;
  }

  public Vector get2DMenus() {
    return menus2D;
  }

  public Vector getAppletMenus() {
    return menusApplet;
  }
}
