/*
 * Shows 2D time-series data sets in a Java 3D window. The constructor builds red, green and blue
 * colour tables, either from a loaded colour map or from default splines. It then scans every time
 * step for global x, y and z ranges and turns each step into vertices and faces before laying out
 * the window. init creates the Positions holder, the display panel, two wheels, a zoom slider and
 * the menus, and createSceneGraph mounts the Positions subtree under one scaled transform group
 * that mouse, wheel and zoom behaviours all drive. Menu actions are encoded as
 * "command;dataSetID;argument" strings, the layout doActionEventWork parses to change plot mode,
 * bounding box or contour. A shared current time step, moved by animation and next/previous,
 * selects what displayInfo shows.
 */
package sv.viewer.builtin;

import com.sun.j3d.utils.behaviors.mouse.MouseTranslate;
import com.sun.j3d.utils.behaviors.mouse.MouseZoom;

import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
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
import javax.swing.JColorChooser;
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
import sv.data.TimeData2D;
import sv.engine.SV2Action;
import sv.engine.SV2Engine;
import sv.gui.ColorMapDialog;
import sv.gui.StatusBar;
import sv.gui.Wheel;
import sv.gui.WheelClient;
import sv.util.FilterListener;
import sv.util.FilterMenuInfo;
import sv.util.J3DVertex;
import sv.util.NewtonMethod;
import sv.viewer.Animator;
import sv.viewer.GFrame;

public class GFrame2D extends GFrame implements WheelClient, DisplayImpl{
    private MenuItem splitMI,
    displayTimeMI,
    wireMI,
    cwireMI,
    spectrumMI,
    pointMI;
    private CheckboxMenuItem boundMI;
    private CheckboxMenuItem globalMinMaxMI;
    private CheckboxMenuItem contourMI;

    /**
     * Each minimum starts at the largest float and each maximum at the most negative one, so the
     * first compared value replaces it. After the constructor they hold the extremes over every
     * data set and time step. With no time steps they keep these starting values.
     */
    float globalxmin = Float.MAX_VALUE;
    float globalxmax = -Float.MAX_VALUE;
    float globalymin = Float.MAX_VALUE;
    float globalymax = -Float.MAX_VALUE;
    float globalzmin = Float.MAX_VALUE;
    float globalzmax = -Float.MAX_VALUE;



    JSlider zoomer;
    Label zoomValue;
    /**
     * Starting slider position. The slider listener maps a value v to v/10 - 4, so 40 gives zoom
     * 0.0, which matches the "0.0" label set in init, and the 0..80 range spans -4.0 to 4.0.
     */
    int zfactor = 40;
    Positions positions;
    /** The behavior that actually rotates the content. */
    WheelBehavior wbehavior;
    /**
     * Assigned only in createSceneGraph, so the zoom slider and doZoom rely on the scene graph
     * having been built first.
     */
    ZoomBehavior zbehavior;

    /**
     * Created in init with this frame. Plot-mode and repaint changes hand it the rebuilt Positions
     * subtree.
     */
    private DisplayPanel display;

