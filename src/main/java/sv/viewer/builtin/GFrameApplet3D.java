/*
 * Shows time-varying 3D data sets in a Java 3D window, with wheels, a zoom slider and menus to
 * rotate, zoom, change the plot mode and step through time. The constructor fills the color tables
 * from configured or default splines. It then makes vertices and faces for every time step and
 * calls init() to lay out the window and menus. createSceneGraph puts the Positions subtree under
 * a scaled TransformGroup that the mouse, wheel and zoom behaviors move. Menu choices are sent to
 * catchActionEvent as "code;data set id;value" strings, the form doActionEventWork decodes to
 * update the config, the menu states and the display. The shared currentTime index wraps around
 * timeValues, and displayInfo shows that step with the bounding-box state.
 */
package sv.viewer.builtin;

import com.sun.j3d.utils.behaviors.mouse.MouseTranslate;
import com.sun.j3d.utils.behaviors.mouse.MouseZoom;

import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingLeaf;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Group;
import javax.media.j3d.Light;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

import sv.config.Config2D;
import sv.config.Configs;
import sv.data.DataSet;
import sv.data.DataSetBrief;
import sv.data.TimeDataApplet3D;
import sv.engine.SV2Action;
import sv.engine.SV2Engine;
import sv.gui.StatusBar;
import sv.gui.Wheel;
import sv.gui.WheelClient;
import sv.util.FilterListener;
import sv.util.FilterMenuInfo;
import sv.util.J3DVertex;
import sv.util.NewtonMethod;
import sv.viewer.Animator;
import sv.viewer.GFrame;

