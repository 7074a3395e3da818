import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CalculatorPanel extends JPanel
	implements ActionListener
{
  CalculatorApplet parent;
  public CalculatorPanel(CalculatorApplet p) 
  {
  	parent=p;
  	setLayout(new BorderLayout());
  	
  	display=new JTextField("0");
  	display.setEditable(false);
  	add(display,BorderLayout.NORTH);
  	JPanel panel=new JPanel();
  	
  	panel.setLayout(new GridLayout(4,4));
  	String buttons="789/456*123-0.=+";
  	
  	for(int i=0;i<buttons.length();i++)
  	  	addButton(panel,buttons.substring(i,i+1));
  	
  	add(panel,BorderLayout.CENTER);
  	
  }
  private void addButton(Container c,String s)
  {
   JButton b=new JButton(s);
   c.add(b);
   b.addActionListener(this);
  }
  public void actionPerformed(ActionEvent evt)
  	{
  	String s=evt.getActionCommand();
  	
  	System.out.println(s);
  	// share commands are not calculator input
  	if(s.indexOf("Share!")!=-1)
  	{
    	return;}	
  	// Digits and "." replace the display right after an operator and extend it otherwise; a
  	// second "." in a number is ignored.
  	if((s.charAt(0)>='0'&&s.charAt(0)<='9')||s.equals("."))
  	{
  	if(start)display.setText(s);
  	else if(!s.equals(".")||display.getText().indexOf(".")==-1)
  		display.setText(display.getText()+s);
  	
  	start=false;
  	}
  	else
  	{
  	if(start)
  	{
  		// With no operand typed yet, "-" starts a negative number instead of acting as an
  		// operator.
  		if(s.equals("-"))
  		{
  		display.setText(s);
  		start=false;
  		}
  		else
		op=s;
	}
	else
	{
	
		// The pending operator is applied to the shown value before the new one is stored. For 2 +
		// 3 =, pressing "=" shows 5.0. A lone "-", "." or "-." counts as 0.
		double x=0;
		try{x=Double.valueOf(display.getText()).doubleValue();}
		catch(NumberFormatException e){}
		calculate(x);
		op=s;
		start=true;
	}
	}
  }
  public void calculate(double x)
  {
  	
  	if(op.equals("+"))arg+=x;
  	else if(op.equals("-"))arg-=x;
  	else if(op.equals("*"))arg*=x;
  	else if(op.equals("/"))arg/=x;
  	else if(op.equals("="))arg=x;
  
  	display.setText(""+arg);
  	
  }
  private JTextField display;
  private double arg;
  /**
   * Starting with "=" makes the first operand be stored as-is in arg.
   */
  private String op="=";
  private boolean start=true;
  
 
}
