package user;

import sv.data.DataSet;
import sv.data.TDPoint;
import sv.data.TimeData1D;
import sv.util.Filter;

public class MergeAddFXFilter extends Filter
{
    public MergeAddFXFilter()
    {
      super(1);	//No argument; the merged result is 1-D.
    }

    // Style 2: two datasets are merged, the viewer's and the one whose icon is clicked next.
    public int getStyle()
    {
      return 2;
    }

public Object performFilter()
{
DataSet inData1 = (DataSet) (super.sources.elementAt(0));
DataSet inData2 = (DataSet) (super.sources.elementAt(1));

TimeData1D td1D[] = new TimeData1D[inData1.getNoOfTimes()];

for (int i=0; i<inData1.getNoOfTimes(); i++)
{
  TimeData1D itd1 = (TimeData1D) inData1.getTimeData(i);
  TimeData1D itd2 = (TimeData1D) inData2.getTimeData(i);
  if (itd1.getDataType() != 1 || itd2.getDataType() != 1)
  	return null;
  float xarr[] = itd1.getxArr();
  float yarr[] = itd1.getyArr();
  float yarr2[] = itd2.getyArr();

  // Both series must have the same number of points.
  if (yarr2.length != yarr.length)
  	return null;

  for (int j=0; j<yarr.length; j++)
  {
    // y1 + y2 at each point, e.g. 1 and 2.5 give 3.5. x is taken from the first dataset.
    yarr[j]  += yarr2[j];
  }
  td1D[i] = new TDPoint(inData1.getTimeValue(i), xarr.length, xarr, yarr);
}

DataSet res = new DataSet(td1D);
res.setDataName("y1+y2: "+inData1.getDataName()+" "+inData2.getDataName());

return res;
}
}
