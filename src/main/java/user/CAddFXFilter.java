/*
 * Adds the constant in the first filter argument to each y value in every time frame, keeps x and
 * time values, and returns a new DataSet named "y=y+c: " plus the input name.
 */
package user;

import sv.data.DataSet;
import sv.data.TDPoint;
import sv.data.TimeData1D;
import sv.util.Filter;

public class CAddFXFilter extends Filter
{
    public CAddFXFilter()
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
  // A frame whose data type is not 1 stops the filter with null, dropping frames already built.
  if (itd.getDataType() != 1)
  	return null;
  float xarr[] = itd.getxArr();
  float yarr[] = itd.getyArr();

  for (int j=0; j<yarr.length; j++)
  {
    yarr[j]  += a;
  }

  td1D[i] = new TDPoint(inData.getTimeValue(i), xarr.length, xarr, yarr);
}

DataSet res = new DataSet(td1D);
res.setDataName("y=y+c: "+inData.getDataName());

return res;
}
}
