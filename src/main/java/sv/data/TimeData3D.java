/*
 * Holds one time step of a 3D scalar grid, either in memory (zArr) or in a cache file under a
 * server directory, and optionally an isosurface mesh. getGridData reads grid values from the
 * cache. The downsize methods write subsampled or smoothed copies to new cache files, and
 * marchingCube hands the values to an IsoFilter. A mesh given to the third constructor is scaled
 * into the -1..1 cube by makeJ3DObject and flattened into a G3DObject. sendingData writes either
 * the mesh or the grid. Every cache file is a header (int, float, three ints) followed by the grid
 * floats, with x varying fastest.
 */
package sv.data;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import sv.server.SendChannel;
import sv.server.filter.IsoFilter;
import sv.util.GridInfo3D;
import sv.util.J3DFace;
import sv.util.J3DVertex;
import sv.viewer.builtin.G3DObject;
import sv.viewer.builtin.SliceObject;

public class TimeData3D extends TimeData{

	/**
	 * Orientation codes compared against the orient argument of makeSliceObject.
	 */
	public static int XSKIPED = 0;
	public static int YSKIPED = 1;
	public static int ZSKIPED = 2;

	/**
	 * Rendering kinds; makeJ3DObject passes its render_kind argument unchanged to G3DObject.
	 */
	public static int VOLUME_RENDERING = 0;
	public static int ISOSURFACE_RENDERING = 1;
	
	/* this is grid information. */
	protected int dimx;
	protected int dimy;
	protected int dimz;
	/* this is data information. */
	protected float xmin;
	protected float xmax;
	protected float ymin;
	protected float ymax;
	protected float zmin;
	protected float zmax;
	protected float valmin;
	protected float valmax;
	/**
	 * Iso level of the mesh, set by marchingCube or the mesh constructor and written in the 302
	 * record.
	 */
	float threshold;
	
	/* if set, the cache file is not used. */
	protected float[] zArr = null;
	/* IsoSurface vertes and normal information */
	public float[][] vertex;
	/**
	 * One normal per vertex, indexed like vertex.
	 */
	public float[][] norms;
	/**
	 * Each row holds three indices into vertex and norms.
	 */
	public int[][] triangles;

	/**
	 * A bare file name, not a path; the directory comes from each call's argument.
	 */
	String cache_name = null;
	int nvert, ntri;

	/* flags which are set by the isosurface constructor. */
	boolean CREATED = false;
	/**
	 * Only the mesh constructor sets this to true.
	 */
	boolean OLDSUPPORT = false;

	/**
	 * Null until makeJ3DObject runs with at least one triangle.
	 */
	G3DObject j3dObject = null;
	SliceObject xsliceObjects = null;
	SliceObject ysliceObjects = null;
	SliceObject zsliceObjects = null;

	/**
	 * File-backed grid: zArr stays null and the x/y/z extents stay zero, so getGridData reads the
	 * file cache_name.
	 */
	public TimeData3D(int dimx, int dimy, int dimz, float valmin, float valmax, String cache_name) {
		this.time = new TimeValue(0.0f);
		this.rank = TimeData.THREED;		
		this.cache_name = cache_name;
		this.dimx = dimx;
		this.dimy = dimy;
		this.dimz = dimz;
		this.valmin = valmin;
		this.valmax = valmax;		
	}
	
	/**
	 * In-memory grid whose value range is scanned from zArr; e.g. {3, -1, 5} gives valmin -1 and
	 * valmax 5. An empty array leaves valmin at Float.MAX_VALUE and valmax at -Float.MAX_VALUE.
	 */
	public TimeData3D(TimeValue time, int dimx, int dimy, int dimz, float[] zArr){
		this.time = time;
		this.rank = TimeData.THREED;		
		this.cache_name = String.valueOf(System.currentTimeMillis());
		this.dimx = dimx;
		this.dimy = dimy;
		this.dimz = dimz;
		this.valmin = Float.MAX_VALUE;
		this.valmax = -Float.MAX_VALUE;
		for(int n=0;n<zArr.length;n++) {
			if(valmin > zArr[n]) this.valmin = zArr[n];
			if(valmax < zArr[n]) this.valmax = zArr[n];
		}
		this.zArr = zArr;
	}