    public GFrame2D(DataSetBrief aset, Configs aconfig) {
		super(aset);
        // config must be set before anything reads the colour map name or the plot mode below.
        this.config = aconfig;
	boolean b = false;
	if(this.config.getColormap() != null) {
	    b = readColorMap(config.getColormap());
	    System.out.println("Now the value of b is "+b);
	    if(b) {
		// Samples each spline at 101 evenly spaced points from 0.00 to 1.00 and clamps the result
		// to [0,1]. For example, i = 50 samples at 0.5, and a spline value of 1.2 is stored as
		// 1.0. Indices 0..100 of rcolors, gcolors and bcolors are filled this way.
		for(int i=0;i<101;i++) {
		    float f = i/100.0f;
		    f = rspline.computePoint(f);
		    if(f > 1.0f) f = 1.0f;
		    else if(f < 0.0f) f = 0.0f;
		    rcolors[i] = f;

		    f = gspline.computePoint(i/100.0f);
		    if(f > 1.0f) f = 1.0f;
		    else if(f < 0.0f) f = 0.0f;
		    gcolors[i] = f;

		    f = bspline.computePoint(i/100.0f);
		    if(f > 1.0f) f = 1.0f;
		    else if(f < 0.0f) f = 0.0f;
		    bcolors[i] = f;

		}
	    }
	}

	// Fallback when no colour map is named or reading it returned false. Five nodes at quarter
	// steps give red a peak in the middle (0, .5, 1, .5, 0), green a flat 0.5 and blue the inverse
	// of red (1, .5, 0, .5, 1).
	if(config.getColormap() == null || !b) {
	    float nodes[] = new float[5];
	    float nodeColors[] = new float[5];

	    // Prepare nodes for r,g,b splines
	    nodes[0] = 0.0f;
	    nodes[1] = 0.25f;
	    nodes[2] = 0.5f;
	    nodes[3] = 0.75f;
	    nodes[4] = 1.0f;

	    nodeColors[0] = 0.0f;
	    nodeColors[1] = 0.5f;
	    nodeColors[2] = 1.0f;
	    nodeColors[3] = 0.5f;
	    nodeColors[4] = 0.0f;

	    // Create splines
	    rspline = new NewtonMethod(nodes, nodeColors);
	    hspline = new NewtonMethod(nodes, nodeColors);

	    // The same nodeColors array is refilled for the green and then the blue splines. The h, s
	    // and l splines get the same node values as r, g and b respectively.
	    for(int i=0;i<nodeColors.length;i++)
		nodeColors[i] = 0.5f;
	    gspline = new NewtonMethod(nodes, nodeColors);
	    sspline = new NewtonMethod(nodes, nodeColors);

	    nodeColors[0] = 1.0f;
	    nodeColors[1] = 0.5f;
	    nodeColors[2] = 0.0f;
	    nodeColors[3] = 0.5f;
	    nodeColors[4] = 1.0f;

	    bspline = new NewtonMethod(nodes, nodeColors);
	    lspline = new NewtonMethod(nodes, nodeColors);

	}

	DataSet datasets[] = aset.getDataSet();
	// Every time step is cast to TimeData2D, so a data set holding any other kind of time data
	// fails here with a ClassCastException.
	for(int i=0;i<datasets.length;i++) {
	    for(int k =0;k<datasets[i].getNoOfTimes();k++) {
		TimeData2D td = (TimeData2D) datasets[i].getTimeData(k);
		if(globalxmin > td.getxmin())
		    globalxmin = td.getxmin();
		if(globalxmax < td.getxmax())
		    globalxmax = td.getxmax();
		if(globalymin > td.getymin())
		    globalymin = td.getymin();
		if(globalymax < td.getymax())
		    globalymax = td.getymax();
		if(globalzmin > td.getzmin())
		    globalzmin = td.getzmin();
		if(globalzmax < td.getzmax())
		    globalzmax = td.getzmax();
	    }
	}

	// This is a separate pass because makeVertex needs the finished global z range. Vertices built
	// inside the scan loop would use a partial range.
	DataSet sets [] = aset.getDataSet();
	this.config.getEngine().getGUI().message("Begin to caculating ,please wait ...",false);
	for(int i=0;i<sets.length;i++) {
	    for(int k =0;k<sets[i].getNoOfTimes();k++) {
		// Passing the global z range puts every step and data set on one z scale. makeFace then
		// colours the faces from the current plot mode and the 101-entry tables.
		J3DVertex vs[] = ((TimeData2D)sets[i].getTimeData(k)).makeVertex(true,globalzmin,globalzmax);
		((TimeData2D)sets[i].getTimeData(k)).makeFace(vs,((Config2D)config).getPlotMode(),rcolors,gcolors,bcolors);

	    }
	}

	this.config.getEngine().getGUI().message("Ok. You can visualize the data sets now! ",false);
	// init must run before displayInfo, which reads positions, status and the bounding-box and
	// contour checkboxes created in init and makeMenu.
	init();
	displayInfo();
    }

    public void changeColorMap(String names[]) {
    }

    public void closeFrame() {
	this.dispose();
    }

