/*
 * Builds a new DataSet whose every 2D frame keeps its time, x and y bounds and grid sizes while
 * each z value is raised by the first filter argument.
 */
package user;

import sv.data.DataSet;
import sv.data.TimeData2D;
import sv.util.Filter;

// Adds a constant to every z value
public class CAddFXYF2D extends Filter
{
    public CAddFXYF2D()
    {
    	super(2,1);//ArgCount= 1 
    }
    
public Object performFilter()
{
DataSet inData = (DataSet) (super.sources.firstElement());
TimeData2D td2D[] = new TimeData2D[inData.getNoOfTimes()];
// The constant is read once and used for all frames.
float a = super.args[0];

for (int i=0; i<inData.getNoOfTimes(); i++)
{
  TimeData2D itd = (TimeData2D)inData.getTimeData(i);
  int xdim = itd.getDimX();
  int ydim = itd.getDimY();

  float xmin = itd.getxmin();
  float xmax = itd.getxmax();
  float ymin = itd.getymin();
  float ymax = itd.getymax();
  float zarr[] = itd.getzArr();

  // Example: with a = 2, z values {1, -3} become {3, -1}.
  for (int j=0; j<zarr.length; j++)
  {
    zarr[j]  += a;
  }
  
  // Bounds and dimensions are passed through unchanged, so only the z values differ from the input
  // grid.
  td2D[i] = new TimeData2D(inData.getTimeValue(i),
              xmin, xmax, xdim,
              ymin, ymax, ydim,
              zarr);
}

DataSet res = new DataSet(td2D);

res.setDataName("z=z+c: "+inData.getDataName());

return res;
}
}
