package sv.data;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.vecmath.Color3f;
import javax.vecmath.Point3f;

import sv.util.ContourObject;
import sv.util.IsoCurve;
import sv.util.J3DFace;
import sv.util.J3DVertex;
import sv.viewer.builtin.G2DObject;

/**
 * A 2D dataset for one time step. On a bounded grid, point (i,j), with i along x and j along y, is
 * stored at index i*dimY + j, so y varies fastest.
 */
public class TimeData2D extends TimeData{

	protected float  xmin,ymin,zmin ;		// min value
	protected float  xmax,ymax,zmax ;		// max value
	protected float  cmin,cmax; 			// color value between cmin and cmax
	protected float [] xArr = null;			// data coordinates for x-vertexes
	protected float [] yArr = null;			// data coordinates for y-vertexes
	protected float [] zArr = null;			// data coordinates for z-vertexes
	protected float [] cArr = null;			// 0 - 1 : color scales
	protected int	dimX,dimY ; 			// info of bounded dataset
	protected boolean bb = false; 			// bounded dataset? if so, we can directly calculate the (x,y)-coordinates. 
											// no need for xArr and yArr.
	protected boolean normal_grid = false; 	// trimmed grid ?

	G2DObject		j3dObject = null; 		// faces for viewer.
	ContourObject [] contourObjects = null; // contour info for viewer.
	/**
	 * constructor method for dataset defined on scattered points.
	 */
	public TimeData2D(float absTime, float[] ar_x, float[] ar_y, float[] ar_z){
		super();
		System.out.println("Not support this constructor yet.");
	}
	/**
	 * Constructor method for bounded dataset defined on normal grid.
	 */
	public TimeData2D(TimeValue timevalue, 
		float x_min, float x_max, int x_num, 
		float y_min, float y_max, int y_num, 
		float[] ar_z){
			super();
			time = timevalue;
			rank = TimeData.TWOD;
			zArr = ar_z;
			bb = true;
			normal_grid = true;
			noOfPoints = x_num * y_num;
			xmin = x_min;
			ymin = y_min;
			xmax = x_max;
			ymax = y_max;
			// Start the range inverted so that the first sample sets both ends. With no points,
			// zmin stays above zmax.
			zmin = Float.MAX_VALUE;
			zmax = -Float.MAX_VALUE;
			// ar_z must hold at least x_num*y_num values.
			for(int i=0;i<noOfPoints;i++){
				if(zmin > ar_z[i]) zmin = ar_z[i];
				if(zmax < ar_z[i]) zmax = ar_z[i];
			}
			dimX = x_num;
			dimY = y_num;
	}
	/**
	 * return the contour lines.
	 */
	public ContourObject[] getContourObject(){
		return contourObjects;
	}
	/**
	 * size of data without meta-data.
	 */
	public long getDataSize(){
		long f = 4;
		// Each z entry counts as three floats (x, y, z), plus a 4-byte base. A 10x10 grid with no
		// colors gives 4 + 100*12 = 1204.
		if(zArr!=null) f += (3*(Float.SIZE/8))*zArr.length;
		if(cArr!=null) f += (Float.SIZE/8)*cArr.length;
		return f;
	}
	/**
	 * return dimesion info(x-direction) for grid.
	 */
	public int getDimX(){
		return dimX;
	}
	/**
	 * return dimesion info(y-direction) for grid.
	 */
	public int getDimY(){
		return dimY;
	}
	/**
	 * return j3dobject.
	 */
	public G2DObject getJ3dObject(){
		return j3dObject;
	}
	/**
	 * return max value ot color.
	 */
	public float getcmax(){
		return cmax;
	}
	/**
	 * return min value ot color.
	 */
	public float getcmin(){
		return cmin;
	}	
	/**
	 * return a clone of x-coordinates.
	 */
	public float[] getxArr(){
		// The result always has zArr.length entries, so in the unbounded case xArr must be at
		// least that long.
		int len = zArr.length;
		if(bb == true){
			float[] temp = new float[len];
			// The spacing needs dimX >= 2. For example, xmin 0, xmax 10 and dimX 5 give dx 2.5, so
			// x is 0, 2.5, ..., 10.
			float dx = (xmax-xmin)/(float)(dimX-1);
			int index;
					for(int i=0;i<dimX;i++) {
						index = i*dimY;
						for(int j=0;j<dimY;j++){
						temp[index+j] = xmin+i*dx;
					}
				}
				return temp;
		}
		else {
			float[] temp = new float[len];
			System.arraycopy(xArr, 0, temp, 0, len);
			return temp;
		}
	}
	/**
	 * return max value for x-coordinate.
	 */
	public float getxmax(){
		return xmax;
	}
	/**
	 * return min value for x-coordinate.
	 */
	public float getxmin(){
		return xmin;
	}
	/**
	 * return a clone of y-coordinates.
	 */
	public float[] getyArr(){
		int len = zArr.length;
		if(bb == true){
			float[] temp = new float[len];
			// The spacing needs dimY >= 2. Every x column repeats the same y values.
			float dy = (ymax-ymin)/(float)(dimY-1);
			int index;
			for(int i=0;i<dimX;i++) {
				index = i*dimY;
				for(int j=0;j<dimY;j++){
					temp[index+j] = ymin+j*dy;
				}
			}
			return temp;
		}
		else {
			float[] temp = new float[len];
			System.arraycopy(yArr, 0, temp, 0, len);
			return temp;
		}
	}
	/**
	 * return max value for y-coordinate.
	 */
	public float getymax(){
		return ymax;
	}
	/**
	 * return min value for y-coordinate.
	 */
	public float getymin(){
		return ymin;
	}
	/**
	 * return a clone of z-coordinates.
	 */
	public float[] getzArr(){
		int len = zArr.length;
		float[] temp = new float[len];
		System.arraycopy(zArr, 0, temp, 0, len);
		return temp;
	}
	/**
	 * return the transposed array of z value.
	 */
	public float[] getzArrInverted() {
		// Reorders the data from y-fastest to x-fastest, with output index i*dimX + j for y row i.
		// This is the order passed to IsoCurve with dimX and dimY.
		float[] temp = new float[zArr.length];
		int index = 0;
		for(int i=0;i<dimY;i++) {
			for(int j=0;j<dimX;j++){
				temp[index] = zArr[j*dimY+i];
				index++;
			}
		}
		return temp;
	}
	/**
	 * return the max value for z-coordinate.
	 */
	public float getzmax(){
		return zmax;
	}
	/**
	 * return the min value for z-coordinate.
	 */
	public float getzmin(){
		return zmin;
	}
	/**
	 * is bounded dataset ?
	 */
	public boolean isBounded(){
		return bb;
	}
	/**
	 * is normal grid ?
	 */
	public boolean isNormalGrid(){
		return normal_grid;
	}
	/**
	 * generate the contour object of dataset.
	 */
	public void makeContour(boolean interpolation){
		                  
		// Contours are only rebuilt when interpolation is requested or none exist yet. Otherwise
		// the cached set is kept.
		if(interpolation || contourObjects == null) {
			
			float [] column = getzArrInverted();
			int		noOfLevels = 5;
			IsoCurve curve = new IsoCurve( column, dimX, dimY );
			Vector v = new Vector();
			// Maps grid coordinates as makeVertex maps the grid points: the longer side spans
			// [-1,1], the shorter one is scaled by the ratio of the dimensions. For a 100x50
			// grid, x 99 maps to 1 and y 49 maps to 0.
			float  xScale = 2.0f / (dimX - 1);
			float  yScale = 2.0f / (dimY - 1);
			if(dimX < dimY) xScale *= (float)dimX/(float)dimY;
			else yScale *= (float)dimY/(float)dimX;
			for (int l = 0; l < noOfLevels; l++) {
				// The levels sit at fractions 0, 0.2, ..., 0.8 of the z range, so zmax itself is
				// never a level. With z in [0,10] the levels are 0, 2, 4, 6, 8.
				curve.setValue((float)l/(float)noOfLevels*(getzmax()-getzmin()) + getzmin());		
				float[] lines;
				// Each call returns one polyline for the current level, and null ends that level.
				while( ( lines = curve.getCurve() ) != null ) {
					Vector v1 = new Vector();
					// Consecutive point pairs become segment end points. All contours are placed
					// on the z = 1 plane.
					for (int n = 0; n < lines.length - 3; n+=2) {
						v1.addElement(new Point3f( lines[n] * xScale - 1, lines[n+1] * yScale - 1, 1.0f));
						v1.addElement(new Point3f( lines[n+2] * xScale - 1, lines[n+3] * yScale - 1, 1.0f));
					}
					Point3f[] temppoints3f = new Point3f[v1.size()];
					v1.copyInto( temppoints3f );
					v.addElement(new ContourObject(temppoints3f));
				}
			}
			contourObjects = new ContourObject[v.size()];
			v.copyInto(contourObjects);
			v=null;
		}
	}
	/**
	 * generate the j3dobject. 
	 * @param vertexs,this is some kind of meta-data, vertexs of dataset.
	 * @param index,
	 * @param colorR,red value.
	 * @param colorG,green value.
	 * @param colorB,blue value.
	 */
	public void makeFace(J3DVertex[] vertexs, int index, 
			float[] colorR, float[] colorG, float[] colorB ) {
		
		System.out.print("At time: "+time.getAbsTime());
		System.out.println(" Generating faces .... ");
		Vector temp = null;
		J3DFace[] backFaces = null;
		// Stepping by dimY moves one point along x, and stepping by 1 moves one point along y.
		// This matches the i*dimY + j layout.
		int xPlus = dimY;
		int yPlus = 1;
		int xPlusEnd = (dimX-1)*dimY;
		int yPlusEnd = dimY-1;
		int xIndex = 0;
		int yIndex = 0;
		int index1;
		J3DFace aface;
		J3DVertex [] verts = new J3DVertex[4];
		temp = new Vector();
		while(yIndex != yPlusEnd) {
			// The edge shared with the previous cell is carried over, so each cell only loads its
			// two new corners. A 3x3 grid yields 4 faces.
			verts[1] = vertexs[ yIndex + xIndex];  
			verts[2] = vertexs[ yIndex + xIndex + yPlus];
			while(xIndex != xPlusEnd) {
					verts[0] = verts[1];
					verts[1] = vertexs[ yIndex + xIndex + xPlus];
					verts[3] = verts[2];
					verts[2] = vertexs[ yIndex + xIndex + xPlus + yPlus];
					aface=new J3DFace(verts, false);
					temp.addElement(aface);
					xIndex+=xPlus;
			} 
			xIndex = 0;
			yIndex+=yPlus;
		} 
		backFaces = new J3DFace[temp.size()];
		temp.copyInto(backFaces);
		temp.removeAllElements();
		temp = null;
		Point3f [] tempPoints3f = null;
		int numvertex = 0;
		index1 = 0;
		int totalVertexes = backFaces.length*4;
		tempPoints3f = new Point3f[totalVertexes];
		Color3f[]  tempColor3f = new Color3f[totalVertexes];;
		Point3f [] vertices;
		// This local holds the four corner z values of each face. It hides the field of the same
		// name.
		float [] zArr;						
		for(int i=0;i<backFaces.length;i++) {
				vertices = backFaces[i].getVertices();
				zArr = backFaces[i].getZInfo();
				tempPoints3f[index1] = vertices[0];
				// Maps z in [-1,1] to a color index from 0 to 100, so z = -1 gives 0, z = 0 gives
				// 50 and z = 1 gives 100. The color arrays need 101 entries, and z values outside
				// [-1,1] fall outside them.
				tempColor3f[index1] = new Color3f(
				colorR[(int)((1+zArr[0])/2*100)],
				colorG[(int)((1+zArr[0])/2*100)],
				colorB[(int)((1+zArr[0])/2*100)]);
				index1++;
				tempPoints3f[index1] = vertices[1];
				tempColor3f[index1] = new Color3f(
				colorR[(int)((1+zArr[1])/2*100)],
				colorG[(int)((1+zArr[1])/2*100)],
				colorB[(int)((1+zArr[1])/2*100)]);
				index1++;
				tempPoints3f[index1] = vertices[2];
				tempColor3f[index1] = new Color3f(
				colorR[(int)((1+zArr[2])/2*100)],
				colorG[(int)((1+zArr[2])/2*100)],
				colorB[(int)((1+zArr[2])/2*100)]);
				index1++;
				tempPoints3f[index1] = vertices[3];
				tempColor3f[index1] = new Color3f(
				colorR[(int)((1+zArr[3])/2*100)],
				colorG[(int)((1+zArr[3])/2*100)],
				colorB[(int)((1+zArr[3])/2*100)]);
			index1++;
		}
		j3dObject = new G2DObject(index, totalVertexes, tempPoints3f, tempColor3f);
		j3dObject.makeBoundingBox(dimX,dimY);
	}	
	/**
	 * generate the J3dVertexes of dataset.
	 */
	public J3DVertex[] makeVertex(boolean ocean, float minWaterHeight, float maxWaterHeight) {
		
		if(zArr==null) return null;
		if(bb == true) {
			// For a bounded grid, the x and y arrays are built only for this call and are dropped
			// at the end. The getters then keep computing them.
			xArr = new float[zArr.length];
			yArr = new float[zArr.length];
			float dx = (xmax-xmin)/(float)(dimX-1);
			float dy = (ymax-ymin)/(float)(dimY-1);
			int index ;
				for(int i=0;i<dimX;i++) {
					index = i*dimY;
					for(int j=0;j<dimY;j++){
				xArr[index+j] = xmin+i*dx;
				yArr[index+j] = ymin+j*dy;
					}	
				}
		}
		J3DVertex [] vertexs = null;
		try {
			vertexs = new J3DVertex[noOfPoints];
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		float xUnit = 1.0f;
		float yUnit = 1.0f;
		float zUnit = 1.0f;
		boolean longViaX = true;
		int x1 = dimX;
		int y1 = dimY;
		// The longer grid side is scaled to [-1,1] and the shorter one by the ratio of the
		// dimensions. With dimX 100 and dimY 50, x spans [-1,1] and y spans [-1,0].
		if(x1 < y1) {
			longViaX = false;
			x1 = dimY;
			y1 = dimX;
		}
		if(longViaX) {
			xUnit = 2.0f/(xmax-xmin);
			yUnit = 2.0f*((float)y1/(float)x1)/(ymax-ymin);
		} else {
			yUnit = 2.0f/(ymax-ymin);
			xUnit = 2.0f*((float)y1/(float)x1)/(xmax-xmin);
		};
		// z maps to [-1,1] over its data range, or over the given water-height range when ocean is
		// set.
		if(!ocean) zUnit = 2.0f/(zmax-zmin);
		else zUnit = 2.0f/(maxWaterHeight-minWaterHeight);
		float xx,yy,zz;
		for(int i=0;i<noOfPoints;i++) {
				xx = (xArr[i] - xmin)*xUnit-1.0f;
				yy = (yArr[i] - ymin)*yUnit-1.0f;
			if(!ocean) {
				zz = (zArr[i]-zmin) *zUnit-1.0f;
			} else {
				zz = (zArr[i]-minWaterHeight)*zUnit-1.0f;
			};
				vertexs[i] = new J3DVertex(xx,yy,zz);
				xx=yy=zz=0.0f;
		}
		if(bb == true) {
		xArr = null;
		yArr = null;
		}
		return vertexs;
	}
	
	/**
	 * The record has this layout: tag 201, time, dimX, dimY, point count, then a bounded flag
	 * byte. Bounded records carry the four bounds followed by z values; others carry x,y,z
	 * triplets. A color flag byte and optional colors follow, and an int 0 ends the record.
	 * Readers must follow this order.
	 */
	public void sendingData(DataOutputStream dataout) throws IOException{
			dataout.writeInt(201);
			dataout.writeFloat(time.getAbsTime());
			dataout.writeInt(dimX);
			dataout.writeInt(dimY);
			dataout.writeInt(noOfPoints);
			float[] z = getzArr();
			if(bb == true) {
				dataout.writeByte(1);
				dataout.writeFloat(xmin);
				dataout.writeFloat(xmax);
				dataout.writeFloat(ymin);
				dataout.writeFloat(ymax);
				for(int i=0;i<noOfPoints;i++) {
					dataout.writeFloat(z[i]);
				}
			}
			else {
				float[] x = getxArr();
				float[] y = getyArr();
				dataout.writeByte(0);
				for(int i=0; i<noOfPoints; i++){
					dataout.writeFloat(x[i]);
					dataout.writeFloat(y[i]);
					dataout.writeFloat(z[i]);
				}
			}
			if(cArr != null) {
				dataout.writeByte(1);
				for(int i=0;i<noOfPoints;i++) {
					dataout.writeFloat(cArr[i]);
				}
			}
			else dataout.writeByte(0);
			dataout.writeInt(0);
	}
}