    /**
     * Builds the filter menu tree from the engine's 2D filter entries, placed after whatever
     * subFilterMenu adds and a separator. Entries are bucketed by level 0–3, and entries at any
     * other level are dropped. Each level is then scanned for entries whose parent equals the
     * enclosing entry's id, so an entry appears only under a parent one level up. At level 3 only
     * items are added. Every leaf item gets a FilterListener bound to this frame and its own
     * entry.
     */
    private void createFilterMenu() {
        subFilterMenu();
	filterMenu.addSeparator();

	// Group the filter menu entries by nesting level
	Vector level0 = new Vector();
	Vector level1 = new Vector();
	Vector level2 = new Vector();
	Vector level3 = new Vector();

	this.config.getEngine();
	Enumeration enumm = SV2Engine.vmanager.getFilterMenu().get2DMenus().elements();

	while(enumm.hasMoreElements()) {
	    FilterMenuInfo fmi = (FilterMenuInfo) enumm.nextElement();
	    if(fmi.level == 0) level0.addElement(fmi);
	    else if(fmi.level == 1) level1.addElement(fmi);
	    else if(fmi.level == 2) level2.addElement(fmi);
	    else if(fmi.level == 3) level3.addElement(fmi);
	}
	Enumeration e_level0 = level0.elements();
	while(e_level0.hasMoreElements()) {
	    FilterMenuInfo fmi0 = (FilterMenuInfo) e_level0.nextElement();
	    // A non-item entry becomes a submenu and is added even when no child matches its id. An
	    // item entry becomes a clickable MenuItem.
	    if(!fmi0.isItem) {
		Menu menu0 = new Menu(fmi0.name);
		Enumeration e1 = level1.elements();
		while(e1.hasMoreElements()) {
		    FilterMenuInfo fmi1 = (FilterMenuInfo) e1.nextElement();
		    if(fmi1.parent == fmi0.id) {
			if(!fmi1.isItem) {
			    Menu menu1 = new Menu(fmi1.name);
			    Enumeration e2 = level2.elements();
			    while(e2.hasMoreElements()) {
				FilterMenuInfo fmi2 = (FilterMenuInfo) e2.nextElement();
				if(fmi2.parent == fmi1.id) {
				    if(!fmi2.isItem) {
					Menu menu2 = new Menu(fmi2.name);
					Enumeration e3 = level3.elements();
					while(e3.hasMoreElements()) {
					    FilterMenuInfo fmi3 = (FilterMenuInfo) e3.nextElement();
					    if(fmi3.parent == fmi2.id) {
						if(fmi3.isItem) {
						    MenuItem menu_item3 = new MenuItem(fmi3.name);
						    menu_item3.addActionListener(new FilterListener(this,fmi3));
						    menu2.add(menu_item3);
						}
					    }
					}
					menu1.add(menu2);
				    }
				    else {
					MenuItem menu_item2 = new MenuItem(fmi2.name);
					menu_item2.addActionListener(new FilterListener(this,fmi2));
					menu1.add(menu_item2);
				    }
				}
			    }
			    menu0.add(menu1);
			}
			else {
			    MenuItem menu_item = new MenuItem(fmi1.name);
			    menu_item.addActionListener(new FilterListener(this,fmi1));
			    menu0.add(menu_item);
			}
		    }
		}
		filterMenu.add(menu0);
	    }
	    else {
		MenuItem menu_item = new MenuItem(fmi0.name);
		menu_item.addActionListener(new FilterListener(this,fmi0));
		filterMenu.add(menu_item);
	    }

	}

    }

