package unnamed;

import java.applet.Applet;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import sv.engine.SV2Engine;

import webwisdom.tango.TAgent;
import webwisdom.tango.TControlListener;
import webwisdom.tango.TDataListener;
import webwisdom.tango.TLAgentApplication;
import webwisdom.tango.TangoException;

/**
 * A startSV2 JAVA Application can run standalone.
 *
 * This SHOW HOW TO USE TANGO MULTICASTING WITH JAVA APPLET.
 * 
 */

public class startSV2 extends Applet implements TDataListener,
                                                TControlListener {
 
   static String version = "1.001_110698";
                                                

   /**
    * main copies every command-line argument here before coreSV2 parses them, so at most 50
    * arguments fit.
    */
   String[] allArgs=new String[50];
   int argLength;
   boolean testSV2 = false;
   String configDir = null;
   String[] tangoArgs_jin = new String[5];

   SV2Engine engine;
   //Communication variable which receives tango message
   TAgent agent=null;
   boolean isMaster = true;
   /**
    * Cleared on the first ServerName reply, so coreSV2 starts only once per process.
    */
   boolean isNewComer = true;
   String MyName=null;  

   /**
    * Both listener registrations and sendMessage use this channel, and channelReceive drops data
    * from any other channel. initTangoJS can replace it.
    */
   private int channel = 15;
   // Default is true for Java applet.
   private boolean javaOnly = true;
   
   //if false, then it's java
   //if true, then it's tango
   boolean inTango = true;
   
   //If caller used the interface to Sv2
   boolean fromScript = false;

   String serverName = null;

   String messageReceive = null;

   /**
    * Messages are space-separated words ending with messageEnd, e.g. "Initial kimd" or "ServerName
    * <host> kimd". receive reads only the first word, plus the host for ServerName.
    */
   public static final String messageSpace = " ";
   public static final String messageInitial = "Initial";
   public static final String messageServerName = "ServerName";
   public static final String messageEnd = "kimd";

//For DEBUG.
//If set to true, print lines. If set to false, not print lines. 
   boolean debugApplet=true;


   /**
    *  Sends the server number and server name to the SV2 server,
    *  then starts SV2 when the number is "1".
    */

   public void accessServer(String numServer){
      Socket csocket = null;
      PrintStream sout=null;
      InetAddress addr=null;   //The InetAddress class is used to encapsulate an IP address
      int port;
      boolean connectStatus;

      printLine("inside invokeServer");


      //CREATE  SOCKET
      printLine("\nCreating client socket\n" );
      try {
         addr=InetAddress.getByName("sv2server.example");
      } catch(UnknownHostException e){
         printLine("HOST error");
      }

      port=7000;
      printLine("##addr="+addr.toString()+"  port="+port+"##");

      connectStatus = false;
      int trial = 0;
      // retry until the connection succeeds
      while(connectStatus == false){
         try{
            csocket = new Socket(addr, port);
            connectStatus = true;
         }catch (IOException ioe){
            printLine("trying to create csocket");
            connectStatus = false;
            trial ++;
         }
      }
      printLine("connected : trial "+ trial);
      printLine("  created the client socket."+csocket.toString());


      //WRITE TO THE SOCKET
      printLine("be going to write to the socket");
      try{
         OutputStream os = csocket.getOutputStream();
         sout = new PrintStream ( os ); 
      }catch (IOException ioe){
         printLine("getOutputStream ERROR");
      }
      printLine("NOW, writing\n");
      // Sends one line "<numServer> <serverName>", e.g. "1 myhost".
      sout.println(numServer + " " + serverName);


      //CLOSE
      try{
         sout.close();
         csocket.close();
         System.out.println("DONE");
      }catch (IOException ioe){
         System.out.println("close socket ERROR");
      } 

      // The local engine starts only for "1", and only after the socket is closed.
      if(numServer.equals("1")){
         coreSV2();
      }
   }




   /**
    * main
    */
   public static void main(String args[]){
      System.out.println("--------------tam1");
      startSV2 start = new startSV2();
      String[] tangoArgs = new String[5];
      //Here it can be determined if we are in tango or not.
      System.out.println("--------------tam2");
      // args[0] must exist. The Tango branches copy args[0..4], so at least five arguments are
      // needed unless the first is "test".
      if(args[0].equals("tango")){
         start.inTango = true;
         for(int i=0; i<5;i++){
            tangoArgs[i]=args[i];
	 }
      }
      System.out.println("--------------tam3");
      // Any first argument other than "test", including "tango", is also taken as configDir and
      // starts Tango.
      if(args[0].equals("test")){
         start.testSV2 = true;
         start.inTango = false;
      }else{
         // Start Tango 
         start.inTango = true;
         for(int i=0; i<5;i++){
            tangoArgs[i]=args[i];
         }
         start.configDir = args[0];
         start.printLine("configDir : "+start.configDir);
      }

      System.out.println("--------------tam4");

      start.copyIt(tangoArgs);
      start.printLine("<SV2> inTango : "+start.inTango);
      start.printLine("<SV2> args[0] : "+args[0]);
      // setTango gets the full argument list, not the five-element copy.
      if(start.inTango)
      	start.setTango(args);
      System.out.println("--------------tam5");
      // allArgs must be filled before initThis, because initThis may call coreSV2, which parses
      // allArgs.
      start.argLength = args.length;
      for(int i=0; i<start.argLength; i++){
         start.allArgs[i] = args[i];
      }

      System.out.println("begin to initThis");
      start.initThis();

      //initThis() : agent is assigned at setTango()
      //*If this Sv2 is master, Sv2 runs autonomously.
      //*Otherwise, it asks the master for the server name
      // and starts when the answer arrives.
      System.out.println("--------------tam6");
      return;
   }


public void copyIt(String args[]) {
}




public void commJava() {
   System.out.println("------------Tam---------------");

}

public void commJavaScript() {


}



/**
 * Parses the command line options and starts the SV2 engine.
 */
public void coreSV2() {

   // Test mode never starts the engine.
   if (testSV2) return;

   // short busy wait before starting
   for (int i=0; i<1000; i++) {
   }
   printLine("<SV2> core sv2 started");

    String sh, opt;
    // parameter file
    String setting = null;
    // port number (client -> server)
    int cport = 7654;
    // port number (server -> client)
    int sport = 7653;
    int i;
    boolean usage = false;
    String cache = null;
    
    printLine("<SV2> server : "+serverName);
    // default server host name
    sh = serverName;

    try {
      i=0;
      printLine("Begin while");
      // Every option except -h and -? consumes the next argument as its value. Unknown words, such
      // as the leading Tango arguments, are skipped. A non-numeric port throws and is caught
      // below, which prints usage.
      while(i<argLength){
        opt = allArgs[i];

        if (opt.equals("-cp")) {
           cport = Integer.valueOf(allArgs[++i]).intValue();
           printLine("cport is "+cport);
        } else if (opt.equals("-sp")) {
           sport = Integer.valueOf(allArgs[++i]).intValue();
           printLine("sport is "+sport);
        } else if (opt.equals("-sh")) {
           sh = (allArgs[++i]);
           printLine("shost is "+sh);
        } else if (opt.equals("-c")) {
           setting = (allArgs[++i]);
           printLine("setting is "+setting);
        } else if (opt.equals("-cache")) {
           cache = (allArgs[++i]);
           printLine("cache is "+cache);
        } else if (opt.equals("-v")) {
           ++i; //skip the option value, not supported yet
           System.err.println("The option -v is not defined yet.");
        } else if (opt.equals("-h") || opt.equals("-?")) {
            usage = true;
        }

        i++;
      }
      printLine("End while");
    }
    catch (Exception e) {// catch argv error
        usage = true;
    }

    // Stored so that the master's ServerName reply reports the host chosen with -sh.
    serverName = sh;
            
    // usage
    if (usage) {
        System.err.println("Usage: java startSV2 [options]");
        System.err.println("\nOptions:");
        System.err.println("   [-sh server_name] server host name");
        System.err.println("   [-sp server_port] server port number");
        System.err.println("   [-cp client_port] client(SV2) port number");
        System.err.println("   [-c config_dir] configuration directory");
        System.err.println("   [-cache cache_dir] cache directory");
        System.err.println("   [-v viewer_opt] visualization app option");
        System.err.println("   [-h | -?] help");
        // Exits with status 0 after printing usage, whether help was asked for or an argument
        // failed.
        System.exit(0);
    }

        System.out.println("\nThe NPAC SV2(ver " + version 
                            + ") starts.");
        System.out.println("Written by Alan Reed ," + 
                           "Brett Hale & Carl Moss\n");

	try {
	   // Passes the Tango agent, which is null when Tango was not set up. On failure engine stays
	   // null, and receive then forwards nothing.
	   engine = new SV2Engine(sh, sport, cport, setting, cache,
				   /* viewer option=*/0, /*nonmachine option=*/0, this.getAgent());
            }
        catch(Exception e){
           e.printStackTrace();
        }

}


public void destroy() {
   printLine("<SV2> inside destroy()");
   // With a script-supplied agent, only this object's listeners are removed. The agent is not
   // exited and super.destroy is not called.
   if (fromScript) {
      agent.removeTControlListener(this);
      agent.removeTDataListener(this);
      printLine("<SV2> data and control removed");
      return;
   }

    // it seems at some point before the destroy method is called
    // the agent object could become null
      if (agent != null) {
         agent.exit();
      } 
      super.destroy();
}


public TAgent getAgent(){
   return agent;
}


public void initApplet() {
   //Just wait for the reply from others in the group. When they reply, get into the application
   if (inTango) {
      // A slave asks with Initial. The master's ServerName reply then makes receive start coreSV2.
      if (isMaster == false)
         sendMessage(messageInitial+messageSpace+messageEnd);
   } else {
      isMaster = true;
   }
}


//Lets JavaScript initiate the Tango setup
public void initTangoJS(TAgent TA, Number ch, Number ms) {
   channel = ch.intValue();

   // 0 means master and any other value means slave. Listeners are registered later by
   // setTango(String).
   if (ms.intValue() == 0)
      isMaster = true;
   else
      isMaster = false;

   agent = TA;
}


public void initThis() {

      // Without an agent (test mode, or Tango could not be set up) this client is master.
      if (agent != null) isMaster = agent.isMaster();
      //If I am master, find the local host name and start SV2
      if (isMaster == true) {
         System.out.println("I am master");
         printLine("initthis--------------------------------0");
         try{
	    serverName = InetAddress.getLocalHost().toString();
            serverName = serverName.substring(serverName.indexOf("/")+1);
            printLine("<SV2>local host name : "+serverName);
            printLine("initthis--------------------------------1");
	 }catch(Exception e){
	 }
         printLine("initthis--------------------------------2");
	 invokeSV2server();
         printLine("initthis--------------------------------3");
         printLine("coreSV2 will begin");
	 coreSV2();
            } else {
              System.out.println("I am slave");
            initApplet();
      }
   return;
}



public void invokeSV2() {
   printLine("inside invokeSV2");
   printLine("server : "+serverName );

   String testCommand = "d:\\Sv2\\sv2 "+serverName;
   printLine("testCommand : "+testCommand );
       try
      {
         Process child = Runtime.getRuntime().exec(testCommand);
         printLine("test1-before : "+child);
         // Blocks the caller until the external process exits.
         child.waitFor();
         printLine("test1-after : "+child);
      }
      catch (Exception e)
      {
         System.out.println("Exception when calling command!");
         e.printStackTrace();
      }

}

public void invokeSV2server(){
}


   public void masterChanged(boolean isMaster, String newMaster) {
      this.isMaster = isMaster;
      return;
   }


   public void masterChangedJS(Number newMaster, String newMasterName) {
      if (newMaster.intValue() == 0)
         isMaster = true;
      else
         isMaster = false;
      return;
   }

   public void participantJoined(String agentName)
   {
   };

   public void participantLeft(String agentName)
   {
   };




   /**
    * Prints the line when debugging is on.
    */

   public void printLine(String k) {
      if(debugApplet == true) {
         System.out.println(k);
      }
   }


   /**
    * Handles a message received through the channel.
    */

   public void receive(byte[] msg) { 
      String t = bytesToString(msg); 
      printLine("------------<SV2> received : "+t);

      StringTokenizer sr=null;
      sr = new StringTokenizer(t);
      // An empty or all-blank message throws NoSuchElementException here.
      String firstToken = sr.nextToken();

      if (firstToken.equals(messageInitial)) {
         String temp;
         temp = messageServerName+messageSpace+serverName+messageSpace+messageEnd;
         // Only the master answers, so slaves never reply to each other's Initial.
         if (isMaster == true) sendMessage(temp);
      } else if(firstToken.equals(messageServerName)){
         serverName = sr.nextToken();

         //use isNewComer to avoid calling coreSV2 more than once
         if(isNewComer == true){ 
            isNewComer = false;
            coreSV2();
         }
      } else {
         //A message is received and shown.
         System.out.println("Agent received ::"+new String(msg));

         // Messages that arrive before coreSV2 has built the engine are printed but not forwarded.
         if (engine != null) engine.receive(msg);
      }
      return;
   }


   /**
    * Sends the message through the channel when in Tango.
    */
	void sendMessage(String message) {
		// Outside Tango the message is dropped without notice.
		if (inTango) {
			printLine("<SV2> send : "+message);
			agent.send(channel, stringToBytes(message));
		}
	}

   /**
    * Waits for the agent and registers this object as its listener.
    */

   public void setTango(String communication) {
		if (communication.equals ("javaApplet")) {
			fromScript = false;
			commJava();
		} else if (communication.equals ("javaScript")) {
			fromScript = true;	
			commJavaScript();
		}

         // Spins without sleeping until another caller, such as initTangoJS, assigns agent.
         // channel must be set by then, since the data listener below uses it.
         while (agent == null) 
         {
            if(debugApplet == true){
               printLine("<SV2> waiting for the agent to be assigned");
	    }
         }

         printLine("<SV2> agent assigned");
         agent.addTDataListener(channel, this);
         agent.addTControlListener(this);
	      isMaster = agent.isMaster();

   }

   public int setTango(String[] args) {
      for (int i=0; i<args.length; i++) {
         printLine("I setTango-------------> "+args[i]);
      }


      try {
         agent = new TAgent(new TLAgentApplication(args)); 
      } catch (TangoException te) {
         te.printStackTrace();
         System.out.println("<SV2> agent is not proprely assigned");
         return 0;
      }

      printLine("<SV2> Application2 agent assigned");
      agent.addTDataListener(channel, this);
      printLine("<SV2> Data added");
      agent.addTControlListener(this);
      printLine("<SV2> Control added");
      printLine("<SV2> Data Control added");

      printLine("<SV2> tango is setup in SV2");
      // Returns 1, or 0 when the agent could not be made.
      return 1;
   }



public void startThis() {
   printLine("<SV2> startThis()");
}

   

   /**
    * Converts Java string to array of bytes
    */

   private byte[] stringToBytes(String s) {
      int l = s.length();
      byte data[] = new byte[l];
      // This String.getBytes form keeps only the low eight bits of each char, so characters above
      // U+00FF do not survive the round trip.
      s.getBytes(0, l, data, 0);

      return data;
   }


   /**
    * Prepares Java string from bytes sent through the channel.
    */

   private String bytesToString(byte[] data) {
      // A high byte of 0 maps each byte to char 0-255, which undoes stringToBytes for Latin-1
      // text, e.g. byte 0xE9 gives 'é'.
      return new String(data, 0);
   }


   /**
    * Whether to receive audio stream.
    * Ignored in this class.
    */

   public void audioRequested(boolean b) {}

   /**
    * Receives textual data from the channel this entity
    * is a member of.
    *
    */

   public void channelReceive(int whichChannel, byte[] data) {
      // Data from other channels is ignored.
      if (channel != whichChannel)
         return;
      receive(data); 
   }

}
