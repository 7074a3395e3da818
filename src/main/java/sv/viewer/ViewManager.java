package sv.viewer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import sv.config.ClientConfig;
import sv.config.Configs;
import sv.data.DataSet;
import sv.data.DataSetBrief;
import sv.engine.SV2Action;
import sv.engine.SV2Engine;
import sv.util.Filter;
import sv.util.FilterClassLoader;
import sv.util.FilterMenuHandler;
import sv.viewer.builtin.GFrame1D;
import sv.viewer.builtin.GFrame2D;
import sv.viewer.builtin.GFrame3D;
import sv.viewer.builtin.GFrameApplet3D;
import sv.viewer.builtin.GFrameVol;

public class ViewManager {

  private Vector frameVector;
  static SV2Engine engine;
  private ClientConfig config;
  private int viewer_opt = 0;

  private FilterMenuHandler filterMenu;

  private DataSetBrief clipboard = null;
  class MergeHandle {
    Filter filter;
    DataSetBrief target;
    boolean overlay = false;
    boolean discard = false;
    MergeHandle(Filter filter, DataSetBrief target, boolean overlay, boolean discard) {
      this.target = target;
      this.filter = filter;
      this.overlay = overlay;
      this.discard = discard;
    }
  }
  private MergeHandle mergeHandle = null;  

  public ViewManager(SV2Engine eng, int vop, String cfgfilepath) {
    engine = eng;
    viewer_opt = vop;
    frameVector = new Vector();
    config = new ClientConfig(eng, cfgfilepath);
    filterMenu = new FilterMenuHandler(config.getMenuFile());
  } 

  /**
   * action command for creating animation on a viewer. 
   *
   * @param viewerID The viewer ID 
   */
  public void animateAction(long viewerID) {
    if (viewerID <= 0) 
      return;
    GFrame tmp;
    int i=0;
    for (i=0; i<frameVector.size(); i++) {
      tmp = (GFrame) frameVector.elementAt(i);
      if (tmp.getID() == viewerID) {
        tmp.doAnimate();
        return;
      }
    }
  }  

  /**
   * action command for a viewer the user closed: it is no longer
   * registered and its data set can be visualized again.
   *
   * @param viewerID The viewer ID
   */
  public void closeAction(long viewerID) {
    GFrame tmp = isExist(viewerID);
    if (tmp == null)
      return;
    frameVector.removeElement(tmp);
    tmp.getDataSet().setVisualized(false);
  }

  /** 
   * action command for delete a dataset. This can be performed 
   * either from menu action or from connection data event.
   *
   * @param db the DataSetBrief object to delete.
   */
  public void deleteDataSet(DataSetBrief  db) {
    if (db == null)
      return;
    long viewerID = db.getViewerID();
    if (viewerID > 0) {
      GFrame tmp;
      int i=0;
      for (i=0; i<frameVector.size(); i++) {
        tmp = (GFrame) frameVector.elementAt(i);
        if (tmp.getID() == viewerID) {
          frameVector.removeElement(tmp);
          tmp.closeFrame();
          tmp = null;
          break;
        }
      }
    }
    engine.getGUI().iconDisplay.deleteDataIcon(db);
    // destroy everything
    db.setClear();
    db = null;
  }

