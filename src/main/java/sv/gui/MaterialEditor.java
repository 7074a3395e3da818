/*
 * Runs a modal dialog where the user edits a material's ambient, emissive, diffuse and specular
 * RGB colors, its shininess and its face cull mode, then reads the chosen values back as strings.
 * The constructor keeps the caller's Color3f objects and builds five tabs: four color tabs of
 * red/green/blue sliders with a Banner preview, plus an "Others" tab. Each slider listener maps
 * its 0–255 value to 0–1, writes it into the shared Color3f field and recolors that tab's Banner.
 * Pressing Set packs every value into results and hides the dialog; the caller then reads them
 * through getResults.
 */
package sv.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.media.j3d.PolygonAttributes;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.vecmath.Color3f;

/**
 *	implements material editor
 */
public class MaterialEditor extends JDialog 
{
	/**
	 *	hold ambient color
	 */
	Color3f ambientColor;
	/**
	 *	holds emissive color
	 */
	Color3f emissiveColor;
	/**
	 *	holds diffuse color
	 */
	Color3f diffuseColor;
	/**
	 *	holds specular color
	 */
	Color3f specularColor;
	/**
	 *	holds shininess value
	 */
	float shininess;
	/**
	 *	holds cull mode
	 */
	int cullMode;
	/**
	 *	holds results to be returned after setting material values
	 */
	String [] results;
	/**
	 *	ambient color panel holder
	 */
	final Banner abanner = new Banner();
	/**
	 *	specular color panel holder
	 */
	final Banner sbanner = new Banner();
	/**
	 *	emissive color panel holder
	 */
	final Banner ebanner = new Banner();
	/**
	 *	diffuse color panel holder
	 */
	final Banner dbanner = new Banner();
	/**
	 *	none
	 */
	JRadioButton mode1;
	/**
	 *	back
	 */
	JRadioButton mode2;
	/**
	 *	front
	 */
	JRadioButton mode3;
	
	/**
     * Constructs a dialog for entering the material properties.
     */
	public MaterialEditor(Frame parent, Color3f ambCol, Color3f emiCol, Color3f difCol,
	Color3f specCol, float shine, int cullVal)
	{
		// The true flag makes the dialog modal, so a caller's setVisible(true) blocks until
		// closeDialog hides it, and getResults can be read right after that call returns.
		super(parent, "Material Editor", true);
		// Only references are stored, so the slider listeners change the same Color3f instances
		// the caller passed in.
		ambientColor = ambCol;
	  	emissiveColor = emiCol;
		diffuseColor = difCol;
		specularColor = specCol;
		shininess = shine;
		// cullMode only chooses which radio button starts selected; the value reported in results
		// is read from the radio buttons when Set is pressed.
		cullMode = cullVal;

		AbstractButton cancelButton = new JButton("Cancel");
		JButton setButton = new JButton("Set");

		cancelButton.addActionListener(
		new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) {closeDialog();}
		});

		setButton.addActionListener(
		new ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
				// A new 14-entry array is built on each press: 0–2 ambient, 3–5 emissive, 6–8
				// diffuse, 9–11 specular (each x, y, z as red, green, blue), 12 shininess, 13 the
				// cull mode. For example, an ambient x of 0.2f becomes "0.2".
				results = new String [14];
				results [0] = String.valueOf(ambientColor.x);
				results [1] = String.valueOf(ambientColor.y);
				results [2] = String.valueOf(ambientColor.z);
				
				results [3] = String.valueOf(emissiveColor.x);
				results [4] = String.valueOf(emissiveColor.y);
				results [5] = String.valueOf(emissiveColor.z);
				
				results [6] = String.valueOf(diffuseColor.x);
				results [7] = String.valueOf(diffuseColor.y);
				results [8] = String.valueOf(diffuseColor.z);
				
				results [9] = String.valueOf(specularColor.x);
				results [10] = String.valueOf(specularColor.y);
				results [11] = String.valueOf(specularColor.z);
				results[12] = String.valueOf(shininess); 
				
                // cull mode: 0 = none, 1 = back, 2 = front
                if(mode2.isSelected())
                    results[13] = String.valueOf(PolygonAttributes.CULL_BACK); 
                else if(mode3.isSelected())
                    results[13] = String.valueOf(PolygonAttributes.CULL_FRONT); 
                else
                    results[13] = String.valueOf(PolygonAttributes.CULL_NONE); 
				// The dialog is hidden only after results is filled, so the caller never sees a
				// half-built array when its blocked setVisible call returns.
				closeDialog();
			}
		});
		// Pressing Enter in the dialog triggers Set.
		getRootPane().setDefaultButton(setButton);

