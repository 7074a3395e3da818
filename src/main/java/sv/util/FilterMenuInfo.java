package sv.util;

/**
 * One entry of the filter menu file: a menu, or an item that runs a filter.
 */
public class FilterMenuInfo {

  /** depth in the Filter menu, 0 to 3 */
  public int level;
  public int id;
  /** id of the menu one level up */
  public int parent;
  public boolean isItem;
  /** the label */
  public String name;
  /** class name of the filter an item runs, e.g. user.CAddXFilter */
  public String filterClass;

  public FilterMenuInfo(int level, int id, int parent, boolean isItem, String name, String filterClass) {
    this.level = level;
    this.id = id;
    this.parent = parent;
    this.isItem = isItem;
    this.name = name;
    this.filterClass = filterClass;
  }
}
