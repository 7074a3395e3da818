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
    IsoFilter(){}


    public native void executeFilter();
    
    
/**
 * Passes native filter output on unchanged; gparent must be set, so an object from the no-argument
 * constructor cannot take callbacks.
 */
public void callback(int no_of_triangles, int no_of_vertices, int[] cellnos, float[] centx, float[] centy, float[] centz, float[] x, float[] y, float[] z){
	gparent.callback(no_of_triangles,no_of_vertices,cellnos,centx,centy,centz,x,y,z);
    }
}
