package sv.viewer.builtin;

import java.util.BitSet;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Group;
import javax.media.j3d.SceneGraphObject;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Switch;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;

import sv.data.DataSet;
import sv.data.TimeData2D;
import sv.data.TimeData3D;
import sv.data.TimeDataApplet3D;
import sv.util.ContourObject;

/**
 * <code>Positions</code> is a class for preparing
 * positioning objects to show correct isosurface,
 * boundary surface, contour, or slice object at each
 * time position.
 */
public class Positions {

    /**
     * This is the root of object groups for positioning.
     */
    private BranchGroup        group;

    /**
     * This is the child group of objects for putting x slice objects.
     */
    private BranchGroup xsliceGroup;

    /**
     * This is the child group of objects for putting y slice objects.
     */
    private BranchGroup ysliceGroup;

    /**
     * This is the child group of objects for putting z slice objects.
     */
    private BranchGroup zsliceGroup;

    /**
     * This is the child group of objects for putting contour objects.
     */
    private BranchGroup contourGroup;

    /**
     * This is the switch object containing objects of each time.
     */
    private Switch     objSwitch;

    /**
     * This is the switch object containing bounding objects of each time.
     */
    private Switch     boundSwitch;

    private Switch     xsliceSwitch;
    private Switch     ysliceSwitch;
    private Switch     zsliceSwitch;

    /**
     * This is the switch object containing contour objects of each time.
     */
    private Switch contourSwitch;

    /**
     * The bit mask object for <code>objSwitch</code>
     */
    private BitSet     objMask;

    /**
     * The bit mask object for <code>boundSwitch</code>
     */
    private BitSet     boundMask;

    /**
     * The bit mask object for <code>xsliceSwitch</code>
     */
    private BitSet     xsliceMask;

    /**
     * The bit mask object for <code>ysliceSwitch</code>
     */
    private BitSet     ysliceMask;

    /**
     * The bit mask object for <code>zsliceSwitch</code>
     */
    private BitSet     zsliceMask;

    /**
     * The bit mask object for <code>contourSwitch</code>
     */
    private BitSet contourMask;

    // this is the previous time position.
    private int        prevpos = 0;

    private TransformGroup  tgroup;

    /**
     * Builds the object and boundary switches for the given display type; contour and slice
     * switches are added later through makeContourObject and makeSliceData.
     */
    public Positions(DataSet[] set,int type) {
	initialize(set,type);
    }

    /**
     * initialize replaces group, so contour and slice groups built earlier are still attached to
     * the old root. Each is detached first because a Java 3D node can have only one parent, then
     * placed back into its slot of the new root.
     */
    public void changeDisplayOption(DataSet[] set, int type) {
	initialize(set,type);
	// Slot 2 is shared by the contour group and the x slice group, so whichever was built last
	// fills it.
	if(type==2) {
	    if(contourGroup!=null) {
		contourGroup.detach();
		group.setChild(contourGroup,2);
	    }
	} else if(type==4) {
	    if(contourGroup!=null) {
		contourGroup.detach();
		group.setChild(contourGroup,2);
	    }
	} else if(type==3) {
	    if(xsliceGroup!=null) {
		xsliceGroup.detach();
		group.setChild(xsliceGroup,2);
	    }
	    if(ysliceGroup!=null) {
		ysliceGroup.detach();
		group.setChild(ysliceGroup,3);
	    }
	    if(zsliceGroup!=null) {
		zsliceGroup.detach();
		group.setChild(zsliceGroup,4);
	    }
	}
    }

    public void detach() {
	this.group.detach();
    }

/**
 * getChild method is a getter method of <code>this.group</code> field.
 *
 * @return the object data <code>this.group</code>.
 */
    public BranchGroup getChild() {
	return group;
    }

