/*
 * Shows a volume rendering as 256x256 PPM frames and lets the user step or animate its rotation.
 * Each frame is written to a file in the given directory and indexed in imageStorage by ray color
 * and x/y angle. RotateX and RotateY step an angle by 30 degrees and show a cached frame or ask
 * the server for it. The Animation menu sets rotate_mode and calls prepareImages, which requests
 * the missing frames of a twelve-angle sweep; receivedBulkImages loads those frames into parallel
 * caches that doNext cycles through. For shared data, commands go to the server and only the
 * master acts locally.
 */
package sv.viewer.builtin;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;

import sv.config.Config3D;
import sv.config.Configs;
import sv.data.DataSetBrief;
import sv.engine.SV2Action;
import sv.engine.SV2Engine;
import sv.gui.StatusBar;
import sv.util.PPMImgProducer;
import sv.viewer.Animator;
import sv.viewer.GFrame;

public class GFrameVol extends GFrame {
  /**
   * Sweep modes sent in bulk requests: under XROTATE the y angle stays fixed and x runs over the
   * twelve angles; under YROTATE x stays fixed and y runs.
   */
  static int XROTATE=0;
  static int YROTATE=1;
  private GCanvasVol canvas;
  /**
   * Vector of ImageInfo that is only appended to until closeFrame, so an index stays valid and
   * matches the _<index>.ppm suffix of its file.
   */
  private Vector imageStorage;
  MenuItem xanimMI;
  MenuItem yanimMI;
  MenuItem stopMI;
  /**
   * Sweep mode read by prepareImages; receivedBulkImages may overwrite it with the mode of a sweep
   * another client started.
   */
  private int rotate_mode = XROTATE;

  /**
   * Millisecond timestamp used as the file name prefix of this frame's stored PPM files.
   */
  String file_prefix;

  /**
   * Parallel arrays of twelve filled by receivedBulkImages: slot k holds the frame for sweep angle
   * -180 + 30k together with its x and y angles, e.g. slot 7 is angle 30.
   */
  private Image[] anim_cache_img;
  private double[] rotx_cache, roty_cache;
  /**
   * The fixed angle of the sweep asked for in prepareImages, here or on another client (it comes
   * with the frames), so receivedBulkImages matches frames even if the config has since changed.
   */
  private double requested_value;
  /**
   * Slot of anim_cache_img now shown; doNext advances it before showing, so the first step shows
   * slot 1.
   */
  private int anim_pos = 0;


  /**
   * file_prefix and imageStorage must be set before saveImage, which names and indexes the first
   * frame; the canvas then shows that frame, read back from its file. keys must hold the ray color
   * followed by the x and y angles.
   */
  public GFrameVol(DataSetBrief ds, File directory, byte[] img, double[] keys, Configs config) {
    setTitle(ds.getDataName());

    this.dataSet = ds;

    file_prefix = String.valueOf(System.currentTimeMillis());

    animationSpeed = 1000;
    this.config = config;

    imageStorage = new Vector();
    saveImage(directory, img, keys);

    makeMenu();

    setLayout(new BorderLayout());
    Image image = createImage(((ImageInfo) imageStorage.firstElement()).filename);
    add("Center", canvas = new GCanvasVol(this, image));
    add("South", status = new StatusBar());

    status.display(ds.getDataName()+" created." ,false);

    addWindowListener(new ClosingAdapter());
  }

  /**
   * Steps the x angle by 30 degrees with wraparound, keeping y, and stores the new angle in the
   * config before any image is shown. A cached frame is shown at once; otherwise requestImage asks
   * the server and returns -1, so the canvas and status stay unchanged here. E.g. x = 165 going
   * forward: 195 > 170, so the new angle is -180.
   */
  public void RotateX(boolean forward) {
    double [] keys = ((Config3D)config).getRayColor();
    double r = keys[0];
    double g = keys[1];
    double b = keys[2];

    double val = ((Config3D)config).getRotationX();
    double valY = ((Config3D)config).getRotationY();

    int img = -1;

    if(forward == true) {
      // Going forward, a step past 170 wraps around, so from 150 the next angle is -180.
      if(val+30 > 170) {
        val = -210;
      }
      ((Config3D)config).setRotation(val+30,valY);
      img = requestImage(r,g,b, val+30, valY);
    }
    else {
      // Going backward, a step below -180 wraps around, so from -180 the next angle is 150.
      if(val-30 < -180) {
        val = 180;
      }
      ((Config3D)config).setRotation(val-30,valY);
      img = requestImage(r,g,b, val-30, valY);
    }


    if(img >= 0) {
      Image image = createImage(((ImageInfo) imageStorage.elementAt(img)).filename);
      canvas.changeImage(image);
      message("Rotation x = "+((Config3D)config).getRotationX()+", y = "+ ((Config3D)config).getRotationY(),false);
    }
  }

