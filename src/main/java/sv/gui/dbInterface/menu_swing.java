/*
 * Main window of a log-graphing front end. Four stacked panels collect a field (site, domain or
 * page) and a period. execution turns these into an SQL fragment, a date condition and a title,
 * hands them to a graphs object, and polls its progress each second through a Swing timer.
 * getCondition must run before the query fields are read: it clears state with setCondition(0),
 * then builds with setCondition(1) before setCondition(2). A database menu switches connections
 * through MenuListener, which closes any open connection before opening the next one.
 */
package sv.gui.dbInterface;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.Timer;

import sv.engine.SV2Engine;

public class menu_swing extends JFrame { 
  headPanel tp;
  menuPanel mp;
  selectPanel sp;
  bottomPanel bp;
    
  LoginDialog loginDialog;
  Timer timer;

  /**
   * Receives this frame and the engine, and is created before the panels.
   */
  graphs aGraph;

  /*
   *  For DayHour
   */
  String AccessQuery =
    "select count (RemoteHost) from Access_Logs where ";
  String aDayCountAllQuery =
    " from AccessCount where ";


  /*
   *  For DailySpan
   */
  String DailyCountAllQuery =
    "select AllCount from AccessCount where ";

  /*
   *    Condition for the Query
   */
  String condition;
  /**
   * Set by setCondition(2), e.g. "Jun 8 1998" for an hourly run or "Jun " for a daily one, and
   * passed to graphs.go apart from the query.
   */
  String timeCondition;

  /*
   *  Main query.
   */
  String query;

  /*
   *  Title for the graph
   */
  String title = "Default";

  /*
   *  Date information
   */
  String aDay;
  String aMonth;
  String aYear;
  /**
   * Daily range defaults; getCondition overwrites them from the trimmed date fields before each
   * daily run.
   */
  String fromDay = "8";
  String toDay = "14";

  /*
   *  Database to use.
   */
  private String whichDB = "Default";


  /*
   *  Is executable-related flags.
   */
  static boolean isHourly = false;
  /**
   * Static, so shared by every menu_swing; setisHourly and setisDaily each set one flag true and
   * the other false.
   */
  static boolean isDaily = false;
  /**
   * Set only when Domain is All and cleared by setCondition(0); it switches to the AccessCount
   * queries and replaces the between clause with a bare date column.
   */
  static boolean isAll = false;

  /*
   *  Is the database open.
   */
  static boolean isDBOpen = false;


  /*
   *  For the Timer
   */
  public static final int ONE_SECOND = 1000;

  public static void _main(String[] args) {
  }    

  public menu_swing(SV2Engine esim){
    super(" ");
    aGraph = new graphs(this, esim);
    tp = new headPanel();
    mp = new menuPanel(this);
    sp = new selectPanel();
    bp = new bottomPanel(this);

    Container contentPane = getContentPane();
    // Four rows, one per panel, in the order they are added below.
    contentPane.setLayout(new GridLayout(4, 0, 0, 5));
    contentPane.add(tp);
    contentPane.add(mp);
    contentPane.add(sp);
    contentPane.add(bp);

    // Started by execution and stopped by TimerListener once graphs reports done.
    timer = new Timer(ONE_SECOND,new TimerListener());

    JMenuBar mb = new JMenuBar(); 
    setJMenuBar(mb);
    JMenu dbMenu = new JMenu("DB selection");
    mb.add(dbMenu);
    ButtonGroup dbG = new ButtonGroup();
    MenuListener dbL = new MenuListener(this);

    JRadioButtonMenuItem dBMI1 = new JRadioButtonMenuItem("Default");
    // Preselected so the menu matches the initial whichDB value.
    dBMI1.setSelected(true);
    dbG.add(dBMI1);
    dBMI1.addActionListener(dbL);
    dbMenu.add(dBMI1);

    JRadioButtonMenuItem dBMI2 = new JRadioButtonMenuItem("Illustra");
    dbG.add(dBMI2);
    dBMI2.addActionListener(dbL);
    dbMenu.add(dBMI2);

    JRadioButtonMenuItem dBMI3 = new JRadioButtonMenuItem("Oracle");
    dbG.add(dBMI3);
    dBMI3.addActionListener(dbL);
    dbMenu.add(dBMI3);
  }

