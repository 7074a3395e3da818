/*
 * A client-side thread that serves one connection from the server: run opens data streams on the
 * socket, reads a single int command, and doWork passes it to the matching handler, after which
 * the streams and socket are closed. Handlers that take a payload read it from the shared input
 * stream field by field, so their read order must match the order in which the server wrote it.
 * Received data ends up in cache files under the engine's cache directory, in data set briefs held
 * by the GUI's icon display, or in viewer frames found or registered through the engine's viewer
 * manager. Errors are reported on the console or in the GUI.
 */
package sv.engine;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import sv.data.DataReader;
import sv.data.DataSet;
import sv.data.DataSetBrief;
import sv.data.TimeData;
import sv.viewer.GFrame;
import sv.viewer.builtin.GFrameVol;

/**
 * Handles one connection from the server on the client side: reads
 * the command and processes it with the proper handler.
 */

public class cRecvHandler extends Thread
{
	private Socket sock = null;
	private DataOutputStream out = null;
	/**
	 * Assigned in run before doWork is called, so every handler relies on run having opened it
	 * first.
	 */
	private DataInputStream  in = null;
	private SV2Engine engine = null;

	/**
	 * Only stores the socket and engine; no I/O happens until the thread is started and run
	 * executes.
	 */
	public cRecvHandler(Socket sock, SV2Engine engine)
	{
		super();
		this.sock = sock;
		this.engine = engine;
	}

	// Read len bytes, growing the buffer only as data actually arrives.
	private byte[] readBytes(int len) throws IOException
	{
		// A negative length is rejected, and a length of zero returns an empty array without
		// reading.
		if(len < 0)
			throw new IOException("Invalid length: " + len);
		// The initial capacity is capped, so a large declared length allocates nothing up front;
		// for len 20000 a full stream is read in chunks of 8192, 8192 and 3616.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(Math.min(len, 8192));
		byte[] chunk = new byte[8192];
		int remaining = len;
		while(remaining > 0)
		{
			int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
			// read returns -1 at end of stream, so a stream that ends early raises EOFException
			// instead of returning a short array.
			if(n < 0)
				throw new EOFException();
			bytes.write(chunk, 0, n);
			remaining -= n;
		}
		return bytes.toByteArray();
	}

	// Read len doubles, growing the array only as data actually arrives.
	private double[] readDoubles(int len) throws IOException
	{
		if(len < 0)
			throw new IOException("Invalid length: " + len);
		// The array grows by doubling, capped at len, so it ends exactly len long; for len 3000 it
		// goes 1024, 2048, 3000.
		double[] values = new double[Math.min(len, 1024)];
		for(int i=0; i<len; i++)
		{
			if(i == values.length)
				values = Arrays.copyOf(values, (int)Math.min((long)len, 2L * values.length));
			values[i] = in.readDouble();
		}
		return values;
	}

	// Receive raw iso data from the server and cache it.
	private void doCACHE_TRANSFER()
	{
		System.out.println("Receiving raw iso data from the server.");
		engine.getGUI().message("Receiving raw iso data from the server.", false);

		DataOutputStream fosOut = null;
		try
		{
			long vid = in.readLong();
			// The cache file is named after the viewer id, and FileOutputStream replaces any file
			// already there.
			File f = new File(engine.getCacheDir(), String.valueOf(vid));

			fosOut = new DataOutputStream(
				new BufferedOutputStream(
					new FileOutputStream(f)));

			int newFormat = in.readInt();

			// Copy each record: a float, xyz as int and a list of floats.
			if(newFormat==0)
			{
				// The record count is written first, then each record is copied value by value in
				// the order the server sends it.
				int total = in.readInt();
				fosOut.writeInt(total);

				for(int i=0; i<total; i++)
				{
					fosOut.writeFloat(in.readFloat());

					fosOut.writeInt(in.readInt()); // write back
					fosOut.writeInt(in.readInt()); // xyz as int
					fosOut.writeInt(in.readInt());

					int size = in.readInt();
					
					for(int k=0; k<size; k++)
					{
						fosOut.writeFloat(in.readFloat());
					}

				}
			}

			// Otherwise copy the raw bytes as they are.
			else
			{
				// Any non-zero format is a length-prefixed block of bytes.
				byte[] buf = readBytes(in.readInt());
				fosOut.write(buf, 0, buf.length);
			}

			// Closing flushes the buffered stream, so the file is only complete after this line.
			fosOut.close();
		}
		catch(Exception e)
		{
			// The file is closed but not removed, so it may hold only part of the data.
			System.out.println("3D data cache writing error.");
			try
			{
				if(fosOut != null)
					fosOut.close();
			}
			catch(IOException ioe)
			{;}
		}
	}

