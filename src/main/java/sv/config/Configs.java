package sv.config;

import java.awt.Color;

import sv.engine.SV2Engine;

/**
 * This is abstract class that serves as a top-level class for all configuration 
 * panels that are implemented based on per-SV2 Engine or server basis. It  
 * supports most of the general common configuration parameters.
 * 
 */
public abstract class Configs {

	/**
	 * Plot-mode codes that the subclasses store and return as plain ints. They are not final, so
	 * each value must stay distinct for mode comparisons to hold.
	 */
	public static int WIREFRAME    	 = 0;
	public static int COLORWIREFRAME = 1;
	public static int SHADING        = 2;
	public static int POINTPLOT      = 3;

	protected SV2Engine engine;

	/**
	 * Null until setColormap is called. ClientConfig sets it from the colormap key in sv2.cfg.
	 */
	protected String colormap		= null;
	/**
	 * Defaults: global mode on, overlay and discard off, run time shown.
	 */
	protected boolean global_mode 	= true;
	protected boolean overlay_mode 	= false;
	protected boolean discard_mode 	= false;
	protected boolean display_time 	= true;

	/**
	 * Plots default to a white background with a black foreground.
	 */
	protected Color bgColor			= Color.white;
	protected Color fgColor			= Color.black;
	

	//------------------------------
	// Plotting Panel configuration parameters
	//------------------------------
	protected boolean legendDraw = false;
	/**
	 * All drawing flags start off. Only getters are declared here, so they change only through
	 * subclasses or this package.
	 */
	protected boolean tickMarkDraw = false;
	protected boolean gridDraw = false;
	protected boolean labelDraw = false;
	/**
	 * Starts at the largest int, so any point count fits within the default.
	 */
	protected int bufferSize = Integer.MAX_VALUE; 
	
	/**
	 * Create a <code>Configs</code> object for the specified <code>engine</code>.
	 * 
	 * @param engine SV2Engine to which this configuration panel is attached
	 */
	public Configs(SV2Engine engine) {
		// Stored as given; a null engine is accepted.
		this.engine = engine;
	}

	/**
	 * Access the current background color from which the master background color 
	 * is determined.
	 * @param No argument
	 * @return Color object for the background color
	 */
	public Color getBGColor() {
		return bgColor;
	}
	
	/**
	 * Obtain the maximum buffer size in data points.
	 * @param no argument
	 * @return An Integer value corresponding to the buffer size
	 */
	public int getBufferSize()
	{
		return bufferSize;
	}

	/**
	 * Get the name of colormap to be used.
	 * @param no argument
	 * @return String type value representing the current colormap to be used 
	 */
	public String getColormap()
	{
		return colormap;
	}

    /**
     * Access the current configuration parameters maintained by this configuration 
     * panel and return them in text format.
     * 
     * @return Current configuration parameters in text. 
     *         Each individual parameter is represented in NAME=VALUE format.
     */	
	public abstract String[] getConfigs();

	/**
	 * Return the SV2Engine to which this configuration manager 
	 * is attached.
	 * @param no argument
	 * @return The SV2Engine to which this configuration manager is
	 * attached.
	 */
	public SV2Engine getEngine() {
		return engine;
	}

	/**
     * Access the current foreground color.
     * @param no argument
     * @return Color type current foreground color 
     */
	public Color getFGColor() {
		return fgColor;
	}


    /**
     * Check discard mode for 3D changes.  If true, global objects (those that are
     * currently being interactively rendered by other plotting panels) would be 
     * discarded and the prolong runtime would be prevented.  On the other hand,
     * if turned off, discarding would be prevented, but 3D renderings may take longer.
     * @param no argument
     * @return A Boolean value serving as discard mode for 3D changes.
     */
	public boolean isDiscardMode() {
		return discard_mode;
	}