  public void changeArea(String c){ 
    System.out.println("Change to " + c);
    // c names one of the Site, Domain or Page cards added in selectPanel; CardLayout ignores
    // unknown names, and then no prompt is set either.
    CardLayout cl = (CardLayout)(sp.areaP.getLayout());
    cl.show(sp.areaP, c);

    if (c == "Site"){
      setMessage("Please type a site name.");
    } else if (c == "Domain"){
      setMessage("Please choose a domain.");
    } else if (c == "Page"){
      setMessage("Please type a page. (Prefix for including subdirectories)");
    } 
  }

  public void changeDate(String c){
    System.out.println("Change to "+ c);
    CardLayout cl = (CardLayout)(sp.dateP.getLayout());
    // The card names here are the timePanel radio labels "A Day Hourly" and "Daily Within a
    // Month".
    cl.show(sp.dateP, c);
  }
  
  public void execution(){
    System.out.println("execution!!!");
    // Fills query, timeCondition and title, and sets the hourly or daily flag that picks the
    // branch below.
    getCondition();
    setMessage("Making a graph file");

    if (isHourly == true){
      // With Default chosen, an hourly run switches graphs to Oracle mode and opens it with empty
      // credentials before drawing.
      if (getWhichDB() == "Default") {
	aGraph.setBooleanDB("Oracle");
	aGraph.openDB("", "", "");
      }

      timer.start();
      aGraph.go(query, timeCondition, "Hourly"+title);

    } else if (isDaily == true) {
      timer.start();
      aGraph.go(query, "Daily"+title, fromDay, toDay);
    }

    setProgressBar(0);
  }

  /*
   *  Doubles single quotes so a value can sit inside a quoted SQL literal.
   */
  private static String escapeQuotes(String s){
    return s.replace("'", "''");
  }

  /*
   *  Makes a query and the condition according to the options.
   */
  public void getCondition(){

    // A run that failed leaves its condition; each query starts afresh.
    setCondition(0, "");
    // The field type comes only from the radio panel's current selection.
    String space = mp.spaceP.whichSpace;
    if(space.equals("Site")){
      setCondition(1, "RemoteHost = '" + escapeQuotes(sp.siteP.getCondition())+ "'");
      title = "SiteGraph";
      System.out.println("Site is on");
    
    } else if(space.equals("Domain")){
      if ((sp.domainP.getCondition()).equals("All")){
	this.isAll = true;
	// A single space keeps condition non-null, so setCondition(2) appends the date column instead
	// of printing the date-only message.
	setCondition(1, " ");
      }else{
	setCondition(1,"Country = '"+escapeQuotes(sp.domainP.getCondition())+"'");
      }
      title = "CountryGraph";
      System.out.println("Domain is on");
      
    } else if(space.equals("Page")){
      if (sp.pageP.IsPrefix()){
	setCondition(1, "AccessPage like '" + escapeQuotes(sp.pageP.getCondition())+"%'");
      } else {
	setCondition(1, "AccessPage = '" + escapeQuotes(sp.pageP.getCondition())+"'");
      }
      title = "PageGraph";
      System.out.println("Page is on");
    } 

    String period = mp.timeP.whichPeriod;
    if (period.equals("A Day Hourly")) {
      this.setisHourly();
      aDay = getDate(sp.aDate.getText());
      aMonth = (String)sp.cb2.getSelectedItem();
      aYear = sp.aYear.getText();
      // Example: site a.b, Jun, " 8", 1998 gives condition "RemoteHost = 'a.b' and AccessDate
      // between " and timeCondition "Jun 8 1998".
      setCondition(2, aMonth + " " + aDay + " " + aYear);
      if (isAll == true) {
	query = aDayCountAllQuery + condition + " ";
      } else {
	query = AccessQuery + condition + " ";
      }
      
    } else if (period.equals("Daily Within a Month")) {
      this.setisDaily();
      fromDay = getDate(sp.fromDate.getText());
      toDay = getDate(sp.toDate.getText());
      aMonth = (String)sp.cb1.getSelectedItem();
      aYear = sp.fromYear.getText();
      System.out.println("from " + fromDay + 
			 " to " + toDay);
      // Only the month is stored here; the day range reaches graphs.go through fromDay and toDay.
      setCondition(2, aMonth + " ");
      if (isAll == true) {
	query = DailyCountAllQuery + condition;
      } else {
	query = AccessQuery + condition;
      }
    }

    System.out.println("Condition: \"" + condition + "\".");

  }

