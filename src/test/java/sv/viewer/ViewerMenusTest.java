/*
 * Drives each kind of viewer through its menus and checks the resulting configuration and menu
 * state. A single client engine, started once with a cache folder, serves every test, and the 2D
 * plot settings live in a config shared through SV2Engine.vmanager. Because of that sharing, tests
 * that change the plot mode set it back to WIREFRAME at the end. Commands go in as
 * "command;id;value" strings to catchActionEvent, or straight to the viewer's listeners. The
 * helpers find AWT menu items by label, Swing items by text, and the first slider in a component
 * tree.
 */
package sv.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSlider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import sv.config.Config1D;
import sv.config.Config2D;
import sv.config.Config3D;
import sv.config.Configs;
import sv.data.DataSetBrief;
import sv.data.TimeData;
import sv.data.TimeData2D;
import sv.data.TimeData3D;
import sv.data.TimeDataApplet3D;
import sv.data.TimeValue;
import sv.engine.Clients;
import sv.engine.SV2Engine;
import sv.gui.SV2GUI;

/**
 * The viewers' menus: the commands that change a viewer's state, as its menus send them, for each
 * kind of viewer; and File > Close followed by View > Visualize. The client runs with no server.
 */
public class ViewerMenusTest {

  static SV2Engine engine;
  static File cache;
  /** The first icon of the main window, so a press on the first icon place selects it. */
  static DataSetBrief reopen;

  @BeforeClass
  public static void startClient() throws Exception {
    // The engine is bound to a free port so the tests don't clash with anything already listening.
    cache = Clients.cache();
    engine = Clients.start(Clients.freePort(), cache);
    reopen = GFrameTest.brief(engine, "reopen", 1, 100, GFrameTest.oneD(3));
  }

  @AfterClass
  public static void stopClient() {
    Clients.stop(cache);
  }

  /** The menu item of the viewer's menu bar with this label. */
  public static MenuItem item(Frame f, String label) {
    // Menus are searched in bar order and the first item whose label matches wins; null means no
    // menu holds it.
    MenuBar mb = f.getMenuBar();
    for (int i=0; i<mb.getMenuCount(); i++) {
      MenuItem mi = find(mb.getMenu(i), label);
      if (mi != null) return mi;
    }
    return null;
  }

  static MenuItem find(Menu m, String label) {
    for (int i=0; i<m.getItemCount(); i++) {
      MenuItem mi = m.getItem(i);
      if (label.equals(mi.getLabel())) return mi;
      // Searches depth first: an item's own label is checked before its submenu is searched, so a
      // submenu's title can match.
      if (mi instanceof Menu && find((Menu) mi, label) != null) return find((Menu) mi, label);
    }
    return null;
  }

