package sv.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import sv.data.DataSet;
import sv.data.DataSetBrief;
import sv.data.TDPoint;
import sv.data.TimeData;
import sv.data.TimeData1D;
import sv.data.TimeData2D;
import sv.data.TimeDataApplet3D;
import sv.data.TimeValue;
import sv.engine.Clients;
import sv.engine.SV2Engine;
import sv.viewer.GFrame;
import sv.viewer.GFrameTest;

/**
 * The viewers' Filter menus run the user filters on private data in this client: each result
 * comes as a new data icon. The client is started once with no server; its windows need a display.
 */
public class FilterListenerTest {

  static SV2Engine engine;
  static File cache;

  @BeforeClass
  public static void startClient() throws Exception {
    cache = Clients.cache();
    engine = Clients.start(Clients.freePort(), cache);
  }

  @AfterClass
  public static void stopClient() {
    Clients.stop(cache);
  }

  /** The item labelled name that runs a filter in the frame's Filter menu, or null. */
  public static MenuItem filterItem(Frame f, String name) {
    MenuBar mb = f.getMenuBar();
    for (int i=0; i<mb.getMenuCount(); i++)
      if (mb.getMenu(i).getLabel().equals("Filter"))
        return filterItem(mb.getMenu(i), name);
    return null;
  }

  static MenuItem filterItem(Menu m, String name) {
    for (int i=0; i<m.getItemCount(); i++) {
      MenuItem item = m.getItem(i);
      if (item instanceof Menu) {
        MenuItem found = filterItem((Menu) item, name);
        if (found != null)
          return found;
      }
      ActionListener[] l = item.getActionListeners();
      if (l.length > 0 && l[0] instanceof FilterListener && (name == null || item.getLabel().equals(name)))
        return item;
    }
    return null;
  }

