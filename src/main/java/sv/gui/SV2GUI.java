/*
 * Builds the main Swing window: a menu bar, a right-click popup for data sets, a toolbar, the icon
 * display with its scroll bar, and a progress bar and status bar along the bottom. The cut, copy,
 * paste, delete, visualize and save listeners are single instances attached to menu items, popup
 * items and toolbar buttons alike, so each action runs the same code wherever it is started. The
 * edit listeners act on iconDisplay's selected data set. For a shared (non-private) set they
 * encode a "code;id" command as bytes, send it to the server and broadcast it, then apply the
 * change locally through SV2Engine.vmanager. Most data-set items start disabled, and updateMIs
 * switches them on as the engine reports views, selection and clipboard state.
 */
package sv.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

import sv.config.Config3D;
import sv.data.DataSetBrief;
import sv.data.TimeData3D;
import sv.engine.SV2Action;
import sv.engine.SV2Engine;

public class SV2GUI extends JFrame{
    /**
     * Created in initialize, which the constructor runs, so it exists before any listener can
     * fire; every data-set listener reads its selection from here.
     */
    public DataIconDisplay iconDisplay;
    private ProgressBar progressBar;
    private StatusBar   statusBar;

 private JPopupMenu      popup;

 /**
  * Built lazily on the first About click and reused afterwards.
  */
 Dialog aboutBox = null;

 /**
  * Set in the constructor before initialize runs, because initialize hands it to DataIconDisplay;
  * instance actions such as runDownloadApplet go through it, while sender and vmanager are reached
  * statically on SV2Engine.
  */
 SV2Engine engine;

//for enable & disable - "view in editor"
 private JMenuItem viewitMI, visualMI, saveasMI;


 //for edit & [view] menu
 private JMenuItem deleteMI, cutMI, copyMI, pasteMI, pastePopMI;
 //for view menu
 private JMenuItem lviewMI, sviewMI, dviewMI;
 //for database menu
 private JMenuItem dbMI;

 /**
  * Read by isGlobalActionMode; starts unchecked, and its listener only prints.
  */
 private JCheckBoxMenuItem globalMI;
 /**
  * applet_mode_mi is reassigned for each of the three Sharing Mode items and ends on the last one;
  * collaboration_mi keeps the first, the item isSharingApplet reads.
  */
 private JCheckBoxMenuItem applet_mode_mi, collaboration_mi;

 private JButton cutBtn, copyBtn, pasteBtn, deleteBtn, viewBtn;

 /**
  * Starts the download applet locally first, then, only on the master, broadcasts a two-field
  * command (the RunDownloadApplet code and a fixed 100) so other sessions follow; a send failure
  * is only logged, and the local run has already happened.
  */
 ActionListener runListener = new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	     engine.runDownloadApplet();