	/**
	 * Mesh constructor; the extents span grid indices 0..dim-1, so makeJ3DObject treats vertex
	 * coordinates as grid index positions.
	 */
	public TimeData3D(TimeValue time, int nvert, float[][] vertex, float[][] norms, int ntri, int[][] triangles,
						 int dimx, int dimy, int dimz, float threshold, float valmin, float valmax){

		this.time = time;
		this.nvert = nvert;
		this.norms = norms;
		this.vertex = vertex;
		this.ntri = ntri;
		this.triangles = triangles;

		this.threshold = threshold;

		/* this is grid information. */
		this.rank = TimeData.THREED;
		this.dimx = dimx;
		this.dimy = dimy;
		this.dimz = dimz;

		/* this is data information. */
		this.valmin = valmin;
		this.valmax = valmax;

		this.xmin = 0.0f;
		this.ymin = 0.0f;
		this.zmin = 0.0f;
		this.xmax = (float)(this.dimx - 1);
		this.ymax = (float)(this.dimy - 1);
		this.zmax = (float)(this.dimz - 1);

		/* enables the winding check in makeJ3DObject */
		this.OLDSUPPORT = true;

		if(nvert > 0) CREATED = true;
	}

	/**
	 * Keeps every div_factor-th point along each axis, starting at index 0, and writes them to a
	 * new cache file named by the current milliseconds. Integer division drops any remainder: with
	 * dimx 10 and factor 3, x = 0, 3, 6 are kept. A null grid from getGridData fails inside the
	 * try block and also returns null.
	 */
	public TimeData3D downsize(File server_dir, int div_factor) {
		float[] fullData = getGridData(server_dir);
		String cache_n = String.valueOf(System.currentTimeMillis());
						
		String serv_dir = server_dir.getAbsolutePath();
		if(!serv_dir.endsWith(File.separator)) {
			serv_dir = new StringBuffer(serv_dir).append(File.separator).append(cache_n).toString();
		}
		int ndimx = dimx/div_factor;
		int ndimy = dimy/div_factor;
		int ndimz = dimz/div_factor;

		int cnt=0, total_cnt=0;
		cnt = 0; 
		total_cnt = ndimx * ndimy * ndimz;
		// Strides in the flat array. With dimx 10 and factor 2, one step in j skips two rows,
		// which is 20 floats.
		int next_xadr = div_factor;
		int next_yadr = div_factor * dimx;
		int next_zadr = div_factor*dimx*dimy;

		float min = Float.MAX_VALUE;
		float max = -Float.MAX_VALUE;
		DataOutputStream ds = null;
		try {
			File file = new File(server_dir, cache_n);
			/* now open and write */
			ds = new DataOutputStream(
				new BufferedOutputStream(new FileOutputStream(file)));

			// Same header that getGridData skips; only the dimensions in the header carry meaning
			// here.
			ds.writeInt(1);
			ds.writeFloat(0.0f);
			ds.writeInt(ndimx);
			ds.writeInt(ndimy);
			ds.writeInt(ndimz);

			/* data */
			for(int k=0;k<ndimz;k++) {
				for(int j=0;j<ndimy;j++) {
					for(int i=0;i<ndimx;i++) {
						// x is the fastest-varying index and z the slowest; each step advances
						// div_factor points.
						float val = fullData[i*next_xadr+j*next_yadr+k*next_zadr];
						ds.writeFloat(val);
						if(val < min) min = val;
						if(val > max) max = val;
						cnt++;
					}
				}
			}

			// Prints the expected and written counts; each innermost iteration writes exactly one
			// value.
			System.out.println(new StringBuffer(String.valueOf(total_cnt)).append(" vs ").append(cnt).toString());
			ds.close();
		} catch (Exception e) {
			System.out.println("Cache writing error(downsize).");
			try { if(ds != null) ds.close(); } catch (IOException ce) {}
			return null;
		}
		// The new file lives in server_dir, so later reads must pass that same directory.
		return new TimeData3D(ndimx, ndimy, ndimz, min, max, cache_n);
	}

