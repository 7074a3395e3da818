package webwisdom.tango;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Stand-in for the Tango collaboration library (webwisdom.tango). The agents of one machine meet
 * over loopback: the first agent to start holds the session on port 7650 and is the master, the
 * later ones join it. A message sent on a channel reaches the data listeners that every other
 * agent registered on that channel; the master passes the joined agents' messages on.
 */
public class TAgent {

   static final int SESSION_PORT = 7650;

   boolean master = false;
   ServerSocket session = null;
   // the master's connections to the joined agents, or a joined agent's one connection to the master
   Vector peers = new Vector();
   Vector dataListeners = new Vector();
   Vector dataChannels = new Vector();

   public TAgent(TLAgentApplication application) throws TangoException {
      InetAddress loopback = InetAddress.getLoopbackAddress();
      try {
         session = new ServerSocket(SESSION_PORT, 50, loopback);
         master = true;
         Thread t = new Thread() {
            public void run() { acceptAgents(); }
         };
         t.start();
      } catch (IOException e) {
         try {
            join(new Socket(loopback, SESSION_PORT));
         } catch (IOException e2) {
            throw new TangoException("Can't join the session on port " + SESSION_PORT);
         }
      }
   }

   void acceptAgents() {
      try {
         while (true) {
            join(session.accept());
         }
      } catch (IOException e) {
      }
   }

   void join(final Socket s) throws IOException {
      final DataOutputStream out = new DataOutputStream(s.getOutputStream());
      final DataInputStream in = new DataInputStream(s.getInputStream());
      peers.addElement(out);
      Thread t = new Thread() {
         public void run() {
            try {
               while (true) {
                  int channel = in.readInt();
                  byte[] data = new byte[in.readInt()];
                  in.readFully(data);
                  if (master) write(channel, data, out);
                  deliver(channel, data);
               }
            } catch (IOException e) {
               peers.removeElement(out);
            }
         }
      };
      t.start();
   }

   synchronized void write(int channel, byte[] data, DataOutputStream except) {
      for (Enumeration e = ((Vector) peers.clone()).elements(); e.hasMoreElements();) {
         DataOutputStream out = (DataOutputStream) e.nextElement();
         if (out == except) continue;
         try {
            out.writeInt(channel);
            out.writeInt(data.length);
            out.write(data);
            out.flush();
         } catch (IOException ex) {
            peers.removeElement(out);
         }
      }
   }

   void deliver(int channel, byte[] data) {
      for (int i = 0; i < dataListeners.size(); i++) {
         if (((Integer) dataChannels.elementAt(i)).intValue() == channel)
            ((TDataListener) dataListeners.elementAt(i)).channelReceive(channel, data);
      }
   }

   public void send(int channel, byte[] msg) {
      write(channel, msg, null);
   }

   public boolean isMaster() {
      return master;
   }

   public void addTDataListener(int channel, TDataListener l) {
      dataChannels.addElement(new Integer(channel));
      dataListeners.addElement(l);
   }

   public void removeTDataListener(TDataListener l) {
      int i = dataListeners.indexOf(l);
      if (i >= 0) {
         dataListeners.removeElementAt(i);
         dataChannels.removeElementAt(i);
      }
   }

   /** The session's master never changes, so control listeners are told nothing. */
   public void addTControlListener(TControlListener l) {
   }

   public void removeTControlListener(TControlListener l) {
   }

   public void exit() {
      try {
         if (session != null) session.close();
         for (Enumeration e = ((Vector) peers.clone()).elements(); e.hasMoreElements();)
            ((DataOutputStream) e.nextElement()).close();
      } catch (IOException e) {
      }
      peers.removeAllElements();
   }
}
