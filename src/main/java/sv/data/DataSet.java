/*
 * Holds one named series of time steps, kept in ascending time order, along with the marker type
 * and line color used to draw it. Steps come in through the constructors or addTimeData, which
 * inserts each one at its time and replaces any step already at that exact time. Callers read the
 * steps by index, and sendingData writes the name length, name bytes and step count before each
 * step's own output.
 */
package sv.data;

import java.awt.Color;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

import sv.gui.MarkerChooser;

public class DataSet{
    private String  dataName = "Untitled";
    /**
     * In ascending time order; it becomes null after garbageCollect, and most methods then fail on
     * it.
     */
    private TimeData[] dataArr;
    private int markerType = MarkerChooser.CIRCLEMARKER;
    private Color lineColor = Color.red;

    public DataSet(TimeData data){
	dataArr = new TimeData[1];
	dataArr[0] = data;
    }

    /**
     * The array is kept as given unless some step's time is at most Float.MIN_VALUE, the smallest
     * positive float. In that case the steps are inserted one at a time through addTimeData, which
     * sorts them and lets a later step replace an earlier one with an equal time.
     */
    public DataSet(TimeData[] arr){
	boolean ins = true;
	float max = Float.MIN_VALUE;
	for(int i = 0 ;i < arr.length; i++){
	    if(max >= arr[i].getTime().getAbsTime()){
		ins = false;
		break;
	    }
	}
	if(!ins){
	    dataArr = new TimeData[1];
	    dataArr[0] = arr[0];
	    for(int i = 1; i < arr.length; i++){
		addTimeData(arr[i]);
	    }
	}else
	    dataArr = arr;
    }

    /**
     * Adds to the end when newer than the last step; otherwise it finds the first step whose time
     * is not earlier and replaces it on a tie or inserts in front of it. Times [1, 3] plus 2 give
     * [1, 2, 3]. The array must already hold at least one step.
     */
    public void addTimeData(TimeData td){
	float newtime = td.getTime().getAbsTime();
	if(newtime > dataArr[dataArr.length - 1].getTime().getAbsTime()){
	    TimeData[] arr = new TimeData[dataArr.length + 1];
	    System.arraycopy(dataArr, 0, arr, 0, dataArr.length);
	    arr[dataArr.length] = td;
	    dataArr = arr;
	}else{
	    for(int i = 0; i < dataArr.length; i++){
		float time = dataArr[i].getTime().getAbsTime();
		if(newtime > time)
		    continue;
		if(newtime == time){
		    dataArr[i] = td;
		}else{
		    TimeData[] arr = new TimeData[dataArr.length + 1];
		    System.arraycopy(dataArr, 0, arr, 0, i);
		    arr[i] = td;
		    System.arraycopy(dataArr, i, arr, i + 1, dataArr.length - i);
		    dataArr = arr;
		}		
		break;
	    }
	}
    }

    public void garbageCollect(){
	if(dataArr == null)
	    return;
	for(int i = 0; i < dataArr.length; i++){
	    dataArr[i] = null;
	}
	dataArr = null;
    }

    /**
     * Copies only the references, so the clone shares its TimeData objects. Only the name is
     * carried over; the marker type and line color go back to their defaults.
     */
    public DataSet getClone(){
	TimeData[] arr = new TimeData[dataArr.length];
	System.arraycopy(dataArr, 0, arr, 0, dataArr.length);
	DataSet ds = new DataSet(arr);
	ds.setDataName(dataName);
	return ds;
    }

    public String getDataName(){
	return dataName;
    }
    
    /**
     * The file of the data set's results, named after the data set in the working directory.
     */
    public File getFilePath(){
	return new File(dataName);
    }

    public long getDataSize(){
	long size = 0;
	for(int i = 0; i < dataArr.length; i++){
	    size += dataArr[i].getDataSize();
	}
	return size;
    }

    public Color getLineColor(){
	return lineColor;
    }

    public int getMarkerType(){
	return markerType;
    }

    public int getNoOfTimes(){
	return dataArr.length;
    }

    /**
     * Returns null for an index past the end; a negative index still throws.
     */
    public TimeData getTimeData(int time){
	if(dataArr.length > time)
	    return dataArr[time];
	return null;
    }

    public TimeValue getTimeValue(int time){
	if(dataArr.length > time)
	    return dataArr[time].getTime();
	return null;
    }

    public void sendingData(DataOutputStream out) throws IOException{
	if(dataArr ==null)
	    return;
	// Uses the platform default charset, matching the new String(buf) decoding in DataReader.
	byte[] b = dataName.getBytes();
	out.writeInt(b.length);
	out.write(b,0,b.length);
	out.writeInt(dataArr.length);
	for(int i = 0; i < dataArr.length; i++){
	    dataArr[i].sendingData(out);
	}
    }

    public void setDataName(String name){
	dataName = name;
    }

    public void setLineColor(Color color){
	lineColor = color;
    }

    public void setMarkerType(int type){
	markerType = type;
    }
}