	/**
	 * Writes a smoothed copy, subsampled like downsize, to a new cache file and returns a
	 * file-backed grid, or null if writing fails. Each value is the mean of the point's 3x3x3
	 * neighbourhood, fewer at the borders; e.g. a corner takes the mean of 8 points.
	 */
	public TimeData3D downsize_smoothe(File server_dir, int div_factor) {
		float[] fullData = getGridData(server_dir);
		String cache_n = String.valueOf(System.currentTimeMillis());

		int ndimx = dimx/div_factor;
		int ndimy = dimy/div_factor;
		int ndimz = dimz/div_factor;

		float min = Float.MAX_VALUE;
		float max = -Float.MAX_VALUE;
		DataOutputStream ds = null;
		try {
			File file = new File(server_dir, cache_n);
			/* now open and write */
			ds = new DataOutputStream(
				new BufferedOutputStream(new FileOutputStream(file)));

			ds.writeInt(1);
			ds.writeFloat(0.0f);
			ds.writeInt(ndimx);
			ds.writeInt(ndimy);
			ds.writeInt(ndimz);

			/* data */
			for(int k=0;k<ndimz;k++) {
				for(int j=0;j<ndimy;j++) {
					for(int i=0;i<ndimx;i++) {
						float sum = 0.0f;
						int n = 0;
						// The 3x3x3 window is centred on the sampled point (i*div_factor,
						// j*div_factor, k*div_factor).
						for(int x=i*div_factor-1;x<=i*div_factor+1;x++) {
							for(int y=j*div_factor-1;y<=j*div_factor+1;y++) {
								for(int z=k*div_factor-1;z<=k*div_factor+1;z++) {
									// Neighbours outside the grid are skipped. The centre is
									// always inside because i < dimx/div_factor, so n is at least
									// 1.
									if(x<0 || y<0 || z<0 || x>=dimx || y>=dimy || z>=dimz) continue;
									// Same x-fastest layout as the cache file: index = x + dimx*(y
									// + dimy*z).
									sum += fullData[x+dimx*(y+dimy*z)];
									n++;
								}
							}
						}
						float val = sum/n;
						ds.writeFloat(val);
						if(val < min) min = val;
						if(val > max) max = val;
					}
				}
			}
			ds.close();
		} catch (Exception e) {
			System.out.println("Cache writing error(smoothe).");
			try { if(ds != null) ds.close(); } catch (IOException ce) {}
			return null;
		}
		return new TimeData3D(ndimx, ndimy, ndimz, min, max, cache_n);
	}

	/**
	 * downsize_smoothe with factor 1: the smoothed grid at full size.
	 */
	public TimeData3D smoothe(File server_dir) {
		return downsize_smoothe(server_dir, 1);
	}

	public String getCacheName(){
		return cache_name;
	}

	/**
	 * Four bytes plus the per-point bytes: 12 per element for an in-memory grid, 4 per grid point
	 * otherwise. E.g. a file-backed 10x10x10 grid gives 4004.
	 */
	public long getDataSize(){
		long x;
		x = 4;
		if(zArr != null) x += 12*zArr.length;
		else x += dimx*dimy*dimz*4;
		return x;
	}

	public int getDimX(){
		return this.dimx;
	}

	public int getDimY(){
		return this.dimy;
	}

	public int getDimZ(){
		return this.dimz;
	}

	/**
	 * Returns the in-memory array itself when present. Otherwise it reads the file on every call,
	 * taking the dimensions from the fields and not from the header, and returns null on any
	 * failure.
	 */
	public float[] getGridData(File server_dir){
		float[] zArr;
		int total_cnt=0;
		if(this.zArr != null) return this.zArr;
		try {
			File file = new File(server_dir, cache_name);
			/* now open and readin */
			DataInputStream is = new DataInputStream(
				new BufferedInputStream(new FileInputStream(file)));
			/* grid information */
			is.readInt();
			is.readFloat();
			is.readInt();
			is.readInt();
			is.readInt();
			/* data */
			total_cnt = dimx * dimy * dimz;
			zArr = new float[total_cnt];
			for(int i=0;i<total_cnt;i++) zArr[i] = is.readFloat();
			is.close();
		} catch (Exception e) {
			System.out.println("Cache file reading error.");
			return null;
		}
		return zArr;
	}

	public G3DObject getJ3dObject(){
		return (j3dObject);
	}

	public int getNTRI(){
		return ntri;
	}

	public int getNVERT(){
		return nvert;
	}

	public float getThreshold(){
		return this.threshold;
	}

	public SliceObject getXSliceObjects(){
		return (xsliceObjects);
	}

	public SliceObject getYSliceObjects(){
		return (ysliceObjects);
	}

	public SliceObject getZSliceObjects(){
		return (zsliceObjects);
	}

	public float getzmax(){
		return this.valmax;
	}

	public float getzmin(){
		return this.valmin;
	}

	/**
	 * True when there is no in-memory array, i.e. the values live in the cache file.
	 */
	public boolean isCached(){
		boolean flag = false;
		if(this.zArr == null) flag = true;
		return flag;
	}

	public boolean isCreated() {
		return CREATED;
	}

