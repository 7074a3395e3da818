/*
 * Central engine of the visualization client, held in a static field so the static entry points
 * (database access, file reading, session exit) can reach it. The constructor prepares a cache
 * directory, opens the GUI, creates the view manager and starts the socket receive and send
 * channels. Collaboration messages arrive through channelReceive and are passed to TangoCore. The
 * generate* methods fill the shared applet_3d buffer with fixed geometry, and sendOut then streams
 * that buffer to the sender's host and port, so each generate call must fill the buffer before
 * sendOut reads it.
 */
package sv.engine;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;

import sv.data.DataReader;
import sv.data.DataSetBrief;
import sv.data.DatabaseProxy;
import sv.gui.SV2GUI;
import sv.viewer.ViewManager;

import unnamed.startSV2;

import webwisdom.tango.TAgent;

/** Scientific Visualization Engine.
 */

public class SV2Engine {

	/**
	 * Integer codes for the viewer kinds; the constructor's vwtype is passed on to ViewManager
	 * unchanged.
	 */
	public final static int VIEWER_BUILTIN = 0;
	public final static int VIEWER_BRUTE   = 1;
	public final static int VIEWER_VRML    = 2;
	public final static int VIEWER_AVS     = 3;

	public final static int COLLAB_BUILTIN = 0;
	public final static int COLLAB_TANGO   = 1;



	//
	static SV2GUI         gui;
	/**
	 * Set by the constructor before anything else so that the static methods and the channel
	 * threads have an instance to call into.
	 */
	static SV2Engine      engine;
	//
	/////////// for tango

	TAgent _agent = null;
	TangoCore tangoCore;
	startSV2 ssv2;
	/**
	 * Tango channel number used both to filter incoming messages in channelReceive and to address
	 * outgoing ones in send.
	 */
	private int channel = 15;
	////////

	float  applet_3d[];
	/**
	 * Stays -1 until setID is called; exitSession passes whatever value it holds to notifyExit.
	 */
	static long identification = -1;

	static File           cache_dir = null;       // cache directory

	public static ViewManager  vmanager; 
	/**
	 * Its shost and sport fields supply the target of every sendOut connection, so sendOut only
	 * works after the constructor has finished.
	 */
	public static cSendChannel sender;
	//////////////////////////////////////

	/** Software constructor.
	 */
	public SV2Engine(String server_host, int server_port,
			int client_port,
			String codebase, String cache, int disptype, int vwtype, TAgent _a) {
		engine = this;

		_agent = _a;
		tangoCore = new TangoCore(this);//初始化

		String cache_dir_nm;

		System.out.println("Scott:In SV2Engine");
		// initialize the cache directory
		cache_dir_nm = "";
		// os.name such as "Windows 10" contains "indow" at index 1, which gives the C:\temp path;
		// any other OS name gives the /tmp path.
		if(cache == null) {
			if (System.getProperty("os.name").indexOf("indow") > 0) {
				cache_dir_nm = "C:\\temp\\sv2C\\";
			} else {
				cache_dir_nm = "/tmp/sv2/sv2C/";
			}
		} else {
			cache_dir_nm = cache;
		}

		printLine("----CacheDir---");
		// Runs before the GUI is built; a cache that cannot be created, read or written ends the
		// process with status 1.
		initChacheDir(cache_dir_nm);

		//---- initiate SV2 GUI
		gui = new SV2GUI(this);
		gui.setLocation(100,100);
		gui.setSize(640,480);
		gui.setVisible(true);

		printLine("----V M -----");
		vmanager = new ViewManager(engine,vwtype,codebase);

		// ---- start receive work
		new cRecvChannel(engine, client_port).start();
		// ---- start sending work, which is done upon request
		sender = new cSendChannel (engine,
				server_host, server_port, 
				client_port, disptype);

	} // constructor 