  public static void click(MenuItem mi) {
    // Sends the event straight to the item with its label as the command, so the item's listeners
    // run on the calling thread with no real press.
    mi.dispatchEvent(new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, mi.getLabel()));
  }

  static JSlider slider(Container c) {
    Component[] cs = c.getComponents();
    for (int i=0; i<cs.length; i++) {
      if (cs[i] instanceof JSlider) return (JSlider) cs[i];
      // Also depth first, so the test gets whichever JSlider comes first in component order.
      if (cs[i] instanceof Container && slider((Container) cs[i]) != null)
        return slider((Container) cs[i]);
    }
    return null;
  }

  /** Time > Next and Previous step and wrap, and Next steps again after Stop; Display Time. */
  @Test
  public void oneDViewer() throws Exception {
    // Three time steps. Next from 0 gives 1, and Previous twice goes 1 to 0 and then wraps to the
    // last step, 2.
    GFrame f = GFrameTest.open(GFrameTest.brief(engine, "steps", 1, 101, GFrameTest.oneD(3)), 201);
    f.nextListener.actionPerformed(null);
    assertEquals(1, f.getCurrentIndex());
    f.previousListener.actionPerformed(null);
    f.previousListener.actionPerformed(null);
    assertEquals(2, f.getCurrentIndex());

    f.animateListener.actionPerformed(null);
    f.stopListener.actionPerformed(null);
    int held = f.getCurrentIndex();
    f.nextListener.actionPerformed(null);
    // The animation may stop on any step, so the expected index wraps with % 3; from step 2, Next
    // gives 0.
    assertEquals((held+1) % 3, f.getCurrentIndex());

    // The middle field repeats the number given to brief for this data set.
    f.catchActionEvent("109;101;true");
    assertTrue(((Config1D) f.config).isDisplayTimeMode());
    assertTrue(((CheckboxMenuItem) item(f, "Display Time")).getState());
  }

  /** Plot mode, bounding box, contour, time step and Reset before any wheel turn. */
  @Test
  public void twoDViewer() throws Exception {
    Config2D c = SV2Engine.vmanager.getConfig().getConfig2D();
    // Set before the viewer opens, so it starts in wire frame with the box shown and each command
    // below is a real change.
    c.setPlotMode(Configs.WIREFRAME);
    c.setBoungBox(true);
    // Six heights for a 3 by 2 grid, matching the 3 and 2 point counts passed to each TimeData2D.
    float[] z = {0f, 1f, 1f, 2f, 2f, 3f};
    DataSetBrief b = GFrameTest.brief(engine, "grid", 2, 102, new TimeData[] {
      new TimeData2D(new TimeValue(0f), 0f, 2f, 3, 0f, 1f, 2, z),
      new TimeData2D(new TimeValue(1f), 0f, 2f, 3, 0f, 1f, 2, z)});
    GFrame f = GFrameTest.open(b, 202);
    TimeData2D td = (TimeData2D) b.getDataSet()[0].getTimeData(0);

    f.catchActionEvent("141;102;"+Configs.SHADING);
    assertEquals(Configs.SHADING, c.getPlotMode());
    // The item for the current mode is disabled and the others stay enabled.
    assertFalse(item(f, "Color Mapped").isEnabled());
    assertTrue(item(f, "Wire Frame").isEnabled());
    // The rendered object must still be attached to a live scene after the mode is rebuilt.
    assertTrue(td.getJ3dObject().getChild().isLive());

    f.catchActionEvent("142;102;false");
    assertFalse(c.isBoundingBox());
    assertFalse(((CheckboxMenuItem) item(f, "Bounding box")).getState());

    f.catchActionEvent("161;102;true");
    assertNotNull(td.getContourObject());
    assertTrue(((CheckboxMenuItem) item(f, "Contour")).getState());

    f.nextListener.actionPerformed(null);
    assertEquals(1, f.getCurrentIndex());
    click(item(f, "Reset"));
    // Restores the shared mode so later tests start from wire frame.
    c.setPlotMode(Configs.WIREFRAME);
  }

  /** Each plot mode and the bounding box reach applet data; time step and Reset. */
  @Test
  public void appletViewer() throws Exception {
    Config2D c = SV2Engine.vmanager.getConfig().getConfig2D();
    c.setPlotMode(Configs.WIREFRAME);
    c.setBoungBox(true);
    // Nine floats: three x, y, z vertices of one triangle.
    float[] tri = {-0.5f, -0.5f, 0f, 0.5f, -0.5f, 0f, 0f, 0.5f, 0f};
    DataSetBrief b = GFrameTest.brief(engine, "shape", 4, 103, new TimeData[] {
      new TimeDataApplet3D(new TimeValue(0f), 302, 9, tri),
      new TimeDataApplet3D(new TimeValue(1f), 302, 9, tri)});
    GFrame f = GFrameTest.open(b, 203);
    TimeDataApplet3D td = (TimeDataApplet3D) b.getDataSet()[0].getTimeData(0);

    String[] labels = {"Wire Frame", "Colored Wire Frame", "Color Mapped", "Point Plot"};
    // The check below needs each mode constant to equal its label's index. Starting from
    // WIREFRAME, every step changes the mode, and the last step returns to WIREFRAME.
    int[] modes = {Configs.COLORWIREFRAME, Configs.SHADING, Configs.POINTPLOT, Configs.WIREFRAME};
    for (int i=0; i<modes.length; i++) {
      f.catchActionEvent("141;103;"+modes[i]);
      assertEquals(modes[i], c.getPlotMode());
      for (int k=0; k<labels.length; k++)
        assertEquals(labels[k], k != modes[i], item(f, labels[k]).isEnabled());
      assertTrue(td.getJ3dObject().getChild().isLive());
    }

    f.catchActionEvent("142;103;false");
    assertFalse(c.isBoundingBox());
    assertFalse(((CheckboxMenuItem) item(f, "Bounding box")).getState());

    f.nextListener.actionPerformed(null);
    assertEquals(1, f.getCurrentIndex());
    click(item(f, "Reset"));
  }

  /** Plot mode, bounding box, and the zoom kept while the slider controls a grid; Reset. */
  @Test
  public void threeDViewer() throws Exception {
    // A tetrahedron: four vertices and four triangles, each triangle using three of the vertices.
    float[][] vertex = {{0f, 0f, 0f}, {1f, 0f, 0f}, {0f, 1f, 0f}, {0f, 0f, 1f}};
    float[][] norms = {{-1f, -1f, -1f}, {1f, 0f, 0f}, {0f, 1f, 0f}, {0f, 0f, 1f}};
    int[][] triangles = {{0, 1, 2}, {0, 1, 3}, {0, 2, 3}, {1, 2, 3}};
    DataSetBrief b = GFrameTest.brief(engine, "surface", 3, 104, new TimeData[] {
      new TimeData3D(new TimeValue(0f), 4, vertex, norms, 4, triangles, 2, 2, 2, 0.5f, 0f, 1f)});
    GFrame f = GFrameTest.open(b, 204);
    Config3D c = (Config3D) f.config;

    f.catchActionEvent("141;104;"+Configs.SHADING);
    assertEquals(Configs.SHADING, c.getPlotMode());
    assertFalse(item(f, "Shading").isEnabled());
    f.catchActionEvent("142;104;false");
    assertFalse(((CheckboxMenuItem) item(f, "Bounding box")).getState());

    // The first slider found is taken to be the zoom slider.
    JSlider zoomer = slider(f);
    zoomer.setValue(70);
    // Handing the slider to the X grid and back to zoom must leave the zoom value of 70 in place.
    click(item(f, "X Grid Control"));
    click(item(f, "Zoom Control"));
    assertEquals(70, zoomer.getValue());
    click(item(f, "Reset"));
    c.setPlotMode(Configs.WIREFRAME);
  }

  /**
   * File > Close forgets the viewer and stops its animation; View > Visualize then opens a new
   * viewer on the same data.
   */
  @Test
  public void closeThenVisualizeAgain() throws Exception {
    GFrame f = GFrameTest.open(reopen, 300);
    // A short animation interval means that, if the animation were still running, it would step
    // several times during the sleep below.
    f.animationSpeed = 50;
    f.animateListener.actionPerformed(null);
    f.closeListener.actionPerformed(null);
    assertFalse(f.isShowing());
    // The viewer manager must not find the closed viewer either by its id or by its data set's
    // name.
    assertNull(SV2Engine.vmanager.isExist(300));
    assertNull(SV2Engine.vmanager.isExistByName("reopen"));
    int held = f.getCurrentIndex();
    // An unchanged index after the pause shows that closing also stopped the animation thread.
    Thread.sleep(300);
    assertEquals(held, f.getCurrentIndex());

    final SV2GUI gui = engine.getGUI();
    // The icon must be selected first, since Visualize opens a viewer on the selected data.
    Clients.selectFirstIcon(gui);
    assertEquals(reopen, gui.iconDisplay.getSelectedData());
    final JMenuItem visualize = menuItem(gui.getJMenuBar(), "Visualize");
    // Runs the click on the event thread and waits for it, so the new viewer exists before the
    // checks.
    EventQueue.invokeAndWait(new Runnable() {
      public void run() { visualize.doClick(); }
    });
    GFrame g = SV2Engine.vmanager.isExistByName("reopen");
    assertNotNull(g);
    assertNotSame(f, g);
    assertTrue(g.isShowing());
    // The new viewer's id is recorded on the data set's brief.
    assertEquals(g.getID(), reopen.getViewerID());
    assertTrue(reopen.getVisualized());
  }

  /**
   * Only the direct items of each top-level menu are checked; getItem gives null for separators,
   * which are skipped.
   */
  static JMenuItem menuItem(JMenuBar bar, String text) {
    for (int m=0; m<bar.getMenuCount(); m++) {
      JMenu menu = bar.getMenu(m);
      for (int i=0; i<menu.getItemCount(); i++)
        if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText()))
          return menu.getItem(i);
    }
    return null;
  }
}
