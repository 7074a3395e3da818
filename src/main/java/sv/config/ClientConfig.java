package sv.config;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import sv.engine.SV2Engine;

/**
 * This class is used to read all configuration parameters from a configuration file
 * and keep them in memory.  It maintains one instance of <code>Config1D</code>, 
 * <code>Config2D</code> and <code>Config3D</code> to manage configurations and 
 * configuration-related activities for 1D plot, 2D plot and 3D plot respectively. 
 *  
 */
public class ClientConfig {
	private Config1D config1d;
	private Config2D config2d;
	private Config3D config3d;

	private String filter_menu = null;
	private String sv2_config = null;
	private String browser_name = null;
	private String filter_home = null;
	private boolean globalCheck = false;
	
	
	/**
	 * Construct a configuration object for the specified SV2Engine.  It finds the
	 * full path for the configuration files and obtain the configuration parameters
	 * from those configuration files, if a base directory is specified.
	 * 
	 * @param engine The SV2Engine to configure. 
	 * @param base_dir The base directory that contains all the configuration files.  
	 * No configuration file is read if this argument is null.
	 */
	public ClientConfig(SV2Engine engine, String base_dir) {
		
		// The three plot configs are created even when base_dir is null, so their getters never
		// return null.
		config1d = new Config1D(engine);
		config2d = new Config2D(engine);
		config3d = new Config3D(engine);

		// if base directory is specified, store the full-path file name for
		// filter menu as well as sv2 configuration file.

		if (base_dir != null) {
            // Makes sure there is a trailing separator, so "conf" and "conf/" both give
            // "conf/sv2.cfg".
            if (!base_dir.endsWith(File.separator))
            	base_dir = base_dir + File.separator;

            filter_menu = base_dir + "filter_menu";
            sv2_config = base_dir + "sv2.cfg";

            // Only sv2.cfg is parsed here; filter_menu is just stored as a path.
            parseConfigs(sv2_config);
		}

	}

	/**
	 * Return the name of web browser read from the configuration file.
	 * @param no argument
	 * @return String type of the web browser name
	 */
	public String getBrowserName() {
		// Null until a configuration file that contains this key has been read.
		return browser_name;
	}

    /**
     * Access the <code>Config1D</code> object that maintains configurations for 1D plot, 
     * managed by this <code>ClientConfig</code> object.
	 * @param no argument
     * @return A <code>Config1D</code> object for configuring and managing the configurations 
     * for 1D plot.
     */	
	public Config1D getConfig1D() {
		return config1d;
	}
	
    /**
     * Access the <code>Config2D</code> object that maintains configurations for 2D plot, 
     * managed by this <code>ClientConfig</code> object.
	 * @param no argument
     * @return A <code>Config2D</code> object for configuring and managing the configurations 
     * for 2D plot.
     */	
	public Config2D getConfig2D() {
		return config2d;
	}
	
    /**
     * Access the <code>Config3D</code> object that maintains configurations for 3D plot, 
     * managed by this <code>ClientConfig</code> object.
	 * @param no argument
     * @return A <code>Config3D</code> object for configuring and managing the configurations 
     * for 3D plot.
     */	
	public Config3D getConfig3D() {
		return config3d;
	}

	/**
	 * Return the full path name of the sv2 configuration file.
	 * @param no argument
	 * @return String type full path name
	 */
	public String getConfigFile() {
		return sv2_config;
	}

	/**
	 * Get full pathname of filter home directory from SV2-configuration file.	 
	 * @param no argument
	 * @return String type full path name
	 */
    public String getFilterHome() {
		return filter_home;
	}

	/**
	 * Return full pathname of filter menu file.
	 * @param no argument
	 * @return String type full path name
	 */
	public String getMenuFile() {
		return filter_menu;
	}

	/**
	 * Signal whether or not global mode is on.
	 * @param no argument
	 * @return A boolean value which is true if global mode is on; false otherwise
	 */
	public boolean isGlobalMode() {
		return globalCheck;
	}
	
    /**
     * Parse the configuration file and initialize the configuration parameters
     * from it. The name of the configuration file is input as an argument to this
     * method. 
     * @param fname name of the configuration file
     */
	private void parseConfigs(String fname) {
		try {
			FileInputStream strm = new FileInputStream(fname);
			// System properties act as defaults, so a key missing from the file falls back to a
			// system property of the same name, and otherwise to null.
			Properties prop = new Properties(System.getProperties());

			prop.load(strm);
			strm.close();

			browser_name = prop.getProperty("browser_name");
			filter_home  = prop.getProperty("filter_home_directory");
			String cmap = prop.getProperty("colormap");
			// All three plot configs get the same colormap name, which is null when the key is
			// absent.
			config1d.setColormap(cmap);
			config2d.setColormap(cmap);
			config3d.setColormap(cmap);
		} catch (Exception e) {
			// Any failure, including a missing file, is only reported. Values already set stay as
			// they were.
			System.err.println("I/O failed while reading the configuration file...");
		}
	}
	
	/**
	 * Refresh all configurations from the configuration file considering all the configurable
	 * parameters as dirty.
	 * @param no argument
	 * @return void
	 */
	public void reconfigure() {
		// With no base directory sv2_config is null. The FileInputStream constructor then throws,
		// and parseConfigs reports that.
		parseConfigs(sv2_config);
	}
}
