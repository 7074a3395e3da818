/*
 * Reads a binary stream of data sets, each a name followed by a list of time steps, and turns
 * every step into a typed time-data object chosen by an integer tag. readDataFile drives the read:
 * it takes the set count, then for each set reads the name and step count, and dispatches each
 * step to the parse method for its tag. Each set becomes a DataSet, and the sets are gathered into
 * one brief that is handed to the engine and registered with the viewer manager. Every declared
 * count is checked to be non-negative, and arrays start at no more than CHUNK slots and grow only
 * as elements really arrive, so a huge count in the stream does not allocate its full size in
 * advance.
 */
package sv.data;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;

import sv.engine.SV2Engine;

public class DataReader{
    /**
     * Largest first allocation for any count read from the stream, and the fixed part of each
     * growth step in fit and readBytes.
     */
    private static final int CHUNK = 1024;

    /**
     * A 1D step: time, point count, a range flag, then either min/max x with y values only or
     * interleaved x,y pairs, followed by optional Fs1 and Fs2 arrays each behind a one-byte flag,
     * and a trailing int; the TDPoint constructor is picked from the flags.
     */
    public static TDPoint parse101(DataInputStream dis) throws IOException{
	boolean isRandomRange = false;
	boolean hasFs1 = false;
	boolean hasFs2 = false;
	float[] x = null; 
	float[] y = null; 
	float[] fs1 = null; 
	float[] fs2 = null; 
	float minX = 0.0f;
	float maxX = 0.0f;
	float time = dis.readFloat();
	TimeValue t = new TimeValue(time);
	int dataNum = dis.readInt();
	if(dis.readByte() == 1){//Random Range
	    isRandomRange = true;
	    minX = dis.readFloat();
	    maxX = dis.readFloat();
	    y = readFloats(dis, dataNum);
	}else{
	    x = newFloats(dataNum);
	    y = newFloats(dataNum);
	    for(int i = 0; i < dataNum; i++){
		// Grows the arrays just before index i is written, so their final length equals dataNum.
		x = fit(x, i, dataNum);
		y = fit(y, i, dataNum);
		x[i] = dis.readFloat();
		y[i] = dis.readFloat();
	    }	    
	}
	if(dis.readByte() == 1){//&Fs1
	    hasFs1 = true;
	    fs1 = readFloats(dis, dataNum);
	}
	if(dis.readByte() == 1){//&Fs2
	    hasFs2 = true;
	    fs2 = readFloats(dis, dataNum);
	}
	dis.readInt();// line type
	if(isRandomRange){
	    if(hasFs1 && hasFs2){
		return null;
	    }else if(hasFs1 && !hasFs2){
		return null;
	    }else if(!hasFs1 && hasFs2){
		return new TDPoint(t, dataNum, minX, maxX, y, fs2);
	    }else{
		return new TDPoint(t, dataNum, minX, maxX, y);
	    }
	}else{
	    if(hasFs1 && hasFs2){
		return new TDPoint(t, dataNum, x, y, fs2, fs1);
	    }else if(hasFs1 && !hasFs2){
		return new TDPoint(t, dataNum, x, y, fs1);
	    }else if(!hasFs1 && hasFs2){
		return new TDPoint(t, dataNum, x, y, fs2, true);
	    }else{
		return new TDPoint(t, dataNum, x, y);
	    }
	}
    }