  /**
   * Same stepping as RotateX, but on the y angle with x kept; e.g. y = -180 going backward gives
   * -210 < -180, so it wraps to 150.
   */
  public void RotateY(boolean forward) {
    double [] keys = ((Config3D)config).getRayColor();
    double r = keys[0];
    double g = keys[1];
    double b = keys[2];

    double valY = ((Config3D)config).getRotationY();
    double valX = ((Config3D)config).getRotationX();

    int img = -1;

    if(forward == true) {
      if(valY + 30 > 170) {
        valY = -210;
      }
      ((Config3D)config).setRotation(valX, valY+30);
      img = requestImage(r,g,b, valX, valY+30);
    }
    else {
      if(valY-30  < -180) {
        valY = 180;
      }
      ((Config3D)config).setRotation(valX, valY-30);
      img = requestImage(r,g,b, valX, valY-30);
    }


    if(img >= 0) {
      Image image = createImage(((ImageInfo) imageStorage.elementAt(img)).filename);
      canvas.changeImage(image);
      message("Rotation x = "+((Config3D)config).getRotationX()+", y = "+ ((Config3D)config).getRotationY(),false);
    }
  }

  /**
   * Starts the sweep animation through vmanager. For shared data it first broadcasts ANIMATE;<data
   * id>, and only the master starts locally; a failed broadcast is printed and does not keep the
   * master from animating.
   */
  private void animateListen(){
    if(dataSet.isPrivate()==false) { // is server data


        // 102: animation action
        byte[] msg = new StringBuffer(String.valueOf(SV2Action.ANIMATE)).
                    append(";").append(String.valueOf(dataSet.getID())).toString().getBytes();
        try{

          config.getEngine();
          SV2Engine.sender.broadcastCommand(msg);
        }catch(Exception e){ // broad casting
          System.err.println("Error: connection to server");
        }

        // master/slave ?
        config.getEngine();
        if(SV2Engine.sender.getIsMaster()==true){ // I am master
          config.getEngine();
          SV2Engine.vmanager.animateAction(identification);
        }
        else{
          config.getEngine().getGUI().message("(Slave)Event action to shared data was disabled.",true);
        }
    }
    else{ // is private data
      config.getEngine();
      SV2Engine.vmanager.animateAction(identification);
    }
  }

  /**
   * Sends a filter command for shared data, built as <command>;<data id>[;<str>]; e.g. DOWNSIZE
   * with input 2 gives <DOWNSIZE>;<id>;2. Slaves and private data get only a status message, and
   * nothing is sent.
   */
  private void basicFilter(int command, String str) {
    if(dataSet.isPrivate()==false) { // is server data

      config.getEngine();
      if(SV2Engine.sender.getIsMaster()==false) { // I am slave
        config.getEngine().getGUI().message("(Slave)Event action to shared data was disabled.",true);
        return;
      }

      String cmdStr = new StringBuffer(String.valueOf(command)).
                    append(";").append(String.valueOf(dataSet.getID())).toString();

      // str is null for smoothing, so then no factor is appended.
      if(str != null) {
        cmdStr = new StringBuffer(String.valueOf(cmdStr)).
                    append(";").append(str).toString();
      }
      byte[] msg = cmdStr.getBytes();
      try{
        config.getEngine();
        SV2Engine.sender.serverCommand(msg);
      }catch(Exception e){
        System.err.println("Error: connection to server");
      }

    }
    else{ // is private data
      config.getEngine().getGUI().message("Only works in the server.",true);
    }
  }

  public void changeColorMap(String[] screen) {
  }
  /**
   * Deletes every stored PPM file, then drops the caches and the canvas. imageStorage is null
   * afterwards, so no other method of this frame may run after it.
   */
  public void closeFrame() {

    for(int i=0; i<imageStorage.size();i++) {
      ((ImageInfo) imageStorage.elementAt(i)).filename.delete();
    }
    imageStorage.removeAllElements();
    imageStorage=null;
    anim_cache_img=null;
    rotx_cache=null;
    roty_cache =null;
    canvas = null;
    dispose();

  }

