package sv.data;

import java.io.DataOutputStream;
import java.io.IOException;

public class DataSetBrief
{
/**
 * Numeric fields start at -1, meaning not yet set. The constructor fills in the count, rank and
 * size.
 */
private long identification = -1;
private String dataName = "Untitled";
private int noOfTime = -1;
private int rank = -1;
private long dataSize = -1;
private long viewerid = -1;
private DataSet realData[] = null;
private boolean hidden = false; /* Flag to indicate if this Data Set is private to the viewer */
private boolean visualized = false; /* Data Set is being visualized? */

public DataSetBrief(String dataName,int noOfTime,int rank,long dataSize)
{
this.dataName = dataName;
this.noOfTime = noOfTime;
this.rank = rank;
this.dataSize = dataSize;
}

/**
 * Adds d, merging by data name. A matching name appends d's time steps to the stored set instead
 * of adding a second entry.
 */
public void addDataSet(DataSet d)
{
if(realData != null)
    {
    /* Search for this data to see if it exists already */
    for(int i=0;i<realData.length;i++)
        {
        if(d.getDataName().equals(realData[i].getDataName()))
            {
            // There exists the DataSet in the Brief already; we will rather append TD Objects to the existing DataSet
            for(int j=0,noOfTimes = d.getNoOfTimes();j<noOfTimes;j++) 
                realData[i].addTimeData(d.getTimeData(j));
            return;
            }
        }
    // No Name has matched; we will create another DataSet
    DataSet tempA[] = new DataSet[realData.length+1];
    System.arraycopy(realData,0,tempA,0,realData.length);
    tempA[realData.length] = d.getClone();
    realData = tempA;
    }
else
    {
    // The first set added is stored as given, not as a clone.
    realData = new DataSet[1];
    realData[0] = d;
    }
}

public String getDataName() {return dataName;}

public DataSet[] getDataSet(){return realData;}

public long getDataSize() {return dataSize;}

public long getID() {return identification;}

public int getNoOfTime() {return noOfTime;}

public int getRank() {return rank;}

public long getViewerID() {return viewerid;}

public boolean getVisualized() {return visualized;}

public boolean isPrivate(){return hidden;}

public void setClear()
{
if(realData == null) return;
// Stops at the first null slot, so entries after it are not released.
for(int i = 0;i < realData.length && realData[i] != null;i++)
    realData[i].garbageCollect();
realData = null;
}

public void setDataName(String s) { dataName = s; }

public void setID(long i) { identification = i; }

public void setPrivate(boolean p) { hidden = p; }

public void setViewerID(long i) {viewerid = i;}

public void setVisualized(boolean v) {visualized = v;}

public void updateInfo()
{
// Totals are rebuilt from zero over all stored sets. realData must be non-null here.
noOfTime = 0;
dataSize = 0;
for(int i = 0;i < realData.length && realData[i] != null;i++)
    {
    noOfTime += realData[i].getNoOfTimes();
    dataSize += realData[i].getDataSize();
    }
}

public void writeToFile(DataOutputStream out) throws IOException
{
if(realData == null) return;
// Layout is the set count, then each set's own record. Nothing at all is written when no set is
// held.
out.writeInt(realData.length);
for(int i = 0;i < realData.length;i++)
    {
    realData[i].sendingData(out);
    }
}
}