    /**
     * Types 2, 3 and 4 expect TimeData2D, TimeData3D and TimeDataApplet3D entries and a wrong type
     * throws ClassCastException; any other type leaves both switches empty. Only set[0] is read.
     */
    private void initialize(DataSet[] set,int type) {

	Color3f ecol = new Color3f(0.05f, 0.05f, 0.2f);

	// stacking objects for showing isosurfaces
	objSwitch = new Switch(Switch.CHILD_MASK);
	// Switch read and write capabilities let the mask change after the scene graph is live.
	objSwitch.setCapability(Switch.ALLOW_SWITCH_READ);
	objSwitch.setCapability(Switch.ALLOW_SWITCH_WRITE);
	// stacking objects for showing boundary surfaces
	boundSwitch = new Switch(Switch.CHILD_MASK);
	boundSwitch.setCapability(Switch.ALLOW_SWITCH_READ);
	boundSwitch.setCapability(Switch.ALLOW_SWITCH_WRITE);

	// making bit mask for indicating objdata in specified time step.
	objMask = new BitSet();
	// bounding sufaces
	boundMask = new BitSet();

	// stacking objects for showing 3D objects
	if(type==4) {
	    // One child per time step is added even when no object exists, so child index i of each
	    // switch always matches time step i and mask bit i selects it.
	    for (int i=0; i<set[0].getNoOfTimes(); i++) {
		TimeDataApplet3D td3 = (TimeDataApplet3D)set[0].getTimeData(i);
		// making transform group for positioning object data
		Transform3D trans = new Transform3D();
		TransformGroup tgroup = new TransformGroup(trans);
		// making switch node
		if(td3.getJ3dObject()!=null) {
		    Shape3D shape = td3.getJ3dObject().getChild();
		    if(shape==null) System.out.println("null object !!!!!!!!");
		    tgroup.addChild(shape);
		}
		// adding tgroup into Switch
		objSwitch.addChild(tgroup);
		// The mask is new and every bit is already clear, so nothing is visible until set is
		// called.
		objMask.clear(i);
	    }

	    // stacking objects for boundary object
	    for (int i=0; i<set[0].getNoOfTimes(); i++) {
		TimeDataApplet3D td3 = (TimeDataApplet3D)set[0].getTimeData(i);
		// making transform group for positioning object data
		Transform3D trans = new Transform3D();
		TransformGroup tgroup = new TransformGroup(trans);
		// making switch node
		if(td3.getJ3dObject()!=null) {
		    Shape3D shape = td3.getJ3dObject().getBoundChild();
		    if(shape==null) System.out.println("null object !!!!!!!!");
		    tgroup.addChild(shape);
		}
		// adding tgroup into Switch
		boundSwitch.addChild(tgroup);
		boundMask.clear(i);
	    }

	}
	if(type==2) {
	    for (int i=0; i<set[0].getNoOfTimes(); i++) {
		TimeData2D td2 = (TimeData2D)set[0].getTimeData(i);
		// making transform group for positioning object data
		Transform3D trans = new Transform3D();
		TransformGroup tgroup = new TransformGroup(trans);
		// making switch node
		if(td2.getJ3dObject()!=null) {
		    tgroup.addChild(td2.getJ3dObject().getChild());
		}
		// adding tgroup into Switch
		objSwitch.addChild(tgroup);
		objMask.clear(i);
	    }

	    // stacking objects for boundary object
	    for (int i=0; i<set[0].getNoOfTimes(); i++) {
		TimeData2D td2 = (TimeData2D)set[0].getTimeData(i);
		// making transform group for positioning object data
		Transform3D trans = new Transform3D();
		TransformGroup tgroup = new TransformGroup(trans);
		// making switch node
		if(td2.getJ3dObject()!=null) {
		    tgroup.addChild(td2.getJ3dObject().getBoundChild());
		}
		// adding tgroup into Switch
		boundSwitch.addChild(tgroup);
		boundMask.clear(i);
	    }

	} else if(type==3) {
	    // stacking objects for showing 3D objects
	    for (int i=0; i<set[0].getNoOfTimes(); i++) {
		TimeData3D td3 = (TimeData3D)set[0].getTimeData(i);
		// making transform group for positioning object data
		Transform3D trans = new Transform3D();
		TransformGroup tgroup = new TransformGroup(trans);
		// making switch node
		if(td3.getJ3dObject()!=null) {
		    tgroup.addChild(td3.getJ3dObject().getChild());
		}
		// adding tgroup into Switch
		objSwitch.addChild(tgroup);
		objMask.clear(i);
	    }

	    // stacking objects for boundary object
	    for (int i=0; i<set[0].getNoOfTimes(); i++) {
		TimeData3D td3 = (TimeData3D)set[0].getTimeData(i);
		// making transform group for positioning object data
		Transform3D trans = new Transform3D();
		TransformGroup tgroup = new TransformGroup(trans);
		// making switch node
		if(td3.getJ3dObject()!=null) {
		    tgroup.addChild(td3.getJ3dObject().getBoundChild());
		}
		// adding tgroup into Switch
		boundSwitch.addChild(tgroup);
		boundMask.clear(i);
	    }
	}

	objSwitch.setChildMask(objMask);
	boundSwitch.setChildMask(boundMask);

	// making the root object of this class.
	group = new BranchGroup();
	// ALLOW_DETACH and ALLOW_CHILDREN_WRITE are required for detach and setChild on a live graph.
	group.setCapability(BranchGroup.ALLOW_DETACH);
	group.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
	group.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
	group.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);

