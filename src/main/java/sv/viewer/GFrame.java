package sv.viewer;

import java.awt.CheckboxMenuItem;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import sv.config.Configs;
import sv.data.DataSet;
import sv.data.DataSetBrief;
import sv.engine.SV2Action;
import sv.engine.SV2Engine;
import sv.gui.StatusBar;
import sv.gui.UserInputDialog;
import sv.util.NewtonMethod;

/**
 * Base frame of every built-in viewer. It keeps the data set, the time steps and the colour map,
 * and routes the viewer's actions: on shared data they are broadcast to the other clients and
 * applied here only by the master; on private data they are applied here.
 */
public abstract class GFrame extends Frame {
  protected DataSetBrief dataSet;
  protected Configs config;
  /** The viewer ID, the same value as getID(). */
  protected long identification = -1;

  /** Index into timeValues of the step shown. */
  protected int currentTime = 0;
  /** The distinct absolute times of all data sets, ascending. */
  protected float[] timeValues;
  protected Animator animator;
  /** Interval of the animation in msec. */
  protected int animationSpeed = 500;
  /** Set by doStop, so animator ticks that arrive afterwards are dropped. */
  protected boolean stop = false;

  protected MenuItem animateMI, nextMI, prevMI, stopMI;
  protected ActionListener animateListener, nextListener, previousListener, stopListener;
  protected ActionListener saveasListener, closeListener;

  protected StatusBar status;
  protected Menu filterMenu;

  protected NewtonMethod rspline, gspline, bspline, hspline, sspline, lspline;
  /** The colour map sampled at 0.00, 0.01, ... 1.00. */
  protected float[] rcolors, gcolors, bcolors;

  /** Index of the data set whose time the Display Time item shows. */
  protected int clickedPort = 0;
  protected UserInputDialog goDialog, speedDialog, bufferDialog;

  /**
   * Frame for a data set that the subclass assigns itself.
   */
  public GFrame() {
    makeListeners();

    // Default colour map: red peaks in the middle, blue at both ends, green stays at 0.5.
    float[] x = {0f, 0.25f, 0.5f, 0.75f, 1f};
    rspline = new NewtonMethod(x, new float[] {0f, 0.5f, 1f, 0.5f, 0f});
    gspline = new NewtonMethod(x, new float[] {0.5f, 0.5f, 0.5f, 0.5f, 0.5f});
    bspline = new NewtonMethod(x, new float[] {1f, 0.5f, 0f, 0.5f, 1f});
    rcolors = new float[101];
    gcolors = new float[101];
    bcolors = new float[101];
    for (int i=0; i<101; i++) {
      rcolors[i] = Math.min(1f, Math.max(0f, rspline.computePoint(i/100f)));
      gcolors[i] = Math.min(1f, Math.max(0f, gspline.computePoint(i/100f)));
      bcolors[i] = Math.min(1f, Math.max(0f, bspline.computePoint(i/100f)));
    }
  }

  /**
   * Frame titled with the data set's name, starting at its first time step. The subclass assigns
   * config after this returns.
   */
  public GFrame(DataSetBrief dataSet) {
    this();
    this.dataSet = dataSet;
    setTitle(dataSet.getDataName());
    makeTimeValues();
  }

  /**
   * Applies a command "code;dataSetID;args" as the rules of shared data allow, and returns
   * whether this client carried it out.
   */
  public boolean catchActionEvent(String command) {
    if (!shareAction(command)) return false;
    doActionEventWork(command.getBytes());
    return true;
  }

  public DataSetBrief getDataSet() {
    return dataSet;
  }

  /**
   * The absolute time of the step shown.
   */
  public float getCurrent() {
    return timeValues[currentTime];
  }

  public int getCurrentIndex() {
    return currentTime;
  }

  public String getFrameTitle() {
    return getTitle();
  }

  public long getID() {
    return identification;
  }

  /**
   * Called when more time steps of the data set arrived: the brief given is the one shown.
   */
  public void Jin_refresh(DataSetBrief brief) {
    dataSet = brief;
    makeTimeValues();
    if (currentTime >= timeValues.length)
      currentTime = timeValues.length-1;
    notifyRepaint();
  }

  /**
   * Tells the other clients of a pan this viewer has already made; so do the other callbacks.
   */
  public void panCallBack(int x0, int y0, int x1, int y1) {
    broadcast(SV2Action.PAN+";"+dataSet.getID()+";"+x0+";"+y0+";"+x1+";"+y1);
  }

  /**
   * Reads a colour map file, one control point "x r g b" per line with x ascending from 0 to 1,
   * into rspline, gspline and bspline. Returns false when the file can't be read.
   */
  public boolean readColorMap(String name) {
    Vector points = new Vector();
    try {
      BufferedReader in = new BufferedReader(new FileReader(name));
      String line;
      while ((line = in.readLine()) != null) {
        StringTokenizer st = new StringTokenizer(line);
        if (!st.hasMoreTokens()) continue;
        float[] p = new float[4];
        for (int i=0; i<4; i++)
          p[i] = Float.valueOf(st.nextToken()).floatValue();
        points.addElement(p);
      }
      in.close();
    } catch (Exception e) {
      System.err.println("Can't read the colour map "+name);
      return false;
    }

    int n = points.size();
    float[] xs = new float[n];
    float[] rs = new float[n];
    float[] gs = new float[n];
    float[] bs = new float[n];
    for (int i=0; i<n; i++) {
      float[] p = (float[]) points.elementAt(i);
      xs[i] = p[0];
      rs[i] = p[1];
      gs[i] = p[2];
      bs[i] = p[3];
    }
    rspline = new NewtonMethod(xs, rs);
    gspline = new NewtonMethod(xs, gs);
    bspline = new NewtonMethod(xs, bs);
    return true;
  }

