package sv.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import sv.config.Config1D;
import sv.config.Config3D;
import sv.data.DataSet;
import sv.data.DataSetBrief;
import sv.data.TDPoint;
import sv.data.TimeData;
import sv.data.TimeData2D;
import sv.data.TimeData3D;
import sv.data.TimeDataApplet3D;
import sv.data.TimeValue;
import sv.engine.Clients;
import sv.engine.SV2Engine;
import sv.engine.cSendChannel;

/**
 * The viewer framework: viewers of every kind open through ViewManager.register, their commands
 * are routed by catchActionEvent, and the Animator steps a viewer through its time steps. The
 * client is started once with no server; its windows need a display.
 */
public class GFrameTest {

  static SV2Engine engine;
  static File cache;

  /** Records what the viewers broadcast, as master or as slave. */
  static class Recorder extends cSendChannel {
    Vector sent = new Vector();
    boolean master = true;

    Recorder() throws IOException {
      super(engine, "localhost", Clients.freePort(), 0, 0);
    }

    public void broadcastCommand(byte[] d) {
      sent.addElement(new String(d));
    }

    public boolean getIsMaster() {
      return master;
    }
  }

  @BeforeClass
  public static void startClient() throws Exception {
    cache = Clients.cache();
    engine = Clients.start(Clients.freePort(), cache);
  }

  @AfterClass
  public static void stopClient() {
    Clients.stop(cache);
  }

  /** A private brief of one data set, shown in the icon area as File > Open does. */
  public static DataSetBrief brief(SV2Engine engine, String name, int rank, long id, TimeData[] td) {
    DataSet ds = new DataSet(td);
    ds.setDataName(name);
    DataSetBrief b = new DataSetBrief(name, td.length, rank, ds.getDataSize());
    b.addDataSet(ds);
    b.setID(id);
    b.setPrivate(true);
    b.updateInfo();
    engine.receivedBriefInfo(b);
    return b;
  }

  /** Registers a viewer for b with the viewer ID vid and returns it. */
  public static GFrame open(DataSetBrief b, long vid) {
    b.setViewerID(SV2Engine.vmanager.register(b, vid, null));
    return SV2Engine.vmanager.isExist(vid);
  }

  static TimeData[] oneD(int steps) {
    TimeData[] td = new TimeData[steps];
    for (int t=0; t<steps; t++)
      td[t] = new TDPoint(new TimeValue(t), 3, new float[] {0f, 1f, 2f},
                          new float[] {1f+t, 2f, 4f});
    return td;
  }

  /** A viewer of each kind shows its data set's name as its title. */
  @Test
  public void everyViewerOpens() throws Exception {
    float[][] vertex = {{0f, 0f, 0f}, {1f, 0f, 0f}, {0f, 1f, 0f}, {0f, 0f, 1f}};
    float[][] norms = {{-1f, -1f, -1f}, {1f, 0f, 0f}, {0f, 1f, 0f}, {0f, 0f, 1f}};
    int[][] triangles = {{0, 1, 2}, {0, 1, 3}, {0, 2, 3}, {1, 2, 3}};
    DataSetBrief[] briefs = {
      brief(engine, "oned", 1, 101, oneD(2)),
      brief(engine, "twod", 2, 102, new TimeData[] {
        new TimeData2D(new TimeValue(0f), 0f, 2f, 3, 0f, 1f, 2, new float[] {0f, 1f, 1f, 2f, 2f, 3f})}),
      brief(engine, "threed", 3, 103, new TimeData[] {
        new TimeData3D(new TimeValue(0f), 4, vertex, norms, 4, triangles, 2, 2, 2, 0.5f, 0f, 1f)}),
      brief(engine, "applet", 4, 104, new TimeData[] {
        new TimeDataApplet3D(new TimeValue(0f), 301, 9,
                             new float[] {-0.5f, -0.5f, 0f, 0.5f, -0.5f, 0f, 0f, 0.5f, 0f})})
    };
    for (int i=0; i<briefs.length; i++) {
      GFrame f = open(briefs[i], 201+i);
      String name = briefs[i].getDataName();
      assertTrue(name, f.isShowing());
      assertEquals(name, f.getTitle());
      assertSame(name, f, SV2Engine.vmanager.isExistByName(name));
    }

    // A volume image arrives as 256x256 RGB bytes with its ray colour and rotation.
    DataSetBrief vol = new DataSetBrief("volume", 1, 3, 0);
    SV2Engine.vmanager.register(vol, cache, new byte[256*256*3],
                                new double[] {0.5, 0.5, 1.0, -30, 120}, 205);
    GFrame f = SV2Engine.vmanager.isExist(205);
    assertTrue(f.isShowing());
    assertEquals("volume", f.getTitle());
  }

