/*
 * Point-style one-dimensional time data that adds optional per-point error values to the x, y and
 * color arrays kept by TimeData1D. Each constructor passes the arrays or bounding-box limits to
 * the parent, which stores them and computes the x, y and color ranges, then tags the result as
 * POINT data of rank ONED. When errors are supplied, recalcMinMax then widens the y range by the
 * largest error. getDataSize estimates the memory held, and sendingData writes the point set to a
 * stream as a tagged binary record.
 */
package sv.data;

import java.awt.Color;
import java.io.DataOutputStream;
import java.io.IOException;

public class TDPoint extends TimeData1D
{
private Color colorArr[];
private float errArr[] = null;

public TDPoint(TimeValue time,int noOfPoints,float[] pArr,float[] rateArr,float[] errArr,boolean isArrPair)
{
super(time,noOfPoints,pArr,rateArr);
dataType = TimeData1D.POINT;
rank = TimeData.ONED;
this.errArr = errArr;
this.recalcMinMax();
}

public TDPoint(TimeValue time,int noOfPoints,float[] pArr,float[] rateArr)
{
super(time,noOfPoints,pArr,rateArr);
dataType = TimeData1D.POINT;
rank = TimeData.ONED;
}

public TDPoint(TimeValue time,int noOfPoints,float[] pArr,float[] rateArr,float[] errArr,float[] cArr)
{
super(time,noOfPoints,pArr,rateArr,cArr);
dataType = TimeData1D.POINT;
rank = TimeData.ONED;
this.errArr = errArr;
this.recalcMinMax();
}

public TDPoint(TimeValue time,int noOfPoints,float[] pArr,float[] rateArr,float[] cArr)
{
super(time,noOfPoints,pArr,rateArr,cArr);
dataType = TimeData1D.POINT;
rank = TimeData.ONED;
}

public TDPoint(TimeValue time,int noOfPoints,float xmin,float xmax,float[] rateArr)
{
super(time,noOfPoints,xmin,xmax,rateArr);
dataType = TimeData1D.POINT;
rank = TimeData.ONED;
}

public TDPoint(TimeValue time,int noOfPoints,float xmin,float xmax,float[] rateArr,float[] errArr)
{
super(time,noOfPoints,xmin,xmax,rateArr);
dataType = TimeData1D.POINT;
rank = TimeData.ONED;
this.errArr = errArr;
this.recalcMinMax();
}

/**
 * Counts 4 bytes plus 4 per entry of each array present, so 10 x, 10 y and 10 error values with no
 * colors give 4 + 40 + 40 + 40 = 124.
 */
public long getDataSize()
{
long sz = 0L;
sz += 4;
if(xArr != null) sz += 4*xArr.length;
if(yArr != null) sz += 4*yArr.length;
if(cArr != null) sz += 4*cArr.length;
if(colorArr != null) sz += 4*colorArr.length;
if(errArr != null)  sz += 4*errArr.length;
return sz;
}

public float[] getErrorArr(){return errArr;}

/**
 * Must run after the parent constructor has set ymin and ymax, and errArr must hold at least
 * noOfPoints entries.
 */
private void recalcMinMax()
{
/* The minimum and maximum range of data here do not take error into consideration.
 * For viewing purpose, and much more aesthetic, we need to take the error into
 * consideration.
 */
if(errArr == null) return;  /* There are no errorbars for this set */
// Float.MIN_VALUE is the smallest positive float, so if every error is zero or negative the range
// moves by only that tiny amount.
float errMax = Float.MIN_VALUE;
for(int i = 0;i < noOfPoints;i++)
    {
    if(errMax < errArr[i]) errMax = errArr[i];
    }
// With y values from 2 to 8 and a largest error of 1.5, the range becomes -0.5 to 9.5, so every
// error bar fits inside it.
ymin -= errMax; ymax += errMax;
}

public void sendingData(DataOutputStream out) throws IOException
{
out.writeInt(101);
out.writeFloat(time.getAbsTime());
out.writeInt(noOfPoints);
// Bounding-box data sends only the two x limits, because the x values were spaced evenly between
// them when the object was built.
if(bb == true)
    {
    out.writeByte(1);
    out.writeFloat(xmin);
    out.writeFloat(xmax);
    for(int i = 0;i < noOfPoints;i++)
        out.writeFloat(yArr[i]);
    }
else
    {
    out.writeByte(0);
    // Explicit form writes interleaved x, y pairs; two points with no colors or errors give a
    // 35-byte record.
    for(int i = 0;i < noOfPoints;i++)
        {
        out.writeFloat(xArr[i]);
        out.writeFloat(yArr[i]);
        }
    }
// Each optional block is preceded by a flag byte, 1 if the values follow and 0 if not, so a reader
// knows whether to expect them.
if(cArr != null)
    {
    out.writeByte(1);
    for(int i = 0;i < noOfPoints;i++)
        out.writeFloat(cArr[i]);
    }
else out.writeByte(0);
if(errArr != null)
    {
    out.writeByte(1);
    for(int i = 0;i < noOfPoints;i++)
        out.writeFloat(errArr[i]);
    }
else out.writeByte(0);
out.writeInt(0);
}

}