  /**
   * Decodes a stored PPM file into an AWT Image through PPMImgProducer. It prints a message and
   * returns null when the file cannot be opened.
   */
  private Image createImage(File filename) {

    Image myImage=null;
    BufferedInputStream ppmimg=null;
    try {
      ppmimg = new BufferedInputStream(new FileInputStream(filename));
    }
    catch(Exception e) {
      System.err.println("No image..");
      return null;
    }
    PPMImgProducer  pgi = new PPMImgProducer(ppmimg);
    myImage = getToolkit().createImage(pgi);
    return myImage;
  }


  public void doActionEventWork(byte[] data){
  }

  /**
   * Starts one Animator at animationSpeed (1000, set in the constructor); a second call while one
   * exists only prints a message.
   */
  public void doAnimate() {
    if (animator==null) {
       animator = new Animator(this, animationSpeed);
       animator.start();
    }
    else{
       System.out.println("Animation thread was corrupted ...");
    }
  }

  /**
   * Shows the next of the twelve cached sweep frames, wrapping from 11 to 0, and sets the config
   * to that frame's angles. The direction argument does not change the step. It needs the caches
   * filled by receivedBulkImages.
   */
  public void doNext(boolean forward){
    anim_pos++;
    if(anim_pos==12) anim_pos=0;

    canvas.changeImage(anim_cache_img[anim_pos]);
    ((Config3D)config).setRotation(rotx_cache[anim_pos],roty_cache[anim_pos]);
    message("Rotation x = "+rotx_cache[anim_pos]+
            ", y = "+roty_cache[anim_pos],false);
  }

  public void doPan(int orgX, int orgY, int termX, int termY) {
  }

  public void doPrevious() {
  }

  public void doReset() {
  }


  public void doRotation(int dx, int dy)  {
    canvas.doCanvasRotation(dx,dy);
  }

  /**
   * Stops and forgets the animator if there is one, then re-enables the two sweep items and
   * disables Stop, undoing the state the Animation menu set.
   */
  public void doStop(int previous) {
    if (animator!=null) {
	animator.stop();
        animator=null;
    }

    xanimMI.setEnabled(true);
    yanimMI.setEnabled(true);
    stopMI.setEnabled(false);
  }

  public void doZoom(float ratio)  {
    canvas.doCanvasZoom(ratio);
  }