  /** Clicks the item and, when arg isn't null, types it into the dialog that asks for it. */
  public static void click(MenuItem item, final String arg) throws Exception {
    Thread answer = new Thread() {
      public void run() {
        for (int n=0; n<100; n++) {
          Window[] w = Window.getWindows();
          for (int i=0; i<w.length; i++)
            if (w[i] instanceof JDialog && w[i].isShowing()) {
              final JDialog d = (JDialog) w[i];
              try {
                EventQueue.invokeAndWait(new Runnable() {
                  public void run() {
                    ((JTextField) find(d, JTextField.class, null)).setText(arg);
                    ((JButton) find(d, JButton.class, UIManager.getString("OptionPane.okButtonText"))).doClick();
                  }
                });
              } catch (Exception e) {
              }
              return;
            }
          try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
      }
    };
    if (arg != null)
      answer.start();
    item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getLabel()));
    answer.join();
  }

  static Component find(Container c, Class type, String text) {
    Component[] cs = c.getComponents();
    for (int i=0; i<cs.length; i++) {
      if (type.isInstance(cs[i]) && (text == null || text.equals(((JButton) cs[i]).getText())))
        return cs[i];
      if (cs[i] instanceof Container) {
        Component found = find((Container) cs[i], type, text);
        if (found != null)
          return found;
      }
    }
    return null;
  }

  /** A private data set shown in its viewer, as File > Open and Visualize show it. */
  static GFrame open(String name, int rank, long id, TimeData td) {
    return GFrameTest.open(GFrameTest.brief(engine, name, rank, id, new TimeData[] {td}), id);
  }

  /** Runs the filter labelled item on f's data and returns the first time step of the new data icon. */
  static TimeData run(GFrame f, String item, String arg, String result, int rank) throws Exception {
    click(filterItem(f, item), arg);
    DataSetBrief b = engine.getGUI().iconDisplay.getDataSetBriefByName(result);
    assertNotNull(result, b);
    assertEquals(result, rank, b.getRank());
    assertTrue(result, b.isPrivate());
    return b.getDataSet()[0].getTimeData(0);
  }

  /** Every filter the 1-D and 2-D viewers offer, on a small data set; the applet viewer offers none. */
  @Test
  public void everyFilterRunsOnItsViewersData() throws Exception {
    GFrame line = open("line", 1, 301, new TDPoint(new TimeValue(0), 3,
                                                   new float[] {-1f, 0f, 2f}, new float[] {3f, -4f, 5f}));
    TimeData1D td = (TimeData1D) run(line, "x=|x|", null, "Abs(x)  line", 1);
    assertArrayEquals(new float[] {1f, 0f, 2f}, td.getxArr(), 0);
    td = (TimeData1D) run(line, "y=|y|", null, "Abs(y)  line", 1);
    assertArrayEquals(new float[] {3f, 4f, 5f}, td.getyArr(), 0);
    td = (TimeData1D) run(line, "x=x+c", "1.5", "x=x+c: line", 1);
    assertArrayEquals(new float[] {0.5f, 1.5f, 3.5f}, td.getxArr(), 0);
    assertArrayEquals(new float[] {3f, -4f, 5f}, td.getyArr(), 0);
    td = (TimeData1D) run(line, "y=y+c", "1.5", "y=y+c: line", 1);
    assertArrayEquals(new float[] {4.5f, -2.5f, 6.5f}, td.getyArr(), 0);

    // x 0..2 (3 points), y 5..6 (2 points), z = 0..5 with y fastest
    GFrame grid = open("grid", 2, 302, new TimeData2D(new TimeValue(0), 0f, 2f, 3, 5f, 6f, 2,
                                                      new float[] {0f, 1f, 2f, 3f, 4f, 5f}));
    TimeData2D td2 = (TimeData2D) run(grid, "x=x+c", "1", "x=x+c: grid", 2);
    assertArrayEquals(new float[] {1f, 3f, 5f, 6f}, new float[] {td2.getxmin(), td2.getxmax(), td2.getymin(), td2.getymax()}, 0);
    td2 = (TimeData2D) run(grid, "y=y+c", "1", "y=y+c: grid", 2);
    assertArrayEquals(new float[] {0f, 2f, 6f, 7f}, new float[] {td2.getxmin(), td2.getxmax(), td2.getymin(), td2.getymax()}, 0);
    td2 = (TimeData2D) run(grid, "z=z+c", "1", "z=z+c: grid", 2);
    assertArrayEquals(new float[] {0f, 2f, 5f, 6f}, new float[] {td2.getxmin(), td2.getxmax(), td2.getymin(), td2.getymax()}, 0);
    assertArrayEquals(new float[] {1f, 2f, 3f, 4f, 5f, 6f}, td2.getzArr(), 0);
    td = (TimeData1D) run(grid, "at x=c", "1", "Extract x grid", 1);
    assertArrayEquals(new float[] {5f, 6f}, td.getxArr(), 0);
    assertArrayEquals(new float[] {2f, 3f}, td.getyArr(), 0);
    td = (TimeData1D) run(grid, "at y=c", "6", "Extract y grid", 1);
    assertArrayEquals(new float[] {0f, 1f, 2f}, td.getxArr(), 0);
    assertArrayEquals(new float[] {1f, 3f, 5f}, td.getyArr(), 0);

    GFrame applet = open("applet", 4, 303, new TimeDataApplet3D(new TimeValue(0), 301, 9,
        new float[] {-0.5f, -0.5f, 0f, 0.5f, -0.5f, 0f, 0f, 0.5f, 0f}));
    assertNull(filterItem(applet, null));
  }

  /** A filter of a range "from-to": its result's x values are the range it was given. */
  public static class RangeFilter extends Filter {
    public RangeFilter() {
      super(1, 2);
    }

    public Object performFilter() {
      DataSet ds = new DataSet(new TimeData[] {new TDPoint(new TimeValue(0), 2,
          new float[] {args[0], args[1]}, new float[] {0f, 0f})});
      ds.setDataName("range");
      return ds;
    }
  }

  /** RangeFilter's class bytes, as a viewer sends them with a filter. */
  public static byte[] rangeFilterCode() throws Exception {
    InputStream in = RangeFilter.class.getResourceAsStream("FilterListenerTest$RangeFilter.class");
    byte[] code = new byte[in.available()];
    new DataInputStream(in).readFully(code);
    return code;
  }

  /** A range typed for a filter may start below zero. */
  @Test
  public void rangeStartsBelowZero() throws Exception {
    open("ranged", 1, 321, new TDPoint(new TimeValue(0), 1, new float[] {0f}, new float[] {0f}));
    SV2Engine.vmanager.generalFilterWork(321, -1, RangeFilter.class.getName(), "-2-3", rangeFilterCode(),
                                         false, false, 322, 323);
    DataSetBrief b = engine.getGUI().iconDisplay.getDataSetBriefByName("range");
    assertNotNull(b);
    assertArrayEquals(new float[] {-2f, 3f}, ((TimeData1D) b.getDataSet()[0].getTimeData(0)).getxArr(), 0);
  }

  /** Merge > y=y1+y2 waits for a second data icon and adds its y values to the viewer's. */
  @Test
  public void mergeAddsTheSecondSeries() throws Exception {
    GFrame first = open("first", 1, 311, new TDPoint(new TimeValue(0), 3,
                                                     new float[] {0f, 1f, 2f}, new float[] {1f, 2f, 3f}));
    open("second", 1, 312, new TDPoint(new TimeValue(0), 3,
                                       new float[] {0f, 1f, 2f}, new float[] {0.5f, -4f, 3f}));
    click(filterItem(first, "y=y1+y2"), null);
    // what a click on the second data icon calls
    SV2Engine.vmanager.mergeAction(engine.getGUI().iconDisplay.getDataSetBriefByName("second"));
    DataSetBrief b = engine.getGUI().iconDisplay.getDataSetBriefByName("y1+y2: first second");
    assertNotNull(b);
    assertTrue(b.isPrivate());
    TimeData1D td = (TimeData1D) b.getDataSet()[0].getTimeData(0);
    assertArrayEquals(new float[] {0f, 1f, 2f}, td.getxArr(), 0);
    assertArrayEquals(new float[] {1.5f, -2f, 6f}, td.getyArr(), 0);
  }
}