// set contents for the ambient panel
		JTabbedPane pane = new JTabbedPane();
		// Each color tab stacks its label, slider and spacer triples from top to bottom, with the
		// preview Banner at the bottom.
		JPanel ambientPanel = new JPanel(true);
		ambientPanel.setLayout(new BoxLayout(ambientPanel, BoxLayout.Y_AXIS));

		JComponent l1 = new JLabel("Red", SwingConstants.LEFT);
		l1.setForeground(Color.red);
		l1.setAlignmentX(Component.LEFT_ALIGNMENT);
		// The slider starts at the current component scaled to 0–255. For example, 0.5f gives 127
		// because convertToInt truncates. A component above 1.0 gives a value above 255, and
		// JSlider rejects a starting value outside its range.
		JSlider s1 = getSlider(convertToInt(ambientColor.x));
		// Each slider gets its own listener class, which fixes the color and component it writes
		// to. Adding a slider means adding a matching listener.
		s1.addChangeListener(new ambientRedListener());
		ambientPanel.add(l1);
		ambientPanel.add(s1);
		ambientPanel.add(Box.createRigidArea(new Dimension(0,10)));

		JComponent l2 = new JLabel("Green", SwingConstants.LEFT);
		l2.setForeground(Color.green);
		l2.setAlignmentX(Component.LEFT_ALIGNMENT);
		JSlider s2 = getSlider(convertToInt(ambientColor.y));
		s2.addChangeListener(new ambientGreenListener());
		ambientPanel.add(l2);
		ambientPanel.add(s2);
		ambientPanel.add(Box.createRigidArea(new Dimension(0,10)));

		JComponent l3 = new JLabel("Blue", SwingConstants.LEFT);
		l3.setForeground(Color.blue);
		l3.setAlignmentX(Component.LEFT_ALIGNMENT);
		JSlider s3 = getSlider(convertToInt(ambientColor.z));
		s3.addChangeListener(new ambientBlueListener());
		ambientPanel.add(l3);
		ambientPanel.add(s3);
		ambientPanel.add(Box.createRigidArea(new Dimension(0,10)));
		
		ambientPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		abanner.setPreferredSize(new Dimension(100, 90));
		abanner.setBorder(BorderFactory.createTitledBorder("Result"));        
		// AWT's float Color constructor needs every component in 0–1, so the colors passed in must
		// already be in that range or the dialog fails to build.
		abanner.setColor(new Color(ambientColor.x, ambientColor.y, ambientColor.z)); 
		abanner.setText("Ambient");
		ambientPanel.add(abanner);

		pane.addTab("Ambient", ambientPanel);
		// The dialog opens on the Ambient tab.
		pane.setSelectedIndex(0);

// set contents for the emissive panel
		JPanel emissivePanel = new JPanel(true);
		emissivePanel.setLayout(new BoxLayout(emissivePanel, BoxLayout.Y_AXIS));

		JComponent l4 = new JLabel("Red", SwingConstants.LEFT);
		l4.setForeground(Color.red);
		l4.setAlignmentX(Component.LEFT_ALIGNMENT);
		JSlider s4 = getSlider(convertToInt(emissiveColor.x));
		s4.addChangeListener(new emissiveRedListener());
		emissivePanel.add(l4);
		emissivePanel.add(s4);
		emissivePanel.add(Box.createRigidArea(new Dimension(0,10)));

		JComponent l5 = new JLabel("Green", SwingConstants.LEFT);
		l5.setForeground(Color.green);
		l5.setAlignmentX(Component.LEFT_ALIGNMENT);
		JSlider s5 = getSlider(convertToInt(emissiveColor.y));
		s5.addChangeListener(new emissiveGreenListener());
		emissivePanel.add(l5);
		emissivePanel.add(s5);
		emissivePanel.add(Box.createRigidArea(new Dimension(0,10)));

		JComponent l6 = new JLabel("Blue", SwingConstants.LEFT);
		l6.setForeground(Color.blue);
		l6.setAlignmentX(Component.LEFT_ALIGNMENT);
		JSlider s6 = getSlider(convertToInt(emissiveColor.z));
		s6.addChangeListener(new emissiveBlueListener());
		emissivePanel.add(l6);
		emissivePanel.add(s6);
		emissivePanel.add(Box.createRigidArea(new Dimension(0,10)));

		emissivePanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		ebanner.setPreferredSize(new Dimension(100, 90));
		ebanner.setBorder(BorderFactory.createTitledBorder("Result"));        
		ebanner.setColor(new Color(emissiveColor.x, emissiveColor.y, 
		emissiveColor.z)); 
		ebanner.setText("Emissive");
		emissivePanel.add(ebanner);

		pane.addTab("Emissive", emissivePanel);

