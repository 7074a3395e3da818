/*
 * Shows 3D result data in a Java 3D scene and lets the user step through time, switch plot mode,
 * edit the material, toggle a bounding box and view X, Y or Z grid slices. The constructor builds
 * a Java 3D object for every time step of every data set and records the global min and max. It
 * then calls init, which lays out the display panel, two wheels, a slider, the status bar and the
 * menus, and displayInfo, which shows the current step. Menu handlers build semicolon-separated
 * strings of the form command;data-set id;arguments and pass them to catchActionEvent, and
 * doActionEventWork parses that same format to apply each change. Slice commands read one plane of
 * floats from the data set's cache file through extractSliceData and hand it to Positions, which
 * owns the scene node under the rotation transform group. The one slider serves zoom and the three
 * grid planes: sliderMode chooses which it drives, and sliderCacheVal holds a grid position until
 * Update grids applies it.
 */
package sv.viewer.builtin;

import com.sun.j3d.utils.behaviors.mouse.MouseRotate;
import com.sun.j3d.utils.behaviors.mouse.MouseTranslate;
import com.sun.j3d.utils.behaviors.mouse.MouseZoom;

import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Container;
import java.awt.Dimension;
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
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.StringTokenizer;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.Appearance;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingLeaf;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Group;
import javax.media.j3d.Light;
import javax.media.j3d.Material;
import javax.media.j3d.PolygonAttributes;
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

import sv.config.Config3D;
import sv.config.Configs;
import sv.data.DataSet;
import sv.data.DataSetBrief;
import sv.data.TimeData3D;
import sv.engine.SV2Action;
import sv.engine.SV2Engine;
import sv.gui.MaterialEditor;
import sv.gui.StatusBar;
import sv.gui.UserInputDialog;
import sv.gui.Wheel;
import sv.gui.WheelClient;
import sv.util.GridInfo3D;
import sv.viewer.Animator;
import sv.viewer.GFrame;

/**
 * Main viewer frame for 3D module Display result data, filter data and setup
 * display.
 * 
 */
public class GFrame3D extends GFrame implements WheelClient, DisplayImpl
{
    /**
     * Slider modes. changeSliderMode switches on the literal values 0 to 3, so these numbers must
     * stay as they are.
     */
    public static int XSLIDERCONTROL = 0;
    public static int YSLIDERCONTROL = 1;
    public static int ZSLIDERCONTROL = 2;
    public static int ZOOMCONTROL = 3;
    JSlider zoomer;
    Label zoomLabel, zoomValue;
    /**
     * Starts in zoom mode, matching the slider's initial value of 50 and the "0.0" label set up in
     * init.
     */
    int sliderMode=ZOOMCONTROL;
    /**
     * Last slider value (0..100) seen in a grid mode; GRIDUPDATE turns it into a plane index, and
     * updateSliderValue shows that index in the label.
     */
    int sliderCacheVal=50;
    /**
     * Created in init; its scene node is inserted under the rotation transform group by
     * createSceneGraph, so it must exist before the scene graph is built.
     */
    Positions positions;
    /**
     * Both behaviors are created only in createSceneGraph; doRotation, doZoom, doReset and the
     * slider listener dereference them, so they need the scene graph to be built first.
     */
    WheelBehavior wbehavior;
    ZoomBehavior zbehavior;
    private DisplayPanel display;
    private MenuItem splitMI, displayTimeMI, wireMI, shadingMI,
            xsliderMI, ysliderMI,zsliderMI,zoomMI;
    private CheckboxMenuItem boundMI, globalMinMaxMI,xgridMI,ygridMI,zgridMI;

    /**
     * Seeded with the extremes so the first time step's z range replaces them. With no time data
     * at all they stay at these extremes and are shown as such in the threshold dialog. The
     * minimum seed is -Float.MAX_VALUE because Float.MIN_VALUE is the smallest positive float.
     */
    float globalvalmin=Float.MAX_VALUE;
    float globalvalmax=-Float.MAX_VALUE;
    /**
     * Refreshed by displayInfo from the current time step of the first data set and overwritten by
     * the threshold dialog before it is sent.
     */
    float threshold;

    /**
     * Constructor
     * 
     * @param v
     *            DataSetBrief , holder of the data
     * @param config
     *            Configs , viewer configuration
     */
    public GFrame3D(DataSetBrief v, Configs config)
    {
        // The config is assigned right after the super call, and every later use casts it to
        // Config3D, so a config of any other type fails at the first cast.
        super(v);
        super.config = config;

        //makes any time data 3d object
        DataSet d[]=v.getDataSet();
        // Every time step of every data set must hold a TimeData3D; the cast fails otherwise. Each
        // step's Java 3D object is built in the configured plot mode, and its z range widens the
        // global min/max used as the threshold range.
        for(int i=0;i<d.length;i++)
        {
            for(int j=0;j<d[i].getNoOfTimes();j++)
            {
                TimeData3D td=(TimeData3D)(d[i].getTimeData(j));
                td.makeJ3DObject(((Config3D)super.config).getPlotMode());
                //check max and min
                if(globalvalmin>td.getzmin())
                    globalvalmin=td.getzmin();
                // The max is taken from getzmax and the min from getzmin, so the range spans the
                // lowest minimum and the highest maximum over all steps.
                if(globalvalmax<td.getzmax())
                    globalvalmax=td.getzmax();
            }
        }
        
        // init must come first: displayInfo reads the grid and bounding-box check boxes, positions
        // and the status bar, all created in init.
        init();
        displayInfo();
    }
    
    /**
     * Colormap change callback; not used by the 3D view.
     * 
     * @param colors
     *            color string
     */
    public void changeColorMap(String[] colors)
    {

    }
    
    /**
     * Restores the value stored in the config for the newly chosen mode and relabels the slider.
     * JSlider.setValue notifies the slide listener only when the value actually changes, and since
     * sliderMode is already set, the listener then acts in the new mode (caching the value in grid
     * modes, moving the zoom in zoom mode).
     */
    private void changeSliderMode()
    {
    	switch(sliderMode)
    	{
    	case 0:	// x grid
    		zoomLabel.setText("X Grid:");
    		zoomer.setValue(((Config3D)super.config).getXSliderValue());
    		// In grid modes the right-hand label shows the plane index derived from sliderCacheVal
    		// rather than the raw slider value.
    		updateSliderValue();
    		break;
    	case 1:	// y grid
    		zoomLabel.setText("Y Grid:");
    		zoomer.setValue(((Config3D)super.config).getYSliderValue());
    		updateSliderValue();
    		break;
    	case 2:	// z grid
    		zoomLabel.setText("Z Grid:");
    		zoomer.setValue(((Config3D)super.config).getZSliderValue());
    		updateSliderValue();
    		break;
    	case 3:	// zoom
    		zoomLabel.setText("Zoom :");
    		zoomer.setValue(((Config3D)super.config).getZoomValue());
            // Same mapping as the slide listener: value/10 - 5, so a stored 73 shows as 2.3. The
            // text is cut to four characters so a float printed with extra digits still fits the
            // label.
            String temp = (String.valueOf(((Config3D)super.config).getZoomValue()/10.f-5.f));
            if (temp.length() > 4)
                temp = temp.substring(0, 4);
            zoomValue.setText(temp);
    		break;
    	default:
    		break;
    	}
    }

