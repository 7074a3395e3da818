package sv.gui.dbInterface;

import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 *   selectPanel - The panel that select where to make a graph from.
 */
class selectPanel extends JPanel{

  JPanel areaP, dateP;
  sitePanel siteP;
  domainPanel domainP;
  pagePanel pageP;

  /*
   *  Date panel: Things inside.
   */
  JTextField aYear, fromYear, aDate, fromDate, toDate;
  JComboBox cb1, cb2;
  
  class ComboListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      JComboBox cb = (JComboBox)e.getSource();
      String month = (String)cb.getSelectedItem();
      currentMonth = month;
    }
  }

  /*
   *  Date, byDefault.
   */
  String currentMonth = "Jun";

  public selectPanel(){
    System.out.println("SelectPanel");
    setLayout(new GridLayout(2, 0, 0, 5));
    
    /*
     *  Main panel : where to select
     *  Default panel is "Site"; it will show the panel so that you can enter a site name.
     */
    areaP = new JPanel();
    areaP.setLayout(new CardLayout());
    
    /*
     *  Making default panels.
     */
    siteP = new sitePanel(this);
    domainP = new domainPanel(this);
    pageP = new pagePanel(this);

    /*
     *  Adding all panels and show the 'default' panel.
     */
    areaP.add("Site", siteP);
    areaP.add("Domain", domainP);
    areaP.add("Page", pageP);
    
    /*
     *  Date panel: just components here.
     */
    dateP = new JPanel();
    dateP.setLayout(new CardLayout());

    /*
     *  Date panel: Inside the dateP, (Year, Month, Day) fromPanel (Anything in between One Month, Whole One Day) toPanel
     */
    JPanel fromPanel = new JPanel();
    fromPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
    fromYear = new JTextField("1998", 4);
    cb1 = new JComboBox();
    cb1.addItem("Jan");
    cb1.addItem("Feb");
    cb1.addItem("Mar");
    cb1.addItem("Apr");
    cb1.addItem("May");
    cb1.addItem("Jun");
    cb1.addItem("Jul");
    cb1.addItem("Aug");
    cb1.addItem("Sep");
    cb1.addItem("Oct");
    cb1.addItem("Nov");
    cb1.addItem("Dec");
    cb1.setSelectedIndex(5);
    cb1.addActionListener(new ComboListener());
    fromDate = new JTextField(" 8", 2);
    JLabel separator1 = new JLabel(" ,  ");
    toDate = new JTextField("14", 2);
    fromPanel.add(fromYear);
    fromPanel.add(cb1);
    fromPanel.add(fromDate);
    fromPanel.add(separator1);
    fromPanel.add(toDate);
    
    Border coloredline = 
      BorderFactory.createEmptyBorder();
    TitledBorder dateTitled = 
      BorderFactory.createTitledBorder(coloredline , "Type periods");
    dateTitled.setTitleJustification(TitledBorder.CENTER);
    fromPanel.setBorder(dateTitled);    
    
    /*
     *  Date panel: Inside the dateP, (Year, Month, Day) fromPanel
     */
    JPanel aDayPanel = new JPanel();
    aDayPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
    aYear = new JTextField("1998", 4);
    cb2 = new JComboBox();
    cb2.addItem("Jan");
    cb2.addItem("Feb");
    cb2.addItem("Mar");
    cb2.addItem("Apr");
    cb2.addItem("May");
    cb2.addItem("Jun");
    cb2.addItem("Jul");
    cb2.addItem("Aug");
    cb2.addItem("Sep");
    cb2.addItem("Oct");
    cb2.addItem("Nov");
    cb2.addItem("Dec");
    cb2.setSelectedIndex(5);
    cb2.addActionListener(new ComboListener());
    aDate = new JTextField(" 8", 2);
    aDayPanel.add(aYear);
    aDayPanel.add(cb2);
    aDayPanel.add(aDate);
    
    TitledBorder dateTitled1 = 
      BorderFactory.createTitledBorder(coloredline , "Type a date");
    dateTitled1.setTitleJustification(TitledBorder.CENTER);
    aDayPanel.setBorder(dateTitled1);

    /*
     *  Add the main date panel
     */
    dateP.add("A Day Hourly", aDayPanel);
    dateP.add("Daily Within a Month", fromPanel);
 
    add(areaP);
    add(dateP);
  }
}
