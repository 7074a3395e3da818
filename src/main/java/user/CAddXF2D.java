/*
 * Shifts every 2D frame along x by the first filter argument: xmin and xmax both move by the
 * constant while grid sizes, y bounds and z values stay as they were.
 */
package user;

import sv.data.DataSet;
import sv.data.TimeData2D;
import sv.util.Filter;

public class CAddXF2D extends Filter
{
    public CAddXF2D()
    {
    	super(2,1);//ArgCount= 1 
    }
    
public Object performFilter()
{
DataSet inData = (DataSet) (super.sources.firstElement());
TimeData2D td2D[] = new TimeData2D[inData.getNoOfTimes()];
float a = super.args[0];

for (int i=0; i<inData.getNoOfTimes(); i++)
{
  TimeData2D itd = (TimeData2D)inData.getTimeData(i);
  float zarr[] = itd.getzArr();
  int xdim = itd.getDimX();
  int ydim = itd.getDimY();

  // Both bounds move by the same amount, so the x range width and grid spacing are kept; for
  // example, 0..10 with a = 3 becomes 3..13.
  float xmin = itd.getxmin() + a;
  float xmax = itd.getxmax() + a;
  float ymin = itd.getymin();
  float ymax = itd.getymax();
  td2D[i] = new TimeData2D(inData.getTimeValue(i),
  	xmin, xmax, xdim,
  	ymin, ymax, ydim,
  	zarr);   
  }
  
  DataSet res = new DataSet(td2D);
  res.setDataName("x=x+c: "+inData.getDataName());
  return res;
}
}