	/**
	 * Does nothing without triangles. Every coordinate uses one shared offset and scale taken from
	 * the overall min and max across all three axes, which keeps the aspect ratio. E.g. extents
	 * 0..9, 0..4 and 0..19 give scale 2/19, so x = 9 maps to about -0.053, and only z spans the
	 * full -1..1.
	 */
	public void makeJ3DObject(int render_kind){
		if(ntri == 0) return;

		// -1 < x < 1;
		// -1 < y < 1;
		// -1 < z < 1;
		// real x = (x-xmin) * scale - 1.0
		System.out.println(new StringBuffer("makeObject at time: ").append(time.getAbsTime()));

		float min, max;
		min = xmin;
		max = xmax;
		if(min > ymin) min = ymin;
		if(min > zmin) min = zmin;
		if(max < ymax) max = ymax;
		if(max < zmax) max = zmax;		
		float scale = 2.0f / (max - min);

		/* make faces */
		J3DFace f[] = new J3DFace[ntri];
		J3DVertex v[] = new J3DVertex[3];
		Vector3f n[] = new Vector3f[3];
		for(int i=0;i<ntri;i++) {
			int n0 = triangles[i][0];
			int n1 = triangles[i][1];
			int n2 = triangles[i][2];
			float x0 = (vertex[n0][0] - min) * scale - 1.0f;
			float y0 = (vertex[n0][1] - min) * scale - 1.0f;
			float z0 = (vertex[n0][2] - min) * scale - 1.0f;
			float x1 = (vertex[n1][0] - min) * scale - 1.0f;
			float y1 = (vertex[n1][1] - min) * scale - 1.0f;
			float z1 = (vertex[n1][2] - min) * scale - 1.0f;
			float x2 = (vertex[n2][0] - min) * scale - 1.0f;
			float y2 = (vertex[n2][1] - min) * scale - 1.0f;
			float z2 = (vertex[n2][2] - min) * scale - 1.0f;

			/* check the orientation of the triangle and flip the winding if needed. */
			if(OLDSUPPORT) {
				// This is the determinant of the three scaled position vectors, measured about the
				// cube centre. Swapping two rows negates it, so after the swap below every face
				// has a non-positive value.
				if(x0 * (y1 * z2 - z1 * y2) +
				   y0 * (z1 * x2 - x1 * z2) +
				   z0 * (x1 * y2 - y1 * x2) > 0) {
					// The second and third vertices are swapped together with their normals, so
					// each vertex keeps its own normal.
					v[0] = new J3DVertex(x0, y0, z0);
					v[1] = new J3DVertex(x2, y2, z2);
					v[2] = new J3DVertex(x1, y1, z1);
					n[0] = new Vector3f(norms[n0][0], norms[n0][1], norms[n0][2]);
					n[1] = new Vector3f(norms[n2][0], norms[n2][1], norms[n2][2]);
					n[2] = new Vector3f(norms[n1][0], norms[n1][1], norms[n1][2]);
				} else {
					v[0] = new J3DVertex(x0, y0, z0);
					v[1] = new J3DVertex(x1, y1, z1);
					v[2] = new J3DVertex(x2, y2, z2);
					n[0] = new Vector3f(norms[n0][0], norms[n0][1], norms[n0][2]);
					n[1] = new Vector3f(norms[n1][0], norms[n1][1], norms[n1][2]);
					n[2] = new Vector3f(norms[n2][0], norms[n2][1], norms[n2][2]);
				}
			} else {
				v[0] = new J3DVertex(x0, y0, z0);
				v[1] = new J3DVertex(x1, y1, z1);
				v[2] = new J3DVertex(x2, y2, z2);
			}

			f[i] = new J3DFace(v,n,true);
		}

		/* flatten faces into vertex and normal arrays */
		int count = f.length * 3;
		Vector3f[] normals = new Vector3f[count];
		Point3f[] vertices = new Point3f[count];
		int vertex_cnt = 0;
		for (int i=0;i<f.length;i++){
			Point3f    vertices_[] = f[i].getTriVertices();
			Vector3f   normals_[]  = f[i].getNormals();
			normals[vertex_cnt] = normals_[0];
			vertices[vertex_cnt] = vertices_[0];
			vertex_cnt++;
			normals[vertex_cnt] = normals_[1];
			vertices[vertex_cnt] = vertices_[1];
			vertex_cnt++;
			normals[vertex_cnt] = normals_[2];
			vertices[vertex_cnt] = vertices_[2];
			vertex_cnt++;
		}

		j3dObject = new G3DObject(render_kind, count, vertices, normals);
		this.j3dObject.makeBoundingBox();
	}

