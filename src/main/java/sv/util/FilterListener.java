package sv.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.swing.JOptionPane;

import sv.config.ClientConfig;
import sv.config.Configs;
import sv.data.DataSetBrief;
import sv.engine.SV2Engine;
import sv.viewer.GFrame;

/**
 * Runs the filter of a Filter menu item on the data of the viewer. Shared data in a
 * collaborative session is filtered by the server, which has every client register the
 * result; other data is filtered here into a new private data set, or added to the viewer's
 * data in overlay mode. A merging filter waits for the second data icon to be clicked.
 */
public class FilterListener implements ActionListener {

  private GFrame frame;
  private FilterMenuInfo info;

  public FilterListener(GFrame frame, FilterMenuInfo info) {
    this.frame = frame;
    this.info = info;
  }

  public void actionPerformed(ActionEvent e) {
    DataSetBrief data = frame.getDataSet();
    ClientConfig cc = SV2Engine.vmanager.getConfig();
    Configs config;
    if (data.getRank() == 1)
      config = cc.getConfig1D();
    else
      config = cc.getConfig2D();
    SV2Engine engine = config.getEngine();
    boolean overlay = config.isOverlayMode();
    boolean discard = config.isDiscardMode();

    // the filter and the bytes of its class file, which travel to the server
    Filter filter;
    String filterName;
    byte[] byteCodes;
    try {
      Class filterClass = Class.forName(info.filterClass);
      filter = (Filter) filterClass.newInstance();
      filterName = info.filterClass.substring(info.filterClass.lastIndexOf('.') + 1);
      InputStream in = filterClass.getResourceAsStream(filterName + ".class");
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[1024];
      int n;
      while ((n = in.read(buf)) > 0)
        out.write(buf, 0, n);
      in.close();
      byteCodes = out.toByteArray();
    } catch (Exception ex) {
      engine.getGUI().message("Can't find the filter codes.", true);
      return;
    }

    if (filter.getStyle() == 2) {
      SV2Engine.vmanager.startMerge(filter, data, overlay, discard);
      engine.getGUI().iconDisplay.setMergeOption(true);
      engine.getGUI().message("Click the data icon to merge with.", false);
      return;
    }

    String arg = "";
    if (filter.getNoOfArgs() == 1)
      arg = JOptionPane.showInputDialog(frame, "Enter the value:");
    else if (filter.getNoOfArgs() == 2)
      arg = JOptionPane.showInputDialog(frame, "Enter the range (from-to):");
    if (arg == null)
      return;

    if (SV2Engine.sender.isCollabarable() && !data.isPrivate()) {
      try {
        SV2Engine.sender.serverFilterAction(data.getID(), filterName, byteCodes, arg, -1,
                                   String.valueOf(overlay), String.valueOf(discard));
      } catch (Exception ee) {
        engine.getGUI().message("Filter broadcasting error.", true);
      }
    } else {
      long id = System.currentTimeMillis();
      SV2Engine.vmanager.generalFilterWork(data.getID(), -1, filterName, arg, byteCodes,
                                   overlay, discard, id, id);
      DataSetBrief result = engine.getGUI().iconDisplay.getDataSetBrief(id);
      if (result != null)
        result.setPrivate(true);
    }
  }
}