    /**
     * A 2D step: time, grid sizes in x and y, a value count, then either min/max of x and y with z
     * values only or interleaved x,y,z triples, an optional Fs1 array and a trailing int.
     */
    public static TimeData2D parse201(DataInputStream dis) throws IOException{
	float[] x = null; 
	float[] y = null; 
	float[] z = null;
	float[] fs1 = null;
	int noOfX, noOfY; 
	boolean isRandomRange = false;
	boolean hasFs1 = false;
	float minX = 0.0f;
	float maxX = 0.0f;
	float minY = 0.0f;
	float maxY = 0.0f;
	float time = dis.readFloat();
	TimeValue t = new TimeValue(time);
	noOfX = dis.readInt();
	noOfY = dis.readInt();
	int dataNum = dis.readInt();
	if(dis.readByte() == 1){//Random Range
	    isRandomRange = true;
	    minX = dis.readFloat();
	    maxX = dis.readFloat();
	    minY = dis.readFloat();
	    maxY = dis.readFloat();
	    z = readFloats(dis, dataNum);
	}else{
	    x = newFloats(dataNum);
	    y = newFloats(dataNum);
	    z = newFloats(dataNum);
	    for(int i = 0; i < dataNum; i++){
		x = fit(x, i, dataNum);
		y = fit(y, i, dataNum);
		z = fit(z, i, dataNum);
		x[i] = dis.readFloat();
		y[i] = dis.readFloat();
		z[i] = dis.readFloat();
	    }	    
	}
	if(dis.readByte() == 1){//&Fs1
	    hasFs1 = true;
	    fs1 = readFloats(dis, dataNum);
	}
	dis.readInt();// line type
	if(isRandomRange){
	    if(hasFs1)
		return null;
	    else
		return new TimeData2D(t, minX, maxX, noOfX, minY, maxY, noOfY, z);
	}else{
	    if(hasFs1)
		return null;
	    else
		return null;
	}
    }

    /**
     * Reads time, three ints and a count of floats, and passes them unchanged to TimeData3D.
     */
    public static TimeData3D parse301(DataInputStream dis) throws IOException{
	float[] data = null;
	float time = dis.readFloat();
	TimeValue t = new TimeValue(time);
	int x = dis.readInt();
	int y = dis.readInt();
	int z = dis.readInt();
	int dataNum = dis.readInt();
	data = readFloats(dis, dataNum);
	return new TimeData3D(t, x, y, z, data);
    }

    /**
     * A surface step: time, three grid sizes, threshold and value range, then vertices and
     * triangles, each triangle as three int vertex indices.
     */
    public static TimeData3D parse302(DataInputStream dis) throws IOException{
	float time = dis.readFloat();
	TimeValue t = new TimeValue(time);	
	int noOfX = dis.readInt();
	int noOfY = dis.readInt();
	int noOfZ = dis.readInt();
	float threshold = dis.readFloat();
	float valmin = dis.readFloat();
	float valmax = dis.readFloat();	
	int noOfVertices = dis.readInt();
	// Each vertex is read as three floats of its position followed by three of its normal.
	float[][] vertex = new float[Math.min(checkCount(noOfVertices), CHUNK)][];
	float[][] norms = new float[vertex.length][];
	for(int i = 0; i < noOfVertices; i++){
	    vertex = fit(vertex, i, noOfVertices);
	    norms = fit(norms, i, noOfVertices);
	    vertex[i] = new float[3];
	    norms[i] = new float[3];
	    for(int j = 0; j < 3; j++)
		vertex[i][j] = dis.readFloat();
	    for(int j = 0; j < 3; j++)
		norms[i][j] = dis.readFloat();
	}
	int noOfPolygons = dis.readInt();
	int[][] polygons = new int[Math.min(checkCount(noOfPolygons), CHUNK)][];
	for(int i =0; i < noOfPolygons; i++){
	    polygons = fit(polygons, i, noOfPolygons);
	    polygons[i] = new int[3];
	    for(int j = 0; j < 3; j++){
		polygons[i][j] = dis.readInt();
	    }
	}
	return new TimeData3D(t, noOfVertices, vertex, norms, 
			      noOfPolygons, polygons, noOfX, noOfY, noOfZ, 
			      threshold, valmin, valmax);
    }

    /**
     * Reads time, mode and a float array; the closing int is consumed only so the stream lines up
     * with the next record.
     */
    public static TimeDataApplet3D parse401(DataInputStream dis) throws IOException{
	float time = dis.readFloat();
	TimeValue t = new TimeValue(time);
	int mode = dis.readInt();
	int dataNum = dis.readInt();
	float[] data = readFloats(dis, dataNum);
	dis.readInt();// terminator
	return new TimeDataApplet3D(t, mode, dataNum, data);
    }

