/*
 * Cuts each 2D frame along the line x equals the first filter argument and returns a 1D DataSet of
 * those points. For each frame, the y of every matching point becomes the new abscissa and its z
 * the new ordinate. A single frame without a match makes the whole result null.
 */
package user;

import java.util.Vector;

import sv.data.DataSet;
import sv.data.TDPoint;
import sv.data.TimeData2D;
import sv.util.Filter;

public class Extract1DXF2D extends Filter
{
    public Extract1DXF2D()
    {
      super(1,1);
    }
   
public Object performFilter()
{
    DataSet inData = (DataSet) (super.sources.firstElement());
    
    TDPoint td1D[] = new TDPoint[inData.getNoOfTimes()];
    float xval = super.args[0];
    
    float x, z;
    
    // These two lists are shared across frames and are emptied after each frame is copied out, so
    // each frame starts with no points.
    Vector vx = new Vector();
    Vector vz = new Vector();
    for (int i=0; i<inData.getNoOfTimes(); i++)
    {
      	TimeData2D td2d = (TimeData2D)inData.getTimeData(i);
      	float arrx[] = td2d.getxArr();
      	float arry[] = td2d.getyArr();
      	float arrz[] = td2d.getzArr();

	      // collect the points lying on the given x value
	      for (int j=0; j<arrx.length; j++)
	      {
	        	// The test uses exact float equality, so only grid x values equal to the argument
	        	// match. For example, xval 2, x {1, 2, 2}, y {5, 6, 7}, z {8, 9, 10} give
	        	// abscissas {6, 7} and ordinates {9, 10}.
	        	if(xval == arrx[j])
	        	{
	        	  x = arry[j];
	        	  z = arrz[j];
	        	  vx.addElement(new Float(x));
	        	  vz.addElement(new Float(z));
	        	}
       }
        
       int vxsi = vx.size();
  	   float larrx[] = new float[vxsi];
  	   float larrz[] = new float[vxsi];
  	   
  	   for(int k=0; k<vxsi; k++)
  	   {
  	     larrx[k] = ((Float)vx.elementAt(k)).floatValue();
  	     larrz[k] = ((Float)vz.elementAt(k)).floatValue();
  	   }
  	   
  	  vx.removeAllElements();
  	  vz.removeAllElements();
  	  
    	// Checked after copying, so an empty frame ends the filter with null and drops frames
    	// already built.
    	if(vxsi <= 0) 
    	{
    	  System.out.println("There are no matching points!");
    	  return null;
    	}
	    td1D[i] = new TDPoint(inData.getTimeValue(i), larrx.length, larrx , larrz);
    }
    
	  DataSet res = new DataSet(td1D);

	  res.setDataName("Extract x "+inData.getDataName());
	  return res;
  }
}
