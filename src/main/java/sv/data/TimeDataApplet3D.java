/*
 * Holds one time step of point data as a flat float array of x,y,z triples and turns it into
 * viewer objects or a stream record. makeVertex wraps each triple in a J3DVertex, and makeFace
 * builds Point3f values from the same array and hands them with dataType to a GApplet3DObject,
 * kept for getJ3dObject.
 */
package sv.data;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.media.j3d.Shape3D;
import javax.vecmath.Point3f;

import sv.util.ContourObject;
import sv.util.J3DVertex;
import sv.viewer.builtin.GApplet3DObject;

public class TimeDataApplet3D extends TimeData{
	   
	protected float [] cArr = null;  // the array of data
	protected int	dataType;
	Shape3D		shape3D = null;
	Shape3D 	boundingBox = null;
	GApplet3DObject	j3dObject = null;
	ContourObject [] contourObjects = null;
	/**
	 * @param timevalue
	 * @param type
	 * @param num number of floats in ar (three per point)
	 * @param ar
	 */
	public TimeDataApplet3D (TimeValue timevalue, int type, int num, float[] ar){
		super();
		time = timevalue;
		rank = TimeData.APPLET3D;
		cArr = ar;
		// Integer division, so for num 10 noOfPoints is 3 and the tenth float is never read by the
		// loops below.
		noOfPoints = num/3;
		dataType = type;
	}
	public long getDataSize(){
		// Twelve bytes plus four per stored float, so a 9-float array gives 48.
		long f = 12;
		if(cArr!=null) f += (Float.SIZE/8)*cArr.length;
		return f;
	}	
	public GApplet3DObject getJ3dObject(){
		return j3dObject;
	}
	public Shape3D getShape3D() {
		return shape3D;
	}
	/*
	 * generate the j3dobject. 
	 * @param vertexs,this is some kind of meta-data, vertexs of dataset.
	 * @param index,
	 */
	public void makeFace(J3DVertex[] vertexs, int index) {
		
		System.out.print("At time: "+time.getAbsTime());
		System.out.println(" Generating faces .... ");
		Point3f [] tempPoints3f = new Point3f[noOfPoints];
			for(int i=0; i<noOfPoints; i++){
				tempPoints3f[i] = new Point3f(cArr[i*3], cArr[i*3+1],cArr[i*3 +2]);
			}
			j3dObject = new GApplet3DObject(index, noOfPoints, tempPoints3f, dataType);
			j3dObject.makeBoundingBox(10,10);
	}	
	/*
	 * generate the J3dVertexes of dataset.
	 */
	public J3DVertex[] makeVertex() {
		if(cArr==null) return null;
		J3DVertex [] vertexs = null;
		try {
			vertexs = new J3DVertex[noOfPoints];
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		// Coordinates are used as given, with no scaling to [-1,1] as TimeData2D applies.
		for(int i=0;i<noOfPoints;i++) {
			float xx = cArr[i*3]; 
			float yy = cArr[i*3 +1];
			float zz = cArr[i*3 +2];
			vertexs[i] = new J3DVertex(xx,yy,zz);
		}
		return vertexs;
	}
	
	public void sendingData(DataOutputStream dataout) throws IOException{
			// Record layout is type code 401, time, dataType, float count, the floats, then a
			// closing zero int.
			dataout.writeInt(401);
			dataout.writeFloat(time.getAbsTime());
			dataout.writeInt(dataType);
			int n = noOfPoints*3;
			dataout.writeInt(n);
			for(int i=0; i<n;i++) {
				dataout.writeFloat(cArr[i]);
			}
			dataout.writeInt(0);
	}
}