	     if(SV2Engine.sender.getIsMaster()){
		 try {
		     byte data[] = new StringBuffer().append(String.valueOf(SV2Action.RunDownloadApplet))
		     .append(";").append(String.valueOf(100))
		     .toString().getBytes();
		     SV2Engine.sender.broadcastCommand(data);
		 }catch(Exception ee) {
		     System.err.println("Error: connection to server");

		 }
	     }
 	 }
     };

 /**
  * Sends nothing itself; it only picks the engine's master or slave sharing routine from the
  * sender's current role.
  */
 ActionListener sharingListener = new ActionListener() {
	 public void actionPerformed(ActionEvent e) {

	     if(SV2Engine.sender.getIsMaster())
	 	 engine.masterSharingAction();
	     else 
		 engine.slaveSharingAction();
 	 }
     };



 /**
  * A cut is a clipboard copy followed by a local delete, done on masters and slaves alike and for
  * private or shared data; only a shared set on the master is announced, as "CUT code;id", for
  * example ending ";42" for id 42.
  */
 ActionListener cutListener = new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	     
	     DataSetBrief data = iconDisplay.getSelectedData();
			 if(data == null) return;
	     if(!data.isPrivate() && SV2Engine.sender.getIsMaster()){
		 try {
		     byte d[] = new StringBuffer().append(String.valueOf(SV2Action.CUT))
		     .append(";").append(data.getID()).toString().getBytes();
		     // If serverCommand throws, broadcastCommand is skipped, but the local cut below still
		     // runs.
		     SV2Engine.sender.serverCommand(d);
		     SV2Engine.sender.broadcastCommand(d);
		 }
		 catch(Exception ex) {
		     System.err.println("Error: connection to server");
		 }
	     }
	     SV2Engine.vmanager.setClipboard(data);
		 SV2Engine.vmanager.deleteDataSet(data);
	 }
     };

 /**
  * Same command path as cut, with the COPY code, but the data set is only placed on the clipboard
  * and stays in the display.
  */
 ActionListener copyListener = new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	     DataSetBrief data = iconDisplay.getSelectedData();
			 if(data == null) return;
	     if(!data.isPrivate() && SV2Engine.sender.getIsMaster()){
		 try {
		     byte d[] = new StringBuffer().append(String.valueOf(SV2Action.COPY))
		     .append(";").append(data.getID()).toString().getBytes();
		     SV2Engine.sender.serverCommand(d);
		     SV2Engine.sender.broadcastCommand(d);
		 }
		 catch(Exception ex) {
		     System.err.println("Error: connection to server");
		 }
	     }
	     SV2Engine.vmanager.setClipboard(data);
	 }
     };


 /**
  * Needs both a selected target and a filled clipboard, otherwise it returns before anything is
  * sent or changed.
  */
 ActionListener pasteListener = new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	     DataSetBrief data = iconDisplay.getSelectedData();
	     if(data == null) return;
	     if(SV2Engine.vmanager.getClipboard() == null) return;
	     
	     if(!data.isPrivate() && SV2Engine.sender.getIsMaster()){
		 
		 try {
		     // The command carries the id of the selected target set, not of the clipboard entry.
		     byte d[] = new StringBuffer().append(String.valueOf(SV2Action.PASTE))
		     .append(";").append(data.getID()).toString().getBytes();
		     SV2Engine.sender.serverCommand(d);
		     SV2Engine.sender.broadcastCommand(d);
		 }
		 catch(Exception ex) {
		     System.err.println("Error: connection to server");
		 }
	     }
	     SV2Engine.vmanager.pasteAction(data);
	     
 	 }
     };

 ActionListener deleteListener = new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	     DataSetBrief data = iconDisplay.getSelectedData();
		
	     if(data == null) return;
	     if(data.isPrivate()){
		 // A private set is removed locally and no command is sent.
		 SV2Engine.vmanager.deleteDataSet(data);

	     }
	     else {

		 // Shared data sends the delete command, which the sender passes on only from the master.
		 // Only the master then removes the data set locally; a slave keeps it and shows a status
		 // error.
		 try {
		     byte d[] = new StringBuffer().append(String.valueOf(SV2Action.DELETE))
		     .append(";").append(data.getID()).toString().getBytes();
		     SV2Engine.sender.serverCommand(d);
		     SV2Engine.sender.broadcastCommand(d);
		 }
		 catch(Exception ex) {
		     System.err.println("Error: connection to server");
		 }

		 // This choice is made even when sending failed above, so the master still deletes locally
		 // after a connection error.
		 if(SV2Engine.sender.getIsMaster())
		     SV2Engine.vmanager.deleteDataSet(data);
		 else
		     message("(Slave)Event action to shared data was disabled.",true);

 	     }
	 }
     };

 /**
  * Marks the selection as visualized, then for a shared set builds a VISUALIZE request whose
  * fields are joined by ";" and sends it to the server.
  */
 ActionListener visualListener = new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	     DataSetBrief data = iconDisplay.getSelectedData();
	     int rendering_type = -1;
	     
	     if(data == null) return;
	     if(data.getVisualized()){
		 message("It is already visualized. Ignore the event.", true);
		 return;
	     }
	     // The flag is set before the rank-3 chooser opens and before any server command is sent,
	     // so a second Visualize on this data set stops at the check above. Cancelling the chooser,
	     // or a request that can't be sent, clears it again.
	     data.setVisualized(true);
	     // Data opened from a file is not on the server: its viewer opens here.
	     if(data.isPrivate()) {
		 data.setViewerID(SV2Engine.vmanager.register(data, -1L, null));
		 return;
	     }
	     long viewer = data.getViewerID();
	     // Sent as the last field of every request: 1 on the master, 0 otherwise.
	     int isMaster = 0;

	     if(SV2Engine.sender.getIsMaster()) isMaster = 1;

	     // The current time in milliseconds, sent as the time field of the request.
	     long time_slot = System.currentTimeMillis();
	     String tmp=null;

	     if(data.getRank() == 3){
		 RenderingChooser choicer=new RenderingChooser(SV2GUI.this);
		 choicer.show();
		 rendering_type = choicer.getSelected();
		 // A negative selection is treated as no choice, so the flag is cleared and nothing is
		 // sent.
		 if(rendering_type < 0) {
		     data.setVisualized(false);
		     return;
		 }


		 // Isosurface requests carry six fields: code;id;rendering type;time;engine id;isMaster.
		 if(rendering_type == TimeData3D.ISOSURFACE_RENDERING){
		     tmp = new StringBuffer().append(String.valueOf(SV2Action.VISUALIZE)).append(";").append(String.valueOf(data.getID())).
			 append(";").append(String.valueOf(rendering_type)).append(";").append(String.valueOf(time_slot)).append(";").append(String.valueOf(engine.getID())).append(";").append(String.valueOf(isMaster))
		       .toString();
		 }
		 else {
		     // Every other rank-3 rendering sends eleven fields, adding the configured ray colour
		     // and the x and y rotation between the engine id and isMaster; the first three
		     // entries of getRayColor are used as r, g and b, so the array needs at least three.
		     Config3D cf = SV2Engine.vmanager.getConfig().getConfig3D();
		     double rayColor[] = cf.getRayColor();
		     double r,g,b;
		     r = rayColor[0];
		     g = rayColor[1];
		     b = rayColor[2];

		     tmp = new StringBuffer().append(String.valueOf(SV2Action.VISUALIZE)).append(";").append(String.valueOf(data.getID())).
			 append(";").append(String.valueOf(rendering_type)).append(";").append(String.valueOf(time_slot)).append(";").append(String.valueOf(engine.getID())).append(";").append(String.valueOf(r)).append(";").append(String.valueOf(g)).append(";").append(String.valueOf(b)).append(";").append(String.valueOf(cf.getRotationX())).append(";").append(String.valueOf(cf.getRotationY())).append(";").append(String.valueOf(isMaster))
		       .toString();
		     
		 }


	     }
	     else {
		 // Data of any rank other than 3 sends five fields, code;id;time;engine id;isMaster, with
		 // no rendering type.
		 tmp = new StringBuffer().append(String.valueOf(SV2Action.VISUALIZE)).append(";").append(String.valueOf(data.getID()))
		     .append(";").append(String.valueOf(time_slot))
		     .append(";").append(String.valueOf(engine.getID()))
		     .append(";").append(String.valueOf(isMaster))
		     .toString();
	     }
	     // getBytes uses the platform's default charset; the content is only digits, dots, minus
	     // signs and ";".
	     byte data_in_byte[] = tmp.getBytes();

	     try {
		 // Unlike the edit actions, this request goes out from masters and slaves alike through
		 // forceServerCommand, with no broadcast; only the isMaster field tells them apart.
		 SV2Engine.sender.forceServerCommand(data_in_byte);
	     }
	     catch(Exception ex) {
		 System.err.println("Error: connection to server");
		 data.setVisualized(false);
		 message("Error: connection to server", true);
	     }



	 }
     };

 /**
  * Only logs; nothing is opened.
  */
 ActionListener viewitListener = new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	     System.out.println("View in Editor action");
 	 }
     };

 /**
  * Writes the selected data set to a user-chosen file; a cancelled dialog gives a null name and
  * ends the action.
  */
 ActionListener saveasListener = new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	     DataSetBrief data = iconDisplay.getSelectedData();
	     if(data == null) return;
	     FileDialog fdg = new FileDialog(SV2GUI.this, "Save DataSet", FileDialog.SAVE);
	     fdg.show();
	     String filename = fdg.getFile();

	     if(filename == null) return;

	     // Only a name with no dot anywhere gets ".sv2" appended: "run1" becomes "run1.sv2", while
	     // "run.v1" is kept as typed.
	     boolean iscontain = (filename.indexOf(".") >= 0);
	     if(!iscontain) filename =  new StringBuffer().append(filename)
				 .append(".sv2").toString();

	     // The dialog's directory string is prefixed directly to form the full path.
	     filename = new StringBuffer().append(fdg.getDirectory()).append(filename).toString();
	     DataOutputStream dout = null;
	     try {


		 dout = new DataOutputStream(new BufferedOutputStream
					     (new FileOutputStream(filename)));

	         // After the data set writes itself, a single zero byte is appended; close then
	         // flushes the buffered stream to the file.
	         data.writeToFile(dout);
		 dout.writeByte(0);
		 dout.close();

	     }
	     catch(Exception ex) {
		 System.out.println("File writing error...");
		 message("File writing error...", true);
		 // On any failure the stream, if it was opened, is closed with close errors ignored, and
		 // the user sees the error in the status bar.
		 if(dout != null) try { dout.close(); } catch(Exception ce) {}
	     }

	 }
     };




 /**
  * Sets the window title, then stores the engine before initialize, which needs it to build the
  * icon display.
  */
 public SV2GUI(SV2Engine engine) {
     super("The NPAC SV2");
     this.engine = engine;

     initialize();
 }

 //temporal
 public void addBriefInfo(DataSetBrief data) {

     // Passes the data set straight to the icon display.
     iconDisplay.addBriefInfo(data);
 }

 private JButton addTool(JToolBar toolBar , String name)
 {
     // The name is the button text, the icon description and the image path, images/<name>.gif,
     // resolved relative to this class.
     JButton button =
	 (JButton)toolBar.add(new JButton(name,new ImageIcon(
		     getClass().getResource(new StringBuffer().append("images/")
					    .append(name).append(".gif").toString()),name)));

     // A zero margin lets the icon fill the button.
     button.setMargin(new Insets(0,0,0,0));
     return button;
 }



 /**
  * Builds the File, Edit, View, Utility, Sharing Applet and Help menus, keeping in fields the
  * items updateMIs must later switch.
  */
 private JMenuBar createMenuBar() {
     JMenuBar menuBar = new JMenuBar();
     JMenu fileM = menuBar.add(new JMenu("File"));
     ActionListener al;
     //open local files
     JMenuItem omenu = fileM.add(new JMenuItem("Open"));
     al =new ActionListener() {
	     public void actionPerformed(ActionEvent e) {
		 // A null file name means the dialog was cancelled; otherwise the directory and name are
		 // joined and read through SV2Engine.readFile.
		 FileDialog fdg = new FileDialog(SV2GUI.this, "Open local data file", FileDialog.LOAD);
		 fdg.show();
		 String filename = fdg.getFile();
		 if(filename == null) return;
		 SV2Engine.readFile(new StringBuffer().append(fdg.getDirectory()).append(filename).toString());
	     }
	 };
     omenu.addActionListener(al);

     //open a database
     dbMI = fileM.add(new JMenuItem("Open Database"));
     al = new ActionListener() {
	     public void actionPerformed(ActionEvent e) {
		 SV2Engine.accessDatabase();
	     }
	 };
     dbMI.addActionListener(al);
     // Open Database is usable from the start, unlike the items that need a selected data set.
     dbMI.setEnabled(true);

     //save a file
     saveasMI = fileM.add(new JMenuItem("Save As..."));
     saveasMI.addActionListener(saveasListener);
     // Stays disabled until updateMIs option 2 enables it with a selection.
     saveasMI.setEnabled(false);



     fileM.add(new JSeparator());
     //exit the program
     fileM.add(new JMenuItem("Exit")).addActionListener(new ActionListener() {
	     public void actionPerformed(ActionEvent e) {
		 // Exit takes the same path as closing the window.
		 SV2Engine.exitSession();
	     }
	 });

     menuBar.add(fileM);

     JMenu editM = menuBar.add(new JMenu("Edit"));
     //cut one DataSet
     cutMI =editM.add(new JMenuItem("Cut"));
     cutMI.addActionListener(cutListener);
     // Cut, Copy, Paste and Delete start disabled; updateMIs turns them on.
     cutMI.setEnabled(false);
     //copy one DataSet
     copyMI =editM.add(new JMenuItem("Copy"));
     copyMI.addActionListener(copyListener);
     copyMI.setEnabled(false);
     //paste one DataSet
     pasteMI =editM.add(new JMenuItem("Paste"));
     pasteMI.addActionListener(pasteListener);
     pasteMI.setEnabled(false);

     editM.add(new JSeparator());

     //delete one DataSet
     deleteMI =editM.add(new JMenuItem("Delete"));
     deleteMI.addActionListener(deleteListener);
     deleteMI.setEnabled(false);



     editM.add(new JSeparator());
     editM.add(new JMenuItem("Preferences...")).addActionListener(new ActionListener() {
	     public void actionPerformed(ActionEvent e){
		 // Preferences only prints.
		 System.out.println("Preference");
	     }
	 });
    
     menuBar.add(editM);

     //view menu
     JMenu viewM = menuBar.add(new JMenu("View"));
     visualMI = viewM.add(new JMenuItem("Visualize"));
     visualMI.addActionListener(visualListener);
     visualMI.setEnabled(false);




     viewitMI = viewM.add(new JMenuItem("View in Editor"));
     viewitMI.addActionListener(viewitListener);
     viewitMI.setEnabled(false);


     viewM.add(new JSeparator());
    
     lviewMI = viewM.add(new JMenuItem("Large Icon"));
     // The three view items start disabled until updateMIs option 1; each passes one SV2Action
     // view constant to iconDisplay.changeView.
     lviewMI.setEnabled(false);
     al =new ActionListener() {
	     public void actionPerformed(ActionEvent e) {
		 iconDisplay.changeView(SV2Action.LARGE_ICON_VIEW);
	     }
	 };
     lviewMI.addActionListener(al);

     sviewMI = viewM.add(new JMenuItem("Small Icon"));
     sviewMI.setEnabled(false);
     al =new ActionListener() {
	     public void actionPerformed(ActionEvent e) {
		 iconDisplay.changeView(SV2Action.SMALL_ICON_VIEW);
 	     }
	 };
     sviewMI.addActionListener(al);

     dviewMI = viewM.add(new JMenuItem("Detail View"));
     dviewMI.setEnabled(false);
     al =new ActionListener() {
	     public void actionPerformed(ActionEvent e) {
		 iconDisplay.changeView(SV2Action.DETAIL_VIEW);
	     }
	 };
     dviewMI.addActionListener(al);

     menuBar.add(viewM);

     //utilities
     JMenu utilM = menuBar.add(new JMenu("Utility"));
     JMenu actionM = (JMenu)utilM.add(new JMenu("Action"));
     globalMI =(JCheckBoxMenuItem)actionM.add(new JCheckBoxMenuItem("Global Mode"));
     //temporal
     globalMI.setState(false);
     globalMI.addItemListener(new ItemListener() {
	     public void itemStateChanged(ItemEvent e) {
		 // The listener only logs; the check state itself is what isGlobalActionMode reports.
		 System.out.println("Global action mode");
	     }
	 });
     utilM.add(new JSeparator());
     utilM.add(new JMenuItem("Chat")).addActionListener(new ActionListener() {
	     public void actionPerformed(ActionEvent e) {
		 System.out.println("Chat");
     }
	 });
     utilM.add(new JMenuItem("Drawing Tool")).addActionListener(new ActionListener() {
	     public void actionPerformed(ActionEvent e) {
		 System.out.println("Drawing tool");
     }
	 });
     utilM.add(new JMenuItem("Filter IDE")).addActionListener(new ActionListener() {
	     public void actionPerformed(ActionEvent e) {
		 System.out.println("Filter IDE");
     }
	 });
     menuBar.add(utilM);

     //sharing applet menu
     JMenu sharingApplet = menuBar.add(new JMenu("Sharing Applet"));
     // Run Applet and the sharing display use the shared runListener and sharingListener.
     sharingApplet.add(new JMenuItem("Run Applet")).addActionListener(runListener);
     sharingApplet.add(new JMenuItem("Sharing Applet(Display)"))
	 .addActionListener(sharingListener);

     sharingApplet.add(new JMenuItem("Distributing applet")).addActionListener(new ActionListener() {
	     public void actionPerformed(ActionEvent e) {
		 System.out.println("Distributing applet");
      }
	 });


     // The three mode items are plain check items with no button group, so they toggle
     // independently and more than one can be checked at once.
     JMenu sub_menu_for_shared_applet_mode = (JMenu)sharingApplet.add(new JMenu("Sharing Mode"));

     applet_mode_mi = (JCheckBoxMenuItem)sub_menu_for_shared_applet_mode.add(new JCheckBoxMenuItem("Collaboration"));
     // Kept before applet_mode_mi is reused, so isSharingApplet reads the Collaboration item.
     collaboration_mi = applet_mode_mi;

     applet_mode_mi .setState(true);
     applet_mode_mi .addItemListener(new ItemListener() {
	     public void itemStateChanged(ItemEvent e) {
		 System.out.println("Collaboration");
     }
	 });

     applet_mode_mi = (JCheckBoxMenuItem)sub_menu_for_shared_applet_mode.add(new JCheckBoxMenuItem("Private"));
     applet_mode_mi.setState(false);
     applet_mode_mi.addItemListener(new ItemListener() {
	     public void itemStateChanged(ItemEvent e) {
		 System.out.println("Private");
     }
	 });

     applet_mode_mi = (JCheckBoxMenuItem)sub_menu_for_shared_applet_mode.add(new JCheckBoxMenuItem("Private & Buffering Collaboration"));
     applet_mode_mi.setState(false);
     applet_mode_mi.addItemListener(new ItemListener() {
	     public void itemStateChanged(ItemEvent e) {
		 System.out.println("Private & buffering collaboration");
     }
	 });



     //temporal
     sharingApplet.addSeparator();
     // Each shape item calls the engine's generator; the boolean argument is true only for Filled
     // Circle and Filled Cube.
     JMenu sub_menu_mi =  (JMenu)sharingApplet.add(new JMenu("Running Graphic Object Applet"));
     sub_menu_mi.add(new JMenuItem("Line")).addActionListener(new ActionListener() {
	     public void actionPerformed(ActionEvent e) {
		 engine.generateLine(false);
		 System.out.println("Line");
     }
	 });

     sub_menu_mi.add(new JMenuItem("Circle")).addActionListener(new ActionListener() {
	     public void actionPerformed(ActionEvent e) {
		 engine.generateCircle(false);
		 System.out.println("Circle");
     }
	 });

     sub_menu_mi.add(new JMenuItem("Filled Circle")).addActionListener(new ActionListener() {
	     public void actionPerformed(ActionEvent e) {
		 engine.generateCircle(true);
		 System.out.println("Filled Circle");
     }
	 });


     sub_menu_mi.add(new JMenuItem("Cube")).addActionListener(new ActionListener() {
	     public void actionPerformed(ActionEvent e) {
		 engine.generateCube(false);
		 System.out.println("Cube");
     }
	 });


     sub_menu_mi.add(new JMenuItem("Filled Cube")).addActionListener(new ActionListener() {
	     public void actionPerformed(ActionEvent e) {
		 engine.generateCube(true);
		 System.out.println("Cube");
     }
	 });


     //help
     JMenu helpM;
     helpM = menuBar.add(new JMenu("Help"));

     helpM.add(new JMenuItem("Guide")).addActionListener(new ActionListener() {
	     public void actionPerformed(ActionEvent e) {
		 System.out.println("Guide");
     }
	 });

     helpM.add(new JMenuItem("About")).addActionListener(new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	     if (aboutBox == null) {
		 // The dialog is not modal, and its Ok button only hides it, so the same dialog is packed
		 // and shown again on later clicks.
		 aboutBox = new Dialog(SV2GUI.this, "About sv2", false);
		 JPanel about = new JPanel(new BorderLayout());
		 ImageIcon aboutIcon = new ImageIcon(getClass().getResource(
		     "images/about.gif"), "about sv2");
		 aboutBox.add(about, BorderLayout.CENTER);
		 about.add(new JLabel(aboutIcon), BorderLayout.CENTER);
		 JPanel pane = new JPanel(true);
		 about.add(pane, BorderLayout.SOUTH);
		 JButton button = (JButton)pane.add(new JButton("Ok"));
		 button.addActionListener(new ActionListener() {
		     public void actionPerformed(ActionEvent e) {
			 aboutBox.setVisible(false);
 }
		     });
	     }
	     aboutBox.pack();
	     aboutBox.show();
  }
	 });

     menuBar.add(helpM);

     return menuBar;
 }

 /**
  * Wires the popup, toolbar, icon display and bottom bars into the content pane and registers the
  * window-close handler.
  */
 private void initialize() {
     setJMenuBar(createMenuBar());

     // The popup reuses the shared listeners; only its Paste item is kept in a field, so updateMIs
     // switches it, while the other popup items are never disabled here and rely on their
     // listeners' null-selection checks.
     popup=new JPopupMenu("Data set: ");

     JMenuItem pop_vi = new JMenuItem("Visualize");
     pop_vi.addActionListener(visualListener);
     popup.add(pop_vi);

     JMenuItem pop_vie = new JMenuItem("View in Editor");
     pop_vie.addActionListener(viewitListener);
     popup.add(pop_vie);
    

     popup.addSeparator();
  
     JMenuItem pop_cut = new JMenuItem("Cut");
     pop_cut.addActionListener(cutListener);
     popup.add(pop_cut);

     JMenuItem pop_cop = new JMenuItem("Copy");
     pop_cop.addActionListener(copyListener);
     popup.add(pop_cop);

     pastePopMI = new JMenuItem("Paste");
     pastePopMI.addActionListener(pasteListener);
     popup.add(pastePopMI);
     
     popup.addSeparator();
    
     JMenuItem pop_save = new JMenuItem("Save as...");
     pop_save.addActionListener(saveasListener);
     popup.add(pop_save);
    

     popup.addSeparator();
  

     JMenuItem pop_del = new JMenuItem("Delete");
     pop_del.addActionListener(deleteListener);
     popup.add(pop_del);
    


     getContentPane().add(popup);

     getContentPane().setLayout(new BorderLayout());

     JToolBar tool = new JToolBar();
     tool.setFloatable(true);

     //add tools
     cutBtn = addTool(tool,"cut");
     cutBtn.addActionListener(cutListener);
     cutBtn.setEnabled(false);

     copyBtn = addTool(tool,"copy");
     copyBtn.addActionListener(copyListener);
     copyBtn.setEnabled(false);

     pasteBtn = addTool(tool,"paste");
     pasteBtn.addActionListener(pasteListener);
     pasteBtn.setEnabled(false);

     tool.addSeparator();

     deleteBtn = addTool(tool,"delete");
     deleteBtn.addActionListener(deleteListener);
     deleteBtn.setEnabled(false);
     
     viewBtn = addTool(tool,"view");
     viewBtn.addActionListener(visualListener);
     viewBtn.setEnabled(false);

     tool.addSeparator();

     JButton serverBtn = addTool(tool,"server");
     serverBtn.addActionListener(new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	     // The server button only logs.
	     System.out.println("Server action");
 	 }
     });

     tool.putClientProperty("JToolBar.isRollover",Boolean.FALSE);

     JPanel pg1 = new JPanel();
  
     pg1.setLayout(new BorderLayout());
     // The scroll bar starts hidden and is passed to the icon display, which sits beside it in the
     // same panel.
     JScrollBar vsb = new JScrollBar();
     
     vsb.setVisible(false);
      
     iconDisplay = new DataIconDisplay(engine,vsb);

     pg1.add("Center", iconDisplay);
     pg1.add("East", vsb);

     // bottom portion - progress bar and status bar
     JPanel pg2 = new JPanel();
     pg2.setLayout(new BorderLayout());
  
     // The progress bar takes the west side and the status bar fills the rest of the bottom row.
     progressBar = new ProgressBar();
     statusBar = new StatusBar();
     pg2.add("West", progressBar);
     pg2.add("Center", statusBar);

     getContentPane().add("North", tool);
     getContentPane().add("Center", pg1);
     getContentPane().add("South", pg2);

     // Makes the icon display the popup's invoker, the component it is shown against.
     popup.setInvoker(iconDisplay);