    /**
     * After the loop one trailing byte is read; if no data set was read, the method returns with
     * nothing sent or registered.
     */
    public static void readDataFile(SV2Engine se, DataInputStream dis) throws IOException{
	int numOfDataSets, numOfTimes; 
	DataSetBrief  dsbrief = null;
	numOfDataSets = dis.readInt();
	for(int i = 0; i < numOfDataSets; i++){
	    int len = dis.readInt();
	    byte[] buf = readBytes(dis, len);
	    String name = new String(buf);
	    numOfTimes = dis.readInt();
	    // The final length equals numOfTimes because fit grows the array only up to that count.
	    TimeData[] td = new TimeData[Math.min(checkCount(numOfTimes), CHUNK)];

	    // Keeps the family of the last tag read in this set, so a mixed set reports the type of
	    // its final step.
	    int remoteType = 0;
	    for(int j = 0; j < numOfTimes; j++){
		td = fit(td, j, numOfTimes);
		int type = dis.readInt();
		switch(type){
		case 101:
		    remoteType = 1;
		    td[j] = parse101(dis);
		    break;
		case 201:
		    remoteType = 2;
		    td[j] = parse201(dis);
		    break;
		case 301:
		    remoteType = 3;
		    td[j] = parse301(dis);
		    break;
		case 302:
		    remoteType = 3;
		    td[j] = parse302(dis);
		    break;
		case 401:
		    remoteType = 4;
		    td[j] = parse401(dis);
		    break;
		// An unknown tag stops reading here with an IOException, leaving the rest of the stream
		// unread and nothing registered.
		default:
		    System.out.println("This is not SV2 file.");
		    throw new IOException("This is not SV2 file.");
		}
	    }
	    DataSet ds = new DataSet(td);
	    ds.setDataName(name);
	    // The brief takes its name, step count, type and size from the first set only; later sets
	    // are just added to it.
	    if(dsbrief == null)
		dsbrief = new DataSetBrief(name, td.length, remoteType, ds.getDataSize());
	    dsbrief.addDataSet(ds);
	}
	dis.readByte();
	if(dsbrief == null) return;
	// The current time in milliseconds serves as the brief's ID.
	dsbrief.setID(System.currentTimeMillis());
	dsbrief.setPrivate(true);
	dsbrief.updateInfo();
	se.receivedBriefInfo(dsbrief);
	long vid = SV2Engine.vmanager.register(dsbrief, -1L, null);
	dsbrief.setViewerID(vid);
    }

    /**
     * Rejects negative counts before they reach an array size; zero is allowed and gives empty
     * arrays.
     */
    private static int checkCount(int n) throws IOException{
	if(n < 0)
	    throw new IOException("Negative count in data stream: " + n);
	return n;
    }

    private static float[] newFloats(int n) throws IOException{
	return new float[Math.min(checkCount(n), CHUNK)];
    }

    /**
     * Returns a unless index i falls past its end; then it copies to the smaller of n and twice
     * the length plus CHUNK, using long math so the doubling cannot overflow. For n = 3000, a
     * 1024-slot array grows at i = 1024 to min(3000, 3072) = 3000.
     */
    private static float[] fit(float[] a, int i, int n){
	if(i < a.length)
	    return a;
	return Arrays.copyOf(a, (int)Math.min(n, 2L * a.length + CHUNK));
    }

    private static <T> T[] fit(T[] a, int i, int n){
	if(i < a.length)
	    return a;
	return Arrays.copyOf(a, (int)Math.min(n, 2L * a.length + CHUNK));
    }

    private static float[] readFloats(DataInputStream dis, int n) throws IOException{
	float[] a = newFloats(n);
	for(int i = 0; i < n; i++){
	    a = fit(a, i, n);
	    a[i] = dis.readFloat();
	}
	return a;
    }

    /**
     * Reads exactly n bytes in growing segments, each filled by readFully, which throws at end of
     * stream. For n = 5000 the buffer goes from 0 to 1024, then 3072, then 5000.
     */
    private static byte[] readBytes(DataInputStream dis, int n) throws IOException{
	checkCount(n);
	byte[] buf = new byte[0];
	while(buf.length < n){
	    int off = buf.length;
	    buf = Arrays.copyOf(buf, (int)Math.min(n, 2L * off + CHUNK));
	    dis.readFully(buf, off, buf.length - off);
	}
	return buf;
    }
}
