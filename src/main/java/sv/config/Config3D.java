package sv.config;

import sv.engine.SV2Engine;

/**
 * This is a class that provides a number of configuration parameters for 
 * <code>Plot3DPanel</code>.
 * 
 */
public class Config3D extends Configs {
	/**
	 * Default color components lie between 0 and 1. The ray color is held as doubles, while the
	 * lighting colors below are floats.
	 */
	protected double[] rayColor={0.5,0.5,1.0};
	/**
	 * Default view rotation: -30 about x and 120 about y.
	 */
	protected double rotx=-30,roty=120;
	protected int plotmode=WIREFRAME;
	protected boolean boundingbox=true;
	
	/**
	 * Default material is a reddish diffuse color with gray specular highlights and no emission.
	 */
	protected float [] ambientColor={0.2f,0.05f,0.0f};
	protected float [] emissiveColor={0.0f,0.0f,0.0f};
	protected float [] diffuseColor={0.8f,0.2f,0.2f};
	protected float[] specularColor={0.7f,0.7f,0.7f};
	protected float shininess=75.0f;
	/**
	 * 0 means no culling, following the codes listed for getCull.
	 */
	protected int cull=0;
  	/**
  	 * The zoom value starts at 50, where the 3D viewer's slider starts; the slider values start
  	 * at 0 until set.
  	 */
  	protected int zoomValue=50;
  	protected int xSliderValue;
  	protected int ySliderValue;
  	protected int zSliderValue;
	
	/**
	 * Create a <code>Config3D</code> object for the specified 
	 * <code>SV2Engine</code>.
	 * @param engine SV2Engine to which this configuration panel is attached
	 */
	public Config3D(SV2Engine engine) {
		super(engine);
	}

    /**
     * Access the current ambient light color for the Universe.
     *
     * @return A float array of three values specifying red, green and, 
     * blue ambient color components.
     */
	public float[] getAmbientColor() {
		// Returns the stored array itself, so changes the caller makes to it alter this config.
		return ambientColor;
	}

	// overwrites
	public String[] getConfigs() {
		// No parameters are exported as text; callers get null.
		return null;
	}
	
	/**
	 * Read cull mode for 3D plot.
	 * @param no argument
	 * @return int Cull where
     * 0: No Culling
     * 1: Back Face Culling
     * 2: Front Face Culling
	 */	
	public int getCull() {
		return cull;
	}

    /**
	 * Return the current diffuse light color for the universe.
     * @return A float array of three values specifying red, green and 
     * blue diffuse color components for diffuse light.  This must be a
     * float array of size 3.
     */
	public float[] getDiffuseColor() {
		// Returns the stored array itself, not a copy.
		return diffuseColor;
	}

	/**
	 * Return the current emissive color for the universe.
     * @return A float array of three values of red, green and blue components 
     * of the emissive color to be used.  This must be a float array of size 3.
     */	
	public float[] getEmissiveColor() {
		// Returns the stored array itself, not a copy.
		return emissiveColor;
	}

	/**
	 * Return the current plot_mode for 3D plot.  
	 * @return integer plot mode where
	 * Configs.WIREFRAME for Wireframe;
	 * Configs.SHADING for Shading;
	 * Configs.POINTPLOT for Pointplot.
	 * 
	 */
	public int getPlotMode() {
		return plotmode;
	}

    /**
     * Return the red, green and blue color components of the ray color.
     * @return array of doubles with three elements specifying r, g and b
     */
	public double[] getRayColor() {
		// Returns the stored array itself, not a copy.
		return rayColor;
	}

    /**
     * Access rotation along x axis.
     * @return a double value of x-rotation
     */
	public double getRotationX() {
		return rotx;
	}

    /**
     * Access rotation along y axis.
     * @return a double value of y-rotation
     */
	public double getRotationY() {
		return roty;
	}

    /**
     * Return the shininess level of the material.
     * @return A float value of shininess level for material.
     */	
	public float getShininess() {
		return shininess;
	}

    /**
     * Access the specular color to be used for the universe.
     * @return A float array of three values specifying red, green and blue
     *         specular color component of the light.
     *         This must be a float array of size 3.
     */
	public float[] getSpecularColor() {
		// Returns the stored array itself, not a copy.
		return specularColor;
	}
	
    /**
     * Return the current slider value stored for x-axis. 
     * @return A value which integer slider position
	 */
	public int getXSliderValue() 
	{
		return xSliderValue;
	}
	