// set contents for the diffuse panel
		JPanel diffusePanel = new JPanel(true);
		diffusePanel.setLayout(new BoxLayout(diffusePanel, BoxLayout.Y_AXIS));

		JComponent l7 = new JLabel("Red", SwingConstants.LEFT);
		l7.setForeground(Color.red);
		l7.setAlignmentX(Component.LEFT_ALIGNMENT);
		JSlider s7 = getSlider(convertToInt(diffuseColor.x));
		s7.addChangeListener(new diffuseRedListener());
		diffusePanel.add(l7);
		diffusePanel.add(s7);
		diffusePanel.add(Box.createRigidArea(new Dimension(0,10)));

		JComponent l8 = new JLabel("Green", SwingConstants.LEFT);
		l8.setForeground(Color.green);
		l8.setAlignmentX(Component.LEFT_ALIGNMENT);
		JSlider s8 = getSlider(convertToInt(diffuseColor.y));
		s8.addChangeListener(new diffuseGreenListener());
		diffusePanel.add(l8);
		diffusePanel.add(s8);
		diffusePanel.add(Box.createRigidArea(new Dimension(0,10)));

		JComponent l9 = new JLabel("Blue", SwingConstants.LEFT);
		l9.setForeground(Color.blue);
		l9.setAlignmentX(Component.LEFT_ALIGNMENT);
		JSlider s9 = getSlider(convertToInt(diffuseColor.z));
		s9.addChangeListener(new diffuseBlueListener());
		diffusePanel.add(l9);
		diffusePanel.add(s9);
		diffusePanel.add(Box.createRigidArea(new Dimension(0,10)));

		diffusePanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		dbanner.setPreferredSize(new Dimension(100, 90));
		dbanner.setBorder(BorderFactory.createTitledBorder("Result"));        
		dbanner.setColor(new Color(diffuseColor.x, diffuseColor.y, 
		diffuseColor.z)); 
		dbanner.setText("Diffuse");
		diffusePanel.add(dbanner);

		pane.addTab("Diffuse", diffusePanel);

// set contents for the specular panel
		JPanel specularPanel = new JPanel(true);
		specularPanel.setLayout(new BoxLayout(specularPanel, BoxLayout.Y_AXIS));

		JComponent l10 = new JLabel("Red", SwingConstants.LEFT);
		l10.setForeground(Color.red);
		l10.setAlignmentX(Component.LEFT_ALIGNMENT);
		JSlider s10 = getSlider(convertToInt(specularColor.x));
		s10.addChangeListener(new specularRedListener());
		specularPanel.add(l10);
		specularPanel.add(s10);
		specularPanel.add(Box.createRigidArea(new Dimension(0,10)));

		JComponent l11 = new JLabel("Green", SwingConstants.LEFT);
		l11.setForeground(Color.green);
		l11.setAlignmentX(Component.LEFT_ALIGNMENT);
		JSlider s11 = getSlider(convertToInt(specularColor.y));
		s11.addChangeListener(new specularGreenListener());
		specularPanel.add(l11);
		specularPanel.add(s11);
		specularPanel.add(Box.createRigidArea(new Dimension(0,10)));

		JComponent l12 = new JLabel("Blue", SwingConstants.LEFT);
		l12.setForeground(Color.blue);
		l12.setAlignmentX(Component.LEFT_ALIGNMENT);
		JSlider s12 = getSlider(convertToInt(specularColor.z));
		s12.addChangeListener(new specularBlueListener());
		specularPanel.add(l12);
		specularPanel.add(s12);
		specularPanel.add(Box.createRigidArea(new Dimension(0,10)));

		specularPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		sbanner.setPreferredSize(new Dimension(100, 90));
		sbanner.setBorder(BorderFactory.createTitledBorder("Result"));        
		sbanner.setColor(new Color(specularColor.x, specularColor.y, 
		specularColor.z)); 
		sbanner.setText("Specular");
		specularPanel.add(sbanner);

		pane.addTab("Specular", specularPanel);