    /**
     * Frame close call back
     */
    public void closeFrame()
    {
    	// Releases the frame's window resources; the animator is not stopped here.
    	dispose();
    }
    
    /**
     * Builds scene graph
     * 
     * @param canvas canvas for rendering
     */
    public BranchGroup createSceneGraph(Canvas3D canvas)
    {
        Color3f light1Color = new Color3f(1.0f, 1.0f, 1.0f);
        Color3f bgColor = new Color3f(0.05f, 0.05f, 0.2f);

        // Create the root of the branch graph
        BranchGroup objRoot = new BranchGroup();
        // Java 3D refuses to read or change the children of a compiled or live group unless these
        // capabilities are set before compile.
        objRoot.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
        objRoot.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        objRoot.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);

        //
        // Groups for the root
        // 0. BackGroup
        // 1. Background
        // 2. Ambient light
        // 3. Directional light
        // 4. Rotation transform group
        //
        for (int i = 0; i < 5; i++)
        {
            Group group = new Group();
            objRoot.addChild(group);
        }

        // Create a bounding leaf node
        BoundingSphere mouseBounds = new BoundingSphere(new Point3d(0.0, 0.0,
                0.0), 100.0);
        // Appended after the five slots, so it becomes child 5; the lights, background and
        // behaviors all use the mouseBounds sphere directly.
        BoundingLeaf boundingLeaf = new BoundingLeaf(mouseBounds);
        objRoot.addChild(boundingLeaf);

        // Create the background
        Background bg = new Background(bgColor);
        // The background applies only while the view is inside the sphere of radius 100 at the
        // origin, the same region every light and behavior uses.
        bg.setApplicationBounds(mouseBounds);
        BranchGroup bgGroup = new BranchGroup();
        // The detach capability lets this background branch be removed from the live graph.
        bgGroup.setCapability(BranchGroup.ALLOW_DETACH);
        bgGroup.addChild(bg);
        // Replaces placeholder 1; the two lights below replace slots 2 and 3, and the transform
        // group takes slot 4.
        objRoot.setChild(bgGroup, 1);

        // Create ambient light to light the scene
        Light ambientLight = new AmbientLight(light1Color);
        ambientLight.setInfluencingBounds(mouseBounds);
        objRoot.setChild(ambientLight, 2);

        // Create a directional light to light the scene
        Vector3f light1Direction = new Vector3f(-1.0f, -1.0f, -1.0f);
        Light dirLight1 = new DirectionalLight(light1Color, light1Direction);
        dirLight1.setInfluencingBounds(mouseBounds);
        objRoot.setChild(dirLight1, 3);

        // Create a directional light to light the scene
        Vector3f light2Direction = new Vector3f(1.0f, 1.0f, 1.0f);
        Light dirLight2 = new DirectionalLight(light1Color, light2Direction);
        dirLight2.setInfluencingBounds(mouseBounds);
        // The second light points the opposite way from the first and is appended after the other
        // children instead of taking a slot, so surfaces facing away from the first light are lit
        // too.
        objRoot.addChild(dirLight2);

        //Transform Groups for rotation
        Transform3D locFrame = new Transform3D();
        // Scales the whole model to 0.4 of its size before any mouse or wheel transform is
        // applied.
        locFrame.setScale(0.4);
        TransformGroup objTrans = new TransformGroup(locFrame);
        // The read and write transform capabilities are what let the mouse, wheel and zoom
        // behaviors change the rotation while the graph is live; the child capabilities let the
        // data node be replaced later.
        objTrans.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        objTrans.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        objTrans.setCapability(TransformGroup.ALLOW_CHILDREN_READ);
        objTrans.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
        objTrans.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
        objRoot.setChild(objTrans, 4);

        //
        // Add positions to the transform group
        //
        objTrans.insertChild(positions.getChild(), 0);
        positions.setTransformGroup(objTrans);

        // Create the rotate behavior node
        MouseRotate rotateBehavior = new MouseRotate(objTrans);
        rotateBehavior.setTransformGroup(objTrans);
        objTrans.addChild(rotateBehavior);
        rotateBehavior.setSchedulingBounds(mouseBounds);

        // Create the zoom behavior node
        MouseZoom zoomBehavior = new MouseZoom(objTrans);
        zoomBehavior.setTransformGroup(objTrans);
        objTrans.addChild(zoomBehavior);
        zoomBehavior.setSchedulingBounds(mouseBounds);

        // Create the translate behavior node
        MouseTranslate translateBehavior = new MouseTranslate(objTrans);
        translateBehavior.setTransformGroup(objTrans);
        objTrans.addChild(translateBehavior);
        translateBehavior.setSchedulingBounds(mouseBounds);
        
        // Unlike the mouse behaviors, these two are driven from code: wheel motion, doRotation and
        // doReset reach wbehavior, and the zoom slider and doZoom reach zbehavior through wakeup.
        wbehavior=new WheelBehavior(objTrans);
        objTrans.addChild(wbehavior);
        wbehavior.setSchedulingBounds(mouseBounds);
        
        zbehavior=new ZoomBehavior(objTrans);
        objTrans.addChild(zbehavior);
        zbehavior.setSchedulingBounds(mouseBounds);
        

        // let Java 3D perform optimizations on this scene graph.
        objRoot.compile();