  public void resetCallBack() {
    broadcast(SV2Action.RESET+";"+dataSet.getID());
  }

  public void rotationCallBack(int orientation, int delta) {
    broadcast(SV2Action.ROTATION+";"+dataSet.getID()+";"+orientation+";"+delta);
  }

  public void setID(long id) {
    identification = id;
  }

  /**
   * Adds the Overlay and Discard switches that filters of this viewer's rank follow.
   */
  public void subFilterMenu() {
    final CheckboxMenuItem overlayMI = new CheckboxMenuItem("Overlay");
    overlayMI.setState(config.isOverlayMode());
    overlayMI.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        config.setOverlayMode(overlayMI.getState());
      }
    });
    filterMenu.add(overlayMI);

    final CheckboxMenuItem discardMI = new CheckboxMenuItem("Discard");
    discardMI.setState(config.isDiscardMode());
    discardMI.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        config.setDiscardMode(discardMI.getState());
      }
    });
    filterMenu.add(discardMI);
  }

  public void zoomCallBack(float value) {
    broadcast(SV2Action.ZOOM+";"+dataSet.getID()+";"+value);
  }

  /**
   * Fills timeValues from every time step of every data set.
   */
  private void makeTimeValues() {
    Vector times = new Vector();
    DataSet[] set = dataSet.getDataSet();
    for (int i=0; i<set.length; i++) {
      for (int t=0; t<set[i].getNoOfTimes(); t++) {
        float time = set[i].getTimeValue(t).getAbsTime();
        int k = 0;
        while (k < times.size() && ((Float) times.elementAt(k)).floatValue() < time)
          k++;
        if (k == times.size() || ((Float) times.elementAt(k)).floatValue() != time)
          times.insertElementAt(new Float(time), k);
      }
    }
    timeValues = new float[times.size()];
    for (int k=0; k<timeValues.length; k++)
      timeValues[k] = ((Float) times.elementAt(k)).floatValue();
  }

  private void makeListeners() {
    animateListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (shareAction(SV2Action.ANIMATE+";"+dataSet.getID()))
          SV2Engine.vmanager.animateAction(getID());
      }
    };
    nextListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (shareAction(SV2Action.NEXT+";"+dataSet.getID()))
          SV2Engine.vmanager.nextAction(getID());
      }
    };
    previousListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (shareAction(SV2Action.PREVIOUS+";"+dataSet.getID()))
          SV2Engine.vmanager.previousAction(getID());
      }
    };
    stopListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (shareAction(SV2Action.STOP+";"+dataSet.getID()+";"+currentTime))
          SV2Engine.vmanager.stopAction(getID(), currentTime);
      }
    };

    // Writes the same file as the main window's Save As, with this viewer's own trailer.
    saveasListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        FileDialog fdg = new FileDialog(GFrame.this, "Save DataSet", FileDialog.SAVE);
        fdg.show();
        String filename = fdg.getFile();
        if (filename == null) return;
        if (filename.indexOf(".") < 0) filename = filename+".sv2";
        try {
          DataOutputStream dout = new DataOutputStream(new BufferedOutputStream(
            new FileOutputStream(fdg.getDirectory()+filename)));
          dataSet.writeToFile(dout);
          writeAux(dout);
          dout.close();
        } catch (Exception ex) {
          System.out.println("File writing error...");
        }
      }
    };
    closeListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (animator != null) animator.stop();
        closeFrame();
        SV2Engine.vmanager.closeAction(getID());
      }
    };
  }

  /**
   * Sends the command to the other clients when the data set is shared.
   */
  private void broadcast(String command) {
    if (dataSet.isPrivate()) return;
    try {
      SV2Engine.sender.broadcastCommand(command.getBytes());
    } catch (Exception e) {
      System.err.println("Error: connection to server");
    }
  }

  /**
   * Broadcasts the command when the data set is shared. Returns whether this client carries the
   * action out: always for private data, only the master for shared data.
   */
  private boolean shareAction(String command) {
    broadcast(command);
    if (dataSet.isPrivate() || SV2Engine.sender.getIsMaster()) return true;
    config.getEngine().getGUI().message("(Slave)Event action to shared data was disabled.", true);
    return false;
  }

  public abstract void closeFrame();
  public abstract void doActionEventWork(byte[] event);
  public abstract void doAnimate();
  public abstract void doNext(boolean repaint);
  public abstract void doPan(int x0, int y0, int x1, int y1);
  public abstract void doPrevious();
  public abstract void doReset();
  public abstract void doRotation(int orientation, int delta);
  public abstract void doStop(int time);
  public abstract void doZoom(float value);
  public abstract void notifyRepaint();
  public abstract void updateDataSet();
  public abstract void writeAux(DataOutputStream dos) throws IOException;
}
