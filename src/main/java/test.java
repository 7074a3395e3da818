/*
 * Loads a 128×128×84 byte volume from brainsmall.den, skipping a 62-byte header, and turns each
 * byte into an unsigned float. It passes the result with zoom 3 to IsoFilter.executeFilter and
 * reports success only when that returns 0.
 */
import java.io.File;
import java.io.RandomAccessFile;

import sv.server.filter.IsoFilter;

class test{

    int xs = 128;
    int ys = 128;
    int zs = 84;

    test(){
	float zoom=3.0f;
	File fp;
	RandomAccessFile dp;
	byte[] data8;
	float[] data;
	try{
	    fp = new File("brainsmall.den");
	    int data_size = xs*ys*zs;
	    data8 = new byte[data_size];
	    int data_offset = 62;

	    dp = new RandomAccessFile(fp, "r");
	    dp.skipBytes(data_offset);
	    dp.readFully(data8);
	    dp.close();

	    data = new float[data_size];
	    // convert signed bytes to unsigned float values
	    for(int i=0;i<data_size;i++){
		// Adding 256 to negative bytes maps values onto 0 to 255; for example, byte -1 becomes
		// 255.
		if(data8[i]<0)
		    data[i]=(float)data8[i]+256.0f;
		else
		    data[i]=(float)data8[i];
	    }
	    data8 = null;

	}catch(Exception e){
	    e.printStackTrace();
	    // After any read failure data is null and is still passed to the filter.
	    data=null;
	}

	int retval = IsoFilter.executeFilter(xs,ys,zs,zoom,data);
	if(retval==0)
	    System.out.println("Yes, it was done successfully...");
	else
	    System.out.println("Got a problemmmmm");
    }

    public static void main(String args[]){
		test t = new test();
    }
}