	/**
     * Return the current slider value stored for y-axis.
     * @return A value integer corresponding to the slider position 
	 */
	public int getYSliderValue() 
	{
		return ySliderValue;
	}
	
	/**
     * Return the current slider value stored for z-axis.
     * @return A value integer corresponding to the slider position 
	 */
	public int getZSliderValue() 
	{
		return zSliderValue;
	}

	/**
     * Return the current zoom value of the universe. 
     * @return An integer zoom value
	 */
	public int getZoomValue() 
	{
		return zoomValue;
	}

	/**
	 * Signal whether or not a bounding box is needed around the volume dataset.
	 * @param no argument
	 * @return A Boolean value of true if a bounding box is needed; false otherwise
	 */
	public boolean isBoundingBox() {
		return boundingbox;
	}
	
	/**
     * Set ambient color of the universe. 
     * @param color An float array with three values specifying red, green, 
     * and blue components of ambient color 
	 */
	public void setAmbientColor(float[] color)
	{
		// Keeps the caller's array rather than a copy, and its length is not checked against the
		// three components the getter documents.
		ambientColor = color;
	}

	/**
	 * Turns the bounding box around the volume on or off.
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
     * Specify culling mode that need be used for 3D plot.  
     * @param mode A value corresponding to the specified polygon culling mode: 
     * 0: No Culling
     * 1: Back Face Culling
     * 2: Front Face Culling
	 */	
	public void setCull(int mode) {
		// Stored as given; values other than 0, 1 and 2 are not rejected.
		cull=mode;
	}
	
	/**
     * Set diffuse color of the universe. 
	 * @param color An float array with three values specifying red, green, 
     * and blue components of diffuse color 
	 */
	public void setDiffuseColor(float[] color)
	{
		// Keeps the caller's array rather than a copy; its length is not checked.
		diffuseColor= color;
	}
	
	/**
     * Set emissive color of the universe. 
     * @param color An float array with three values specifying red, green, 
     * and blue components of emissive color 
	 */
	public void setEmissiveColor(float[] color)
	{
		// Keeps the caller's array rather than a copy; its length is not checked.
		emissiveColor = color;
	}

	/**
	 * Set 3D plot mode to one of Configs.WIREFRAME, Configs.SHADING,
	 * and Configs.POINTPLOT.
	 * 
	 * @param mode Integer mode
	 */	
	public void setPlotMode(int mode) {
		// Any int is stored; it is not checked against the Configs mode constants.
		plotmode=mode;
	}

    /**
     * Set ray color to the color specified by three r, g and b parameters. 
     * @param color An array of three doubles specifing r, g and b component 
     * of the ray color.
     */
	public void setRayColor(double[] color) {
		// Keeps the caller's array rather than a copy; its length is not checked.
		rayColor=color;
	}

    /**
     * Set rotation along x and y axes to the specified values.
     * @param x An x-rotation value of double type
     * @param y An y-rotation value of double type
     */	
	public void setRotation(double x,double y) {
		// Both axes are always set together.
		rotx=x;
		roty=y;
	}

	/**
     * Set shininess level of the material. 
     * @param shine A float value of shininess level
	 */	
	public void setShininess(float shine)
	{
		// Stored as given, with no range check.
		shininess= shine;
	}
	
	/**
     * Set specular color of the universe. 
     * @param color A float array with three values specifying red, green, 
     * and blue components of specular color
	 */	
	public void setSpecularColor(float[] color)
	{
		specularColor= color;
	}
	
	/**
     * Assign specified slider position for x-axis slider 
     * @param value An integer corresponding to the slider's position
	 */
	public void setXSliderValue(int value)
	{
		// Stored as given; slider bounds are not checked.
		xSliderValue = value;
	}
	
	/**
     * Assign specified slider position for y-axis slider
     * @param value An integer corresponding to the slider's position 
	 */
	public void setYSliderValue(int value)
	{
		ySliderValue = value;
	}
	
	/**
     * Assign specified slider position for z-axis slider
     * @param value An integer corresponding to the slider's position 
	 */
	public void setZSliderValue(int value)
	{
		zSliderValue = value;
	}
	
	/**
     * Assign specified zoom value to the size of the universe. 
     * @param value An integer corresponding to the zoomed universe's size
	 */
	public void setZoomValue(int value)
	{
		// Stored as given, with no range check.
		zoomValue = value;
	}
}