// set contents for the others panel
		JPanel othersPanel = new JPanel(true);
		othersPanel.setLayout(new BoxLayout(othersPanel, BoxLayout.Y_AXIS));

		JComponent l13 = new JLabel("Shininess", SwingConstants.LEFT);
		l13.setAlignmentX(Component.LEFT_ALIGNMENT);
		// The shininess slider covers 0–100 and is not scaled. The cast truncates, so 64.7f starts
		// the slider at 64, and a shininess outside 0–100 is rejected by JSlider.
		JSlider s13 = new JSlider(JSlider.HORIZONTAL, 0, 100, (int)shininess);
		s13.setMajorTickSpacing(20);
		s13.setMinorTickSpacing(5);
		s13.setPaintTicks(true);
		s13.setPaintLabels(true);
		s13.setBorder(BorderFactory.createEmptyBorder(0,0,10,0));
		s13.addChangeListener(new shininessListener());
		othersPanel.add(l13);
		othersPanel.add(s13);
		othersPanel.add(Box.createRigidArea(new Dimension(0,30)));

		JComponent l14 = new JLabel("Face Cull Mode", SwingConstants.LEFT);
		l14.setAlignmentX(Component.LEFT_ALIGNMENT);
		othersPanel.add(l14);
        othersPanel.add(mode1 = new JRadioButton("CULL_NONE"));
		othersPanel.add(mode2 = new JRadioButton("CULL_BACK"));
		othersPanel.add(mode3 = new JRadioButton("CULL_FRONT"));
        // The dialog opens on the cull mode passed in.
        if(cullMode == PolygonAttributes.CULL_BACK) mode2.setSelected(true);
        else if(cullMode == PolygonAttributes.CULL_FRONT) mode3.setSelected(true);
        else mode1.setSelected(true);

        // Create a button group
        ButtonGroup group = new ButtonGroup();
        // The ButtonGroup makes the three cull buttons mutually exclusive, so only one can be
        // selected when the Set handler checks mode2 and then mode3. If neither is selected, it
        // falls back to CULL_NONE.
        group.add(mode1);
        group.add(mode2);
        group.add(mode3);
        
		othersPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		pane.addTab("Others", othersPanel);