	// Receive data filter work result from the server.
	private void doCLIENT_FILTER_WORK()
	{
		// The -1 defaults for numA and numB are what generalFilterWork receives when the server
		// sends no pair.
		long vid  = -1;

		long numA = -1;
		long numB = -1;

		try
		{
			vid  = in.readLong();   // viewer's id
			String filterName = in.readUTF();

			byte[] buf = readBytes(in.readInt());

			String filterArg = in.readUTF();

			long vid2 = in.readLong();

			// Boolean.valueOf yields true only for the text "true", ignoring case; any other
			// string is false.
			boolean inPlace = Boolean.valueOf(in.readUTF()).booleanValue();
			boolean discard = Boolean.valueOf(in.readUTF()).booleanValue();

			// Only a value of 1 means two longs follow; with any other value nothing more is read.
			int prev = in.readInt();

			if(prev==1){
				numA = in.readLong();	//A
				numB = in.readLong(); 	//B
			}

			SV2Engine.vmanager.generalFilterWork(vid, vid2,filterName,filterArg, buf, inPlace, discard, numA,numB);
		}
		catch(Exception e)
		{
			engine.getGUI().message("Client filter receiving error.", true);
		}
	}

	// Receiving cooked data set from the server.
	private void doCOOKED_DATA_FEED()
	{
		engine.getGUI().message("Receiving data from the server.", false);
		engine.getGUI().progress(0);
		try
		{
			String dataName = in.readUTF();
			System.out.println("--------------client received cooked data-------"+dataName);
			long vid    = in.readLong();	// viewer's id
			long did    = in.readLong();	// data set id
			DataSetBrief dataSetBrief1=null;
			int total      = in.readInt();	// number of sets
			// With total 4 each set gets 25 progress points; with total 0 the division gives
			// Infinity, but the loop below does not run.
			if(total < 0)
				throw new IOException("Invalid number of sets: " + total);
			DataSet data = null; //data set
			double progress = 0;
			double total_step = 100.0 / total; //progress bar

			System.out.println("\n did is "+ did);
			// The brief must already be known by name, and if it is missing the rest of the
			// payload is left unread.
			dataSetBrief1 = 
				engine.getGUI().iconDisplay.getDataSetBriefByName(dataName);
			if (dataSetBrief1 == null){
				System.out.println("Can not find "+dataName);
				engine.getGUI().message("Missing data set error.", true);
				return;
			}
			for(int k=0; k<total; k++)
			{
				String varName = in.readUTF();
				int steps      =in.readInt();  // 跟随该变量的所有时间步
				if(steps < 0)
					throw new IOException("Invalid number of steps: " + steps);
				List<TimeData> tdList = new ArrayList<TimeData>();

				// With total 4 and 5 steps, each step adds 5 points, and progress is truncated to
				// an int when shown.
				double sub_step = total_step / steps; //progress subbar

				for(int i=0; i<steps; i++)
				{
					// The type code picks which DataReader parser consumes the next time step from
					// the stream.
					int type = in.readInt();
					switch(type)
					{
						case 101:
							tdList.add(DataReader.parse101(in));
							break;

						case 201:
							tdList.add(DataReader.parse201(in));
							break;

						case 302:
							tdList.add(DataReader.parse302(in));
							break;

						case 401:
							tdList.add(DataReader.parse401(in));
							break;

						// An unknown type stops the transfer; sets added before it stay in the
						// brief, but no frame is updated or registered.
						default:
							System.out.println("Received not defined data."+type);
							return;
					}

					progress = progress + sub_step;
					engine.getGUI().progress((int)progress);
				}

				TimeData[] td  = tdList.toArray(new TimeData[tdList.size()]);
				data = new DataSet(td);
				data.setDataName(varName);

				// The received time steps are appended to the set with the same name; a set of
				// another name is added to the brief.
				dataSetBrief1.addDataSet(data);
			}
			dataSetBrief1.updateInfo();
			dataSetBrief1.setViewerID(vid);
			// An existing frame for this name is refreshed in place; otherwise the brief is
			// registered as a new viewer.
			GFrame f = SV2Engine.vmanager.isExistByName(dataName);//register	
			if(f!=null)
			{
				System.out.println("begin update frame");
				f.updateDataSet();
				f.Jin_refresh(dataSetBrief1);
				System.out.println("GFrame is exist    vid:"+vid);
			}
			else
			{
				SV2Engine.vmanager.register(dataSetBrief1,  vid, null);
				System.out.println("GFrame is NOT exist regist   vid:"+vid);
			}

			engine.getGUI().progress(0);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println("Socket is not so stable :(");
			return;
		}

		engine.getGUI().message("Receiving: done.", false);
	}