  /**
   * Private data: applied here, nothing sent. Shared data: broadcast, then applied by the master
   * only; a slave applies it when the master's broadcast arrives.
   */
  @Test
  public void commandsFollowSharing() throws Exception {
    DataSetBrief b = brief(engine, "route", 1, 111, oneD(2));
    GFrame f = open(b, 211);
    Config1D c = (Config1D) f.config;
    cSendChannel sender = SV2Engine.sender;
    Recorder r = new Recorder();
    SV2Engine.sender = r;
    try {
      c.setConnectPoints(false);
      f.catchActionEvent("121;111;true");
      assertTrue(c.isConnectPoints());
      f.zoomCallBack(1.5f);
      assertEquals(0, r.sent.size());

      b.setPrivate(false);
      f.catchActionEvent("121;111;false");
      assertFalse(c.isConnectPoints());
      f.zoomCallBack(1.5f);
      assertEquals("121;111;false", r.sent.elementAt(0));
      assertEquals("111;111;1.5", r.sent.elementAt(1));

      r.master = false;
      f.catchActionEvent("121;111;true");
      assertEquals("121;111;true", r.sent.elementAt(2));
      assertFalse(c.isConnectPoints());
      SV2Engine.vmanager.doDataWork("121;111;true".getBytes());
      assertTrue(c.isConnectPoints());

      // the master's Edit > Paste, twice: the first empties the clipboard, the second finds none
      SV2Engine.vmanager.setClipboard(open(brief(engine, "clip", 1, 112, oneD(1)), 212).getDataSet());
      SV2Engine.vmanager.doDataWork("206;111".getBytes());
      SV2Engine.vmanager.doDataWork("206;111".getBytes());
      assertEquals(2, b.getDataSet().length);
    } finally {
      SV2Engine.sender = sender;
    }
  }

  /** A 1-D viewer too low for the margins around its plot draws no plot, and fails nowhere. */
  @Test
  public void lowOneDViewer() throws Exception {
    final GFrame f = open(brief(engine, "low", 1, 131, oneD(1)), 231);
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        Component canvas = f.getComponent(0);
        canvas.setSize(300, 60);
        canvas.paint(new BufferedImage(300, 60, BufferedImage.TYPE_INT_RGB).getGraphics());
      }
    });
  }

  /** A click on a volume image turns nothing; a drag up turns it by 30 degrees about x. */
  @Test
  public void volumeTurnsOnDrag() throws Exception {
    SV2Engine.vmanager.register(new DataSetBrief("turned", 1, 3, 0), cache, new byte[256*256*3],
                                new double[] {0.5, 0.5, 1.0, -30, 120}, 241);
    GFrame f = SV2Engine.vmanager.isExist(241);
    Config3D c = (Config3D) f.config;
    double x = c.getRotationX();
    Component canvas = f.getComponent(0);
    int[] events = {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_PRESSED,
                    MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED};
    int[] ys = {100, 100, 100, 80, 60};
    for (int i=0; i<events.length; i++) {
      canvas.dispatchEvent(new MouseEvent(canvas, events[i], 0, 0, 100, ys[i], 1, false,
                                          MouseEvent.BUTTON1));
      if (i == 1) assertEquals(x, c.getRotationX(), 0);
    }
    assertEquals(x+30, c.getRotationX(), 0);
  }

  /** Time > Animate steps through the time steps and wraps; Time > Stop holds the step shown. */
  @Test
  public void animatorStepsThroughTime() throws Exception {
    GFrame f = open(brief(engine, "animated", 1, 121, oneD(3)), 221);
    f.animationSpeed = 100;
    f.animateListener.actionPerformed(null);

    Vector seen = new Vector();
    seen.addElement(new Integer(f.getCurrentIndex()));
    long end = System.currentTimeMillis() + 10000;
    while (seen.size() < 4 && System.currentTimeMillis() < end) {
      Integer now = new Integer(f.getCurrentIndex());
      if (!now.equals(seen.lastElement())) seen.addElement(now);
      Thread.sleep(5);
    }
    assertEquals("[0, 1, 2, 0]", seen.toString());

    f.stopListener.actionPerformed(null);
    int held = f.getCurrentIndex();
    Thread.sleep(400);
    assertEquals(held, f.getCurrentIndex());
    assertEquals((float) held, f.getCurrent(), 0f);
  }
}