// add buttons
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(20,10,10,10));
	      // The leading glue absorbs the spare width, pushing Set and Cancel to the right edge
	      // with a 10-pixel gap between them.
	      buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(setButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(10,0)));
	      buttonPanel.add(cancelButton);

		Container contentPane = getContentPane();
		contentPane.add(pane, BorderLayout.CENTER);
		contentPane.add(buttonPanel, BorderLayout.SOUTH);
		// pack sizes the dialog to its components' preferred sizes, including the 100x90 preview
		// banners.
		pack();		
	}
 
	/**
	  * Hides the dialog.
	  */
	private void closeDialog() 
	{
		// The dialog is hidden rather than disposed, so it can be shown again with its sliders and
		// results intact.
		setVisible(false);
	}

	/**
	 *	convert integer to float
	 */
	float convertToFloat(int value)
	{
		// Maps a slider value from 0–255 to a Java 3D color component in 0–1. For example, 255
		// gives 1.0f and 51 gives 0.2f.
		return((float)value / 255.0f);
	}

	/**
	 *	convert float to integer 
	 */
	int convertToInt(float value)
	{
		// Maps a 0–1 component to the 0–255 slider scale, truncating instead of rounding. For
		// example, 1.0f gives 255 and 0.5f gives 127.
		return((int)(value * 255.0f));
	}

	/**
	 *	get material results
	 */
	public String [] getResults()
	{          	
		// Returns null until Set has been pressed once. After Cancel, it still returns whatever an
		// earlier Set produced.
		return(results);
	}

	/**
	 *	get default slider for an RGB color
	 */
	JSlider getSlider(int value)
	{
		// The 0–255 range matches convertToInt and convertToFloat. Ticks at 50 and 10 with painted
		// labels give markings at 0, 50, 100, 150, 200 and 250.
		JSlider s = new JSlider(JSlider.HORIZONTAL, 0, 255, value);
		s.setMajorTickSpacing(50);
		s.setMinorTickSpacing(10);
		s.setPaintTicks(true);
		s.setPaintLabels(true);
		s.setBorder(BorderFactory.createEmptyBorder(0,0,10,0));
		return(s);
	}

	/**
	 *	implements specular red listener
	 */
	class specularRedListener implements ChangeListener
	{
		/**
		 * Handles the specular red slider. While the slider is being dragged, getValueIsAdjusting
		 * is true and the event is skipped, so the color and preview change only once the knob is
		 * released.
		 */
		public void stateChanged(ChangeEvent e) 
		{
			if (!((JSlider)e.getSource()).getValueIsAdjusting())
			{
				int value = ((JSlider)e.getSource()).getValue();
				// Writes the new red component straight into the shared specularColor, then
				// repaints the preview from all three current components.
				specularColor.x = convertToFloat(value);
				Color col = new Color(specularColor.x, specularColor.y, specularColor.z);
				sbanner.setColor(col);
			}
		}
	}
	
	/**
	 *	implements specular green listener
	 */
	class specularGreenListener implements ChangeListener
	{
		/**
		 * Handles the specular green slider. It updates specularColor.y only when the value
		 * settles and recolors sbanner from the full triple.
		 */
		public void stateChanged(ChangeEvent e) 
		{
			if (!((JSlider)e.getSource()).getValueIsAdjusting())
			{
				int value = ((JSlider)e.getSource()).getValue();
				specularColor.y = convertToFloat(value);
				Color col = new Color(specularColor.x, specularColor.y, specularColor.z);
				sbanner.setColor(col);
			}
		}
	}

	/**
	 *	implements specular blue listener
	 */
	class specularBlueListener implements ChangeListener
	{
		/**
		 * Handles the specular blue slider. Like the other color listeners, it skips in-drag
		 * events and writes the scaled value into specularColor.z.
		 */
		public void stateChanged(ChangeEvent e) 
		{
			if (!((JSlider)e.getSource()).getValueIsAdjusting())
			{
				int value = ((JSlider)e.getSource()).getValue();
				specularColor.z = convertToFloat(value);
				Color col = new Color(specularColor.x, specularColor.y, specularColor.z);
				sbanner.setColor(col);
			}
		}
	}

	/**
	 *	implements emissive red listener
	 */
	class emissiveRedListener implements ChangeListener
	{
		/**
		 * Handles the emissive red slider. It commits the 0–1 value into emissiveColor.x on
		 * release and refreshes ebanner.
		 */
		public void stateChanged(ChangeEvent e) 
		{
			if (!((JSlider)e.getSource()).getValueIsAdjusting())
			{
				int value = ((JSlider)e.getSource()).getValue();
				emissiveColor.x = convertToFloat(value);
				// The preview is rebuilt from all three fields so the other two components keep
				// their last committed values.
				Color col = new Color(emissiveColor.x, emissiveColor.y, emissiveColor.z);
				ebanner.setColor(col);
			}
		}
	}
	
	/**
	 *	implements emissive green listener
	 */ 
	class emissiveGreenListener implements ChangeListener
	{
		/**
		 * Handles the emissive green slider, writing emissiveColor.y once the slider stops
		 * adjusting.
		 */
		public void stateChanged(ChangeEvent e) 
		{
			if (!((JSlider)e.getSource()).getValueIsAdjusting())
			{
				int value = ((JSlider)e.getSource()).getValue();
				emissiveColor.y = convertToFloat(value);
				Color col = new Color(emissiveColor.x, emissiveColor.y, emissiveColor.z);
				ebanner.setColor(col);
			}
		}
	}

	/**
	 *	implements emissive  blue listener
	 */
	class emissiveBlueListener implements ChangeListener
	{
		/**
		 * Handles the emissive blue slider, writing emissiveColor.z once the slider stops
		 * adjusting.
		 */
		public void stateChanged(ChangeEvent e) 
		{
			if (!((JSlider)e.getSource()).getValueIsAdjusting())
			{
				int value = ((JSlider)e.getSource()).getValue();
				emissiveColor.z = convertToFloat(value);
				Color col = new Color(emissiveColor.x, emissiveColor.y, emissiveColor.z);
				ebanner.setColor(col);
			}
		}
	}

	/**
	 *	implements diffuse red listener
	 */
	class diffuseRedListener implements ChangeListener
	{
		/**
		 * Handles the diffuse red slider. It commits diffuseColor.x on release and recolors
		 * dbanner.
		 */
		public void stateChanged(ChangeEvent e) 
		{
			if (!((JSlider)e.getSource()).getValueIsAdjusting())
			{
				int value = ((JSlider)e.getSource()).getValue();
				diffuseColor.x = convertToFloat(value);
				Color col = new Color(diffuseColor.x, diffuseColor.y, diffuseColor.z);
				dbanner.setColor(col);
			}
		}
	}

	/**
	 *	implements diffuse green listener
	 */
	class diffuseGreenListener implements ChangeListener
	{
		/**
		 * Handles the diffuse green slider, writing diffuseColor.y once the value settles.
		 */
		public void stateChanged(ChangeEvent e) 
		{
			if (!((JSlider)e.getSource()).getValueIsAdjusting())
			{
				int value = ((JSlider)e.getSource()).getValue();
				diffuseColor.y = convertToFloat(value);
				Color col = new Color(diffuseColor.x, diffuseColor.y, diffuseColor.z);
				dbanner.setColor(col);
			}
		}
	}

	/**
	 *	implements diffuse blue listener
	 */
	class diffuseBlueListener implements ChangeListener
	{
		/**
		 * Handles the diffuse blue slider, writing diffuseColor.z once the value settles.
		 */
		public void stateChanged(ChangeEvent e) 
		{
			if (!((JSlider)e.getSource()).getValueIsAdjusting())
			{
				int value = ((JSlider)e.getSource()).getValue();
				diffuseColor.z = convertToFloat(value);
				Color col = new Color(diffuseColor.x, diffuseColor.y, diffuseColor.z);
				dbanner.setColor(col);
			}
		}
	}

	/**
	 *	implements ambient red listener of a color
	 */
	class ambientRedListener implements ChangeListener
	{
		/**
		 * Handles the ambient red slider. For example, releasing it at 51 stores 0.2f in
		 * ambientColor.x and repaints abanner.
		 */
		public void stateChanged(ChangeEvent e) 
		{
			if (!((JSlider)e.getSource()).getValueIsAdjusting())
			{
				int value = ((JSlider)e.getSource()).getValue();
				ambientColor.x = convertToFloat(value);
				Color col = new Color(ambientColor.x, ambientColor.y, ambientColor.z);
				abanner.setColor(col);
			}
		}
	}

	/**
	 *	implements ambient green listener of the color
	 */
	class ambientGreenListener implements ChangeListener
	{
		/**
		 * Handles the ambient green slider, writing ambientColor.y once the slider stops
		 * adjusting.
		 */
		public void stateChanged(ChangeEvent e) 
		{
			if (!((JSlider)e.getSource()).getValueIsAdjusting())
			{
				int value = ((JSlider)e.getSource()).getValue();
				ambientColor.y = convertToFloat(value);
				Color col = new Color(ambientColor.x, ambientColor.y, ambientColor.z);
				abanner.setColor(col);
			}
		}
	}

	/**
	 *	implements ambient blue listener of the color
	 */
	class ambientBlueListener implements ChangeListener
	{
		/**
		 * Handles the ambient blue slider, writing ambientColor.z once the slider stops adjusting.
		 */
		public void stateChanged(ChangeEvent e) 
		{
			if (!((JSlider)e.getSource()).getValueIsAdjusting())
			{
				int value = ((JSlider)e.getSource()).getValue();
				ambientColor.z = convertToFloat(value);
				Color col = new Color(ambientColor.x, ambientColor.y, ambientColor.z);
				abanner.setColor(col);
			}
		}
	}

	/**
	 *	implements shininess listener
	 */
	class shininessListener implements ChangeListener
	{
		/**
		 * Handles the shininess slider. Like the color listeners, it ignores in-drag events, and
		 * it has no preview to update.
		 */
		public void stateChanged(ChangeEvent e) 
		{
			if (!((JSlider)e.getSource()).getValueIsAdjusting())
			{
				int value = ((JSlider)e.getSource()).getValue();
				// The slider value is stored as is, on the 0–100 scale, without the 255 scaling
				// used for colors. For example, 40 becomes 40.0f, which the Set handler later
				// reports as "40.0".
				shininess = (float) value;
			}
		}
	}
}