public class GFrameApplet3D extends GFrame
	implements WheelClient,DisplayImpl
{

	private MenuItem splitMI, displayTimeMI; 
	private MenuItem wireMI, cwireMI, spectrumMI, pointMI;
	private CheckboxMenuItem boundMI, globalMinMaxMI, contourMI;
	float globalxmin=Float.MAX_VALUE,globalxmax=Float.MIN_VALUE;
	float globalymin=Float.MAX_VALUE,globalymax=Float.MIN_VALUE;
	float globalzmin=Float.MAX_VALUE,globalzmax=Float.MIN_VALUE;

	/**
	 * Slider from 0 to 80 that the listener maps to a zoom of value/10 - 4, so its range is -4.0
	 * to 4.0.
	 */
	JSlider zoomer;
	Label zoomValue;
	/**
	 * Starting slider position; 40 maps to 40/10 - 4 = 0.0, which matches the "0.0" the zoom label
	 * starts with.
	 */
	int zfactor=40;
	/**
	 * Holds the geometry of all data sets; init creates it, createSceneGraph inserts its child
	 * into the scene, and updateDataSet rebuilds it.
	 */
	Positions positions;
	/**
	 * Created only in createSceneGraph, so doRotation, doReset, onWheelMotion and the Reset menu
	 * item need the scene graph to exist first.
	 */
	WheelBehavior wbehavior;
	ZoomBehavior zbehavior;
	private DisplayPanel display;
	
	/**
	 * Creates a graphics frame.
	 * @param cs data for this frame.
	 */
	public GFrameApplet3D(DataSetBrief cs, Configs c) {
		super(cs);
		// Set before anything below, because the color map, the plot mode and the engine GUI all
		// come from config.
		config = c;

		// Records whether the configured color map was read; if it stays false, the default
		// splines below are used.
		boolean b=false;
		if( config.getColormap() != null ) {
			b=readColorMap( config.getColormap() );
			System.out.println( "now the value of b is " + b);
			if( b ) {
				// Samples each color spline at 101 points i/100 and clamps them to [0,1]; for
				// example, i=50 reads the curve at 0.5, and a result of 1.2 is stored as 1.
				for( int i=0;i<101;i++) {
					float val = rspline.computePoint(i/100f);
					if( val>1) val = 1 ;
					else if ( val < 0 ) val = 0 ;
					rcolors[i]=val;
					val = gspline.computePoint(i/100f);
					if( val>1) val = 1 ;
					else if ( val < 0 ) val = 0 ;
					gcolors[i]=val;
					val = bspline.computePoint(i/100f);
					if( val>1) val = 1 ;
					else if ( val < 0 ) val = 0 ;
					bcolors[i]=val;
				}
			}
		}

		// Default curves through five knots at 0, 0.25, 0.5, 0.75 and 1: red rises to 1 at the
		// middle and falls back, green stays at 0.5, and blue falls to 0 at the middle; the h, s
		// and l splines get the same values.
		if( config.getColormap() == null || !b ) { 
			float[] x = new float[] { 0f, 0.25f, 0.5f, 0.75f, 1.0f };;
			float[] y = new float[] { 0f, 0.5f, 1.0f, 0.5f, 0.0f };;
			rspline = new NewtonMethod(x,y);
			y=new float[] { 0.5f, 0.5f, 0.5f, 0.5f, 0.5f };
			gspline = new NewtonMethod(x,y);
			y=new float[] { 1f, 0.5f, 0.0f, 0.5f, 1.0f };
			bspline = new NewtonMethod(x,y);
			y=new float[] { 0f, 0.5f, 1.0f, 0.5f, 0.0f };
			hspline = new NewtonMethod(x,y);
			y=new float[] { 0.5f, 0.5f, 0.5f, 0.5f, 0.5f };
			sspline = new NewtonMethod(x,y);
			y=new float[] { 1f, 0.5f, 0.0f, 0.5f, 1.0f };
			lspline = new NewtonMethod(x,y);
		}

		DataSet[] d=cs.getDataSet();
		for( int i=0;i<d.length;i++ ){
			for( int j=0;j<d[i].getNoOfTimes();j++ ){
				TimeDataApplet3D t3dt = (TimeDataApplet3D) ( d[i].getTimeData(j) );
			}
		}


		d=cs.getDataSet();

		// Shown before the vertex and face loop below, which runs over every time step of every
		// data set and can take long.
		config.getEngine().getGUI().message("Begin to caculating ,please wait ...",false);
		J3DVertex jv[];
		// Every time step of every data set gets its vertices and the faces of the plot mode in use
		// before init() builds the Positions from them.
		for( int i=0;i<d.length;i++ ){
			for( int j=0;j<d[i].getNoOfTimes();j++ ){
				System.out.println("-------------Caculating..................");
				jv = ( (TimeDataApplet3D)(d[i].getTimeData(j)) ).makeVertex();
				( (TimeDataApplet3D)(d[i].getTimeData(j)) ).makeFace(jv,((Config2D)config).getPlotMode());
			}
		}
		config.getEngine().getGUI().message("Ok. You can visualize the data sets now! ",false);

		// init must come before displayInfo, since displayInfo reads positions and boundMI, which
		// init and its makeMenu call create.
		init();
		displayInfo();
	}
	public void changeColorMap(String[] colorLines) {
	}
	public void closeFrame() {
		dispose();
	}
	/**
	 * Creates filter menu.
	 */
	private void createFilterMenu() {
		// Builds up to four nested menu levels from the applet filter entries: an entry that is
		// not an item becomes a submenu, and an item becomes a MenuItem with a FilterListener.
		subFilterMenu();
		filterMenu.addSeparator();

		Vector level0=new Vector(),
		      level1=new Vector(),
		      level2=new Vector(),
		      level3=new Vector();

		// Sorts entries into buckets by level; an entry whose level is outside 0 to 3 is left out
		// of the menu.
		Enumeration m=SV2Engine.vmanager.getFilterMenu().getAppletMenus().elements();
		while (m.hasMoreElements()) {
			FilterMenuInfo fmi=(FilterMenuInfo)m.nextElement();
			if (fmi.level==0) {
				level0.addElement(fmi);
			}
			else if (fmi.level==1) {
				level1.addElement(fmi);
			}
			else if (fmi.level==2) {
				level2.addElement(fmi);
			}
			else if (fmi.level==3) {
				level3.addElement(fmi);
			}	
		}
		// A child is found by scanning the next level's whole bucket for entries whose parent
		// equals the current entry's id, so each submenu costs one pass over that level.
		Enumeration e0=level0.elements();
		while (e0.hasMoreElements()) {
			FilterMenuInfo fmi=(FilterMenuInfo)e0.nextElement();
			if (!fmi.isItem) {
				Menu m0 = new Menu(fmi.name);
				Enumeration e1=level1.elements();
				while (e1.hasMoreElements()) {
					FilterMenuInfo fmi1=(FilterMenuInfo)e1.nextElement();
					if (fmi1.parent==fmi.id) {
						if (!fmi1.isItem) {
							Menu m1 = new Menu(fmi1.name);
							Enumeration e2=level2.elements();
							while (e2.hasMoreElements()) {
								FilterMenuInfo fmi2=(FilterMenuInfo)e2.nextElement();
								if (fmi2.parent==fmi1.id) {
									if (!fmi2.isItem) {
										Menu m2 = new Menu(fmi2.name);
 										Enumeration e3=level3.elements();
										while (e3.hasMoreElements()) {
											FilterMenuInfo fmi3=(FilterMenuInfo)e3.nextElement();
											if (fmi3.parent==fmi2.id) {
												// At level 3 only items are added, so a level-3
												// entry that is not an item produces no menu entry.
												if (fmi3.isItem) {
													MenuItem m3 = new MenuItem(fmi3.name);
													m3.addActionListener(
														new FilterListener(this, fmi3)
													);
													m2.add(m3);
												}
											}
										}
										m1.add(m2);
									}
									else {
										MenuItem m2 = new MenuItem(fmi2.name);
										m2.addActionListener(
											new FilterListener(this, fmi2)
										);
										m1.add(m2);
									}
								}
							}
							m0.add(m1);
						}
						else {
							MenuItem m1 = new MenuItem(fmi1.name);
							m1.addActionListener(
								new FilterListener(this, fmi1)
							);
							m0.add(m1);
						}
					}
				}
				filterMenu.add(m0);
			}
			else {
				MenuItem m0 = new MenuItem(fmi.name);
				m0.addActionListener(
					new FilterListener(this, fmi)
				);
				filterMenu.add(m0);
			}
		}
	}
	/**
	 * Creates the scene graph.
	 */
	public BranchGroup createSceneGraph(Canvas3D mainCanvas3D) {
		Color3f dlight = new Color3f( 1.0f, 1.0f, 1.0f);
		Color3f bg_color =  new Color3f( 0.05f, 0.05f, 0.2f);
		// The root's children have fixed indices: 0 stays an empty Group, 1 the background, 2 the
		// ambient light, 3 the directional light, 4 the rotation group, and 5 the BoundingLeaf
		// appended after the placeholders.
		BranchGroup objRoot = new BranchGroup();

		objRoot.setCapability(Group.ALLOW_CHILDREN_READ);
		objRoot.setCapability(Group.ALLOW_CHILDREN_WRITE);
		objRoot.setCapability(Group.ALLOW_CHILDREN_EXTEND);

		// placeholders for the background, lights and rotation group set below
		for (int i=0;i<5;i++) {
			objRoot.addChild(new Group());
		}

		// Radius-100 sphere around the origin that bounds the background, both lights and all four
		// behaviors; they have no effect outside it.
		BoundingSphere bounds =new BoundingSphere(
				new Point3d(0.0,0.0,0.0), 100.0);
		objRoot.addChild(new BoundingLeaf(bounds));
		
		Background bg = new Background( bg_color );
		bg.setApplicationBounds(bounds);
		BranchGroup bgGroup = new BranchGroup();
		// ALLOW_DETACH lets this background group be removed from the compiled graph later.
		bgGroup.setCapability(BranchGroup.ALLOW_DETACH);
		bgGroup.addChild(bg);
		objRoot.setChild( bgGroup, 1 );
		
		Light dummylight = new AmbientLight(dlight);
		dummylight.setInfluencingBounds(bounds);
		objRoot.setChild(dummylight,2);

		Vector3f direction = new Vector3f(-1.0f,-1.0f,-1.0f);
		Light dl = new DirectionalLight(dlight, direction);
		dl.setInfluencingBounds(bounds);
		objRoot.setChild(dl,3);

		Transform3D transform3d0 =new Transform3D();
		// Scales the whole plotted scene down to 0.4 of its size.
		transform3d0.setScale(0.4);

		TransformGroup objRotate = new TransformGroup(transform3d0);
		// These capabilities are needed because the graph is compiled below, after which the live
		// group's transform and children can only be read or changed if allowed here.
		objRotate.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		objRotate.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		objRotate.setCapability(Group.ALLOW_CHILDREN_READ);
		objRotate.setCapability(Group.ALLOW_CHILDREN_WRITE);
		objRotate.setCapability(Group.ALLOW_CHILDREN_EXTEND);
		objRoot.setChild(objRotate,4);

		// The positions subtree goes in at index 0, before the behaviors added below, and
		// Positions keeps a reference to the group that transforms it.
		objRotate.insertChild(positions.getChild(), 0);
		positions.setTransformGroup( objRotate );

		// MouseZoom and MouseTranslate respond to mouse drags directly, while WheelBehavior and
		// ZoomBehavior are woken by the wheels, the slider and doZoom.
		MouseZoom behavior3 = new MouseZoom(objRotate);
		behavior3.setTransformGroup(objRotate);
		objRotate.addChild(behavior3);
		behavior3.setSchedulingBounds(bounds);

		MouseTranslate behavior4 = new MouseTranslate(objRotate);
		behavior4.setTransformGroup(objRotate);
		objRotate.addChild(behavior4);
		behavior4.setSchedulingBounds(bounds);

		wbehavior = new WheelBehavior(objRotate);
		objRotate.addChild(wbehavior);
		wbehavior.setSchedulingBounds(bounds);

		zbehavior = new ZoomBehavior(objRotate);
		objRotate.addChild(zbehavior);
		zbehavior.setSchedulingBounds(bounds);

		objRoot.compile();
		return objRoot;

	}
	private void createSlideListener() {
		ChangeListener l=null;
		l=new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// For example, a slider value of 55 gives 55/10 - 4 = 1.5; the text is cut to four
				// characters so that long float strings fit the label.
				float val=zoomer.getValue()/10f-4f;
				String s=String.valueOf(val);
				if (s.length()>4)
					s=s.substring(0,4);
				zoomValue.setText(s);
				// Zooms this view and then passes the same value on through zoomCallBack.
				zbehavior.wakeup(val);
				zoomCallBack(val);
			}
		};
		zoomer.addChangeListener(l);
	}
	/**
	 * Shows the positions for the current time.
	 */
	private void displayInfo() {
		// Uses the checkbox state rather than the config value, which doActionEventWork keeps in
		// step with it.
		positions.set(currentTime,boundMI.getState());
	}
	/**
	 * Commands arrive as "code;data set id;value": 141 changes the plot mode, 142 shows or hides
	 * the bounding box.
	 */
	public void doActionEventWork( byte[] value )
	{
		// The bytes are decoded with the platform charset; a missing token throws
		// NoSuchElementException and a non-numeric code or mode throws NumberFormatException.
		StringTokenizer st=new StringTokenizer( new String(value), ";" );
		int id=Integer.parseInt( st.nextToken() );
		String dataSetID = st.nextToken();
		if (id==SV2Action.PLOTMODE_CHANGE) {
			// As when the menu is built, the item of the mode in use is disabled.
			int mode=Integer.parseInt(st.nextToken());
			((Config2D)config).setPlotMode(mode);
			// Exactly one of the four items is disabled when mode is one of the four known modes;
			// any other mode leaves all four enabled.
			wireMI.setEnabled(mode!=Configs.WIREFRAME);
			cwireMI.setEnabled(mode!=Configs.COLORWIREFRAME);
			spectrumMI.setEnabled(mode!=Configs.SHADING);
			pointMI.setEnabled(mode!=Configs.POINTPLOT);
			// Rebuilds the geometry of every time step for the new mode before redrawing.
			updateDataSet();
		}
		else if (id==SV2Action.BOUNDINGBOX) {
			// Boolean.valueOf gives true only for "true" in any letter case; every other token
			// turns the box off. Codes other than these two change nothing here.
			boolean b=Boolean.valueOf(st.nextToken()).booleanValue();
			((Config2D)config).setBoungBox(b);
			boundMI.setState(b);
			displayInfo();
		}
	}
	public void doAnimate() {
		// Clearing stop lets doNext advance again; a new Animator is started only when none is
		// running.
		stop=false;
		if (animator==null) {
			animator=new Animator(this,animationSpeed);
			animator.start();
		}
		else {
			System.out.println("Animation thread was corrupted ...");
		}
		animateMI.setEnabled(false);
		nextMI.setEnabled(false);
		prevMI.setEnabled(false);
		stopMI.setEnabled(true);
	}
	public void doNext(boolean synchronize) {
		// Does nothing while stop is set; otherwise wraps, so with three time values, step 2 goes
		// to 0.
		if (stop==true) return;
		currentTime++;
		if (currentTime==timeValues.length) {
			currentTime=0;
		}
		displayInfo();
	}
	public void doPan(int x,int y,int dx,int dy) {
	}
	public void doPrevious() {
		// Wraps backwards, so step 0 goes to the last index, timeValues.length - 1.
		currentTime--;
		if (currentTime==-1) {
			currentTime=timeValues.length-1;
		}
		displayInfo();
	}
	public void doReset() {
		wbehavior.reset();
	}
	public void doRotation(int x,int y) {
		wbehavior.wakeup(x,y);
	}
	public void doStop(int ct) {
		stop=true;
		// Dropping the Animator lets a later doAnimate start a fresh one; the frame then jumps to
		// step ct and shows it.
		if (animator!=null) {
			animator.stop();
			animator=null;
		}
		animateMI.setEnabled(true);
		stopMI.setEnabled(false);
		nextMI.setEnabled(true);
		prevMI.setEnabled(true);
		currentTime=ct;
		displayInfo();
	}
	public void doZoom(float z) {
		// Unlike the slider listener, this neither moves the slider nor calls zoomCallBack; it
		// only zooms and cuts the label to four characters the same way.
		zbehavior.wakeup(z);
		String s=String.valueOf(z);
		if (s.length()>4) s=s.substring(0,4);
		zoomValue.setText(s);
	}
	public void init() {
		setLayout(new BorderLayout());
		// The same 4 is passed again when updateDataSet rebuilds the positions.
		positions=new Positions(dataSet.getDataSet(), 4);
		display=new DisplayPanel(this);
		add("Center", display);
		
		// The wheel picture is loaded as a resource located beside this class.
		Image image= ( new ImageIcon( getClass().getResource("wheel.gif") ) ).getImage();
		Wheel w;
		// Both wheels report to this frame through onWheelMotion; the vertical one goes east of
		// the view and the horizontal one into the south panel.
		w = new Wheel(Wheel.VERTICAL, 140, this, image);
		add("East", w);
		
		Container p=new Panel();
		p.setLayout(new BorderLayout());
		Container p1=new JPanel();
		p1.setLayout(new BoxLayout(p1, BoxLayout.X_AXIS));
		p1.add(Box.createRigidArea(new Dimension(20,1)));
		w = new Wheel(Wheel.HORIZONTAL, 140, this, image);
		p1.add(w);
		p1.add(Box.createRigidArea(new Dimension(20,1)));
		
		Container p2=new Panel();
		p2.setLayout(new BorderLayout());
		p2.add("West", new Label("Zoom:"));
		// The first argument 0 is JSlider's horizontal orientation, followed by the minimum 0, the
		// maximum 80 and the start value zfactor.
		p2.add("Center", zoomer=new JSlider(0, 0, 80, zfactor));
		p2.add("East", zoomValue=new Label("0.0"));
		p1.add(p2);
		p1.add(Box.createRigidArea(new Dimension(20,1)));
		// Must follow the slider's creation, because the listener is attached to zoomer and writes
		// to zoomValue.
		createSlideListener();
		
		p.add("North", p1);
		p.add("Center", status=new StatusBar());
		add("South", p);
		
		// Runs last in init and creates boundMI, which displayInfo reads.
		makeMenu();
	}
	private void makeMenu() {
		MenuBar mb=new MenuBar();

		Menu fileMenu=new Menu("File");
		MenuItem saveasMI=fileMenu.add(new MenuItem("Save as..."));
		saveasMI.addActionListener(saveasListener);

		fileMenu.addSeparator();
		splitMI=fileMenu.add(new MenuItem("Split Data Set"));
		splitMI.setEnabled(false);
		splitMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.out.println("Split Data Set");
			}
		});

		fileMenu.addSeparator();
		MenuItem closeMI=fileMenu.add(new MenuItem("Close"));
		closeMI.addActionListener(closeListener);
		mb.add(fileMenu);
		
		Menu editMenu=new Menu("Edit");
		MenuItem m=editMenu.add(new MenuItem("View in Editor"));
		m.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.out.println("View in Editor");
			}
		});
		mb.add(editMenu);
		
		Menu viewMenu=new Menu("View");
		wireMI=viewMenu.add(new MenuItem("Wire Frame"));
		wireMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Builds a string such as "141;<data set id>;<mode>" for doActionEventWork's
				// format.
				String av=""+SV2Action.PLOTMODE_CHANGE+";"+getDataSet().getID() + ";"+Configs.WIREFRAME;
				catchActionEvent( av );
			}
		});
		cwireMI=viewMenu.add(new MenuItem("Colored Wire Frame"));
		cwireMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String av=""+SV2Action.PLOTMODE_CHANGE+";"+getDataSet().getID() + ";"+Configs.COLORWIREFRAME;
				catchActionEvent( av );
			}
		});
		spectrumMI=viewMenu.add(new MenuItem("Color Mapped"));
		spectrumMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String av=""+SV2Action.PLOTMODE_CHANGE+";"+getDataSet().getID() + ";"+Configs.SHADING;
				catchActionEvent( av );
			}
		});
		pointMI=viewMenu.add(new MenuItem("Point Plot"));
		pointMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String av=""+SV2Action.PLOTMODE_CHANGE+";"+getDataSet().getID() + ";"+Configs.POINTPLOT;
				catchActionEvent( av );
			}
		});
		// Disables the item of the mode in use so it cannot be chosen again, the same rule
		// doActionEventWork applies after a change.
		int mode=((Config2D)config).getPlotMode();
		if (mode==Configs.WIREFRAME) {
			wireMI.setEnabled(false);
		}
		else if (mode==Configs.COLORWIREFRAME) {
			cwireMI.setEnabled(false);
		}
		else if (mode==Configs.SHADING) {
			spectrumMI.setEnabled(false);
		}
		else if (mode==Configs.POINTPLOT) {
			pointMI.setEnabled(false);
		}

		Menu colorMenu=new Menu("Colors");
		m=colorMenu.add(new MenuItem("Background Color..."));
		m.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});
		m=colorMenu.add(new MenuItem("Colormap Edit..."));
		m.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});
		viewMenu.add(colorMenu);
		viewMenu.addSeparator();
		
		boundMI=new CheckboxMenuItem("Bounding box");
		// The box starts from the config; clicking sends its new state as an action, and
		// doActionEventWork stores it in the config and redraws.
		boundMI.setState(((Config2D)config).isBoundingBox());
		boundMI.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				String av=""+SV2Action.BOUNDINGBOX+";"+getDataSet().getID() + ";"+boundMI.getState();
				catchActionEvent( av );
			}
		});
		viewMenu.add(boundMI);
		contourMI=new CheckboxMenuItem("Contour");
		contourMI.setState(false);
		contourMI.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Sends the CONTOUR code, which doActionEventWork does not act on.
				String av=""+SV2Action.CONTOUR+";"+getDataSet().getID() + ";"+contourMI.getState();
				catchActionEvent( av );
			}
		});
		viewMenu.add(contourMI);
		viewMenu.addSeparator();

		displayTimeMI=viewMenu.add(new MenuItem("Display Time"));
		displayTimeMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.out.println("Display Time");
			}
		});
		globalMinMaxMI=new CheckboxMenuItem("Use global Min & Max");
		globalMinMaxMI.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				System.out.println("Use global Min & Max");
			}
		});
		viewMenu.add(globalMinMaxMI);
		viewMenu.addSeparator();
		m=viewMenu.add(new MenuItem("Reset"));
		m.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Resets the wheel rotation and reports it through resetCallBack; doReset only
				// does the first step.
				wbehavior.reset();
				resetCallBack();
				System.out.println("Reset");
			}
		});
		mb.add(viewMenu);

		// Assigned before createFilterMenu, which adds its entries to this field.
		filterMenu=new Menu("Filter");
		createFilterMenu();
		mb.add(filterMenu);
		
		Menu timeMenu=new Menu("Time");
		// These items are kept in fields so that doAnimate and doStop can switch which of them are
		// enabled.
		animateMI=timeMenu.add(new MenuItem("Animate"));
		animateMI.addActionListener(animateListener);
		nextMI=timeMenu.add(new MenuItem("Next"));
		nextMI.addActionListener(nextListener);
		prevMI=timeMenu.add(new MenuItem("Previous"));
		prevMI.addActionListener(previousListener);
		stopMI=timeMenu.add(new MenuItem("Stop"));
		stopMI.addActionListener(stopListener);
		timeMenu.addSeparator();
		MenuItem gotoMI=timeMenu.add(new MenuItem("Goto..."));
		gotoMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.out.println("Goto...");
			}
		});
		timeMenu.addSeparator();
		MenuItem speedMI=timeMenu.add(new MenuItem("Animation Speed..."));
		speedMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.out.println("Animation Speed");
			}
		});
		MenuItem bufferMI=timeMenu.add(new MenuItem("Buffer Size..."));
		bufferMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.out.println("Buffer Size");
			}
		});
		mb.add(timeMenu);

		setMenuBar(mb);
	}
	public void notifyRepaint() {
		// Rebuilds the geometry of every time step rather than only redrawing.
		updateDataSet();
	}
	/**
	 * The WheelClient interface is used.
	 * @param wheel the wheel that was moved.
	 * @param value the amount the wheel moved.
	 */
	public void onWheelMotion(Wheel wheel, int value) {
		// The wheel's orientation selects the rotation axis; the same orientation and amount are
		// also passed to rotationCallBack.
		wbehavior.wakeup(wheel.getOrientation(), value);
		rotationCallBack(wheel.getOrientation(), value);
	}
	/**
	 * The WheelClient interface is used.
	 * @param wheel the wheel that was reset.
	 */
	public void onWheelReset(Wheel wheel) {
		System.out.println("onWheelReset");
	}
	public void updateDataSet() {
		// Rebuilds the geometry of the plot mode in use for all time steps, then replaces the
		// positions subtree and hands the new child to the display before showing the current time.
		DataSet[] d=dataSet.getDataSet();
		J3DVertex jv[];
		for( int i=0;i<d.length;i++ ){
			for( int j=0;j<d[i].getNoOfTimes();j++ ){
				TimeDataApplet3D t3dt = (TimeDataApplet3D)(d[i].getTimeData(j));
				jv = ( (TimeDataApplet3D)(d[i].getTimeData(j)) ).makeVertex();
				( (TimeDataApplet3D)(d[i].getTimeData(j)) ).makeFace(jv,((Config2D)config).getPlotMode());
			}
		}
		// The new positions child is built first and then handed to the display panel.
		positions.changeDisplayOption(d, 4);
		display.changeDisplayOption(positions.getChild());
		displayInfo();
	}
	public void writeAux(DataOutputStream dos) throws IOException {
		// The frame's extra output is this single zero byte.
		dos.writeByte(0);
	}

}
