package sv.server.filter;

import sv.data.TimeData3D;
import sv.server.SendChannel;

public class IsoFilter {
    SendChannel gparent;
    static{
	System.loadLibrary("IsoFilter");
    }

    TimeData3D parent;
    IsoFilter(SendChannel _gparent, TimeData3D _parent){
	System.out.println("<IsoFilter.java> constructor with parameters");
	parent=_parent;
	gparent=_gparent;
    }
    public IsoFilter(SendChannel _gparent){
	gparent=_gparent;
    }
    IsoFilter(){}


/**
 * Computes the isosurface of grid (x fastest, dimx*dimy*dimz values) at threshold and hands it to
 * callback once; path names the grid's cache file.
 */
    public native void executeFilter(String path, int dimx, int dimy, int dimz, float threshold, float[] grid);

/**
 * Computes the isosurface without passing it on; 0 when it was computed.
 */
    public static native int executeFilter(int dimx, int dimy, int dimz, float threshold, float[] grid);
    
    
/**
 * Passes native filter output on unchanged; gparent must be set, so an object from the no-argument
 * constructor cannot take callbacks.
 */
public void callback(int no_of_triangles, int no_of_vertices, int[] cellnos, float[] centx, float[] centy, float[] centz, float[] x, float[] y, float[] z){
	gparent.callback(no_of_triangles,no_of_vertices,cellnos,centx,centy,centz,x,y,z);
    }
}