	// Receive brief information about a data set.
	private void doHEAD_DATA_FEED()
	{
		DataSetBrief dsb = null;
		engine.getGUI().message("Receiving brief data information.", false);

		try
		{
			// The five fields are read in this fixed order before the brief is built.
			String name = in.readUTF();
			int total   = in.readInt();
			int steps   = in.readInt();  // number of time steps.
			long did    = in.readLong();
			long uid    = in.readLong();

			dsb = new DataSetBrief(name, total, steps, did);
			dsb.setID(uid);
		}
		catch(Exception e)
		{
			engine.getGUI().message("Comm error: 105", true);
			return;
		}

		// Reached only when every field was read; on a read error the method returns before this
		// call.
		engine.receivedBriefInfo(dsb);
	}

	// Notify this client take master.
	private void doNEW_MASTER()
	{
		// The dialog is modal, so this thread waits here and master status is set only after the
		// user closes it.
		JOptionPane.showMessageDialog(engine.getGUI(),
			"This client is elected as a new master.",
			"New Master", JOptionPane.INFORMATION_MESSAGE);

		SV2Engine.sender.setMaster(true);
	}

	// Receive a number of volume images together in one transfer.
	private void doVOLUME_IMAGE_BULK()
	{
		long did = -1;
		long vid = -1;

		engine.getGUI().message("Receiving bulk volume image from the server.", false);
		engine.getGUI().progress(0);

		// Each image is 256 by 256 pixels at 3 bytes per pixel, so 196608 bytes are read per
		// image.
		int imageSize = 256;

		try
		{
			vid = in.readLong();
			did = in.readLong();
			// the sweep's rotate mode and fixed angle, as the requesting viewer asked for them
			int mode = in.readInt();
			double fixed = in.readDouble();

			// Both lookups happen before the image count is read, so a missing brief or frame
			// leaves all images unread.
			DataSetBrief dsb = engine.getGUI().iconDisplay.getDataSetBrief(did);
			if(dsb==null)
			{
				engine.getGUI().message("Missing data set error.", true);
				return;
			}

			GFrame f = SV2Engine.vmanager.isExist(vid);
			if(f==null)
			{
				System.out.println("Missing frame error.");
				return;
			}

			int size = in.readInt();
			double step2 = 100.0/size;

			for(int j=0; j<size; j++)
			{
				// Each image is sent as a length-prefixed list of doubles followed by its
				// fixed-size pixel bytes.
				double[] cmds = readDoubles(in.readInt());

				engine.getGUI().progress((int)(step2*j));

				byte[] buf = new byte[3* imageSize * imageSize];
				in.readFully(buf);
				// A frame that is not a GFrameVol throws ClassCastException, which the catch below
				// reports.
				GFrameVol g = (GFrameVol) f;
				g.updateImage(engine.getCacheDir(), buf, cmds, false);
			}

			GFrameVol g = (GFrameVol) f;
			// Called once after all images are stored, with the mode and angle read at the start.
			g.receivedBulkImages(mode, fixed);

			engine.getGUI().progress(0);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			engine.getGUI().message("Error while receiving data.", true);
			return;
		}

		engine.getGUI().message("Receiving: done.", false);
	}