	/**
	 * orient selects which of the three slice fields is replaced; any other value changes nothing.
	 * The slice receives the whole grid's valmin and valmax.
	 */
	public void makeSliceObject(GridInfo3D ginfo, int orient, float[] datarange, float[] xrange, float[] yrange) {

		if(orient == XSKIPED) {
			xsliceObjects = new SliceObject(ginfo, dimx, dimy, dimz, this.valmin, this.valmax,
											datarange, xrange, yrange);
		}
		else if(orient == YSKIPED) {
			ysliceObjects = new SliceObject(ginfo, dimx, dimy, dimz, this.valmin, this.valmax,
											datarange, xrange, yrange);
		}
		else if(orient == ZSKIPED) {
			zsliceObjects = new SliceObject(ginfo, dimx, dimy, dimz, this.valmin, this.valmax,
											datarange, xrange, yrange);
		}

		return;
	}


	public void marchingCube(File cache_dir, float thr, SendChannel channel) {

		this.threshold = thr;

		// The filter works on this fresh array, in x-fastest order, whether the values come from
		// memory or from the file.
		float[] zArr = new float[dimx*dimy*dimz];
		if(this.zArr != null) {
			for(int i=0;i<zArr.length;i++) zArr[i] = this.zArr[i];
		} else {
			try {
				File file = new File(cache_dir, cache_name);
				/* now open and readin */
				DataInputStream is = new DataInputStream(
				new BufferedInputStream(new FileInputStream(file)));
				/* grid information */
				is.readInt();
				is.readFloat();
				is.readInt();
				is.readInt();
				is.readInt();
				/* data */
				int ind=0;
				for(int k=0;k<dimz;k++) {
					for(int j=0;j<dimy;j++) {
						for(int i=0;i<dimx;i++) {
							zArr[ind++] = is.readFloat();
						}
					}
				}
				is.close();
			} catch (Exception e) {
				// A read error is only printed; the filter still runs on the values read so far,
				// and the remaining entries stay zero.
				System.out.println("Cache file reading error.");
			}
		}

				/* create filter */
		String serv_dir = cache_dir.getAbsolutePath();
		// The separator and cache_name are appended only when the directory path lacks a trailing
		// separator; otherwise the directory path is passed alone.
		if(!serv_dir.endsWith(File.separator)) {
			serv_dir = new StringBuffer(serv_dir).append(File.separator).append(cache_name).toString();
		}
		IsoFilter filter = new IsoFilter(channel);

		/* execute cxx filter */
		System.out.println("<TimeData3D> now call the jni");
		// Nothing from the filter is stored on this object here; the filter was built with
		// channel.
		filter.executeFilter(serv_dir, dimx, dimy, dimz, thr, zArr);
	}

	/**
	 * Writes this time step as DataReader reads it: a 302 record (the isosurface mesh, in the
	 * layout SendChannel sends it) when there is a mesh, otherwise a 301 record with the grid in
	 * zArr.
	 */
	public void sendingData(DataOutputStream os) throws IOException {
		// A non-null triangles array selects the mesh record; otherwise the grid record is
		// written.
		if(triangles != null) {
			os.writeInt(302);
			os.writeFloat(time.getAbsTime());
			os.writeInt(dimx);
			os.writeInt(dimy);
			os.writeInt(dimz);
			os.writeFloat(threshold);
			os.writeFloat(valmin);
			os.writeFloat(valmax);
			os.writeInt(nvert);
			// Each vertex is written as six interleaved floats (position then normal), followed by
			// the triangle count and three int indices per triangle.
			for(int i=0;i<nvert;i++) {
				for(int j=0;j<3;j++) os.writeFloat(vertex[i][j]);
				for(int j=0;j<3;j++) os.writeFloat(norms[i][j]);
			}
			os.writeInt(ntri);
			for(int i=0;i<ntri;i++) {
				for(int j=0;j<3;j++) os.writeInt(triangles[i][j]);
			}
		} else {
			os.writeInt(301);
			os.writeFloat(time.getAbsTime());
			os.writeInt(dimx);
			os.writeInt(dimy);
			os.writeInt(dimz);
			// The element count precedes the values so that a reader knows how many floats follow.
			os.writeInt(zArr.length);
			for(int i=0;i<zArr.length;i++) os.writeFloat(zArr[i]);
		}
	}


}