  /**
   * this method handle the different kind data work from the connection. 
   * data work types including delete, animation, zoom, rotation, pan 
   * reset, and run downloaded applet.  
   */
  public void doDataWork(byte[] event) {
    StringTokenizer st = new StringTokenizer(new String(event), ";");
    int cmd = Integer.parseInt(st.nextToken());
    DataSetBrief db = engine.getGUI().iconDisplay.getDataSetBrief(Long.parseLong(st.nextToken()));
    System.out.println("received command "+cmd+" from viewManager.java");
    switch (cmd) {
      case SV2Action.CLOSE:
      case SV2Action.DELETE: deleteDataSet(db); break;
      case SV2Action.ANIMATE: animateAction(db.getViewerID()); break;
      case SV2Action.STOP: stopAction(db.getViewerID(), Integer.parseInt(st.nextToken())); break;
      case SV2Action.NEXT: nextAction(db.getViewerID()); break;
      case SV2Action.PREVIOUS: previousAction(db.getViewerID()); break;
      case SV2Action.ZOOM: zoomAction(db.getViewerID(), Float.valueOf(st.nextToken())); break;
      case SV2Action.ROTATION: rotationAction(db.getViewerID(), Integer.parseInt(st.nextToken()), 
                           Integer.parseInt(st.nextToken())); break;
      case SV2Action.PAN: panAction(db.getViewerID(), Integer.parseInt(st.nextToken()), 
                      Integer.parseInt(st.nextToken()), 
                      Integer.parseInt(st.nextToken()),
                      Integer.parseInt(st.nextToken()) ); 
                break;
      case SV2Action.RESET: resetAction(db.getViewerID()); break;
      case SV2Action.RunDownloadApplet: 
                System.out.println("received command to ---------run applet--------< from viewManager.java");
                runDownloadApplet();  break;
      // cut/copy/paste

      case SV2Action.CUT: setClipboard(db); 
                deleteDataSet(db); 
                engine.getGUI().updateMIs(3, true); 
                break;
      case SV2Action.COPY: setClipboard(db); 
                engine.getGUI().updateMIs(3, true); 
                break;
      case SV2Action.PASTE: pasteAction(db); break;

      default: 
               GFrame tmp = isExist(db.getViewerID());
                  if (tmp != null) 
                     tmp.doActionEventWork(event);
                else 
                   System.err.println("Event action error.");
                break;
    }
  }

