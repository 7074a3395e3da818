package user;

import sv.data.DataSet;
import sv.data.TDPoint;
import sv.data.TimeData1D;
import sv.util.Filter;

public class AbsFXFilter extends Filter
{
    public AbsFXFilter()
    {
      super(1);	//One dataset is needed for this filter.
    }


public Object performFilter()
{
DataSet inData = (DataSet) (super.sources.firstElement());

//The size of new TimeData array should be same as original data set

TimeData1D td1D[] = new TimeData1D[inData.getNoOfTimes()];

for (int i=0; i<inData.getNoOfTimes(); i++)
{
  TimeData1D itd = (TimeData1D) inData.getTimeData(i);
  // Only data type 1 is handled. Any other time step makes the whole filter return null.
  if (itd.getDataType() != 1)
  	return null;
  float xarr[] = itd.getxArr();
  float yarr[] = itd.getyArr();

  for (int j=0; j<yarr.length; j++)
  {
    // Only y is made non-negative, e.g. -2.5 becomes 2.5. x is passed through.
    yarr[j]  = Math.abs(yarr[j]);
  }
  td1D[i] = new TDPoint(inData.getTimeValue(i), xarr.length, xarr, yarr);
}

DataSet res = new DataSet(td1D);
res.setDataName("Abs(y)  "+inData.getDataName());

return res;
}
}