	/**
	 * Progress is reset to 0 both on failure and on success, so the bar never stays part-filled
	 * after the call.
	 */
	public static void accessDatabase() {
		gui.progress(0);
		try {
			DatabaseProxy.accessDatabase(engine);
		} catch (Exception e) {
			e.printStackTrace();
			gui.message("Database access failed ! ", true);
			gui.progress(0);
			return;
		}
		gui.message("Database access : done.", false);
		gui.progress(0);
	}

	public void channelReceive(int channel, byte msg[]) {
		System.out.println("Channel receive in engine from Tango");
		// Messages for any other channel are dropped without any action.
		if (this.channel != channel) return;
		receive(msg);
	}

	public static void exitSession() {
		if((cache_dir != null) && (cache_dir.exists())) {
			String files[] = cache_dir.list();
			// Empties the cache directory file by file before exiting; the directory itself is
			// left in place.
			for(int i=0 ; i < files.length ; i++) {
				(new File(cache_dir, files[i])).delete();
			}
		}

		// Any failure to notify the server is ignored, so exit always continues to System.exit(0).
		try {
			sender.notifyExit(identification);
		} catch (Exception e) {
		}
		System.out.println("\nThe SV2 exits."); 
		System.exit(0);
	}


	public void generateCircle(boolean isMulti){

		int  num_sides=20;
		float radius =1.0f;
		float start_angle=0.0f;
		// With 20 sides each step is about 0.314 rad. Triangle i fans from the origin to the
		// points at i and i+1 steps, so the 20th triangle ends near 2π and closes the disc.
		float _deltaTheta = 3.1415925f*2/num_sides;
		float current_angle = start_angle;
		System.out.println("_deltaTheta is " + _deltaTheta);
		// 20 triangles × 3 vertices × 3 coordinates = 180 floats.
		applet_3d = new float[ num_sides*9] ;
		for (int i = 0; i < num_sides; i++){
			applet_3d[9*i+0] = 0.0f;
			applet_3d[9*i+1] = 0.0f;
			applet_3d[9*i+2] = 0.0f;
			applet_3d[9*i+3] = (float) (radius * Math.cos(current_angle));
			applet_3d[9*i+4] = (float) (radius * Math.sin(current_angle));
			applet_3d[9*i+5] = 0.0f;
			applet_3d[9*i+6] = (float) (radius*Math.cos(current_angle + _deltaTheta));
			applet_3d[9*i+7] = (float) (radius * Math.sin(current_angle + _deltaTheta));
			applet_3d[9*i+8] = 0.0f;
			current_angle += _deltaTheta;      
		}         

		try {
			// The flag only switches the kind code written by sendOut: 301 for multi, 300
			// otherwise.
			if (isMulti)
			sendOut( num_sides *9,301);
			else sendOut( num_sides * 9,300);
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
	}
	public void generateCube(boolean isMulti){

		int num_points=6;
		// Six quads, each with 4 vertices of 3 coordinates: 72 floats, forming a unit cube centred
		// at the origin.
		applet_3d = new float[ num_points*12] ;    

		// Quads in order: x = -0.5, z = -0.5, x = 0.5, z = 0.5, y = 0.5, y = -0.5.
		applet_3d[12*0+0] = -0.5f;  applet_3d[12*0+1] =  0.5f; applet_3d[12*0+2] = 0.5f; 
		applet_3d[12*0+3] = -0.5f;  applet_3d[12*0+4] =  0.5f; applet_3d[12*0+5] = -0.5f; 
		applet_3d[12*0+6] = -0.5f;  applet_3d[12*0+7] = -0.5f; applet_3d[12*0+8] = -0.5f; 
		applet_3d[12*0+9] = -0.5f;  applet_3d[12*0+10] =-0.5f; applet_3d[12*0+11]= 0.5f;

		applet_3d[12*1+0] = -0.5f;  applet_3d[12*1+1] =  0.5f; applet_3d[12*1+2] = -0.5f; 
		applet_3d[12*1+3] =  0.5f;  applet_3d[12*1+4] =  0.5f; applet_3d[12*1+5] = -0.5f; 
		applet_3d[12*1+6] =  0.5f;  applet_3d[12*1+7] = -0.5f; applet_3d[12*1+8] = -0.5f; 
		applet_3d[12*1+9] = -0.5f;  applet_3d[12*1+10] =-0.5f; applet_3d[12*1+11]=-0.5f;

		applet_3d[12*2+0] = 0.5f;   applet_3d[12*2+1] =  0.5f; applet_3d[12*2+2] = -0.5f; 
		applet_3d[12*2+3] = 0.5f;   applet_3d[12*2+4] =  0.5f; applet_3d[12*2+5] = 0.5f; 
		applet_3d[12*2+6] = 0.5f;   applet_3d[12*2+7] = -0.5f; applet_3d[12*2+8] = 0.5f; 
		applet_3d[12*2+9] = 0.5f;   applet_3d[12*2+10] =-0.5f; applet_3d[12*2+11]=-0.5f;

		applet_3d[12*3+0] = 0.5f;   applet_3d[12*3+1] =  0.5f; applet_3d[12*3+2] = 0.5f; 
		applet_3d[12*3+3] = -0.5f;  applet_3d[12*3+4] =  0.5f; applet_3d[12*3+5] = 0.5f; 
		applet_3d[12*3+6] = -0.5f;  applet_3d[12*3+7] = -0.5f; applet_3d[12*3+8] = 0.5f; 
		applet_3d[12*3+9] = 0.5f;   applet_3d[12*3+10] =-0.5f; applet_3d[12*3+11]=0.5f;

		applet_3d[12*4+0] = 0.5f;   applet_3d[12*4+1] =  0.5f; applet_3d[12*4+2] = 0.5f; 
		applet_3d[12*4+3] = 0.5f;   applet_3d[12*4+4] =  0.5f; applet_3d[12*4+5] = -0.5f; 
		applet_3d[12*4+6] = -0.5f;  applet_3d[12*4+7] =  0.5f; applet_3d[12*4+8] = -0.5f; 
		applet_3d[12*4+9] = -0.5f;  applet_3d[12*4+10] = 0.5f; applet_3d[12*4+11]= 0.5f;

		applet_3d[12*5+0] = 0.5f;   applet_3d[12*5+1] = -0.5f; applet_3d[12*5+2] = 0.5f; 
		applet_3d[12*5+3] = 0.5f;   applet_3d[12*5+4] = -0.5f; applet_3d[12*5+5] = -0.5f; 
		applet_3d[12*5+6] = -0.5f;  applet_3d[12*5+7] = -0.5f; applet_3d[12*5+8] = -0.5f; 
		applet_3d[12*5+9] = -0.5f;  applet_3d[12*5+10] =-0.5f; applet_3d[12*5+11]= 0.5f;

		try {
			if (isMulti)
			sendOut(12*num_points,401);
			else
			sendOut(12*num_points,400);
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
	}

	public void generateLine(boolean isMulti){

		int num_points = 2;
		applet_3d = new float[ num_points*6] ;
		// Two segments of two endpoints each: a diagonal from (-0.4,-0.4,-0.4) to (0.4,0.4,0.4)
		// and a vertical one at x = z = 0.1 from y = -0.8 to 0.8.
		applet_3d[6*0+0] = -0.4f; applet_3d[6*0+1] = -0.4f; applet_3d[6*0+2] = -0.4f;
		applet_3d[6*0+3] = 0.4f; applet_3d[6*0+4] = 0.4f; applet_3d[6*0+5] = 0.4f;
		applet_3d[6+0] = 0.1f; applet_3d[6+1] = -0.8f; applet_3d[6+2] = 0.1f;
		applet_3d[6+3] = 0.1f; applet_3d[6+4] = 0.8f; applet_3d[6+5] = 0.1f;
		try {
			if(isMulti)
			sendOut(6*num_points,201);
			else
			sendOut(6*num_points,200);
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
	}

	public File getCacheDir() { return cache_dir; }

	public SV2GUI getGUI() { return gui; }

	public long getID() {return identification;}

	private void initChacheDir(String cname) {
		cache_dir = new File(cname);

		if(!cache_dir.exists()) {
			// mkdir creates only the last path element, so the parent directory must already
			// exist.
			if(cache_dir.mkdir()==false) { 
				System.out.println("Cache directory creation failed.");
				System.exit(1);
			}
		}

		if(!cache_dir.canRead() || !cache_dir.canWrite()) {
			System.out.println("Can't read or write the cache directory.");
			System.exit(1);
		}
	}

	public void masterSharingAction(){
		System.out.println("masterSharingAction function");

		try{

			// The script is resolved against the working directory; exec starts it and does not
			// wait for it to finish.
			Runtime.getRuntime().exec("sharingApplet.bat");

		}catch(Exception e){

			e.printStackTrace();
			System.out.println("error when sharing applet");

		}
	}


	public void printLine(String s) {
		System.out.println(s);
	}


	/** Read an external data file.
	 */
	public static void readFile(String fname) {
		gui.progress(0);
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(
					new BufferedInputStream(
							new FileInputStream(fname)));
			DataReader.readDataFile(engine,dis);
		} catch (Exception e) {
			e.printStackTrace();
			gui.message("Reading file failed: "+fname+" ...", true);
			gui.progress(0);
			return;
		} finally {
			try {
				// Close failures are ignored so they cannot hide the outcome of the read.
				if (dis != null) dis.close();
			} catch (IOException e) {
			}
		}
		gui.message("Reading: done.", false);
		gui.progress(0);
	}

	public void receive(byte message[]) {
		System.out.println("message received by Tango :::::"+ new String(message));
		tangoCore.receive(message);
	}


	/////////
	public void receivedBriefInfo(DataSetBrief dsb) {
		gui.addBriefInfo(dsb);
	}

	public void runDownloadApplet(){
		System.out.println("begin to run in engine");
		try{
			Runtime.getRuntime().exec("runApplet.bat");
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("error when running applet");
		}
		System.out.println("end to run in engine");
	}

	public void send(byte message[]) {
		if(_agent!=null){
			_agent.send(channel, message);
			System.out.println("message send by Tango ::::"+new String(message));
		}else{
			System.out.println("agent is dead");
		}
	}
	///////

	public void sendOut(int mlen,int k) throws java.io.IOException{
		// Opens a new connection for each message and closes it after the trailer, so nothing is
		// kept open between sends.
		Socket x_socket = new Socket(sender.shost,sender.sport);
		DataOutputStream his_out = new DataOutputStream(x_socket.getOutputStream());
		int count = 0;
		// DataOutputStream writes big-endian, so for the
		// circle (mlen 180) the message is 760 bytes: 34 header bytes, 720 for the floats, 6 for
		// the trailer.
		his_out.writeInt(SV2Protocol.RAW_DATA_FEED);
		byte [] sb2;
		sb2="Applet".getBytes();

		his_out.writeInt(sb2.length);
		his_out.write(sb2,0,sb2.length);

		int mtype=1;
		// Written as 401 for every message, whatever the kind code k is.
		int recv_id = 401;
		float tm=1.0f;
		his_out.writeInt(mtype);
		his_out.writeInt(recv_id);
		his_out.writeFloat(tm);
		his_out.writeInt(k);    
		his_out.writeInt(mlen);    
		// Writes only the first mlen floats of applet_3d, so mlen must not exceed the length of
		// the last generated buffer.
		while(count< mlen){
			his_out.writeFloat(applet_3d[count]);
			count++;
		}
		byte test3 = 0;
		his_out.writeByte(test3);
		his_out.writeByte(test3);
		his_out.writeInt(0);
		his_out.close();
		x_socket.close();

	}
	/**
	 * set the current ID
	 */
	public void setID(long id){identification = id;}

	/**
	 * Like masterSharingAction, but starts the viewing script instead.
	 */
	public void slaveSharingAction(){

		System.out.println("slaveSharingAction function");

		try{

			Runtime.getRuntime().exec("viewingApplet.bat");

		}catch(Exception e){

			e.printStackTrace();
			System.out.println("error when viewing applet");

		}
	}
}