    /**
     * The root first gets five empty Group placeholders so that setChild can replace them by
     * index. Index 1 becomes the background, 2 the ambient light, 3 the directional light and 4
     * the transform group, while index 0 stays an empty group. The bounding leaf is appended after
     * them at index 5.
     */
    public BranchGroup createSceneGraph(Canvas3D canvas) {
	Color3f white = new Color3f(1.0f, 1.0f, 1.0f);

	Color3f background = new Color3f(0.05f, 0.05f, 0.2f);
	BranchGroup bg = new BranchGroup();
	// Children capabilities must be set before compile so the subtree can still be read and
	// changed at runtime.
	bg.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
	bg.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
	bg.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
	for(int i=0;i<5;i++)
	    bg.addChild(new Group());
	// Create a bounding leaf node
	BoundingSphere bounds =
	    new BoundingSphere(new Point3d(0.0, 0.0, 0.0), 100.0);
	BoundingLeaf boundsleaf = new BoundingLeaf(bounds);
	bg.addChild(boundsleaf);
	// Set up the background
	Background bgNode = new Background(background);
	bgNode.setApplicationBounds(bounds);
	BranchGroup bgGroup = new BranchGroup();
	// ALLOW_DETACH lets the background branch be removed from the live graph later.
	bgGroup.setCapability(BranchGroup.ALLOW_DETACH);
	bgGroup.addChild(bgNode);
	bg.setChild(bgGroup,1);
	Light ambientLightNode = new AmbientLight(white);
	ambientLightNode.setInfluencingBounds(bounds);
	bg.setChild(ambientLightNode,2);
	// Light 1
	Vector3f direction1 = new Vector3f(-1.0f, -1.0f, -1.0f);
	Light light1 = new DirectionalLight(white, direction1);
	light1.setInfluencingBounds(bounds);
	bg.setChild(light1,3);
	Transform3D scale = new Transform3D();
	// Shrinks the whole plotted content to 40 percent of its model size.
	scale.setScale(0.4);
	// Create the scaled transform group node. Enable the transform
	// read/write capabilities so that our behavior code can modify
	// it at runtime. Add it to the root of the subgraph.
	TransformGroup objTrans = new TransformGroup(scale);
	objTrans.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
	objTrans.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
	objTrans.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
	objTrans.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
	objTrans.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
	bg.setChild(objTrans,4);
	// positions is created in init, so init must have run before this. Positions also keeps a
	// reference to the transform group.
	objTrans.insertChild(positions.getChild(),0);
	positions.setTransformGroup(objTrans);
	//add zooming behavior
	MouseZoom behavior = new MouseZoom(objTrans);
	behavior.setTransformGroup(objTrans);
	objTrans.addChild(behavior);
	behavior.setSchedulingBounds(bounds);
	//add moving object function
	MouseTranslate net = new MouseTranslate(objTrans);
	net.setTransformGroup(objTrans);
	objTrans.addChild(net);
	net.setSchedulingBounds(bounds);
	// add rotation by wheel
	wbehavior = new WheelBehavior(objTrans);
	objTrans.addChild(wbehavior);
	wbehavior.setSchedulingBounds(bounds);
	zbehavior = new ZoomBehavior(objTrans);
	objTrans.addChild(zbehavior);
	zbehavior.setSchedulingBounds(bounds);
	// Compiling comes last. Capabilities not set before compile cannot be used on the compiled
	// graph.
	bg.compile();
	return(bg);
    }

    private void createSlideListener() {
        ChangeListener zoomListener = new ChangeListener() {
        	public void stateChanged(ChangeEvent e) {
        		// Maps the slider to a zoom value and shows it cut to four characters. For
        		// example, value 33 gives 3.3f - 4f, about -0.70000005, shown as "-0.7"; value 80
        		// gives 4.0. The zoom is applied to the behaviour and then passed to zoomCallBack.
        		float z = ((float) zoomer.getValue()) / 10f - 4f;

        		String value = String.valueOf(z);
        		if (value.length() > 4)
        			value = value.substring(0, 4);
        		zoomValue.setText(value);

        		zbehavior.wakeup(z);
        		zoomCallBack(z);
        	}
        };

        zoomer.addChangeListener(zoomListener);
    }

    private void displayInfo() {

	// The contour is refreshed only while its checkbox is ticked. The bounding box is shown or
	// hidden for the current step to match its checkbox.
	if(contourMI.getState()) {
	    positions.setContour(currentTime);
	}

	if(boundMI.getState())
	    positions.set(currentTime, true);
	else
	    positions.set(currentTime, false);

	DataSet sets[] = dataSet.getDataSet();
	// Takes sizes from the first data set only, so at least one set must exist. Subtracting 1 and
	// adding it back leaves the raw dimensions. For example, step index 2 of 10 on a 21x11 grid
	// shows "3 / 10   ( 21x11 )".
	int dimx = ((TimeData2D)sets[0].getTimeData(currentTime)).getDimX() - 1;
	int dimy = ((TimeData2D)sets[0].getTimeData(currentTime)).getDimY() - 1;
	status.display(""+(currentTime+1)+" / "
		       +sets[0].getNoOfTimes()+"   ( "+(dimx+1)+"x"+(dimy+1)
		       +" )", false);

    }

