package sv.config;

import sv.engine.SV2Engine;

/**
 * This is a class that provides a number of configuration parameters for 
 * <code>Plot2DPanel</code>.
 * 
 */
public class Config2D extends Configs {
	/**
	 * Starts in wireframe mode, with the bounding box on and a sphere size of 0.
	 */
	protected int plotmode=WIREFRAME;
	protected boolean boundingbox=true;
	protected int sphereSize=0;
	
	/**
	 * Create a <code>Config2D</code> object for the specified 
	 * <code>SV2Engine</code>.
	 * @param engine SV2Engine to which this configuration panel is attached
	 */
	public Config2D(SV2Engine engine) {
		super(engine);
	}
	
	// overwrites
	public String[] getConfigs() {
		// No parameters are exported as text; callers get null.
		return null;
	}

	/**
	 * Return the current plot_mode for 2D plot.  
	 * @return integer plot mode where
	 * Configs.WIREFRAME for Wireframe;
	 * Configs.COLORWIREFRAME for Color Wireframe;
	 * Configs.POINTPLOT for Pointplot.
	 * 
	 */	
	public int getPlotMode() {
		return plotmode;
	}
	
	/**
	 * Determine if pointplot size need be altered and obtain the current 
	 * point size in dot number.  
	 * @return size Number of dots in the pointplot size.
	 */
	public int getSphereSize() {
		return sphereSize;
	}

	/**
	 * Signal if a bounding box is need be drawn.
	 * @param no argument
	 * @return boolean that is true when bounding box is needed; false otherwise
	 */
	public boolean isBoundingBox() {
		return boundingbox;
	}

    /**
     * Turn on/off flag that is used to indicate if bounding box should be drawn or not.   
     *  
     * @param flag The Boolean flag that indicate that a bounding box is supposed to be drawn.  
     */
	public void setBoungBox(boolean flag) {
		boundingbox=flag;
	}
	
	/**
	 * The given settings are ignored.
	 */
	public void setConfigs(String[] configs) {
		
	}
	
	/**
	 * Set 2D plot mode to one of Configs.WIREFRAME, Configs.COLORWIREFRAME,
	 * and Configs.POINTPLOT.
	 * 
	 * @param mode Integer mode
	 */	
	public void setPlotMode(int mode) {
		// Any int is stored; it is not checked against the Configs mode constants.
		plotmode = mode;
	}
	
	/**
	 * Specify pointplot size for 2D mode.
	 * 
	 * @param size    The number of dots in the pointplot size
	 */
    public void setSphereSize(int size) {
	    // Stored as given, with no range check.
	    sphereSize = size;
	}    
}
