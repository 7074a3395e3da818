/*
 * Describes a volume kept in a file by its name, header size, three dimensions and a byte size
 * supplied by the caller. getDataSize returns that size, and sendingData writes nothing to the
 * stream.
 */
package sv.data;

import java.io.DataOutputStream;
import java.io.IOException;

public class VolumeData extends TimeData{
	int headersize;
	protected int dimx, dimy, dimz;
	String filename;
	long datasize;
	public VolumeData(String filename, int headersize, int x, int y, int z, long datasize) {
		this.filename = filename;
		this.headersize = headersize;
	 	dimx = x;
	 	dimy = y;
	 	dimz = z;
	 	this.datasize = datasize;
		this.rank = TimeData.THREED;
	}
	public long getDataSize(){
			return datasize;
	}
	public int getDimX(){
		return dimx;
	}
	public int getDimY(){
		return dimy;
	}
	public int getDimZ(){
		return dimz;
	}
	public String getVolumeFileName() {
		return filename;
	}		
	public void sendingData(DataOutputStream dataout) throws IOException {
		/* Volume data is not sent. */
	}
}