    public void doActionEventWork(byte cmdData[]) {
	// command;dataSetID;argument
	StringTokenizer cmdStr = new StringTokenizer(new String(cmdData), ";");
	boolean b;
	int command =Integer.parseInt(cmdStr.nextToken());
	cmdStr.nextToken(); // the data set id isn't used
	System.out.println("from doActionEventWork and the command is "+command);
	switch (command) {
	    //change Plot Mode
	case SV2Action.PLOTMODE_CHANGE:{
	    // All four plot-mode items are re-enabled first, then the one for the new mode is
	    // disabled, so only the active mode is greyed out, as makeMenu does at start-up.
	    wireMI.setEnabled(true);
	    cwireMI.setEnabled(true);
	    spectrumMI.setEnabled(true);
	    pointMI.setEnabled(true);

	    int plotMode = Integer.parseInt(cmdStr.nextToken());
	    ((Config2D)config).setPlotMode(plotMode);
	    if(plotMode == Configs.WIREFRAME) {
		wireMI.setEnabled(false);
	    }
	    else if(plotMode == Configs.COLORWIREFRAME) {
		cwireMI.setEnabled(false);
	    }
	    else if(plotMode == Configs.SHADING) {
		spectrumMI.setEnabled(false);
	    }
	    else if(plotMode == Configs.POINTPLOT) {
		pointMI.setEnabled(false);
	    }

	    DataSet sets[] = dataSet.getDataSet();
	    // Progress gives each set an equal integer share of 100 and each step within it an equal
	    // share of that. For example, 2 sets of 10 steps give 50 per set and 5 per step, so set
	    // index 1, step 3 shows 65 %. When a set has more steps than its share, the per-step share
	    // is 0 and the shown value stays at the set's start.
	    int maxProgressValue = 100;
	    int temp = maxProgressValue / sets.length;
	    int k = 0;
	    for(int i=0;i<sets.length;i++) {
		int noOfTimes = sets[i].getNoOfTimes();
		for(int j=0;j<noOfTimes;j++) {
		    ((TimeData2D)sets[i].getTimeData(j)).getJ3dObject().makeBoundingBox(((TimeData2D)sets[i].getTimeData(j)).getDimX(),((TimeData2D)sets[i].getTimeData(j)).getDimY());
		    ((TimeData2D)sets[i].getTimeData(j)).getJ3dObject().changeOption(plotMode);
		    k = i*temp + j*(temp/sets[i].getNoOfTimes());
		    status.display("Progress: " + k + " %", false);

		}
		k++;
	    }


	    // Positions is rebuilt for the changed objects and its new subtree handed to the display
	    // panel before the current step is redrawn.
	    positions.changeDisplayOption(sets,2);
	    display.changeDisplayOption(positions.getChild());
	    displayInfo();

	    break;
	}
	case SV2Action.BOUNDINGBOX:{
	    // Boolean.valueOf yields true only for "true", ignoring case. Any other text turns the box
	    // off. The checkbox is set to the applied value.
	    b = Boolean.valueOf(cmdStr.nextToken()).booleanValue();
	    ((Config2D)config).setBoungBox(b);
	    boundMI.setState(b);
	    if(b)
		positions.set(currentTime, true);
	    else
		positions.set(currentTime, false);
	    break;
	}
	case SV2Action.CONTOUR:{
	    b = Boolean.valueOf(cmdStr.nextToken()).booleanValue();
	    contourMI.setState(b);
            DataSet sets[] = dataSet.getDataSet();
            int ts = 0;
            // Contours are supported for a single data set only. With more sets an error is shown
            // in the status bar and the method returns. Otherwise contours are built for every
            // step of the first set, wrapped into a contour object and shown for the current step.
            // Turning contours off passes -1 to setContour.
            if (b == true) {
                if (sets.length > 1) {
                    String err = "Doesn't support contour for multi data set";
                    status.display(err, true);
                    return;
                }
                int te = sets[0].getNoOfTimes();
                for (int i = ts; i < te; i++) {
                    ((TimeData2D) (sets[0].getTimeData(i))).makeContour(
                            false);
                }
                positions.makeContourObject(sets[0]);
                displayInfo(); //update
            }
            else {
              positions.setContour(-1);
            }
	    break;
	}
	}
    }