  public String getDate(String d){
    // Strips the padding in the date fields, so " 8" becomes "8".
    return d.trim();
  }

  public String getWhichDB(){
    return whichDB;
  }
  
  /**
   * c picks the action: 0 clears condition, timeCondition and isAll; 1 prepends i to condition; 2
   * appends the date column and stores i as timeCondition, but only if condition is non-null; any
   * other value only prints an error.
   */
  public void setCondition(int c, String i){
    if (c == 0){
      condition = null;
      timeCondition = null;
      isAll = false;
    }else if(c == 1){
      if (condition != null){
	condition = i + condition;
      } else 
	condition = i;
    }else if(c == 2){
      if (condition == null)
	System.out.println("Condition has only date information");
      else {
	if (isAll == true){
	  condition += "AccessDate ";
	} else {
	  condition += " and AccessDate between ";
	}
	timeCondition = i;
      }
    }else{
      System.out.println("Error: Illegal selection in setCondition.");
    }
  }

  public void setDBOpen(boolean b) {
    // Writes the static flag that MenuListener checks before closing a connection.
    menu_swing.isDBOpen = b;
  }

  public void setMessage(String s){
    tp.message.setText(s);
  }

  public void setMessage(String s, Color c){
    tp.message.setForeground(c);
    tp.message.setText(s);
  }
  
  public void setProgressBar(int i){
    bp.barP.pBar.setValue(i);
  }

  public void setWhichDB (String s) {
    whichDB = s;
    // Keeps the database mode in graphs in step with the menu choice.
    aGraph.setBooleanDB(s);
    return;
  }

  public void setisDaily() {
    isDaily = true;
    isHourly = false;
  }
    
  public void setisHourly() {
    isHourly = true;
    isDaily = false;
  }

  public void showMessageDialog(String message){
    JOptionPane.showMessageDialog(this, message,
                      "Warning", JOptionPane.WARNING_MESSAGE);
  }

  /*
   *  LISTENERS
   */

  class MenuListener implements ActionListener {
    menu_swing parent;
    
    MenuListener(menu_swing p){
      parent = p;
    }

    public void actionPerformed(ActionEvent e) {
      // Set which database to use
      JMenuItem aDB = (JMenuItem) e.getSource();
      // The item label is the database name, so whichDB becomes Default, Illustra or Oracle.
      setWhichDB(aDB.getText());
      System.out.println(getWhichDB() + " is selected.");

      // Open the default database, or ask for a login for the others.
      if (getWhichDB() == "Default") {
	// If the database has been open, close it
	if (menu_swing.isDBOpen == true) {
	  aGraph.closeDB();
	}
	aGraph.openDB("", "", ""); 

      } else {
	loginDialog = new LoginDialog(parent);
	loginDialog.pack();
	loginDialog.setLocationRelativeTo(parent);
	loginDialog.show();
	// Three entries, passed to openDB in order; null leaves the connection unchanged.
	String[] inputText = loginDialog.getValidatedText();
	
	// After Cancel the open database stays open.
	if (inputText != null) { 
	  if (menu_swing.isDBOpen == true) {
	    aGraph.closeDB();
	  }
	  aGraph.openDB(inputText[0], inputText[1], inputText[2]);
	}
      }
    }
  }
  
  class TimerListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {
      // Runs on the Swing event thread once a second while the timer is running.
      setProgressBar(aGraph.getCurrent());
      if (aGraph.done() == true)
        { 
          timer.stop();
        }
    }
  }






}