 /**
   * this method receives the merging/filtering command through current 
   * SV2 server.
   *
   * @param in_vid, the id of the primary data set
   * @param in_vid2, the id of the secondary data set for merging
   * @param filterName, the name of the filter class.
   * @param filterArg, the filter arguments
   * @param dataBytes, the byte array for the filter class to copy.
   * @param inPlace, the flag for in place merging
   * @param discard, the flag to discard the original data
   * @param filteredDataID, the id for the filtered data set, as the server keeps it
   * @param filteredViewerID, the id for the viewer of the filtered data set
   */
  public void generalFilterWork(long in_vid, long in_vid2, String filterName,
              String filterArg, byte[] dataBytes, boolean inPlace, boolean discard, long filteredDataID, long filteredViewerID) {

    Class filterClass;
    Filter filter;
    DataSetBrief filteredDataSetBrief=null;
    DataSet filteredDataSet;
    DataSetBrief dbOld;


    System.out.println("Client filter action: "+filterName);
    
    if (dataBytes.length < 1) {
      System.out.println("Client filter action error(null).");
      return; 
    }
    try {
      FilterClassLoader fcl = new FilterClassLoader(dataBytes);
      filterClass = fcl.loadClass(filterName, true);
      if (filterClass == null) {
        System.out.println("Client filter action error(Format).");
        return;
      }
      filter = (Filter) filterClass.newInstance();
      // style 1: filter on a single data set
      if (filter.getStyle() == 1) {
        dbOld = engine.getGUI().iconDisplay.getDataSetBrief(in_vid);
        DataSet[] dataSet = dbOld.getDataSet();

        int argc = filter.getNoOfArgs();
        for (int i=0; i<dataSet.length; i++) {
          DataSet tmp = dataSet[i];
          filter.clear();
          if (argc == 1) {
            float cur, cur0 = 0;
            try {
            cur = Float.valueOf(filterArg).floatValue();
            } catch (Exception e) {
              System.out.println("Client filter action error(Input).");
              return;
            }
            filter.assignDataSet(tmp);
            filter.assignArgs(cur);
          } else if (argc == 2) {
            float from, from0, to, to0;
            from0 = to0 = 0;
            // the lower bound may start with its own minus, e.g. "-5-10"
            int loc = filterArg.indexOf("-", 1);
            if (loc < 0) {
              System.out.println("Client filter action error(Usage).");
              return;
            }
            try {
              from = Float.valueOf(filterArg.substring(0, loc).trim()).floatValue();
              to = Float.valueOf(filterArg.substring(loc+1).trim()).floatValue();
            } catch (Exception e) {
              System.out.println("Client filter action error(Usage).");
              return;
            }
            if (to < from) {
              System.out.println("Client filter action error(Range).");
              return;
            }
            filter.assignDataSet(tmp);
            filter.assignArgs(from, to);
          } else {
            filter.assignDataSet(tmp);
          }
          try {
            filteredDataSet = (DataSet) filter.performFilter();
          } catch (Exception e) {
            System.out.println("Client filter action error(Code).");
            return;
          }
          if (filteredDataSet == null) {
            System.out.println("Client filter action error(null result).");
            return; 
          }
          if (inPlace) {
            dbOld.addDataSet(filteredDataSet);
            if (dbOld.getViewerID() > 0) {
              long vid = dbOld.getViewerID();
              GFrame tmpframe;
              int j=0;
              for (j=0; j<frameVector.size(); j++) {
                tmpframe = (GFrame) frameVector.elementAt(j);
                if (tmpframe.getID() == vid) {
                  tmpframe.notifyRepaint();
                  break;
                }
              }
            }
          } else {
            if (filteredDataSetBrief == null) {
              filteredDataSetBrief = new DataSetBrief(filteredDataSet.getDataName(), 
                                                filteredDataSet.getNoOfTimes(), 
                                                filter.getOutDimension(),  
                                                filteredDataSet.getDataSize());

            }
            filteredDataSetBrief.addDataSet(filteredDataSet);
          } 
          tmp = null;
        }
        if (filteredDataSetBrief != null) {
          filteredDataSetBrief.setID(filteredDataID);
          filteredDataSetBrief.updateInfo();
          engine.receivedBriefInfo(filteredDataSetBrief);
          register(filteredDataSetBrief, filteredViewerID, null);
          filteredDataSetBrief.setViewerID(filteredViewerID);
        } 
        if (discard) {
          deleteDataSet(dbOld);
        }
      } else if (filter.getStyle() == 2) {
        // style 2: merge two data sets
        DataSetBrief dbOld1 = engine.getGUI().iconDisplay.getDataSetBrief(in_vid); 
        DataSetBrief dbOld2 = engine.getGUI().iconDisplay.getDataSetBrief(in_vid2);

        DataSet[] dataSet1 = dbOld1.getDataSet();
        DataSet[] dataSet2 = dbOld2.getDataSet();
        if ((dataSet1.length != 1) || (dataSet2.length != 1)) {
           System.out.println("Multi-data merging does not support yet.");
           return;
        }
        int argc = filter.getNoOfArgs();
        filter.clear();
        if (argc >=1 ) {
	    System.out.println("Merging with arguments does not support yet.");
        } else {
          filter.assignDataSet(dataSet1[0]);
          filter.assignDataSet(dataSet2[0]);
        }
        try {
          filteredDataSet = (DataSet) filter.performFilter();
        } catch (Exception e) {
          System.out.println("Client filter action error(Code).");
          return;
         }
        if (filteredDataSet == null) {
          System.out.println("Client filter action error(null result).");
          return;
        }
       
        if (inPlace) {
          DataSetBrief dbOld0 = engine.getGUI().iconDisplay.getDataSetBrief(in_vid);
          dbOld0.addDataSet(filteredDataSet);
          if (dbOld0.getViewerID() > 0) {
            long vid = dbOld0.getViewerID();
            GFrame tmpframe;
            int j=0;
            for (j=0; j<frameVector.size(); j++) {
              tmpframe = (GFrame) frameVector.elementAt(j);
              if (tmpframe.getID() == vid) {
                tmpframe.notifyRepaint();
                break;
              }
            }
          }
        } else {
            if (filteredDataSetBrief == null) {
              filteredDataSetBrief = new DataSetBrief(filteredDataSet.getDataName(),
                                                filteredDataSet.getNoOfTimes(),
                                                filter.getOutDimension(),
                                                filteredDataSet.getDataSize());

            }
            filteredDataSetBrief.addDataSet(filteredDataSet);
       }
        if (filteredDataSetBrief != null) {
          filteredDataSetBrief.setID(filteredDataID);
          filteredDataSetBrief.updateInfo();
          engine.receivedBriefInfo(filteredDataSetBrief);
          register(filteredDataSetBrief, filteredViewerID, null);
          filteredDataSetBrief.setViewerID(filteredViewerID);
        } 
        if (discard) {
           System.out.println("Discarding original data for merging does not support yet.");
        }
       } //merge
 } catch (Exception ce) {
     System.out.println("Client filter action error(Conversion).");
     return;
  }
 }  

