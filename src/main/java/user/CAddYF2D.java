/*
 * Shifts every 2D frame along y by the first filter argument, moving ymin and ymax together and
 * keeping x bounds, grid sizes and z values.
 */
package user;

import sv.data.DataSet;
import sv.data.TimeData2D;
import sv.util.Filter;

public class CAddYF2D extends Filter
{
    public CAddYF2D()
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

  float xmin = itd.getxmin();
  float xmax = itd.getxmax();
  // For example, a y range of -1..1 with a = 2 becomes 1..3, so the range width is kept.
  float ymin = itd.getymin() + a;
  float ymax = itd.getymax() + a;

  td2D[i] = new TimeData2D (inData.getTimeValue(i),
  	xmin, xmax, xdim,
  	ymin, ymax, ydim,
  	zarr);   
  }
  
  DataSet res = new DataSet(td2D);
  res.setDataName("y=y+c: "+inData.getDataName());
  return res;
}
}
