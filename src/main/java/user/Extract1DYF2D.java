/*
 * Cuts each 2D frame along the line y equals the first filter argument and returns a 1D DataSet of
 * those points, with each matching point's x as the abscissa and its z as the ordinate. Any frame
 * with no match makes the result null.
 */
package user;

import java.util.Vector;

import sv.data.DataSet;
import sv.data.TDPoint;
import sv.data.TimeData2D;
import sv.util.Filter;

public class Extract1DYF2D extends Filter
{
     public Extract1DYF2D()
     {
      super(1,1);
     }
     
public Object performFilter()
{
  DataSet inData = (DataSet) (super.sources.firstElement());
  TDPoint td1D[] = new TDPoint[inData.getNoOfTimes()];  
  float yval = super.args[0];

  float y, z;
  // The same two lists are reused for every frame and emptied once each frame's points are copied
  // into arrays.
  Vector vy = new Vector();
  Vector vz = new Vector();

     for (int i=0; i<inData.getNoOfTimes(); i++)
     {
         TimeData2D td2d = (TimeData2D)inData.getTimeData(i);
         float arrx[] = td2d.getxArr();
         float arry[] = td2d.getyArr();
         float arrz[] = td2d.getzArr();
    
     // collect the points lying on the given y value
     for (int j=0; j<arry.length; j++)
     {
      // Only exact float matches count. For example, yval 0, y {0, 1, 0}, x {3, 4, 5}, z {7, 8, 9}
      // give abscissas {3, 5} and ordinates {7, 9}.
      if(yval == arry[j])
      {
        y = arrx[j];
        z = arrz[j];
        vy.addElement(new Float(y));
        vz.addElement(new Float(z));
      }
     }
     int vysi = vy.size();
     float larry[] = new float[vysi];
     float larrz[] = new float[vysi];
     

	    for(int k=0; k<vysi; k++)
	    {
	      larry[k] = ((Float)vy.elementAt(k)).floatValue();
	      larrz[k] = ((Float)vz.elementAt(k)).floatValue();
	    }
   
   vy.removeAllElements();
   vz.removeAllElements();
   
	   // An empty frame returns null for the whole filter.
	   if(vysi <= 0) 
	   {
	     System.out.println("There are no matching points!");
	     return null;
	   }
	   td1D[i] = new TDPoint(inData.getTimeValue(i), larry.length, larry , larrz);
    }
    
	  DataSet res = new DataSet(td1D);
	  res.setDataName("Extract y "+inData.getDataName());
	  return res;
  }
}