  /**
   * Builds the menu bar. xanimMI, yanimMI and stopMI are kept in fields because the Animation
   * actions and doStop toggle them.
   */
  private void makeMenu(){
    MenuBar mb = new MenuBar();

    // File menu
    Menu filem  = new Menu("File");
      MenuItem mi = filem.add(new MenuItem ("Save as..."));
      mi.addActionListener(new SaveAsListener());
      mi= filem.add(new MenuItem ("Print..."));
      mi.addActionListener(new PrintListener());
      mi = filem.add(new MenuItem ("GIF Images..."));
      mi.addActionListener(new GifListener());
      filem.addSeparator();
      mi = filem.add(new MenuItem ("Close"));
      mi.addActionListener(closeListener);
    mb.add(filem);

    Menu viewm = new Menu("View");
      MenuItem itemPan = viewm.add(new MenuItem ("Pan Mode"));
      itemPan.addActionListener(new PanModeListener());
      MenuItem itemZoom = viewm.add(new MenuItem ("Zoom Mode"));
      itemZoom.addActionListener(new ZoomModeListener());
      MenuItem itemRst =  viewm.add(new MenuItem ("Reset"));
      itemRst.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            message("Reset.", false);
          }
      });
    mb.add(viewm);

    // filter commands: 185 downsizing, 186 smoothing, 187 downsizing & smoothing
    filterMenu = new Menu("Filter");
      MenuItem itemDns =  filterMenu.add(new MenuItem ("Downsizing"));
      itemDns.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {

            // showInputDialog returns null when cancelled, so cancel sends nothing; any other
            // text, even an empty one, is sent as typed.
            String value = JOptionPane.showInputDialog(GFrameVol.this, "Enter the downsize factor:");
            if(value != null) basicFilter( SV2Action.DOWNSIZE, value);
          }
      });
      MenuItem itemSmt =  filterMenu.add(new MenuItem ("Smoothing"));
      itemSmt.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            basicFilter( SV2Action.SMOOTHE, null);
          }
      });
      MenuItem itemSmtDns =  filterMenu.add(new MenuItem ("Downsizing & Smoothing"));
      itemSmtDns.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {

            String value = JOptionPane.showInputDialog(GFrameVol.this, "Enter the downsize factor:");
            if(value != null) basicFilter( SV2Action.DOWNSIZE_SMOOTHE, value);
          }
      });
    mb.add(filterMenu);

    Menu animenu  = new Menu("Animation");
      // The X item picks YROTATE, under which prepareImages keeps the current x angle and sweeps
      // y; the Y item below does the reverse.
      xanimMI=animenu.add(new MenuItem ("Rotation X"));
      xanimMI.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
          rotate_mode = YROTATE;
          prepareImages();

          // The start items stay disabled even if frames turn out missing; in this class only
          // doStop re-enables them.
          xanimMI.setEnabled(false);
          yanimMI.setEnabled(false);
          stopMI.setEnabled(true);
        }
      });
      yanimMI=animenu.add(new MenuItem ("Rotation Y"));
      yanimMI.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
          rotate_mode = XROTATE;
          prepareImages();

          xanimMI.setEnabled(false);
          yanimMI.setEnabled(false);
          stopMI.setEnabled(true);
        }
      });
      stopMI=animenu.add(new MenuItem ("Stop"));
      stopMI.setEnabled(false);
      stopMI.addActionListener(new ActionListener() {
          public void actionPerformed (ActionEvent e) {
            stopListen();
          }
        });
    mb.add(animenu);


    setMenuBar(mb);
  }

  public void message (String msg, boolean error){
    status.display(msg, error);
  }

  public void notifyRepaint(){
    canvas.repaint();
  }

  /**
   * Looks for the twelve sweep frames in the cache and requests only the missing angles in one
   * message. If all are present, private data starts the animation at once; shared data sends the
   * request with no angles, so that the server's answer has every client play the sweep.
   */
  private void prepareImages(){
    message("Wait for receiving images.", false);

    double [] keys = ((Config3D)config).getRayColor();
    double r = keys[0];
    double g = keys[1];
    double b = keys[2];

    int size = imageStorage.size();
    Vector needed_list = new Vector();

    boolean found = false;

    if(rotate_mode == XROTATE) {
      double valY = ((Config3D)config).getRotationY();
      requested_value = valY;
      System.out.println("requesting value(y) : " + valY);

      // Each of the twelve angles -180, -150, ... 150 is looked up by exact match. These multiples
      // of 30 are exact in double, so they hit only stored angles that are the same whole numbers.
      for(double i=-180; i<180; i+=30) {
        for(int j=0; j<size; j++) {
          ImageInfo img = (ImageInfo)imageStorage.elementAt(j);

          if(img.contains(r,g,b, i, valY) == true) {
            found = true;
            break;
          }
        }

        if(found == false) {
          needed_list.addElement(new Double(i));
        }
        else {
          // found is reset for each angle so that one hit does not mark the next angle as present.
          found = false;
        }
      }
    }
    else if(rotate_mode == YROTATE) {
      double valX = ((Config3D)config).getRotationX();
      requested_value = valX;
      System.out.println("requesting value(x) : " + valX);

      for(double i=-180; i<180; i+=30) {

        for(int j=0; j<size; j++) {
          ImageInfo img = (ImageInfo)imageStorage.elementAt(j);

          if(img.contains(r,g,b, valX, i) == true) {
            found = true;
            break;
          }
        }

        if(found == false) {
          needed_list.addElement(new Double(i));
        }
        else {
          found = false;
        }
      }
    }

    // Only private data with nothing missing skips the server; private data with gaps also sends a
    // request.
    if(needed_list.size() < 1 && dataSet.isPrivate()) {
      receivedBulkImages(rotate_mode, requested_value);
    }
    else {
      // The message is <VOLBULK_REQUEST>;<data id>;<frame id>;<mode>;<fixed>;<count>, then one
      // angle each. E.g. XROTATE at y 30 missing -180 and 0 ends with ;0;30.0;2;-180.0;0.0.
      double [] rot_values = new double[needed_list.size()];

      for(int i=0; i<rot_values.length; i++) {
        rot_values[i] = ((Double)needed_list.elementAt(i)).doubleValue();
      }

      // 108: request the missing frames in bulk
      String cmdStr = new StringBuffer(String.valueOf(SV2Action.VOLBULK_REQUEST)).
                    append(";").append(String.valueOf(dataSet.getID())).append(";").
                    append(String.valueOf(this.getID())).append(";").
                    append(String.valueOf(rotate_mode)).append(";").
                    append(String.valueOf(requested_value)).append(";").
                    append(String.valueOf(rot_values.length)).toString();

      for(int i=0; i<rot_values.length; i++) {
        cmdStr = new StringBuffer(String.valueOf(cmdStr)).append(";").
                append(String.valueOf(rot_values[i])).toString();
      }

      byte[] msg = cmdStr.getBytes();
      try{
        config.getEngine();
        SV2Engine.sender.serverCommand(msg);
      }catch(Exception e){
        System.err.println("Error: connection to server");
      }
    }
  }

  /**
   * Called once requested frames have arrived, or by prepareImages when all are cached. It rebuilds
   * the twelve frames in angle order and gives up with a message if any are missing. mode and
   * fixed are the sweep's rotate mode and fixed angle, as the requesting viewer (maybe another
   * client's) set them.
   */
  public void receivedBulkImages(int mode, double fixed) {
    message("Preparing the images for animation.", false);
    // Taking mode and fixed from the caller lets a sweep started by another client be rebuilt
    // here; the ray color still comes from this client's config.
    rotate_mode = mode;
    requested_value = fixed;

    double [] keys = ((Config3D)config).getRayColor();
    double r = keys[0];
    double g = keys[1];
    double b = keys[2];

    int size = imageStorage.size();
    Vector needed_list = new Vector();

    boolean found = false;

    if(rotate_mode == XROTATE) {
      double valY = requested_value;
      ImageInfo img = null;

      for(double i=-180; i<180; i+=30) {

        for(int j=0; j<size; j++) {
          img = (ImageInfo) imageStorage.elementAt(j);

          if(img.contains(r,g,b, i, valY) == true) {
            found = true;
            break;
          }
        }

        // After a break, img holds the matching entry, which is why it is added to the list only
        // in the found branch.
        if(found == false) {
          System.out.println("at(y): " + i + ", " + valY);
          message("Missing image frames.",true);
          // Returns before touching the caches, so a failed rebuild leaves any previous sweep in
          // place.
          return;
        }
	else {
          needed_list.addElement(img);
        }
        found = false;
      }
    }
    else if(rotate_mode == YROTATE) {
      double valX = requested_value;
      ImageInfo img = null;

      for(double i=-180; i<180; i+=30) {

        for(int j=0; j<size; j++) {
          img = (ImageInfo) imageStorage.elementAt(j);

          if(img.contains(r,g,b, valX, i) == true) {
            found = true;
            break;
          }
        }

        if(found == false) {
          System.out.println("at(x): " + valX + ", " + i);
          message("Missing image frames.",true);
          return;
        }
        else {
          needed_list.addElement(img);
        }
        found = false;
      }
    }

    // Each loop adds one frame per angle or returns, so fewer than twelve happens only when mode
    // is neither XROTATE nor YROTATE and the list stays empty.
    if(needed_list.size() != 12) {
      message("Missing image frames(12).",true);
      return;
    }

    anim_cache_img = new Image[12];
    rotx_cache = new double[12];
    roty_cache = new double[12];

    // Every frame is decoded here, so doNext only swaps prepared images.
    for(int i=0; i<12; i++) {
      ImageInfo img = (ImageInfo)needed_list.elementAt(i);
      anim_cache_img[i] = createImage(img.filename);
      rotx_cache[i] = img.rotx;
      roty_cache[i] = img.roty;
    }
    // The animation starts through animateListen, so for shared data other clients are notified as
    // well and a slave does not animate.
    animateListen();
  }

  /**
   * Return: cache position, or -1 if the image was requested from the server
   */
  private int requestImage(double red, double green, double blue, double grx, double gry) {

    // The first exact match on color and both angles wins.
    int size = imageStorage.size();
    for(int i=0; i< size; i++) {
      if((((ImageInfo)imageStorage.elementAt(i)).contains(red, green, blue, grx, gry)) == true) {
        System.out.println("Found at the cache ...");
        return i;
      }
    }

    // 107: request a single image
    String cmdStr = new StringBuffer(String.valueOf(SV2Action.VOLVALUE_CHANGE)).
                    append(";").append(String.valueOf(dataSet.getID())).append(";").
                    append(String.valueOf(this.getID())).append(";").
                    append(String.valueOf(red)).append(";").
                    append(String.valueOf(green)).append(";").
                    append(String.valueOf(blue)).append(";").
                    append(String.valueOf(grx)).append(";").
                    append(String.valueOf(gry)).toString();

    // The message is <VOLVALUE_CHANGE>;<data id>;<frame id>;r;g;b;x;y. A send failure is printed,
    // and -1 is still returned.
    byte[] msg = cmdStr.getBytes();
    try{
      config.getEngine();
      SV2Engine.sender.serverCommand(msg);
    }catch(Exception e){
      System.err.println("Error: connection to server");
    }

    return -1;
  }

  /**
   * Appends an ImageInfo, writes the frame to <prefix>_<index>.ppm and returns that index. The P6
   * header fixes the size at 256x256 with maxval 255, so sbuf should hold 256*256*3 = 196608 RGB
   * bytes. The entry is added before writing, so a write error, which is only printed, still
   * leaves an indexed entry and returns its index.
   */
  private int saveImage(File directory, byte[] sbuf, double[] keys) {

    int id = 0;
    try {
      id = imageStorage.size();
      File imgFile = new File(directory, new StringBuffer(String.valueOf(file_prefix)).
		    append("_").append(String.valueOf(id)).append(".ppm").toString());

      imageStorage.addElement(new ImageInfo(keys, imgFile));

      BufferedOutputStream bwr = new BufferedOutputStream(new FileOutputStream(imgFile));
      bwr.write("P6\n".getBytes());
      bwr.write("256 256\n".getBytes());
      bwr.write("255\n".getBytes());
      bwr.write(sbuf,0,sbuf.length);
      bwr.close();
    }
    catch(Exception e) {
      System.out.println("Writing ppm file error.");
    }

    return id;
  }

  /**
   * Mirrors animateListen, with the message STOP;<data id>;0 and
   * vmanager.stopAction(identification, 0).
   */
  private void stopListen() {
    if(dataSet.isPrivate()==false) { // is server data

      // 103: stop action
      byte[] msg = new StringBuffer(String.valueOf(SV2Action.STOP)).
                    append(";").append(String.valueOf(dataSet.getID())).append(";").
		    append(String.valueOf(0)).toString().getBytes();
      try{
	config.getEngine();
	SV2Engine.sender.broadcastCommand(msg);
      }catch(Exception e){ // broad casting
	System.err.println("Error: connection to server");
      }

      // master/slave : stopAction
      config.getEngine();
      if(SV2Engine.sender.getIsMaster()==true){
        config.getEngine();
        SV2Engine.vmanager.stopAction(identification, 0);
      }
      else{ // I am slave
	config.getEngine().getGUI().message("(Slave)Event action to shared data was disabled.",true);
      }

    }
    else{ // is private data
      config.getEngine();
      SV2Engine.vmanager.stopAction(identification, 0);
    }

  }

  public void updateDataSet() {
    System.out.println("Update data set: Not implemented.");
  }

  /**
   * Stores a newly received frame. With auto_update it is shown at once, and the status shows the
   * config's angles, which RotateX or RotateY already set, not the frame's own. Otherwise it is
   * only cached for later lookups.
   */
  public void updateImage(File path, byte[] img, double[] keys, boolean auto_update) {
    int id = saveImage(path, img, keys);

    if(auto_update == true) {

      Image image = createImage(((ImageInfo) imageStorage.elementAt(id)).filename);
      canvas.changeImage(image);
      message("Rotation x = "+((Config3D)config).getRotationX()+", y = "+ ((Config3D)config).getRotationY(),false);
    }
  }

  public void writeAux(DataOutputStream os) throws IOException {
  }


  /**
   * Cache key and file of one frame. keys is read as red, green, blue, x angle and y angle, so it
   * needs at least five values.
   */
  class ImageInfo {
    double red;
    double green;
    double blue;
    double rotx;
    double roty;
    File filename;

    ImageInfo(double[] keys, File file) {
      filename = file;
      red = keys[0];
      green = keys[1];
      blue = keys[2];
      rotx = keys[3];
      roty = keys[4];

      System.out.println("ImageInfo: " + rotx + " " + roty);
    }

    /**
     * Uses exact double equality, so 30.0 and 30.0000001 do not match; angles must come from the
     * same 30-degree arithmetic to hit the cache.
     */
    boolean contains(double r, double g, double b, double grx, double gry) {
      if(r == red && g == green && b == blue &&
	 grx == rotx && gry == roty) {
	return true;
      }
      else {
	return false;
      }
    }
  }
}
