package sv.gui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//Control the slider and set text field
public class UserInputDialog extends Dialog implements ActionListener {
  /**
   * Any option other than INT_CHOOSER is handled as float.
   */
  public static int INT_CHOOSER = 0;
  public static int FLOAT_CHOOSER = 1;

  private JSlider slider;
  private JTextField slideValue;
  Number choosed;
  boolean cancel_flag = false;

  int option;
  Number min, max;

  /**
   * Modal dialog. choosed gives the starting value and receives the result.
   */
  public UserInputDialog(Frame parent, String title, String msg1, String msg2,
			 int option, Number min, Number max, Number choosed) {
    super(parent, title, true);

    this.choosed = choosed;
    this.min = min;
    this.max = max;
    this.option = option;

    makeGUI(msg1, msg2);
    pack();
  }

  public void actionPerformed(ActionEvent ae) {
    String temp = ae.getActionCommand();

    // A dialog shown again starts without the cancel of its last showing.
    cancel_flag = false;
    if (temp.equals("Cancel")) cancel_flag = true;
    else {
      // Get the int/float value from the textfield, when ok is clicked.
      if (option == INT_CHOOSER) {
	// Text that is not a number throws NumberFormatException here, before dispose is reached.
	int value = Integer.parseInt(slideValue.getText());
	// An out-of-range value is still stored in choosed but flagged as cancelled, so callers must
	// check clickedCancel before reading it.
	if (value < min.intValue() || value > max.intValue()) {
	  cancel_flag = true;
	  System.out.println("Invalid range.");
	}
	choosed = new Integer(value);
      } else {
	float value = Float.valueOf(slideValue.getText()).floatValue();
	if (value < min.floatValue() || value > max.floatValue()) {
	  cancel_flag = true;
	  System.out.println("Invalid range.");
	}
	choosed = new Float(value);
      }
    }

    dispose();
  }

  // Return true when cancel was clicked or the entered value was out of range.
  public boolean clickedCancel() {
    return cancel_flag;
  }

  void createSlideListener() {
    ChangeListener sol = new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
	slideValue.setText(getTextValue());
      }
    };
    slider.addChangeListener(sol);
  }

  //Return choosed integer/float value.
  public Number getChoosedValue() {
    return choosed;
  }

  //Set the size of the dialog.
  public Dimension getPreferredSize() {
    return new Dimension(320, 160);
  }

  int getSliderValue() {
    if (option == INT_CHOOSER) {
      // Maps choosed onto the slider's 0..100 scale, e.g. min=0, max=50, choosed=20 gives 40.
      return (int)((double)(choosed.intValue() - min.intValue())/
		   (double)(max.intValue() - min.intValue())*(double)100);
    } else {
      return (int)((choosed.floatValue() - min.floatValue())/
		   (max.floatValue() - min.floatValue())*100);
    }
  }

  // Get the value according to the current slider position.
  // The current slider position is stored in integer, but the return
  // value of this function is either int or float, depending on option.
  String getTextValue() {
    if (option == INT_CHOOSER) {
      // Multiplying before dividing keeps integer precision: slider 40 with min 0 and max 50 gives
      // 40*50/100 = 20.
      return String.valueOf(min.intValue() + slider.getValue()*
	       (max.intValue()-min.intValue())/100);
    } else {
      // Float example: slider 25 with min 0 and max 1 gives 0.25.
      return String.valueOf(min.floatValue() + slider.getValue()*
			    (max.floatValue()-min.floatValue())/100f);
    }
  }

  private void makeGUI(String msg1, String msg2) {
    setLayout(new BorderLayout());

    //Part that represent slider.
    JPanel pane;
    pane = new JPanel();
    pane.setBorder(new CompoundBorder(new EmptyBorder(5, 5, 5, 5),
				      new SoftBevelBorder(SoftBevelBorder.RAISED)));
    pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));

    pane.add(new Label(msg1));
    pane.add(new Label(msg2));

    JPanel p0 = new JPanel();
    p0.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    p0.setLayout( new BoxLayout(p0, BoxLayout.X_AXIS));
    // The slider always runs 0..100 whatever min and max are. The text field carries the real
    // value.
    p0.add( slider = new JSlider(0, 0, 100, getSliderValue()));
    p0.add( slideValue = new JTextField(5));
    slideValue.setText(getTextValue());
    // Client property read by the Metal look and feel to draw the track filled up to the thumb.
    slider.putClientProperty("JSlider.isFilled", Boolean.TRUE);
    pane.add(p0);
    // The listener writes into slideValue, so it is added after the text field exists. Typing in
    // the field does not move the slider.
    createSlideListener();

    //panel holding the buttons to be pressed.
    Container p1 = new JPanel();
    p1.setLayout(new FlowLayout(FlowLayout.RIGHT));

    Button btn = new Button("  Ok  ");
    btn.addActionListener(this);
    p1.add(btn);

    btn = new Button("Cancel");
    btn.addActionListener(this);
    p1.add(btn);

    add("Center", pane);
    add("South", p1);
  }

}
