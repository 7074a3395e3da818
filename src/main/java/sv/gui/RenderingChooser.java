/*
 * A modal dialog that asks whether to use isosurface or volume rendering; the caller shows it and
 * reads getSelected once it closes. Render stores the TimeData3D constant for the chosen radio
 * button, Cancel stores -1, and either button disposes the dialog.
 */
package sv.gui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import sv.data.TimeData3D;

public class RenderingChooser extends Dialog implements ActionListener {
  JRadioButton isoBtn, volBtn;

  /**
   * -1 means cancelled or not chosen, and it stays -1 unless Render is pressed.
   */
  int selected = -1;

  public RenderingChooser(Frame parent) {
    super (parent, "Rendering Choose", true);
    makeGUI();
    pack();
  }

  public void actionPerformed(ActionEvent ae) {
    String temp = ae.getActionCommand();

    if (temp.equals("Render")) {
      // Volume rendering is taken whenever isosurface is not selected, which relies on the two
      // buttons being grouped with one of them selected.
      if (isoBtn.isSelected()) selected = TimeData3D.ISOSURFACE_RENDERING;
      else selected = TimeData3D.VOLUME_RENDERING;
    } else if (temp.equals("Cancel"))
      selected = -1;
    dispose();
  }

  public int getSelected() {
    return selected;
  }

  private void makeGUI() {
    setLayout(new BorderLayout(10, 10));

    //Rendering setting
    JPanel pane = new JPanel();
    pane.setBorder( BorderFactory.createEmptyBorder(5, 10, 5, 10) );
    pane.setLayout( new BoxLayout(pane, BoxLayout.Y_AXIS) );

    // Grouping makes the two buttons exclusive, and isosurface is preselected so that Render has a
    // choice from the start.
    ButtonGroup bgroup = new ButtonGroup();

    JComponent item;
    item = new JLabel("Rendering Option: ");
    item.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    pane.add(item);

    pane.add( isoBtn = new JRadioButton("Isosurface Rendering         ") );
    pane.add( volBtn = new JRadioButton("Volume Rendering             ") );
    bgroup.add(isoBtn);
    bgroup.add(volBtn);
    isoBtn.setSelected(true);


    //panel holding the buttons to be pressed.
    Container p0 = new Panel();
    p0.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));

    Button btn = new Button("Render");
    btn.addActionListener(this);
    p0.add(btn);

    btn = new Button("Cancel");
    btn.addActionListener(this);
    p0.add(btn);

    add("Center", pane);
    add("South", p0);
  }
}