  /**
   * Returns the clipboard.
   */
  public DataSetBrief getClipboard() {
    return clipboard;
  }

  public ClientConfig getConfig() {
    return config;
  }

  public FilterMenuHandler getFilterMenu() {
    return filterMenu;
  }
  public int getViewerOption() {
    return viewer_opt;
  }

  /**
   * return the GFrame instance if it already exists
   */
  public GFrame isExist(long vid) {
    GFrame tmp;
    Enumeration f;
    f = frameVector.elements();
    while (f.hasMoreElements()) {
      tmp = (GFrame) f.nextElement();
      if (tmp.getID() == vid)
        return tmp;
    }
    return null;
  }

  /**
   * return the GFrame instance if it already exists with the name
   */
  public GFrame isExistByName(String nm) {
    GFrame tmp;
    Enumeration f;
    f = frameVector.elements();
    while (f.hasMoreElements()) {
      tmp = (GFrame) f.nextElement();
      if (nm.equals(tmp.getFrameTitle()))
        return tmp;
    }
    return null;
  }

  public void mergeAction(DataSetBrief source) {
    if (mergeHandle == null) {
      engine.getGUI().message("Merging failed...", true);
      return;
    } 
    if (source.isPrivate() && !(mergeHandle.target.isPrivate())) {
      engine.getGUI().message("Merging shared data and non-shared data is not allowed.", true);
      return;
    }
    if (!source.isPrivate() && mergeHandle.target.isPrivate()) {
      engine.getGUI().message("Merging shared data and non-shared data is not allowed.", true);
      return;
    }
    Filter filter = mergeHandle.filter;
    if (SV2Engine.sender.isCollabarable() && !source.isPrivate() && !(mergeHandle.target.isPrivate())) {
          
    // find the filter's class file on the class path and send its bytes to the server
    System.out.println("Collaboration merging filter");
      boolean con_flag = false;
      byte[] byteCodes = null;
      String filterName = null;
      try {
        Properties prop = System.getProperties();
        String sep = prop.getProperty("file.separator");
        String clsp = prop.getProperty("java.class.path");
        String psp = prop.getProperty("path.separator");
        StringTokenizer st = new StringTokenizer(clsp, psp);
        String fileName = filter.getClass().getName();
        st = new StringTokenizer(fileName, ".");
        String path = "";
         int cnt = st.countTokens();
        for (int i=0; i<cnt-1; i++) 
          path += (st.nextToken() + sep);
        filterName = st.nextToken(); 
        path += (filterName + ".class");
        st = new StringTokenizer(clsp, psp);
        cnt = st.countTokens();
        for (int i=0; i<cnt; i++) {
          String pn = st.nextToken();
          if (pn.indexOf(".jar") > 0) 
            continue;
          File tmpFile = new File(pn, path);
          if (tmpFile != null) {
            if (tmpFile.exists()) {
              con_flag = true;
              DataInputStream dis = new DataInputStream(new FileInputStream(tmpFile));
              int size = dis.available();
              byteCodes = new byte[size];
              dis.readFully(byteCodes, 0, size);
              dis.close();
              break;
            }
          }
        }
      } catch (Exception e) {
         con_flag = false;  
      }
      if (!con_flag) {
        engine.getGUI().message("Can't find the filter codes.", true);
        return;
      } 
      try {
        SV2Engine.sender.serverFilterAction(mergeHandle.target.getID(), filterName, byteCodes, 
                                   "",source.getID(), String.valueOf(mergeHandle.overlay), String.valueOf(mergeHandle.discard));
     } catch (Exception ee) {
        engine.getGUI().message("Filter broadcasting error.", true);
        return;
      }
    } else {
      System.out.println("Non-collaboration merging filter");
      DataSet[] dataSet1 = mergeHandle.target.getDataSet();
      DataSet[] dataSet2 = source.getDataSet();
      if ((dataSet1.length != 1) || (dataSet2.length != 1)) {
        System.out.println("Multi-data merging does not support yet.");
        return;
      }
      int argc = filter.getNoOfArgs();
      DataSetBrief filteredDataSetBrief = null;
      filter.clear();
      if (argc >=1 ) {
        System.out.println("Merging with arguments does not support yet.");
      } else {
        filter.assignDataSet(dataSet1[0]);
        filter.assignDataSet(dataSet2[0]);
      }
      DataSet filteredDataSet;
      try {
        filteredDataSet = (DataSet) filter.performFilter();
      } catch (Exception e) {
        engine.getGUI().message("Filter can't perform. Check filter codes.", true);
        return;
      }
      if (filteredDataSet == null) {
        engine.getGUI().message("Filter can't perform. Check filter codes.", true);
        return;
      }
      if (mergeHandle.overlay) {
        mergeHandle.target.addDataSet(filteredDataSet);
        if (mergeHandle.target.getViewerID() > 0) {
          long vid = mergeHandle.target.getViewerID();
          GFrame tmpframe;
          int j=0;
          for (j=0; j<frameVector.size(); j++) {
            tmpframe = (GFrame) frameVector.elementAt(j);
            if (tmpframe.getID() == vid) {
              tmpframe.notifyRepaint();
              break;
            }
          }
        }
      } else {
        if (filteredDataSetBrief == null) {
          filteredDataSetBrief = new DataSetBrief(filteredDataSet.getDataName(),
                                                filteredDataSet.getNoOfTimes(),
                                                filter.getOutDimension(),
                                                filteredDataSet.getDataSize());
        }
        filteredDataSetBrief.addDataSet(filteredDataSet);
      } 
      if (filteredDataSetBrief != null) {
        filteredDataSetBrief.setID( System.currentTimeMillis() );
        filteredDataSetBrief.updateInfo();
        filteredDataSetBrief.setPrivate(true);
        engine.receivedBriefInfo(filteredDataSetBrief);
        filteredDataSetBrief.setViewerID(SV2Engine.vmanager.register(filteredDataSetBrief, -1, null));
      }
      if (mergeHandle.discard) {
         System.out.println("Discarding original data for merging does not support yet.");
      }
    }
  }  