        return objRoot;
    }
    
    /**
     * For zoom the slider maps 0..100 to -5.0..5.0. For example, the initial 50 gives 0.0, the zoom
     * the view starts with; the value is kept in the config for changeSliderMode(). In grid
     * modes the value is only cached and its label updated; slices are rebuilt only by command 184
     * ("Update grids").
     */
    private void createSlideListener()
    {
    	// In zoom mode every slider move takes effect at once; in grid modes it is only remembered
    	// in sliderCacheVal.
    	ChangeListener slideListener = new ChangeListener()
    	{
    		public void stateChanged(ChangeEvent e) {
    			if(sliderMode==ZOOMCONTROL)
    			{
    				// For example, a slider value of 73 gives 7.3 - 5 = 2.3; the raw 0..100 value
    				// is what the config stores.
    				float v=(float)zoomer.getValue()/10.f-5.f;
    				((Config3D)config).setZoomValue(zoomer.getValue());
    				String s = String.valueOf(v);
    				if (s.length() > 4)
    					s = s.substring(0, 4);
    				zoomValue.setText(s);
    				// The same float goes both to the zoom behavior in this scene and to the
    				// inherited zoomCallBack.
    				zbehavior.wakeup(v);
    				zoomCallBack(v);
    			}
    			else
    			{
    				// The cached value is applied to the slices only by the Update grids command,
    				// which reads sliderCacheVal according to the current sliderMode.
    				sliderCacheVal=zoomer.getValue();
    				updateSliderValue();
    			}
    		}
    	};
    	zoomer.addChangeListener(slideListener);
    }

    /**
     * Display scene information : current time / max time
     */
    private void displayInfo()
    {
    	// Slice numbers 1, 2 and 3 stand for the X, Y and Z planes, the same numbers
    	// doActionEventWork uses when a plane is switched off. Each ticked plane is shown at the
    	// current time step.
    	if(xgridMI.getState())
    	{
    		positions.setSlice(1,super.currentTime);
    	}
    	if(ygridMI.getState())
    	{
    		positions.setSlice(2,super.currentTime);
    	}
    	if(zgridMI.getState())
    	{
    		positions.setSlice(3,super.currentTime);
    	}

    	// The bounding-box flag is passed along with the time step so the current step is shown
    	// with or without its box.
    	if(boundMI.getState())
    		positions.set(super.currentTime, true);
    	else
    		positions.set(super.currentTime, false);

        // get Data set
        DataSet[] fn = super.dataSet.getDataSet();
        
        // get the only one data file
        // a grid opened from a file (record 301) has no mesh yet
        int[][] triangles=((TimeData3D)(fn[0].getTimeData(super.currentTime))).triangles;
        int ntriangles=triangles==null ? 0 : triangles.length; 
        // Keeps the threshold field in step with the displayed step, so the threshold dialog
        // offers this value as its default.
        threshold=((TimeData3D)(fn[0].getTimeData(super.currentTime))).getThreshold();
        
        // notify unfilterred message
        super.status.display((super.currentTime + 1) + " / "
                + fn[0].getNoOfTimes() +" threshold: "+threshold+" ("+ntriangles+" triangles)",false);
    }
    
    /**
     * Call BACK for action messages
     */
    public void doActionEventWork(byte[] action)
    {
        // The message is "command;data-set id;arguments...". The command must parse as an int, and
        // each case reads exactly as many further tokens as its sender appended; too few tokens
        // throws NoSuchElementException.
        StringTokenizer token = new StringTokenizer(new String(action), ";");
        int cmd = Integer.parseInt(token.nextToken());
        // skip the data set id
        token.nextToken();

        // Commands not listed here fall through the switch and are ignored.
        switch (cmd)
        {
        	case SV2Action.PLOTMODE_CHANGE:	// plot mode
            {
            	// Both items are enabled first, then the one for the new mode is greyed, so only
            	// the mode not in use can be chosen.
            	wireMI.setEnabled(true);
            	shadingMI.setEnabled(true);
            	
                int mode = Integer.parseInt(token.nextToken());
                ((Config3D)super.config).setPlotMode(mode);
                if(mode==Configs.WIREFRAME)
                {
            		wireMI.setEnabled(false);
                }
                else if(mode==Configs.SHADING)
                {
            		shadingMI.setEnabled(false);
                }
                
		        //
		        // update data set
		        //
		        DataSet[] ds = super.dataSet.getDataSet();
		        // Progress assumes at least one data set, since 100/ds.length divides by the
		        // count. For example, with 2 data sets of 4 steps each, pergress is 50 and the
		        // step share is 50/4 = 12, so step 3 of the second set shows 50 + 36 = 86 %.
		        int pergress=100/ds.length;
		        int base=0;
		        for(int i=0;i<ds.length;i++)
		        {
		        	for(int j=0;j<ds[i].getNoOfTimes();j++)
		        	{
		        		((TimeData3D)(ds[i].getTimeData(j))).getJ3dObject().makeBoundingBox();
		        		((TimeData3D)(ds[i].getTimeData(j))).getJ3dObject().changeOption(mode, makeAppearance());

		        		//put progress to status bar
		        		int per=pergress*base+(pergress/ds[i].getNoOfTimes())*j;
		        		super.status.display("Progress: "+per+" %",false);
		        	}
		        	base++;
		        }

		        // After all objects are rebuilt, Positions regenerates its node from them, and the
		        // display panel is given that new node.
		        positions.changeDisplayOption(ds, 3);
		        display.changeDisplayOption(positions.getChild());


		        //
		        // Display slice 
		        //
		        displayInfo();
            }
            break;
        	
        	case SV2Action.BOUNDINGBOX:	// bounding box
            {
                // Boolean.valueOf yields true only for the text "true" in any letter case; any
                // other token turns the box off.
                boolean b=Boolean.valueOf(token.nextToken());
                ((Config3D)super.config).setBoungBox(b);
                boundMI.setState(b);
                if(b)
                	positions.set(super.currentTime, true);
                else
                	positions.set(super.currentTime, false);
            }
        	break;

            case SV2Action.MATERIAL_CHANGE:	// material
            {
		        //
		        // change config
		        //
		        float a[]=new float[3];
		        a[0]=Float.valueOf(token.nextToken());
		        a[1]=Float.valueOf(token.nextToken());
		        a[2]=Float.valueOf(token.nextToken());
		        ((Config3D)super.config).setAmbientColor(a);

		        float e[]=new float[3];
		        e[0]=Float.valueOf(token.nextToken());
		        e[1]=Float.valueOf(token.nextToken());
		        e[2]=Float.valueOf(token.nextToken());
		        ((Config3D)super.config).setEmissiveColor(e);

		        float d[]=new float[3];
		        d[0]=Float.valueOf(token.nextToken());
		        d[1]=Float.valueOf(token.nextToken());
		        d[2]=Float.valueOf(token.nextToken());
		        ((Config3D)super.config).setDiffuseColor(d);

		        float s[]=new float[3];
		        s[0]=Float.valueOf(token.nextToken());
		        s[1]=Float.valueOf(token.nextToken());
		        s[2]=Float.valueOf(token.nextToken());
		        ((Config3D)super.config).setSpecularColor(s);
		        
		        ((Config3D)super.config).setShininess(Float.valueOf(token.nextToken()));
		        ((Config3D)super.config).setCull(Integer.parseInt(token.nextToken()));
		        //
		        // update data set
		        //
		        DataSet[] ds = super.dataSet.getDataSet();
		        int pergress=100/ds.length;
		        int base=0;
		        for(int i=0;i<ds.length;i++)
		        {
			        for(int j=0;j<ds[i].getNoOfTimes();j++)
			        {
		        		((TimeData3D)(ds[i].getTimeData(j))).getJ3dObject().makeBoundingBox();
			        	((TimeData3D)(ds[i].getTimeData(j))).getJ3dObject().changeOption(((Config3D)super.config).getPlotMode(), makeAppearance());

			        	//put progress to status bar
			        	int per=pergress*base+(pergress/ds[i].getNoOfTimes())*j;
			        	super.status.display("Progress: "+per+" %",false);
			        }
			        base++;
		        }

		        positions.changeDisplayOption(ds, 3);
		        display.changeDisplayOption(positions.getChild());

		        //
		        // Display slice 
		        //
		        displayInfo();
            }
            break;
            // Ticking a plane builds a slice through the middle index (getDimX()/2, so 10 for a
            // dimension of 21) for every time step of the first data set. The middle index comes
            // from the dimensions of time step 0. displayInfo then shows it, because xgridMI is
            // now ticked.
            case SV2Action.XGRID_VIEW:	// x grid
            //
            boolean state=Boolean.valueOf(token.nextToken());
            xgridMI.setState(state);
            if(state)
        	{
            	xsliderMI.setEnabled(true);
            	
            	DataSet[] dss;
        		//update slide only
        		dss= super.dataSet.getDataSet();
        		int noTime=dss[0].getNoOfTimes();
                for(int i=0;i<noTime;i++)
                    extractSliceData(super.dataSet.getID(),((TimeData3D)dss[0].getTimeData(i)),
                    		TimeData3D.XSKIPED,
             		      ((TimeData3D)dss[0].getTimeData(0)).getDimX()/2,
	                        super.rcolors,super.gcolors,super.bcolors);

                // Positions builds its X slice nodes only after every time step has its slice
                // object.
                positions.makeSliceData(TimeData3D.XSKIPED,dss[0]);
                
        		displayInfo();
        	}
        	else
        	{
        		// Unticking sets slice 1 with time -1 instead of a time step and greys the X
        		// slider item so that plane cannot be chosen for the slider.
        		positions.setSlice(1,-1);
            	xsliderMI.setEnabled(false);
        	}

        	break;
            case SV2Action.YGRID_VIEW:	// y grid
            //
            state=Boolean.valueOf(token.nextToken());
            ygridMI.setState(state);
            if(state)
        	{
            	ysliderMI.setEnabled(true);
            	
            	DataSet[] dss;
        		//update slide only
        		dss= super.dataSet.getDataSet();
        		int noTime=dss[0].getNoOfTimes();
                for(int i=0;i<noTime;i++)
                    extractSliceData(super.dataSet.getID(),((TimeData3D)dss[0].getTimeData(i)),
                    		TimeData3D.YSKIPED,
             		      ((TimeData3D)dss[0].getTimeData(0)).getDimY()/2,
	                        super.rcolors,super.gcolors,super.bcolors);

                positions.makeSliceData(TimeData3D.YSKIPED,dss[0]);
                
        		displayInfo();
        	}
        	else
        	{
        		positions.setSlice(2,-1);
            	ysliderMI.setEnabled(false);
        	}
        	break;
            case SV2Action.ZGRID_VIEW:	// z grid
            //
            state=Boolean.valueOf(token.nextToken());
            zgridMI.setState(state);
            if(state)
            {
            	zsliderMI.setEnabled(true);
            	
            	DataSet[] dss;
        		//update slide only
        		dss= super.dataSet.getDataSet();
        		int noTime=dss[0].getNoOfTimes();
                for(int i=0;i<noTime;i++)
                    extractSliceData(super.dataSet.getID(),((TimeData3D)dss[0].getTimeData(i)),
                    		TimeData3D.ZSKIPED,
             		      ((TimeData3D)dss[0].getTimeData(0)).getDimZ()/2,
	                        super.rcolors,super.gcolors,super.bcolors);

                positions.makeSliceData(TimeData3D.ZSKIPED,dss[0]);
                
                displayInfo();
            }
            else
            {
		       	positions.setSlice(3,-1);
        		zsliderMI.setEnabled(false);
        	}
            break;
            
            // Rebuilds only the plane that the slider currently controls; in zoom mode none of the
            // branches runs and nothing changes. The slice is rebuilt and shown whether or not
            // that plane's check box is ticked.
            case SV2Action.GRIDUPDATE:	// update all slices
            //
            DataSet[] dss;
    		//update slide only
    		dss= super.dataSet.getDataSet();
    		int noTime=dss[0].getNoOfTimes();
            int a=0;
            if(sliderMode==XSLIDERCONTROL)
            {
            	// Integer arithmetic maps 0..100 onto 0..dim-1. For example, with dimX 21, a value
            	// of 50 gives 20*50/100 = 10, 100 gives the last index 20, and 0 gives 0.
            	a=(((TimeData3D)dss[0].getTimeData(0)).getDimX()-1)*sliderCacheVal/100;
            	for(int i=0;i<noTime;i++)
            		extractSliceData(super.dataSet.getID(),((TimeData3D)dss[0].getTimeData(i)),
            				TimeData3D.XSKIPED,
            				a,
            				super.rcolors,super.gcolors,super.bcolors);
            	positions.makeSliceData(TimeData3D.XSKIPED,dss[0]);
               	positions.setSlice(1,super.currentTime);
               	((Config3D)super.config).setXSliderValue(sliderCacheVal);               	
            }
            else if(sliderMode==YSLIDERCONTROL)
            {
            	a=(((TimeData3D)dss[0].getTimeData(0)).getDimY()-1)*sliderCacheVal/100;
            	for(int i=0;i<noTime;i++)
            		extractSliceData(super.dataSet.getID(),((TimeData3D)dss[0].getTimeData(i)),
            				TimeData3D.YSKIPED,
            				a,
            				super.rcolors,super.gcolors,super.bcolors);
            	positions.makeSliceData(TimeData3D.YSKIPED,dss[0]);
               	positions.setSlice(2,super.currentTime);
               	((Config3D)super.config).setYSliderValue(sliderCacheVal);
            }
            else if(sliderMode==ZSLIDERCONTROL)
            {
            	a=(((TimeData3D)dss[0].getTimeData(0)).getDimZ()-1)*sliderCacheVal/100;
            	for(int i=0;i<noTime;i++)
            		extractSliceData(super.dataSet.getID(),((TimeData3D)dss[0].getTimeData(i)),
            				TimeData3D.ZSKIPED,
            				a,
            				super.rcolors,super.gcolors,super.bcolors);
            	positions.makeSliceData(TimeData3D.ZSKIPED,dss[0]);
               	positions.setSlice(3,super.currentTime);
               	((Config3D)super.config).setZSliderValue(sliderCacheVal);
            }
    		break;
        }
    }
    
     /**
     * Call BACK for animate button clicked
     */
    public void doAnimate()
    {
        // The flag is cleared first so that doNext, which returns while stop is set, advances
        // again once the animator ticks.
        super.stop = false;

        // Only one animator may exist at a time. If one is still referenced, no new thread starts
        // and only a message is printed, but the menu items are switched over below either way.
        if (super.animator == null)
        {
            super.animator = new Animator(this, super.animationSpeed);
            super.animator.start();
        }
        else
            System.out.println("Animation thread was corrupted ...");

        super.animateMI.setEnabled(false);
        super.nextMI.setEnabled(false);
        super.prevMI.setEnabled(false);
        super.stopMI.setEnabled(true);
    }

    /**
     * Animator callback back to show next time step
     */
    public void doNext(boolean user)
    {
    	// A tick that arrives after doStop has set the flag is ignored.
    	if(super.stop)
    		return;
    	
        // Wraps to the first step; for example, with 10 steps index 9 goes to 10 and is reset to
        // 0.
        super.currentTime++;
        if (super.currentTime == super.timeValues.length)
            super.currentTime = 0;

        displayInfo();
    }

    /**
     * Call back of pan start event
     */
    public void doPan(int xS, int yS, int xE, int yE) {
    }

    /**
     * Call back of previous button clicked
     */
    public void doPrevious()
    {
        // Wraps backwards; for example, from index 0 it goes to -1 and then to the last step.
        // Unlike doNext, this does not check the stop flag.
        super.currentTime--;
        if (super.currentTime == -1)
            super.currentTime = super.timeValues.length-1;

        displayInfo();
    }

    /**
     * Call BACK for reset button clicked
     */
    public void doReset()
    {
    	wbehavior.reset();
    }

    /**
     * Call BACK for rotation from mouse or wheel;
     * 
     * @dx x rotation angle
     * @dy y rotation angle
     */
    public void doRotation(int dx, int dy)
    {
    	wbehavior.wakeup(dx, dy);
    }

    /**
     * Stop Animator with time step
     * 
     * @param time
     *            current time step will be displayed
     */
    public void doStop(int time)
    {
    	// The flag is set before the animator is stopped, so a tick still in flight finds it and
    	// does nothing. The animator is cleared so doAnimate can start a new one.
    	super.stop=true;
        if (super.animator != null)
        {
            super.animator.stop();
            super.animator = null;
        }

        super.animateMI.setEnabled(true);
        super.stopMI.setEnabled(false);
        super.nextMI.setEnabled(true);
        super.prevMI.setEnabled(true);
        // The step passed in becomes current and is shown right away, which is how Goto jumps to a
        // chosen step.
        super.currentTime = time;
        displayInfo();
    }

    /**
     * Call BACK for zoom slider
     * 
     * @v values
     */
    public void doZoom(float v)
    {
    	zbehavior.wakeup(v);
    	// In zoom mode updateSliderValue returns at once; in grid modes it refreshes the
    	// plane-index label.
    	updateSliderValue();
    }

    /**
     * Extract slice data and update cache
     */
    private void extractSliceData(long id,TimeData3D td,int plane,int si,
            float[] color1, float[] color2, float[] color3)
    {
        int grid_x=0;
        int grid_y=0;
        int grid_z=0;
        GridInfo3D g = null;
        
        long offset=0;

           try
           {
                RandomAccessFile dis = new RandomAccessFile(new File(
                        super.config.getEngine().getCacheDir(), String
                                .valueOf(id)), "r");

                int total = dis.readInt();
                
                offset=4;
                for (int i = 0; i < total; i++)
                {
                	// offset always points just past the current header, so seeking offset plus
                	// the previous record's data size lands on the next header. It uses the
                	// previous sizes, still in grid_x..grid_z, before they are overwritten. For
                	// example, with two 2x2x2 records, the first header is read at 4 and offset
                	// becomes 20; the next seek is 20 + 32 = 52.
                	dis.seek(offset+grid_x*grid_y*grid_z*4);
                    offset+=grid_x*grid_y*grid_z*4+16;
                    // read time header
                    float time = dis.readFloat();
                    grid_x=dis.readInt();
                    grid_y=dis.readInt();
                    grid_z=dis.readInt();

                    // Records are matched by exact equality of the time value. If no record
                    // matches, g stays null, makeSliceObject is never called, and td keeps its
                    // previous slice.
                    if(td.getTime().getAbsTime()!=time)
                    	continue;

                    if(plane==TimeData3D.XSKIPED)
                    {
                    	// For each (y, z), x fastest in the file, reads the single float at x index si,
                    	// skipping si floats before it and grid_x-si-1 after. The slice keeps z fastest,
                    	// as SliceObject reads it.
                    	int size=grid_y*grid_z;
                    	g=new GridInfo3D(size,TimeData3D.XSKIPED,si);
                    
                    	for(int k=0;k<size;k++)
                    	{
                    		dis.skipBytes(si*4);
                        	// k runs over (y, z) pairs with y fastest: y = k % grid_y and z = k /
                        	// grid_y. For example, with grid_y 3 and grid_z 2, k = 4 gives y 1 and
                        	// z 1, stored at 1*2 + 1 = 3.
                        	g.setValue((k%grid_y)*grid_z+k/grid_y,dis.readFloat());
                    		dis.skipBytes((grid_x-si-1)*4);
                    	}
                    }
                    else if(plane==TimeData3D.YSKIPED)
                    {
                    	int size=grid_x*grid_z;
                    	g=new GridInfo3D(size,TimeData3D.YSKIPED,si);
                    
                    	// For each z, skips si rows of x floats, reads one row, then skips the
                    	// remaining grid_y-si-1 rows. The slice keeps z fastest, as SliceObject reads it.
                    	for(int k=0;k<grid_z;k++)
                    	{
                    		dis.skipBytes(grid_x*si*4);
	                    	for(int j=0;j<grid_x;j++)
	                    	{
	                        	// j is the x index and k the z index, so z varies fastest; for
	                        	// example, with grid_z 5, x 2 and z 3 are stored at 2*5 + 3 = 13.
	                        	g.setValue(j*grid_z+k,dis.readFloat());
	                    	}
                    		dis.skipBytes(grid_x*(grid_y-si-1)*4);
                    	}
                    }
                    else if(plane==TimeData3D.ZSKIPED)
                    {
                    	int size=grid_x*grid_y;
                    	g=new GridInfo3D(size,TimeData3D.ZSKIPED,si);
                    
                    	// A Z slice is one contiguous block of x*y floats, x fastest, after si such
                    	// blocks. The slice keeps y fastest, as SliceObject reads it.
                    	dis.skipBytes(si*size*4);
                    	for(int k=0;k<grid_y;k++)
                    	{
	                    	for(int j=0;j<grid_x;j++)
	                    	{
	                        	// k is the y index and j the x index, so y varies fastest; for
	                        	// example, with grid_y 2, x 2 and y 1 are stored at 2*2 + 1 = 5.
	                        	g.setValue(j*grid_y+k,dis.readFloat());
	                    	}
                    	}
                    }
                   	// The three colour arrays come from the frame's red, green and blue colour
                   	// tables.
                   	td.makeSliceObject(g, plane, color1, color2, color3);
                    // Only the first matching record is used, and any exception is printed and the
                    // slice left as it was.
                    break;
                }
                dis.close();
           }
           catch (Exception e)
           {
               e.printStackTrace();
           }
    }

    /**
     * initialization
     */
    public void init()
    {
        //
        // declare custom panel
        //
        setLayout(new BorderLayout());
        // positions must exist before createSceneGraph runs, since that method inserts its node.
        // The same 3 is passed as in every later changeDisplayOption call.
        positions = new Positions(super.dataSet.getDataSet(),3);
        display = new DisplayPanel(this);
        add("Center", display);
               
        //
        // Image , house label,zoom slider
        //
        URL wheelurl = getClass().getResource("wheel.gif");
        // The wheel image is loaded from the class's own package, and both wheels use it.
        java.awt.Image wheelimage = new ImageIcon(wheelurl).getImage();
        
        // control wheel
        Wheel controlWheel=new Wheel(Wheel.VERTICAL,140,this,wheelimage);
        add("East",controlWheel);
        Panel eastPanel=new Panel();
        eastPanel.setLayout(new BorderLayout());
        
        JPanel upPanel = new JPanel();
        upPanel.setLayout(new BoxLayout(upPanel,BoxLayout.X_AXIS));
        upPanel.add(Box.createRigidArea(new Dimension(20,1)));
        // rotation wheel
        Wheel rotationWheel=new Wheel(Wheel.HORIZONTAL,140,this,wheelimage);
        upPanel.add(rotationWheel);
        upPanel.add(Box.createRigidArea(new Dimension(20,1)));
        
        /// zoom Slider 
        Container outslidePanel=new Panel();
        outslidePanel.setLayout(new BorderLayout());
        outslidePanel.add("West",zoomLabel=new Label("Zoom:"));
        // A range of 0..100 starting at 50 matches the sliderCacheVal default and the "0.0" zoom
        // label, since 50/10 - 5 = 0.
        outslidePanel.add("Center",zoomer = new JSlider(JSlider.HORIZONTAL,
                0, 100, 50));
        outslidePanel.add("East",zoomValue=new Label("0.0"));
        
        upPanel.add(outslidePanel);
        upPanel.add(Box.createRigidArea(new Dimension(20,1)));
        
        // Needs zoomer and both labels to be assigned first, since the listener reads them.
        createSlideListener();
        
        eastPanel.add("North",upPanel);
        // The status bar is assigned here, and displayInfo in the constructor writes to it, which
        // is why init must run before displayInfo.
        eastPanel.add("Center",super.status = new StatusBar());
        add("South", eastPanel);
        
        // The menu is built last; the check boxes it creates are read by displayInfo right after
        // init returns.
        makeMenu();

    }
    
    private Appearance makeAppearance()
    {
    	Appearance ap=new Appearance();
    	
    	PolygonAttributes pa=new PolygonAttributes();
    	// The cull mode and material colours are read from the config on every call, so each call
    	// reflects the latest material command.
    	pa.setCullFace(((Config3D)super.config).getCull());
    	ap.setPolygonAttributes(pa);

        float ambient[]=((Config3D)super.config).getAmbientColor();
        float emissive[]=((Config3D)super.config).getEmissiveColor();
        float diffuse[]=((Config3D)super.config).getDiffuseColor();
        float specular[]=((Config3D)super.config).getSpecularColor();

        System.out.println(ambient[0]+" "+ambient[1]+" "+ambient[2]);
        
    	Material mm=new Material(new Color3f(ambient[0],ambient[1],ambient[2]),new Color3f(emissive[0],emissive[1],emissive[2]),new Color3f(diffuse[0],diffuse[1],diffuse[2]),
				new Color3f(specular[0],specular[1],specular[2]),((Config3D)super.config).getShininess());

    	// With lighting enabled, the ambient and both directional lights from createSceneGraph
    	// shade the surface using these material colours.
    	mm.setLightingEnable(true);
    	ap.setMaterial(mm);

    	return ap;
    }

    /**
     * Frame menu
     */
    private void makeMenu()
    {
        MenuBar mb = new MenuBar();
        Menu fmenu = new Menu("File");
        MenuItem saveAsMI = fmenu.add(new MenuItem("Save as..."));
        // Save and close use listeners provided by the base frame.
        saveAsMI.addActionListener(super.saveasListener);

        fmenu.addSeparator();
        //
        splitMI = fmenu.add(new MenuItem("Split Data Set"));
        splitMI.setEnabled(false);
        splitMI.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
            }
        });
        fmenu.addSeparator();
        // add menu item to close frame
        fmenu.add(new MenuItem("Close")).addActionListener(super.closeListener);
        
        mb.add(fmenu);

        Menu editMenu = new Menu("Edit");
        editMenu.add(new MenuItem("View in Editor")).addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // The editor text is a newline, a heading and every data-set file's
                        // absolute path joined with no separator between them.
                        String content = "";
                        content = "\n" + "Result file in editor";

                        for (int i = 0; i < dataSet.getDataSet().length; i++)
                        {
                            File file = dataSet.getDataSet()[i]
                                    .getFilePath();
                            content = content + file.getAbsolutePath();
                        }

                        Editor edit = new Editor(null, false, "Editor", content);
                        edit.show();
                    }
                });
        mb.add(editMenu);

        Menu viewMenu = new Menu("View");
        wireMI = viewMenu.add(new MenuItem("Wire Frame"));
        wireMI.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // message sequence , cmd string
                String command = String.valueOf(SV2Action.PLOTMODE_CHANGE)+";"+
                				 String.valueOf(getDataSet().getID())+";"+
                				 String.valueOf(Configs.WIREFRAME);
                catchActionEvent(command);
            }
        });
        shadingMI = viewMenu.add(new MenuItem("Shading"));
        shadingMI.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // message sequence , cmd string
                String command = String.valueOf(SV2Action.PLOTMODE_CHANGE)+";"+
				 				 String.valueOf(getDataSet().getID())+";"+
                				 String.valueOf(Configs.SHADING);
                catchActionEvent(command);
            }
        });
        
        // Greys the item for the configured plot mode at start, the same rule the plot-mode
        // command applies later.
        int pmode=((Config3D)super.config).getPlotMode();
        if(pmode==Configs.WIREFRAME)
        {
    		wireMI.setEnabled(false);
        }
        else if(pmode==Configs.SHADING)
        {
    		shadingMI.setEnabled(false);
        }
        
        MenuItem matEdit=viewMenu.add(new MenuItem("Material Edit..."));
        matEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae)
            {
            	materialChange();
            }
        });

        viewMenu.addSeparator();
        boundMI = new CheckboxMenuItem("Bounding box");
        boundMI.setState(((Config3D)super.config).isBoundingBox());
        boundMI.addItemListener(new ItemListener() {
        
        	   public void itemStateChanged(ItemEvent e) {
                // The new state is sent as the text "true" or "false", which the bounding-box case
                // reads back with Boolean.valueOf.
                String command = String.valueOf(SV2Action.BOUNDINGBOX)+";"+
                				 String.valueOf(getDataSet().getID())+";"+
				 				 String.valueOf(boundMI.getState());
                catchActionEvent(command);
        	   }
        });

        viewMenu.add(boundMI);
        
        displayTimeMI = viewMenu.add(new MenuItem("Display Time"));
        displayTimeMI.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // The time is read for the port the user last clicked at the current step. If any
                // step of the lookup throws, the message is shown with no time after it.
                Float time = new Float(0.0f);
                String message = "Current time : ";
                try
                {
                    DataSet ds[] = getDataSet().getDataSet();
                    time = new Float(ds[clickedPort]
                            .getTimeData(currentTime).getTime()
                            .getRelTime());
                    message = message + String.valueOf(time);

                }
                catch (Exception ex)
                {
                }
                status.display(message, false);
            }
        });
        
        globalMinMaxMI = new CheckboxMenuItem("Use global Min & Max");
        globalMinMaxMI.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent ie){
            	//do nothing
            }
        });
        viewMenu.add(globalMinMaxMI);

        viewMenu.addSeparator();
        MenuItem rMI=viewMenu.add(new MenuItem("Reset"));
        rMI.addActionListener(
                new ActionListener() {
                	public void actionPerformed(ActionEvent e) {
                		// Resets the wheel behavior in this scene and then calls the inherited
                		// resetCallBack.
                		wbehavior.reset();
                		resetCallBack();
                		System.out.println("Reset");
                	}
                });
        
        mb.add(viewMenu);
        
        //
        // control menu
        //
        Menu controlMenu=new Menu("Control");
        MenuItem changeThreshold=controlMenu.add(new MenuItem("Change Threshold"));
        changeThreshold.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // global min and global max
                String message="Threshold range "+String.valueOf(globalvalmin)+" to "+String.valueOf(globalvalmax);
                UserInputDialog pdlg;
                pdlg = new UserInputDialog(GFrame3D.this, "Change Threshold", "Choose new threshold:", message, UserInputDialog.FLOAT_CHOOSER, new Float(globalvalmin), new Float(globalvalmax), new Float(threshold));
                pdlg.show();

                // check cancel flag
                if (pdlg.clickedCancel())
                    return;

                //call back 
                threshold=pdlg.getChoosedValue().floatValue();
                // The new value is kept in the field and sent on; the next displayInfo reloads the
                // field from the current time data.
                sendUpdateThreshold();
            }
        });
        
        controlMenu.addSeparator();

        //
        // Grids menu
        //
        // A tick that catchActionEvent refuses (a slave's, on shared data) is undone, so that the
        // items follow the master's 181-183.
        Menu gridsMenu = new Menu("Grids");
        xgridMI = new CheckboxMenuItem("X Grid");
        xgridMI.setState(false);
        xgridMI.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent ie)
            {
                String command = String.valueOf(SV2Action.XGRID_VIEW)+";"+
								 String.valueOf(getDataSet().getID())+";"+
								 String.valueOf(xgridMI.getState());
                if(!catchActionEvent(command)) xgridMI.setState(!xgridMI.getState());
            }
        });
        gridsMenu.add(xgridMI);
        
        ygridMI = new CheckboxMenuItem("Y Grid");
        ygridMI.setState(false);
        ygridMI.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent ie)
            {
                String command = String.valueOf(SV2Action.YGRID_VIEW)+";"+
								 String.valueOf(getDataSet().getID())+";"+
								 String.valueOf(ygridMI.getState());
                if(!catchActionEvent(command)) ygridMI.setState(!ygridMI.getState());
            }
        });
        gridsMenu.add(ygridMI);
        
        zgridMI = new CheckboxMenuItem("Z Grid");
        zgridMI.setState(false);
        zgridMI.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent ie)
            {
                String command = String.valueOf(SV2Action.ZGRID_VIEW)+";"+
								 String.valueOf(getDataSet().getID())+";"+
								 String.valueOf(zgridMI.getState());
                if(!catchActionEvent(command)) zgridMI.setState(!zgridMI.getState());
            }
        });
        gridsMenu.add(zgridMI);
        
        // The command carries only the command and id; GRIDUPDATE reads no more tokens and takes
        // the plane and position from sliderMode and sliderCacheVal.
        MenuItem ubtn= gridsMenu.add(new MenuItem("Update grids"));
        ubtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                String command = String.valueOf(SV2Action.GRIDUPDATE)+";"+
								 String.valueOf(getDataSet().getID());
                catchActionEvent(command);
            }
        });
        controlMenu.add(gridsMenu);

        //
        // Slides  menu
        //
        Menu slidesMenu = new Menu("Slides");
        
        xsliderMI=slidesMenu.add(new MenuItem("X Grid Control"));
        xsliderMI.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
            	// The mode is set before changeSliderMode so the label, stored value and slide
            	// listener all act in the new mode.
            	sliderMode=XSLIDERCONTROL;
            	changeSliderMode();
            }
        });
        ysliderMI=slidesMenu.add(new MenuItem("Y Grid Control"));
        ysliderMI.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
            	sliderMode=YSLIDERCONTROL;
            	changeSliderMode();
            }
        });
        zsliderMI=slidesMenu.add(new MenuItem("Z Grid Control"));
        zsliderMI.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
            	sliderMode=ZSLIDERCONTROL;
            	changeSliderMode();
            }
        });
        zoomMI=slidesMenu.add(new MenuItem("Zoom Control"));
        zoomMI.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
            	sliderMode=ZOOMCONTROL;
            	changeSliderMode();
            }
        });
        controlMenu.add(slidesMenu);
        
        mb.add(controlMenu);
        
        //
        // Filter menu
        //
        Menu filterMenu=new Menu("Filter");
        mb.add(filterMenu);

        //
        // Time menu
        //
        Menu timeMenu = new Menu("Time");

        super.animateMI = timeMenu.add(new MenuItem("Animate"));
        super.animateMI.addActionListener(super.animateListener);

        super.nextMI = timeMenu.add(new MenuItem("Next"));
        super.nextMI.addActionListener(super.nextListener);

        super.prevMI = timeMenu.add(new MenuItem("Previous"));
        super.prevMI.addActionListener(super.previousListener);

        super.stopMI = timeMenu.add(new MenuItem("Stop"));
        super.stopMI.addActionListener(super.stopListener);

        timeMenu.addSeparator();
        MenuItem goMI = timeMenu.add(new MenuItem("Goto..."));
        goMI.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // The user chooses a 1-based step, and 0 is treated like cancel. For example,
                // choosing 3 makes currentTime 2, and doStop then halts any animation and shows
                // that step.
                String message = "Select the time step to be displayed (range "
                        + (0) + " to " + (timeValues.length) + " )";
                goDialog = new UserInputDialog(GFrame3D.this, "Goto",
                        "Goto Time Step:", message, UserInputDialog.INT_CHOOSER, new Integer(0),
                        new Integer(timeValues.length), new Integer(currentTime + 1));
                goDialog.show();
                // check cancel flag
                if (goDialog.clickedCancel()
                        || (goDialog.getChoosedValue().intValue()) == 0)
                    return;

                int time = goDialog.getChoosedValue().intValue();
                currentTime = time - 1;
                doStop(currentTime);
                displayInfo();
            }
        });

        timeMenu.addSeparator();
        MenuItem speedMI = timeMenu.add(new MenuItem("Animation Speed..."));
        speedMI.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                String message = "Type in the time interval (msec) to be used during animation";
                // The dialog is created once and reused, so its default stays the speed in effect
                // when it was first opened. Choosing 0 is treated like cancel.
                if (speedDialog == null)
                {
                    speedDialog = new UserInputDialog(GFrame3D.this,
                            "Animation Speed", message, message,
                            UserInputDialog.INT_CHOOSER, new Integer(0),
                            new Integer(10000), new Integer(animationSpeed));
                }

                speedDialog.show();

                // check cancel flag
                if (speedDialog.clickedCancel()
                        || (speedDialog.getChoosedValue().intValue()) == 0)
                    return;

                animationSpeed = speedDialog.getChoosedValue()
                        .intValue();
            }
        });

        timeMenu.add(new MenuItem("Buffer Size...")).addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent ae)
                    {
                        String message = "Type in the time buffer size";
                        if (bufferDialog == null)
                        {
                            bufferDialog = new UserInputDialog(
                                    GFrame3D.this, "Animation Speed", message,
                                    message, UserInputDialog.INT_CHOOSER, new Integer(0),
                                    new Integer(timeValues.length), new Integer(timeValues.length));
                        }

                        bufferDialog.show();
                    }
                });
        mb.add(timeMenu);
        
        setMenuBar(mb);
    }
    
    private void materialChange() {
    	
        float ambient[]=((Config3D)super.config).getAmbientColor();
        float emissive[]=((Config3D)super.config).getEmissiveColor();
        float diffuse[]=((Config3D)super.config).getDiffuseColor();
        float specular[]=((Config3D)super.config).getSpecularColor();
        
    	// The editor opens with the colours, shininess and cull mode currently in the config.
    	MaterialEditor me=new MaterialEditor(GFrame3D.this, new Color3f(ambient[0],ambient[1],ambient[2]),new Color3f(emissive[0],emissive[1],emissive[2]),new Color3f(diffuse[0],diffuse[1],diffuse[2]),
				new Color3f(specular[0],specular[1],specular[2]),((Config3D)super.config).getShininess(),((Config3D)super.config).getCull());
    	me.setVisible(true);
    	String[] s=me.getResults();
    	String cmd=String.valueOf(SV2Action.MATERIAL_CHANGE)+";"+
    			   String.valueOf(getDataSet().getID());
    	// A null result means the editor was closed without applying; nothing is sent.
    	if(s==null){
    		
    		System.out.println("Material editor canceled.");
    		return;
    	}
    	
    	// Exactly 14 results are appended, in the order the MATERIAL_CHANGE case reads them: four
    	// RGB colours, shininess, cull.
    	for(int i=0;i<14;i++)
    		cmd+=";"+s[i];
    	
    	catchActionEvent(cmd);
    	
    }

    /**
     * Update display
     */
    public void notifyRepaint()
    {
        updateDataSet();
    }
    
    /**
	 * On wheel motion callback
	 */
	public void onWheelMotion(Wheel src, int delta)
	{
		// The wheel's orientation selects the rotation axis; the same orientation and delta also
		// go to the inherited rotationCallBack.
		wbehavior.wakeup(src.getOrientation(),delta);
		rotationCallBack(src.getOrientation(),delta);
	}
	
	/**
	 * On wheel rest callback
	 * 
	 * @param src
	 */
	public void onWheelReset(Wheel src)
	{
		System.out.println("onWheelReset");
	}
    
    /**
     * Send updateThreshold method to remoteDataViewerEngine
     */
    private void sendUpdateThreshold()
    {
        // Only shared data sets send the change; private ones only print a message.
        if(!super.dataSet.isPrivate()){//join
            // The message is "command;data-set id;threshold;viewer id" as bytes, sent through the
            // engine's static sender. It does not redraw here.
            byte[] message = (String.valueOf(SV2Action.ISOVALUE_CHANGE)+";"+ // cmd
                    String.valueOf(super.dataSet.getID())+";"+  //id
                    String.valueOf(threshold)+";"+	// threshold
                    String.valueOf(getID())	// viewerID
                    ).getBytes();	
            try{
                super.config.getEngine();
                SV2Engine.sender.serverCommand(message);
            }catch(Exception e){
                System.err.println("Error: connection to server");
            }
            super.config.getEngine(); 
            // Runs after the send: a viewer that is not the master is told its change to shared
            // data was disabled.
            if(!SV2Engine.sender.getIsMaster()){
                super.config.getEngine().getGUI().message("(Slave)Event action to shared data was disabled.", true);
            }
        }else{//private
            System.out.println("Not support yet ...");
        }
    }
    

    /**
     * objects updating
     */
    public void updateDataSet()
    {
        // Rebuilds every time step's Java 3D object in the current plot mode, then regenerates the
        // Positions node and the display in the same order the plot-mode command uses.
        DataSet[] ds = super.dataSet.getDataSet();
        for(int i=0;i<ds.length;i++)
        {
	        for(int j=0;j<ds[i].getNoOfTimes();j++)
	        {
				((TimeData3D)(ds[i].getTimeData(j))).makeJ3DObject(((Config3D)super.config).getPlotMode());
	        }
        }
        
        positions.changeDisplayOption(ds, 3);
        display.changeDisplayOption(positions.getChild());

        //
        // Display slice 
        //
        displayInfo();
    }

    private void updateSliderValue()
    {
    	// Zoom mode keeps its own label, set by the slide listener and changeSliderMode.
    	if(sliderMode==ZOOMCONTROL)
    		return;
    	float x=0.f;
    	DataSet[] dss= super.dataSet.getDataSet();
    	// Float division here, unlike the integer division in GRIDUPDATE: with a dimension of 21
    	// and a value of 33, the label shows 6.6, while the slice built is index 6.
    	if(sliderMode==XSLIDERCONTROL)
    		x=(((TimeData3D)dss[0].getTimeData(0)).getDimX()-1)*sliderCacheVal/100.f;
    	else if(sliderMode==YSLIDERCONTROL)
    		x=(((TimeData3D)dss[0].getTimeData(0)).getDimY()-1)*sliderCacheVal/100.f;
    	else if(sliderMode==ZSLIDERCONTROL)
    		x=(((TimeData3D)dss[0].getTimeData(0)).getDimZ()-1)*sliderCacheVal/100.f;

        String s = String.valueOf(x);
        if (s.length() > 4)
            s = s.substring(0, 4);
        zoomValue.setText(s);
    }

    /**
     * Write auxiliary data
     */
    public void writeAux(DataOutputStream dos) throws IOException
    {
        // This frame's auxiliary data is a single zero byte.
        dos.writeByte(0);
    }
}