	// placeholder children, replaced later through setChild
	for (int i=0; i<5; i++) {
	    BranchGroup dummy = new BranchGroup();
	    dummy.setCapability(BranchGroup.ALLOW_DETACH);
	    group.addChild(dummy);
	}

	// adding switches
	group.setChild(objSwitch,0);
	group.setChild(boundSwitch,1);

    }

    /**
     * Every time step must be a TimeData2D. A null contour array still adds an empty group so
     * indices stay aligned with time steps.
     */
    public void makeContourObject(DataSet set) {
	// root node
	contourGroup = new BranchGroup();
	contourGroup.setCapability(BranchGroup.ALLOW_DETACH);

	// contour objects
	contourSwitch = new Switch(Switch.CHILD_MASK);
	contourSwitch.setCapability(Switch.ALLOW_SWITCH_READ);
	contourSwitch.setCapability(Switch.ALLOW_SWITCH_WRITE);
	contourMask = new BitSet();

	int nt = set.getNoOfTimes();
	for (int i=0; i<nt; i++) {
	    TimeData2D td = (TimeData2D)set.getTimeData(i);
	    ContourObject[] conObjs = td.getContourObject();

	    Transform3D trans = new Transform3D();
	    TransformGroup tgroup = new TransformGroup(trans);
	    if(conObjs!=null) {
		for (int j=0; j<conObjs.length; j++) {
		    tgroup.addChild(conObjs[j].getChild());
		}
	    }

	    contourSwitch.addChild(tgroup);
	    contourMask.clear(i);
	}

	contourSwitch.setChildMask(contourMask);
	contourGroup.addChild(contourSwitch);

	group.setChild(contourGroup,2);
    }

    /**
     * Only XSKIPED, YSKIPED and ZSKIPED are handled; any other direction changes nothing. The x
     * slice replaces a contour group in slot 2.
     */
    public void makeSliceData(int direction, DataSet set) {
	if(direction==TimeData3D.XSKIPED) {
	    // root node
	    xsliceGroup = new BranchGroup();
	    xsliceGroup.setCapability(BranchGroup.ALLOW_DETACH);

	    // slice objects
	    xsliceSwitch = new Switch(Switch.CHILD_MASK);
	    xsliceSwitch.setCapability(Switch.ALLOW_SWITCH_READ);
	    xsliceSwitch.setCapability(Switch.ALLOW_SWITCH_WRITE);
	    xsliceMask = new BitSet();

	    int nt = set.getNoOfTimes();
	    for (int i=0; i<nt; i++) {
		TimeData3D td = (TimeData3D)set.getTimeData(i);

		Transform3D trans = new Transform3D();
		TransformGroup tgroup = new TransformGroup(trans);
		if(td.getXSliceObjects()!=null)
		    tgroup.addChild(td.getXSliceObjects().getChild());
		xsliceSwitch.addChild(tgroup);
		xsliceMask.clear(i);
	    }

	    xsliceSwitch.setChildMask(xsliceMask);
	    xsliceGroup.addChild(xsliceSwitch);
	    group.setChild(xsliceGroup,2);

	} else if(direction==TimeData3D.YSKIPED) {
	    // root node
	    ysliceGroup = new BranchGroup();
	    ysliceGroup.setCapability(BranchGroup.ALLOW_DETACH);

	    // slice objects
	    ysliceSwitch = new Switch(Switch.CHILD_MASK);
	    ysliceSwitch.setCapability(Switch.ALLOW_SWITCH_READ);
	    ysliceSwitch.setCapability(Switch.ALLOW_SWITCH_WRITE);
	    ysliceMask = new BitSet();

	    int nt = set.getNoOfTimes();
	    for (int i=0; i<nt; i++) {
		TimeData3D td = (TimeData3D)set.getTimeData(i);

		Transform3D trans = new Transform3D();
		TransformGroup tgroup = new TransformGroup(trans);
		if(td.getYSliceObjects()!=null)
		    tgroup.addChild(td.getYSliceObjects().getChild());
		ysliceSwitch.addChild(tgroup);
		ysliceMask.clear(i);
	    }

	    ysliceSwitch.setChildMask(ysliceMask);
	    ysliceGroup.addChild(ysliceSwitch);
	    group.setChild(ysliceGroup,3);

	} else if(direction==TimeData3D.ZSKIPED) {
	    // root node
	    zsliceGroup = new BranchGroup();
	    zsliceGroup.setCapability(BranchGroup.ALLOW_DETACH);

	    // slice objects
	    zsliceSwitch = new Switch(Switch.CHILD_MASK);
	    zsliceSwitch.setCapability(Switch.ALLOW_SWITCH_READ);
	    zsliceSwitch.setCapability(Switch.ALLOW_SWITCH_WRITE);
	    zsliceMask = new BitSet();

	    int nt = set.getNoOfTimes();
	    for (int i=0; i<nt; i++) {
		TimeData3D td = (TimeData3D)set.getTimeData(i);

		Transform3D trans = new Transform3D();
		TransformGroup tgroup = new TransformGroup(trans);
		if(td.getZSliceObjects()!=null) 
		    tgroup.addChild(td.getZSliceObjects().getChild());
		zsliceSwitch.addChild(tgroup);
		zsliceMask.clear(i);
	    }

	    zsliceSwitch.setChildMask(zsliceMask);
	    zsliceGroup.addChild(zsliceSwitch);
	    group.setChild(zsliceGroup,4);

	}
    }

