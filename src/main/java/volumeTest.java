/*
 * An interactive client that asks on standard input for a volume name and its three dimensions. It
 * then reads that many bytes from name.den after a 62-byte header and sends them over a socket to
 * a fixed host and port. getInfo fills the static fields that main then uses. It returns true only
 * on a "y" answer, and any read or number-parse error also makes it return false.
 */
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.Socket;

import sv.engine.SV2Protocol;

public class volumeTest {
    static String filename = "";
    static int xsize = 0;
    static int ysize = 0;
    static int zsize = 0;

    static boolean getInfo()
    {
	String str = "";

   	try {
	    	BufferedReader kbd = new BufferedReader(new InputStreamReader(System.in));

	    	System.out.print("Enter the data name without extension: ");
	    	filename = kbd.readLine().trim();


	    	System.out.print("Enter the x dimension: ");
	    	xsize = Integer.parseInt(kbd.readLine().trim());

	    	System.out.print("Enter the y dimension: ");
	    	ysize = Integer.parseInt(kbd.readLine().trim());

	    	System.out.print("Enter the z dimension: ");
	    	zsize = Integer.parseInt(kbd.readLine().trim());

	    	System.out.println("\nData name: " + filename);
	    	System.out.println("Dimension: " + xsize + ", " + ysize + ", " + zsize);

	    	System.out.print("\nAre you sure? (y/n) ");
	    	str = kbd.readLine().trim();

	    	kbd.close();

	    	if (str.equalsIgnoreCase("y"))
	    		return true;
	    	else
	    		return false;

   	} catch (Exception e) {
       		// A blank or non-numeric dimension lands here and counts as a refusal.
       		return false;
   	}
    }

    public static void main(String args[]) {
   	String hostname = "volume-host.example";
   	int port = 7653;
   	Socket sock = null;
   	DataOutputStream dos = null;
   	byte[] data8;
   	long t1 = 0;

   	try {

        	if (!getInfo()) {
	    	    System.out.println("return from here");
	    	    return;
   	        }

   	        System.out.println("\n> Checking the file.");

   	        File fp = new File(filename + ".den");

   	        if (!fp.exists()) {
	    	    System.out.println("Can't find data file " + filename + ".den.");
	    	    // A missing file ends the process with status 1, whereas a refusal just returns.
	    	    System.exit(1);
   	        }

   	        long fs = fp.length();

   	        // The volume takes one byte per voxel; for example, 128×128×84 gives 1,376,256. A file
   	        // shorter than the header plus this count makes readFully throw.
   	        int data_size = xsize*ysize*zsize;
   	        data8 = new byte[data_size];
   	        int data_offset = 62;

   	        System.out.println("> Reading the file.");

   	        RandomAccessFile dp = new RandomAccessFile(fp, "r");

   	        dp.skipBytes(data_offset);
   	        dp.readFully(data8);

   	        System.out.println("> Sending the data.");

   	        sock = new Socket(hostname, port);
   	        dos = new DataOutputStream(sock.getOutputStream());

   	        // The message carries the command code, the name length and its bytes, then the three
   	        // dimensions, the byte count and the raw voxels, with each int in big-endian order.
   	        dos.writeInt(SV2Protocol.DEN_DATA_FEED);
   	        byte[] b = filename.getBytes();
   	        dos.writeInt(b.length);
   	        dos.write(b,0,b.length);
   	        dos.writeInt(xsize);
   	        dos.writeInt(ysize);
   	        dos.writeInt(zsize);
   	        dos.writeInt(data_size);
   	        dos.write(data8,0,data_size);

   	} catch (Exception e) {
	    e.printStackTrace();
   	}

   	// This runs after success or failure. If the socket was never opened, dos is null and the
   	// resulting exception is swallowed.
   	try {
       	  dos.close();
      	  sock.close();
   	} catch (Exception ex) {};
    }
}
