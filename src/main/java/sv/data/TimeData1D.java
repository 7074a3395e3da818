/*
 * Abstract one-dimensional data for a single time step, holding x, y and optional color arrays
 * together with the range of each. There are two ways to build it: from explicit x values, or in
 * bounding-box form, where x values are spaced evenly between a given xmin and xmax. Every
 * constructor scans the first noOfPoints entries to find the ranges. The array getters return
 * copies, while the global ranges are left for a caller to supply through setGlobalValues.
 */
package sv.data;

import java.io.DataOutputStream;
import java.io.IOException;

public abstract class TimeData1D extends TimeData
{
public static final int POINT = 1;
public static final int VECTOR = 2;
public static final int CONNECTIVITY = 3;
public static final int BAR = 4;
public static final int TREE = 5;

/**
 * Local limits start at opposite extremes so the first sample replaces them; with zero points they
 * keep these starting values.
 */
protected float xmin = Float.MAX_VALUE;
protected float ymin = Float.MAX_VALUE;
protected float cmin = Float.MAX_VALUE;
protected float xmax = -Float.MAX_VALUE;
protected float ymax = -Float.MAX_VALUE;
protected float cmax = -Float.MAX_VALUE;
protected float globalxmin = Float.MAX_VALUE;
protected float globalymin = Float.MAX_VALUE;
protected float globalcmin = Float.MAX_VALUE;
/**
 * Global limits keep these starting values until setGlobalValues is called.
 */
protected float globalxmax = Float.MIN_VALUE;
protected float globalymax = Float.MIN_VALUE;
protected float globalcmax = Float.MIN_VALUE;
protected float xArr[];
protected float yArr[];
protected float cArr[];
/**
 * True when x was generated from xmin and xmax; TDPoint.sendingData uses it to pick its wire
 * layout.
 */
protected boolean bb = false; // indicates if it is bounding box form
protected int dataType;

/**
 * Arrays are kept by reference and must each hold at least noOfPoints entries.
 */
public TimeData1D(TimeValue time,int noOfPoints,float[] pArr,float[] rateArr)
{
this.time = time;
this.noOfPoints = noOfPoints;
xArr = pArr;
yArr = rateArr;
for(int i = 0;i < noOfPoints;i++)
    {
    if(xmin > pArr[i]) xmin = pArr[i];
    if(xmax < pArr[i]) xmax = pArr[i];
    if(ymin > rateArr[i]) ymin = rateArr[i];
    if(ymax < rateArr[i]) ymax = rateArr[i];
    }
}

public TimeData1D(TimeValue time,int noOfPoints,float[] pArr,float[] rateArr,float[] cArr)
{
this.time = time;
this.noOfPoints = noOfPoints;
xArr = pArr;
yArr = rateArr;
this.cArr = cArr;
for(int i = 0;i < noOfPoints;i++)
    {
    if(xmin > pArr[i]) xmin = pArr[i];
    if(xmax < pArr[i]) xmax = pArr[i];
    if(ymin > rateArr[i]) ymin = rateArr[i];
    if(ymax < rateArr[i]) ymax = rateArr[i];
    if(cmin > cArr[i]) cmin = cArr[i];
    if(cmax < cArr[i]) cmax = cArr[i];
    }
}

public TimeData1D(TimeValue time,int noOfPoints,float xmin,float xmax,float[] rateArr)
{
this.time = time;
this.noOfPoints = noOfPoints;
yArr = rateArr;
bb = true;
// xArr has the same length as rateArr, and any entries past noOfPoints stay at zero.
xArr = new float[rateArr.length];
// Needs at least two points for a finite step; xmin 0, xmax 10 and 5 points give a step of 2.5 and
// x values 0, 2.5, 5, 7.5, 10.
float delta = (xmax - xmin)/(noOfPoints - 1);
for(int i = 0;i < noOfPoints;i++)
    xArr[i] = xmin + delta*i;
// The x range is taken as given rather than scanned, and the loop above reads the parameters, not
// these fields.
this.xmin = xmin; this.xmax = xmax;
for(int i = 0;i < noOfPoints;i++)
    {
    if(ymin > rateArr[i]) ymin = rateArr[i];
    if(ymax < rateArr[i]) ymax = rateArr[i];
    }
}

/**
 * Same bounding-box build as above, plus a scan of the color range over the first noOfPoints
 * entries.
 */
public TimeData1D(TimeValue time,int noOfPoints,float xmin,float xmax,float[] rateArr,float[] cArr)
{
this.time = time;
this.noOfPoints = noOfPoints;
yArr = rateArr;
this.cArr = cArr;
bb = true;
xArr = new float[rateArr.length];
float delta = (xmax - xmin)/(noOfPoints - 1);
for(int i = 0;i < noOfPoints;i++)
    xArr[i] = xmin + delta*i;
this.xmin = xmin; this.xmax = xmax;
for(int i = 0;i < noOfPoints;i++)
    {
    if(ymin > rateArr[i]) ymin = rateArr[i];
    if(ymax < rateArr[i]) ymax = rateArr[i];
    if(cmin > cArr[i]) cmin = cArr[i];
    if(cmax < cArr[i]) cmax = cArr[i];
    }
}

/**
 * Picks the point with the smallest squared distance, keeping the earliest on ties, and needs at
 * least one point. With points (0,0) and (3,4) and a query at (3,3), the squared distances are 18
 * and 1, so it returns {3, 4, 1}.
 */
public float[] getClosestPoint(float x,float y)
{
float xx,yy;
float dist;
float[] c = new float[3];   // c[0] contains x, c[1] contains y, c[2] contains dist

xx = xArr[0] - x; yy = yArr[0] - y;
// c[2] holds the squared distance, not the distance itself.
c[0] = xArr[0]; c[1] = yArr[0]; c[2] = xx*xx + yy*yy;
for(int i = 1;i < noOfPoints;i++)
    {
    xx = xArr[i] - x; yy = yArr[i] - y;
    dist = xx*xx + yy*yy;
    if(dist < c[2])
        {
        c[0] = xArr[i]; c[1] = yArr[i]; c[2] = dist;
        }
    }
return c;
}

public abstract long getDataSize();

public int getDataType(){return (dataType);}

/**
 * Returns a copy so callers cannot change the stored values; cArr is null unless a color
 * constructor was used, and length then throws.
 */
public float[] getcArr()
{
int length = cArr.length;
float newcArr[] = new float[length];
System.arraycopy(cArr,0,newcArr,0,length);
return (newcArr);
}

public float getcmax() {return (cmax);}

public float getcmin() {return (cmin);}

public float getglobalxmax() {return (globalxmax); }

public float getglobalxmin() {return (globalxmin); }

public float getglobalymax() {return (globalymax); }

public float getglobalymin() {return (globalymin); }

public float[] getxArr()
{
int length = xArr.length;
float newxArr[] = new float[length];
System.arraycopy(xArr,0,newxArr,0,length);
return (newxArr);
}

public float getxmax() {return (xmax);}

public float getxmin() {return (xmin);}

public float[] getyArr() 
{
int length = yArr.length;
float newyArr[] = new float[length];
System.arraycopy(yArr,0,newyArr,0,length);
return (newyArr);
}

public float getymax() {return (ymax);}

public float getymin() {return (ymin);}

public abstract void sendingData(DataOutputStream out) throws IOException;

/**
 * Stored as given, with no check against the local ranges.
 */
public void setGlobalValues(float gxmin,float gxmax,float gymin,float gymax)	
{
globalxmin = gxmin; globalymin = gymin;
globalxmax = gxmax; globalymax = gymax;
}
}
