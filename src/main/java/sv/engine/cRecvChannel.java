/*
 * Listens on a TCP port and starts one cRecvHandler thread for each accepted client. The
 * constructor binds the socket, and run loops on accept, keeping handler threads in a vector and
 * pruning finished ones after each accept. Any accept failure ends the thread.
 */
package sv.engine;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

public class cRecvChannel extends Thread{
  private ServerSocket sock = null;
  /**
   * Static, so every instance shares the engine passed to the most recent constructor call.
   */
  static SV2Engine engine;

  public cRecvChannel(SV2Engine mainEngine,int port){
    engine=mainEngine; //setup me as main engine object
    try{
      // If binding fails, sock stays null, so the first accept in run throws and the thread
      // returns.
      sock = new ServerSocket(port);
    }
    catch (Exception e){
      System.err.println("Can't create server socket." + port);
      e.printStackTrace();
    }
  }// of constructor

public void run(){

        Vector handlers = new Vector(5,2);
        for(;;) { 
            // Wait for a connection
            try {
                Socket client = sock.accept();

                Thread t=new cRecvHandler(client,engine);
                t.start();
                handlers.addElement(t);

                // Drop handlers whose threads have finished
                for(int i=0;i<handlers.size();i++) {

                    Thread ti=(Thread)handlers.elementAt(i);
                    if(!ti.isAlive()) handlers.removeElementAt(i);

                }

            }
            catch (Exception e) {
                System.err.println("Can't accept a connection by server socket.");
                return;
            }
            
        }
  
  }



}