    public void doAnimate() {
        // Clears the stop flag and starts an Animator only if none exists. Next, previous and
        // animate are then disabled and only stop is enabled.
        stop = false;
        if (animator == null) {
            animator = new Animator(this, animationSpeed);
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

    public void doNext(boolean b) {
        if (stop)
            return;
        // Wraps to the first step after the last. For example, with 5 time values index 4 goes to
        // 5 and then to 0. Nothing happens while stop is set.
        currentTime++;
        if (currentTime == timeValues.length)
            currentTime = 0;

        displayInfo();
    }

    public void doPan(int x0, int y0, int x1, int y1) {

    }

    public void doPrevious() {
        // Wraps to the last step before the first: index 0 becomes -1, then timeValues.length - 1.
        // Unlike doNext, this does not check the stop flag.
        currentTime--;
        if (currentTime == -1)
            currentTime = timeValues.length - 1;

        displayInfo();
    }

    public void doReset() {
       wbehavior.reset();
    }

    public void doRotation(int orientation, int delta) {
       wbehavior.wakeup(orientation,delta);
    }

    public void doStop(int time) {
        stop = true;
        // The animator is stopped and dropped so a later doAnimate can start a new one. The given
        // time becomes the current step before the redraw.
        if (animator != null) {
            animator.stop();
            animator = null;
        }
        animateMI.setEnabled(true);
        stopMI.setEnabled(false);
        nextMI.setEnabled(true);
        prevMI.setEnabled(true);

        currentTime = time;

        displayInfo();
    }

    public void doZoom(float z) {
        // Applies the zoom with the same four-character label trimming as the slider. It does not
        // move the slider or call zoomCallBack.
        zbehavior.wakeup(z);
        String val = String.valueOf(z);
        if (val.length() > 4) val = val.substring(0,4);
        zoomValue.setText(val);
    }

    public void init() {
    	setLayout(new BorderLayout());

        // Positions must exist before createSceneGraph mounts its subtree.
        positions = new Positions(dataSet.getDataSet(),2);
        display = new DisplayPanel(this);
        add("Center", display);

        // The wheel image is loaded from this class's package as a resource and shared by both
        // wheels. Each wheel reports to this frame as its WheelClient.
        ImageIcon icon = new ImageIcon(getClass().getResource("wheel.gif"));
        Image wheelImg = icon.getImage();

        add("East", new Wheel(Wheel.VERTICAL, 140,this, wheelImg));

        Panel statusP = new Panel();
        statusP.setLayout(new BorderLayout());
        JPanel jp = new JPanel();
        jp.setLayout(new BoxLayout(jp, BoxLayout.X_AXIS));

        jp.add(Box.createRigidArea(new Dimension(20, 1)));
        jp.add(new Wheel(Wheel.HORIZONTAL, 140, this, wheelImg));
        jp.add(Box.createRigidArea(new Dimension(20, 1)));

        Panel zoomP = new Panel();
        zoomP.setLayout(new BorderLayout());
        zoomP.add("West", new Label("Zoom:"));
        // The slider has to exist before createSlideListener registers on it, and zoomValue is
        // assigned on the same chain.
        zoomP.add("Center", zoomer =
                  new JSlider(JSlider.HORIZONTAL,0, 80, zfactor));
        zoomP.add("East", zoomValue = new Label("0.0"));

        jp.add(zoomP);
        jp.add(Box.createRigidArea(new Dimension(20, 1)));
	createSlideListener();
	statusP.add("North", jp);
        statusP.add("Center", status = new StatusBar());
        this.add("South", statusP);

        // Menus come last. displayInfo and the plot-mode and checkbox handlers read the menu items
        // created there.
        makeMenu();
    }

    private void makeMenu() {
    	MenuBar mb = new MenuBar();

        // File-Menu
        Menu fileMenu = new Menu("File");
        // Save and Close use listeners supplied by the parent frame. Split Data Set, View in
        // Editor and several other items below only print to the console.
        fileMenu.add(new MenuItem("Save as...")).addActionListener(saveasListener);
        fileMenu.addSeparator();
        splitMI = fileMenu.add(new MenuItem("Split Data Set"));
        splitMI.setEnabled(false);
        splitMI.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                System.out.println("Split Data Set");
            }
        });
        fileMenu.addSeparator();
        fileMenu.add(new MenuItem("Close")).addActionListener(closeListener);
        mb.add(fileMenu);