  /**
   * action command for next data set update in data viewer
   *
   * @param viewerID The viewer ID
   */
  public void nextAction(long viewerID) {
    if (viewerID <= 0)
      return;
    GFrame tmp;
    int i=0;
    for (i=0; i<frameVector.size(); i++) {
      tmp = (GFrame) frameVector.elementAt(i);
      if (tmp.getID() == viewerID) {
        // Next steps a stopped viewer too; the stop flag only drops the animator's late steps.
        tmp.stop = false;
        tmp.doNext(true);
        return;
      }  
    }
  }

  /**
   * action command for panning in a viewer
   *
   * @param viewerID The viewer ID
   * @param x0, first point x
   * @param y0, first point y
   * @param x1, second point x
   * @param y1, second point y
   */
  public void panAction(long viewerID, int x0, int y0, int x1, int y1) {
    if (viewerID <= 0)
      return;
    GFrame tmp;
    int i=0;
    for (i=0; i<frameVector.size(); i++) {
      tmp = (GFrame) frameVector.elementAt(i);
      if (tmp.getID() == viewerID) {
        tmp.doPan(x0, y0, x1, y1);
        return;
      }
    }
  }

  /** 
   * Paste data to another data icon.
   *
   * @param db the DataSetBrief object to receive paste. 
   */
  public void pasteAction(DataSetBrief db) {
    // Nothing was cut or copied here since the last paste (a master's paste still reaches us).
    if (clipboard == null)
      return;
    // The server sends the pasted data to the viewer of db; the clipboard is emptied as there.
    if ((clipboard.getViewerID() < 0) && (db.getViewerID() > 0)) {
      clipboard = null;
      return;
    }
    DataSet[] ds = clipboard.getDataSet();
    if  (ds != null) {
      for (int i=0; i<ds.length; i++)  {
        db.addDataSet(ds[i]);
      }
      db.updateInfo();
    }
    if (db.getViewerID() > 0) {
      long vid = db.getViewerID();
      GFrame tmpframe;
      int j=0;
      for (j=0; j<frameVector.size(); j++) {
        tmpframe = (GFrame) frameVector.elementAt(j);
        if (tmpframe.getID() == vid) {
          tmpframe.notifyRepaint();
          break;
        }
      }
    }
    clipboard.setClear();
    clipboard = null;
  }
  
  
  /**
   * action command for previous data set update in data viewer
   *
   * @param viewerID The viewer ID
   */
  public void previousAction(long viewerID) {
    if (viewerID <= 0)
      return;
    GFrame tmp;
    int i=0;
    for (i=0; i<frameVector.size(); i++) {
      tmp = (GFrame) frameVector.elementAt(i);
      if (tmp.getID() == viewerID) {
        tmp.doPrevious();
        return;
      }
    }
    
  }
  