    /**
     * Request for acquisition of current display_time flag.  If true, the total runtime 
     * would be displayed.
     * @param no argument
     * @return A Boolean value of current display mode for runtime 
     */
	public boolean isDisplayTimeMode() {
		return display_time;
	}

    /**
     * Check global mode for plotting.  If true, renderings will be affected 
     * on other plotting panels in one-, two- or three-dimensional cases such 
     * as colormap and direct volume rendering.  On the otherhand, if turned 
     * off, the user can interactively remap global colors and picks.
     * @param no argument
     * @return A Boolean value of true if the global mode is on; false otherwise
     */
	public boolean isGlobalMode() {
		return global_mode;
	}
	
	/**
     * Determine if a grid is need be drawn in a plot that is managed by this Config object 
     * to enhance understanding of actual values represented by any point in the plot.
     * 
     * @param no argument
     * @return A boolean value that is true if the grid is drawn; false otherwise.
     */	
	public boolean isGridDraw() {
		return gridDraw;
	}

	/**
     * Determine if the x-y axis values are need be drawn in a plot managed by this object. 
     * The label would make the plot more useful to users 
     * by displaying more useful data attributes in visual form.
     * 
     * @param no argument
     * @return A boolean value that is true if the axis labels are drawn; false otherwise.
     */	
	public boolean isLabelDraw() {
		return labelDraw;
	}
	
	/**
     * Check if a legend or color bar need be drawn in the plot that is managed by this
     * object.
     * 
     * @param no argument
     * @return A Boolean value of true if the plot should contain a legend or color bar;
     *         false otherwise
     */	
	public boolean isLegendDraw() {
		return legendDraw;
	}
	
	
    /**
     * Access the current status of the overlay mode. The overlay mode allows the 
     * use of same panel to display data with same axes scales.
     * @param no argument
     * @return A Boolean value of current overlay mode of the plotting panel 
     * associated with this configuration panel
     */
	public boolean isOverlayMode() {
		return overlay_mode;
	}
	
	/**
     * Determine if a tick mark is need be drawn in a plot that is managed by this Config object 
     * to enhance understanding of actual values represented by any point in the plot. The 
     * tick marks are also a visual layer that will be helpful for users to match actual data 
     * representative value with.
     * @param no argument
     * @return A boolean value that is true if the tick marks are drawn; false otherwise.
     */	
	public boolean isTickMarkDraw() {
		return tickMarkDraw;
	}
	
    /**
     * Change colormap that is kept as name of corresponding RGB file
     * to new given colormap.
     * 
     * @param cmap Name of RGB file for the colormap
     */	
	public void setColormap(String cmap) 
	{
		// Stored as given; null clears the colormap name.
		colormap = cmap;
	}
	
	/**
     * Update configuration parameters with the new settings from specified 
     * values.   
     * 
     * @param configs Configuration settings for the parameters that are controlled
     * by this configuration panel in NAME=VALUE format 
     */
	public abstract void setConfigs(String[] configs);
	
    
	/**
	 * Select discard mode for interactivity changes such as colormap. If this flag is set 
	 * to true, non-currently-working objects will be discarded; otherwise, prolonged 3D 
	 * runtime is likely.
	 * 
	 * @param flag A Boolean value that would turn off/on discard mode. 
	 */
	public void setDiscardMode(boolean flag) {
		// Takes effect only where a renderer reads isDiscardMode.
		discard_mode = flag;
	}

    /**
     * Set the current display_time flag.  If it is true, the engine's runtime is
     * displayed; otherwise the runtime is not displayed.
     * 
     * @param flag A Boolean value that would turn on/off run-time display.  
     */
	public void setDisplayTimeMode(boolean flag) {
		display_time = flag;
	}

    /**
     * Turn overlay mode on/off for the plotting panel associated with 
     * this configuration panel.
     * 
     * @param flag A Boolean value that on/off overlay mode.
     */	
    public void setOverlayMode(boolean flag) {
	    overlay_mode = flag;
	}    
}