//set the listener
     addWindowListener(
		       new WindowAdapter() {
			   // Closing the window ends the session through the engine, like File > Exit.
			   public void windowClosing(WindowEvent e) {
			       SV2Engine.exitSession();
			   }
		       }
);
 }


 public boolean isGlobalActionMode()
 {
     // False until the user checks Global Mode.
     return globalMI.getState();
 }

 public boolean isSharingApplet()
 {
     // The state of "Collaboration", which starts checked.
     return collaboration_mi.getState();
 }

 public void message(String text, boolean isError)
 {
     // isError is passed on to the status bar with the text.
     statusBar.display(text, isError);
 }



 public void popupTriggered(Component target,int x, int y, DataSetBrief data )
 {
     // Shows the shared popup at (x, y) relative to target; its items then act on iconDisplay's
     // current selection through the shared listeners.
     popup.show(target, x, y);
 }


 public void progress(int percentage)
 {
     // The value goes to the progress bar unchanged.
     progressBar.setPercent(percentage);
 }


 public void updateMIs(int options, boolean enabled)
 {
     // Option 1 switches the three icon-view items. Option 2 switches the items that act on a
     // selected data set. Option 3 switches Paste, once the clipboard was filled. Any other value
     // changes nothing.
     switch(options) {
	 case 1:
	     lviewMI.setEnabled(enabled);
	     sviewMI.setEnabled(enabled);
	     dviewMI.setEnabled(enabled);
	     break;
	 case 2:
	     cutMI.setEnabled(enabled);
	     copyMI.setEnabled(enabled);
	   
	     cutBtn.setEnabled(enabled);
	     copyBtn.setEnabled(enabled);
	   
	     deleteMI.setEnabled(enabled);
	     deleteBtn.setEnabled(enabled);
	     viewBtn.setEnabled(enabled);
	     viewitMI.setEnabled(enabled);
	     visualMI.setEnabled(enabled);
	     saveasMI.setEnabled(enabled);
	     // With an empty clipboard Paste is forced off even when enabling, so selecting a set
	     // before any copy enables Cut, Copy, Delete and Visualize but not Paste.
	     if(SV2Engine.vmanager.getClipboard() == null) {
		 pasteMI.setEnabled(false);

		 pastePopMI.setEnabled(false);
		 pasteBtn.setEnabled(false);

	     }
	     else {
		 pasteMI.setEnabled(enabled);

		 pastePopMI.setEnabled(enabled);


		 pasteBtn.setEnabled(enabled);

	     }
		 
	     break;
	 case 3:
	     // This case ignores both the selection and the clipboard state and sets all three Paste
	     // controls directly.
	     pasteMI.setEnabled(enabled);
	     pastePopMI.setEnabled(enabled);
	     pasteBtn.setEnabled(enabled);
	     break;
	     
     }
     
 }

}