  /**
   * Dispatch the datamodel to other class to register it properly
   * return the corresponding viewer id which is used to update the
   * new icon. The data set counts as visualized until its viewer is closed.
   */
  public long register(DataSetBrief db, long vid, Configs config) {
    long retv = -1;
    db.setVisualized(true);
    switch (db.getRank()) {
      case   1: retv = register_1d(db, vid, config); break;
      case 2:   retv = register_2d(db, vid, config); break;
      case 3:   retv = register_3d(db, vid, config); break;
      case 4:   retv = register_a3d(db, vid, config); break;
      default:      System.out.println("Unknown type of data set");break;
    }
    return retv;
  }

  public long register(DataSetBrief db, File volFile, byte[] volBytes, double[] fileInfo,  long vid) {
    long retv = -1;
    if  (viewer_opt == 0) {
      GFrameVol jfvol = new GFrameVol(db, volFile, volBytes, fileInfo, config.getConfig3D());
      frameVector.addElement(jfvol);
      if (vid>0)
        jfvol.setID(vid);
      else 
        jfvol.setID(System.currentTimeMillis());
      jfvol.pack();
      jfvol.show();
      return jfvol.getID();
    }
    System.out.println("Visualization other than Java3D is not supported yet.");
    return retv;
  }

  /**
   * register for the dataset in OneD view tool.
   */
  private long register_1d(DataSetBrief db, long vid, Configs config) {
    long retv = -1;
    if (viewer_opt == 0) {
      if (config == null)
        config = this.config.getConfig1D();
      GFrame1D jf1d = new GFrame1D(db, config);
      frameVector.addElement(jf1d);
      if(vid>0) jf1d.setID(vid);
      else
         jf1d.setID( System.currentTimeMillis() );
      jf1d.setSize(400, 400);
      jf1d.show();
      return jf1d.getID();
    }
    System.out.println("Visualization other than Java3D is not supported yet.");
    return retv;
  }

  /**
   * register for the dataset in TwoD view tool.
   */
  private long register_2d(DataSetBrief db, long vid, Configs config) {
    long retv = -1;
    if  (viewer_opt == 0) {
      if (config == null)
        config = this.config.getConfig2D();
      GFrame2D jf2d = new GFrame2D(db, config);
      frameVector.addElement(jf2d);
      if(vid>0) jf2d.setID(vid);
      else
         jf2d.setID( System.currentTimeMillis() );
      jf2d.setSize(400, 400);
      jf2d.show();
      return jf2d.getID();
    }
    System.out.println("Visualization other than Java3D is not supported yet.");
    return retv;
  }

