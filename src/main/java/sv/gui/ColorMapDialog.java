package sv.gui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import sv.util.NewtonMethod;

/**
 * Modal dialog that edits a colour map, three curves from 0 to 1 for red, green and blue. The
 * curves are edited on an RGBChooser and the map is previewed as a colour bar below it.
 */
public class ColorMapDialog extends Dialog implements ActionListener {
  /** The curves being edited; the chooser's actions replace them. */
  public NewtonMethod rspline, gspline, bspline;
  /** The curves sampled at 0.00, 0.01, ... 1.00, as last drawn by the chooser. */
  public float[] rcolors = new float[101];
  public float[] gcolors = new float[101];
  public float[] bcolors = new float[101];
  /** The curve edited: 1 red, 2 green, 3 blue, 0 none yet. */
  int selected = 0;
  /** The colour bar. */
  Component colormap;

  private RGBChooser chooser;
  private boolean cancel_flag = false;

  public ColorMapDialog(Frame parent, NewtonMethod rspline, NewtonMethod gspline,
			NewtonMethod bspline) {
    super(parent, "Colormap Edit", true);
    this.rspline = rspline;
    this.gspline = gspline;
    this.bspline = bspline;

    setLayout(new BorderLayout());
    chooser = new RGBChooser(this);
    chooser.setSize(300, 200);
    add("Center", chooser);

    colormap = new Canvas() {
      public void paint(Graphics g) {
	int w = getSize().width;
	int h = getSize().height;
	for (int x = 0; x < w; x++) {
	  float f = (float)x/(w-1);
	  g.setColor(new Color(clamp(ColorMapDialog.this.rspline.computePoint(f)),
			       clamp(ColorMapDialog.this.gspline.computePoint(f)),
			       clamp(ColorMapDialog.this.bspline.computePoint(f))));
	  g.drawLine(x, 0, x, h);
	}
      }
    };
    colormap.setSize(300, 24);

    // Channel selection and the chooser's actions.
    Panel controls = new Panel();
    controls.setLayout(new GridLayout(0, 1));
    CheckboxGroup channels = new CheckboxGroup();
    String[] names = {"Red", "Green", "Blue"};
    for (int i = 0; i < 3; i++) {
      final int channel = i+1;
      Checkbox cb = new Checkbox(names[i], channels, false);
      cb.addItemListener(new ItemListener() {
	public void itemStateChanged(ItemEvent e) {
	  selected = channel;
	}
      });
      controls.add(cb);
    }
    String[] actions = {"Add Point", "Remove Point", "Up", "Down", "Left", "Right"};
    for (int i = 0; i < actions.length; i++) {
      Button btn = new Button(actions[i]);
      btn.addActionListener(this);
      controls.add(btn);
    }
    add("East", controls);

    Panel south = new Panel();
    south.setLayout(new BorderLayout());
    south.add("Center", colormap);
    Panel buttons = new Panel();
    buttons.setLayout(new FlowLayout(FlowLayout.RIGHT));
    Button btn = new Button("Set");
    btn.addActionListener(this);
    buttons.add(btn);
    btn = new Button("Cancel");
    btn.addActionListener(this);
    buttons.add(btn);
    south.add("South", buttons);
    add("South", south);

    pack();
  }

  public void actionPerformed(ActionEvent ae) {
    String cmd = ae.getActionCommand();
    if (cmd.equals("Add Point")) chooser.addPoint();
    else if (cmd.equals("Remove Point")) chooser.removePoint();
    else if (cmd.equals("Up")) chooser.upAction();
    else if (cmd.equals("Down")) chooser.downAction();
    else if (cmd.equals("Left")) chooser.leftAction();
    else if (cmd.equals("Right")) chooser.rightAction();
    else {
      cancel_flag = cmd.equals("Cancel");
      dispose();
    }
  }

  // Return true when the dialog was closed with Cancel.
  public boolean clickedCancel() {
    return cancel_flag;
  }

  static float clamp(float f) {
    if (f > 1) return 1;
    else if (f < 0) return 0;
    return f;
  }
}