	// Receive one volume image from the server.
	private void doVOLUME_IMAGE_FEED()
	{
		long did = -1;
		long vid = -1;

		byte[] buf = null;
		double[] cmds = null;
		engine.getGUI().message("Receiving volume image from the server.", false);
		engine.getGUI().progress(0);

		int imageSize = 256;

		try
		{
			vid = in.readLong();
			did = in.readLong();

			cmds = readDoubles(in.readInt());

			engine.getGUI().progress(50);
			buf = new byte[3 * imageSize * imageSize];
			// readFully blocks until all pixel bytes arrive and throws EOFException if the stream
			// ends first.
			in.readFully(buf);

			engine.getGUI().progress(100);

			DataSetBrief dsb = engine.getGUI().iconDisplay.getDataSetBrief(did);
			if(dsb==null)
			{
				engine.getGUI().message("Missing data set error.", true);
				return;
			}
			// The brief is tied to the viewer id before the frame is looked up or created.
			dsb.setViewerID(vid);
			GFrame f = SV2Engine.vmanager.isExist(vid);

			// An existing frame gets the new image; otherwise a new viewer is registered with this
			// image.
			if(f!=null)
			{

				GFrameVol g = (GFrameVol) f;
				g.updateImage(engine.getCacheDir(), buf, cmds, true);
			}
			else
			{
				SV2Engine.vmanager.register(dsb, engine.getCacheDir(), buf, cmds, vid);
			}

			engine.getGUI().progress(0);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			engine.getGUI().message("Error while receiving data.", true);
			return;
		}

		engine.getGUI().message("Receiving: done.", false);
	}

	// Handling jobs (client side) according to what the server says to do.
	private synchronized void doWork(String client_ip, int cmd)
	{
		byte[] buf = null;

		switch(cmd)
		{
			case SV2Protocol.ACCESS_DENIED: // access denied
				System.out.println("Client Side--->ACCESS_DENIED");
				engine.getGUI().message("(Slave)Server denied the access.", true);
				break;

			case SV2Protocol.NEW_MASTER: // new master
				System.out.println("Client Side--->New_master");
				doNEW_MASTER();
				break;

			case SV2Protocol.PROTOCOL_ERROR: // protocol error
				System.out.println("Client Side--->Protocol_error");
				engine.getGUI().message("Protocol error.", true);
				break;

			case SV2Protocol.HEAD_DATA_FEED: // head data feed
				System.out.println("Client Side--->Head_data_feed");
				doHEAD_DATA_FEED();
				break;

			case SV2Protocol.COOKED_DATA_FEED: // cooked data feed
				System.out.println("Client Side--->Cooked-data_feed");
				doCOOKED_DATA_FEED();
				break;

			case SV2Protocol.CLIENT_FILTER_WORK: // client filter work
				System.out.println("Client Side--->Client_filter_work");
				doCLIENT_FILTER_WORK();
				break;

			case SV2Protocol.BROADCAST_COMMAND: // broadcast command
				System.out.println("Client Side--->Broadcast_command");
				try
				{
					// On a read failure the break skips doDataWork, so a partial command is never
					// applied.
					buf = readBytes(in.readInt());
				}
				catch(Exception e)
				{
					engine.getGUI().message("Comm error: 107", true);
					break;
				}

				SV2Engine.vmanager.doDataWork(buf);
				break;

			case SV2Protocol.VOLUME_IMAGE_FEED: // volume image feed
				System.out.println("Client Side--->Volume_image_feed");
				doVOLUME_IMAGE_FEED();
				break;

			case SV2Protocol.VOLUME_IMAGE_BULK: // volume image bulk
				System.out.println("Client Side--->Volume_image_bulk");
				doVOLUME_IMAGE_BULK();
				break;

			case SV2Protocol.CACHE_TRANSFER: // cache transfer
				System.out.println("Client Side--->Cache_transfer");
				doCACHE_TRANSFER();
				break;
			// An unknown command is only logged, and any payload that follows is left unread.
			default:
				System.err.println("Got undefined command ... "+cmd);
		}
	}

	public void run()
	{
		try
		{
			out = new DataOutputStream(sock.getOutputStream());
			in  = new DataInputStream(
				new BufferedInputStream(sock.getInputStream()));

			// getHostName may perform a reverse name lookup, which can take time before the
			// command is read.
			String host = sock.getInetAddress().getHostName();
			// Exactly one command is handled per connection; the socket is closed once it returns.
			doWork(host, in.readInt());

			out.close();
			in.close();
			sock.close();
		}
		catch(Exception e)
		{
			// On failure only the socket is closed; closing it also closes the streams taken from
			// it.
			e.printStackTrace();
			try
			{
				sock.close();
			}
			catch(IOException ioe)
			{;}
		}
	}
}
