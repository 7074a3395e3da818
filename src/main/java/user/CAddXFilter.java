/*
 * Adds the constant in the first filter argument to every x value in each time frame of one
 * dataset, keeping y values and times, and returns a new DataSet.
 */
package user;

import sv.data.DataSet;
import sv.data.TDPoint;
import sv.data.TimeData1D;
import sv.util.Filter;

public class CAddXFilter extends Filter
{
    public CAddXFilter()
    {
      super(1,1);
    }

public Object performFilter()
{
DataSet inData = (DataSet) (super.sources.firstElement());

TimeData1D td1D[] = new TimeData1D[inData.getNoOfTimes()];

float a = super.args[0];

for (int i=0; i<inData.getNoOfTimes(); i++)
{
  TimeData1D itd = (TimeData1D) inData.getTimeData(i);
  // Any frame whose data type is not 1 ends the filter with null.
  if (itd.getDataType() != 1)
  	return null;
  
  float xarr[] = itd.getxArr();
  float yarr[] = itd.getyArr();

  // Example: with a = 0.5, x values {1, 2} become {1.5, 2.5}.
  for (int j=0; j<xarr.length; j++)
  {
    xarr[j]  += a;
  }

  td1D[i] = new TDPoint(inData.getTimeValue(i), xarr.length, xarr, yarr);
}


DataSet res = new DataSet(td1D);
res.setDataName("x=x+c: "+inData.getDataName());
return res;
}
}
