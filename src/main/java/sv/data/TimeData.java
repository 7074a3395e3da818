/*
 * Abstract base for one time step of data, holding its time, rank and point count; subclasses
 * report their size and write themselves to a stream.
 */
package sv.data;

import java.io.DataOutputStream;
import java.io.IOException;

public abstract class TimeData
{
/**
 * Rank codes that subclasses store in rank.
 */
public static final int ONED = 1;
public static final int TWOD = 2;
public static final int THREED = 3;
public static final int APPLET3D = 4;

protected TimeValue time;
protected int rank;
protected int noOfPoints;

public abstract long getDataSize();

public int getNoOfPoints(){return (noOfPoints);}

public int getRank(){return (rank);}

public TimeValue getTime(){return (time);}

public abstract void sendingData(DataOutputStream out) throws IOException;
}