  /**
   * register for the dataset in Java3D tool.
   */
  private long register_3d(DataSetBrief db, long vid, Configs config) {
    long retv = -1;
    if  (viewer_opt == 0) {
      if (config == null)
        config = this.config.getConfig3D();
      GFrame3D jf3d = new GFrame3D(db, config);
      frameVector.addElement(jf3d);
      if (vid>0) jf3d.setID(vid);
      else
        jf3d.setID( System.currentTimeMillis() );
      jf3d.setSize(400, 400);
      jf3d.show();
      return jf3d.getID();
    }
    System.out.println("Visualization other than Java3D is not supported yet.");
    return retv;
  }

  /**
   * register for the dataset in Java3D tool(for applet).
   */
  private long register_a3d(DataSetBrief db, long vid, Configs config) {
    long retv = -1;
    if  (viewer_opt == 0) {
      if (config == null)
        config = this.config.getConfig2D();
	System.out.println("begin create appletFrame");
      GFrameApplet3D jfa3d = new GFrameApplet3D(db, config);
	System.out.println("End create appletFrame");
      frameVector.addElement(jfa3d);
      if (vid>0) jfa3d.setID(vid);
      else
         jfa3d.setID( System.currentTimeMillis() );
      jfa3d.setSize(400, 400);
      jfa3d.show();
      return jfa3d.getID();
    }
    System.out.println("Visualization other than Java3D is not supported yet.");
    return retv;
  }

  /**
   * action command for reset data in data viewer
   *
   * @param viewerID The viewer ID
   */
  public void resetAction(long viewerID) {
    if (viewerID <= 0)
      return;
    GFrame tmp;
    int i=0;
    for (i=0; i<frameVector.size(); i++) {
      tmp = (GFrame) frameVector.elementAt(i);
      if (tmp.getID() == viewerID) {
        tmp.doReset();
        return;
      }
    }
  }
  
  /**
   * action command for rotation in a viewer
   *
   * @param viewerID The viewer ID
   * @param x First offset in x direction
   * @param y First offset in y direction
   */
  public void rotationAction(long viewerID, int x, int y) {
    if (viewerID <= 0)
      return;
    GFrame tmp;
    int i=0;
    for (i=0; i<frameVector.size(); i++) {
      tmp = (GFrame) frameVector.elementAt(i);
      if (tmp.getID() == viewerID) {
        tmp.doRotation(x, y);
        return;
      }
    }
 }

  public void runDownloadApplet() {
    engine.runDownloadApplet();
  }

  /** 
   * Set the DataSetBrief object in clipboard.
   */
  public void setClipboard(DataSetBrief db) {
    clipboard = new DataSetBrief(db.getDataName(), db.getNoOfTime(), db.getRank(), db.getDataSize());
    clipboard.setID(db.getID());
    clipboard.setViewerID(db.getViewerID());
    clipboard.setPrivate(db.isPrivate());
    DataSet[] ds = db.getDataSet();
    if  (ds != null) {
      for (int i=0; i<ds.length; i++)  {
        clipboard.addDataSet(ds[i].getClone());
      }
    }
  }
  
  public void startMerge(Filter filter, DataSetBrief source, boolean overlay, boolean discard) { 
    mergeHandle = new MergeHandle(filter, source, overlay, discard);
  }

  /**
   * action command for stop animation in a viewer
   *
   * @param viewerID The viewer ID
   * @param op the stop option passed to the viewer.
   */
  public void stopAction(long viewerID, int op) {
    if (viewerID <= 0)
      return;
    GFrame tmp;
    int i=0;
    for (i=0; i<frameVector.size(); i++) {
      tmp = (GFrame) frameVector.elementAt(i);
      if (tmp.getID() == viewerID) {
        tmp.doStop(op);
        return;
      }
    }
  }  
  
  /** 
   * action command for zoom in a viewer
   *
   * @param viewerID The viewer ID
   * @param x The zoom value
   */
  public void zoomAction(long viewerID, float x) {
    System.out.println("go into zoomAction  " + x);
    if (viewerID > 0) {
      GFrame tmp;
      int i=0;
      for (i=0; i<frameVector.size(); i++) {
        tmp = (GFrame) frameVector.elementAt(i);
        if (tmp.getID() == viewerID) {
          tmp.doZoom(x);
          return;
        }
      }
    }
    System.out.println("exit from zoomAction vid --- "+ viewerID);
  }

}