        // Edit Menu
        Menu editMenu = new Menu("Edit");
        editMenu.add(new MenuItem("View in Editor")).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                System.out.println("View in Editor");
            }
        });
        mb.add(editMenu);


        // View Menu
        Menu viewMenu = new Menu("View");
	wireMI = viewMenu.add(new MenuItem("Wire Frame"));
	wireMI.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    // Each plot-mode item builds a PLOTMODE_CHANGE command with this data set's id and the
		    // mode constant and passes it to catchActionEvent.
		    String cmdStr = SV2Action.PLOTMODE_CHANGE+";"+getDataSet().getID()+";"+Configs.WIREFRAME;
		    catchActionEvent(cmdStr);

		}
	    });


	cwireMI = viewMenu.add(new MenuItem("Colored Wire Frame"));
	cwireMI.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    String cmdStr = SV2Action.PLOTMODE_CHANGE+";"+getDataSet().getID()+";"+Configs.COLORWIREFRAME;
		    catchActionEvent(cmdStr);
		}
	    });

	spectrumMI = viewMenu.add(new MenuItem("Color Mapped"));
	spectrumMI.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    String cmdStr = SV2Action.PLOTMODE_CHANGE+";"+getDataSet().getID()+";"+Configs.SHADING;
		    catchActionEvent(cmdStr);
		}
	    });

        pointMI = viewMenu.add(new MenuItem("Point Plot"));
	pointMI.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    String cmdStr = SV2Action.PLOTMODE_CHANGE+";"+getDataSet().getID()+";"+Configs.POINTPLOT;
		    catchActionEvent(cmdStr);
		}
	    });

	int plotMode;
	plotMode = ((Config2D)config).getPlotMode();
	// Greys out the item for the configured plot mode so the starting menu matches the current
	// mode.
	if(plotMode == Configs.WIREFRAME) {
	    wireMI.setEnabled(false);
	}
	else if(plotMode == Configs.COLORWIREFRAME) {
	    cwireMI.setEnabled(false);
	}
	else if(plotMode == Configs.SHADING) {
	    spectrumMI.setEnabled(false);
	}
	else if(plotMode == Configs.POINTPLOT) {
	    pointMI.setEnabled(false);
	}

	Menu colorsMenu = new Menu("Colors");
	colorsMenu.add(new MenuItem("Background Color...")).addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    if(JColorChooser.showDialog(GFrame2D.this, "Background Color", Color.white) == null)
			return;
		}
	    });
        colorsMenu.add(new MenuItem("Colormap Edit...")).addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    // Edits the frame's colour map; Set redraws the data with the new one.
		    ColorMapDialog cmDialog = new ColorMapDialog(GFrame2D.this, rspline, gspline, bspline);
		    cmDialog.show();
		    if(cmDialog.clickedCancel())
			return;
		    rspline = cmDialog.rspline;
		    gspline = cmDialog.gspline;
		    bspline = cmDialog.bspline;
		    System.arraycopy(cmDialog.rcolors, 0, rcolors, 0, 101);
		    System.arraycopy(cmDialog.gcolors, 0, gcolors, 0, 101);
		    System.arraycopy(cmDialog.bcolors, 0, bcolors, 0, 101);
		    notifyRepaint();
		}
	    });

        viewMenu.add(colorsMenu);

        viewMenu.addSeparator();


	boundMI = new CheckboxMenuItem("Bounding box");
	// Starts from the configured bounding-box setting. Each toggle sends the new state as a
	// BOUNDINGBOX command.
	boundMI.setState(((Config2D)config).isBoundingBox());
	boundMI.addItemListener(new ItemListener() {
		public void itemStateChanged(ItemEvent e) {
		    String cmdStr = SV2Action.BOUNDINGBOX+";"+getDataSet().getID()+";"+boundMI.getState();
		    catchActionEvent(cmdStr);
		}
	    });
	viewMenu.add(boundMI);


	contourMI= new CheckboxMenuItem("Contour");
	// Contours always start off. Toggling sends a CONTOUR command carrying the new state.
	contourMI.setState(false);
	contourMI.addItemListener(new ItemListener() {
		public void itemStateChanged(ItemEvent e) {
		    String cmdStr = SV2Action.CONTOUR+";"+getDataSet().getID()+";"+contourMI.getState();
		    catchActionEvent(cmdStr);
		}
	    });
	viewMenu.add(contourMI);

        viewMenu.addSeparator();


        displayTimeMI = viewMenu.add(new MenuItem("Display Time"));
        displayTimeMI.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                System.out.println("Display Time");
            }
        });


        globalMinMaxMI = new CheckboxMenuItem("Use global Min & Max");
        globalMinMaxMI.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                System.out.println("Use global Min & Max");
            }
        });
        viewMenu.add(globalMinMaxMI);

        viewMenu.addSeparator();


        viewMenu.add(new MenuItem("Reset")).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
		// Resets the wheel rotation and then calls resetCallBack. doReset resets only the wheel
		// behaviour.
		wbehavior.reset();
		resetCallBack();
		System.out.println("Reset");
            }
        });
        mb.add(viewMenu);

        // Filter menu
        filterMenu = new Menu("Filter");
	createFilterMenu();
        mb.add(filterMenu);


        // Time menu
        Menu timeMenu = new Menu("Time");
        // The time items are stored in fields so doAnimate and doStop can enable and disable them.
        animateMI = timeMenu.add(new MenuItem("Animate"));
	animateMI.addActionListener(animateListener);
        nextMI = timeMenu.add(new MenuItem("Next"));
	nextMI.addActionListener(nextListener);
        prevMI = timeMenu.add(new MenuItem("Previous"));
	prevMI.addActionListener(previousListener);
        stopMI = timeMenu.add(new MenuItem("Stop"));
        stopMI.addActionListener(stopListener);
        timeMenu.addSeparator();
        timeMenu.add(new MenuItem("Goto...")).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                System.out.println("Goto...");
            }
        });
        timeMenu.addSeparator();
        timeMenu.add(new MenuItem("Animation Speed...")).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                System.out.println("Animation Speed");
            }
        });
        timeMenu.add(new MenuItem("Buffer Size...")).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                System.out.println("Buffer Size");
            }
        });

        mb.add(timeMenu);
        this.setMenuBar(mb);


    }


   public void notifyRepaint() {
	// A repaint rebuilds every step's geometry through updateDataSet.
	updateDataSet();
    }

    public void onWheelMotion(Wheel wheel, int amount) {
        // Rotates the content by the wheel's orientation and amount, then forwards the same values
        // to rotationCallBack.
        wbehavior.wakeup(wheel.getOrientation(), amount);
        rotationCallBack(wheel.getOrientation(), amount);
    }

    public void onWheelReset(Wheel wheel) {
	System.out.println("onWheelReset");
    }

    /**
     * Rebuilds every time step's vertices with the global z range from the constructor, as faces
     * of the plot mode in use. It then refreshes the display the same way case 141 does.
     */
    public void updateDataSet() {
	DataSet sets[] = dataSet.getDataSet();
	for(int i=0;i<sets.length;i++) {
	    for(int k =0;k<sets[i].getNoOfTimes();k++) {
		TimeData2D td = (TimeData2D) sets[i].getTimeData(k);
		// The z range is the one fixed in the constructor and is not recomputed here, so
		// colour-map changes keep the same vertical scale.
		J3DVertex vs[] = ((TimeData2D)sets[i].getTimeData(k)).makeVertex(true,globalzmin,globalzmax);
		((TimeData2D)sets[i].getTimeData(k)).makeFace(vs,((Config2D)config).getPlotMode(),rcolors,gcolors,bcolors);
	    }
	}
	positions.changeDisplayOption(sets,2);
	display.changeDisplayOption(positions.getChild());
	displayInfo();
    }

    public void writeAux(DataOutputStream dos) throws IOException {
	// The only auxiliary data written is a single zero byte.
	dos.writeByte(0);
    }

}