/**
 * set method indicate the time step of the object data actually 
 * displayed. 
 *
 * @param pos the time position.
 * @param bound the flag whether boundary sufaces are shown or not.
 */
    public void set(int pos,boolean bound) {
	// Only the previous bit is cleared before the new one is set, so exactly one time step stays
	// visible. For example, after set(3) and then set(5), bit 3 is cleared and bit 5 is set.
	objMask.clear(prevpos);
	// setting mask and vector for J3D object
	objMask.set(pos);
	objSwitch.setChildMask(objMask);

	// setting mask and vector for boundary surface.
	boundMask.clear(prevpos);
	// When bound is false no boundary bit is set, so all boundary surfaces are hidden.
	if(bound) boundMask.set(pos);
	boundSwitch.setChildMask(boundMask);
        // prevpos is shared with setContour and setSlice, which read it but do not update it. They
        // should therefore run before set moves it to the new position.
        prevpos = pos;

	// re-applying the current transform of tgroup.
	Transform3D trans = new Transform3D();
	// tgroup must first be supplied through setTransformGroup, or this throws
	// NullPointerException. On a live graph it also needs transform read and write capabilities.
	tgroup.getTransform(trans);
	tgroup.setTransform(trans);

    }

/**
 * setContour method indicate the contour object at the upadte time position.
 *
 * @param pos the time position.
 */
    public void setContour(int pos) {
	contourMask.clear(prevpos);
	// A negative pos clears the previous contour and shows none.
	if(pos>=0) contourMask.set(pos);
	contourSwitch.setChildMask(contourMask);
    }

/**
 * setSlice method indicate the slice object at the upadte time position.
 *
 * @param dir the slice direction (1: x, 2: y, 3: z).
 * @param pos the time position.
 */
    public void setSlice(int dir, int pos) {
	// A dir other than 1, 2 or 3 is ignored. The matching slice switch must already exist from
	// makeSliceData.
	if(dir==1) {
	    xsliceMask.clear(prevpos);
	    if(pos>=0) xsliceMask.set(pos);
	    xsliceSwitch.setChildMask(xsliceMask);
	} else if(dir==2) {
	    ysliceMask.clear(prevpos);
	    if(pos>=0) ysliceMask.set(pos);
	    ysliceSwitch.setChildMask(ysliceMask);
	} else if(dir==3) {
	    zsliceMask.clear(prevpos);
	    if(pos>=0) zsliceMask.set(pos);
	    zsliceSwitch.setChildMask(zsliceMask);
	}
    }

/**
 * setTransformGroup method sets <code>tgroup</code> field.
 *
 * @param tg the <code>TransformGroup</code> object re-applied in
 * <code>set</code>.
 */
    public void setTransformGroup(TransformGroup tg) {
	this.tgroup = tg;
    }
}
