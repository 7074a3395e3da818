package sv.config;

import sv.engine.SV2Engine;

/**
 * This is a class that provides a number of configuration parameters for 
 * <code>Plot1DPanel</code>.
 * 
 */
public class Config1D extends Configs {
	/**
	 * Defaults: no pan offset, zoom factor 1.0 and unconnected points.
	 */
	private int panX=0;
	private int panY=0;
	private float zoomfactor=1.0f;
	/**
	 * Package-private, so other sv.config classes can change it without the setter.
	 */
	boolean connect_point=false;
	
	/**
	 * Create a <code>Config1D</code> object for the specified 
	 * <code>SV2Engine</code>.
	 * @param engine SV2Engine to which this configuration panel is attached
	 */
	public Config1D(SV2Engine engine) {
		super(engine);
	}
	
	// overrides
	public String[] getConfigs() {
		// No parameters are exported as text; callers get null.
		return null;
	}

	/**
	 * Access the current X-center coordinate of rubberband settings.
	 * @return An int presenting X coordinate of the center point
	 */
	public int getPanX() {
		return panX;
	}
	
	/**
	 * Access the current Y-center coordinate of rubberband settings.
	 * @return An int presenting Y coordinate of the center point
	 */
	public int getPanY() {
		return panY;
	}

	/**
	 * Access the current zoom factor for 1D plot.
	 * @return a float presenting the zoom factor
	 */
	public float getZoomFactor() {
		return zoomfactor;
	}

	/**
	 * Check if points should be connected to each other or not. 
	 * @return The Boolean true if the points are connected;  false otherwise. 
	 */
	public boolean isConnectPoints() {
		return connect_point;
	}
	
	/**
	 * The given settings are ignored.
	 */
	public void setConfigs(String[] configs) {
		
	}

	/**
	 * Turn off/on connecting each pair of points by line-segment.
	 * @param flag A Boolean value that true for line-segment connectivity
	 * and false otherwise
	 */	
	public void setConnectPoints(boolean flag) {
		connect_point = flag;
	}
	
	/**
	 *  Set the X-center coordinate for rubberband.
	 *  @param v An int presenting X-coordinate for the center point.
	 */
	public void setPanX(int v) {
		panX=v;
	}
	
	/**
	 *  Set the Y-center coordinate for rubberband.
	 *  @param v An int presenting Y-coordinate for the center point.
	 */	
	public void setPanY(int v) {
		panY=v;
	}
	
	/**
	 *  Set the zoom factor to <code>v</code>.
	 *  @param v A float value presenting zoom factor
	 */	
	public void setZoomFactor(float v) {
		// Stored as given, with no range check, so zero or negative factors are kept.
		zoomfactor=v;
	}
	

}
