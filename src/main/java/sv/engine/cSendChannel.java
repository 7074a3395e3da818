package sv.engine;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * Sends the client's commands to the SV2 server. Each command opens its own
 * connection to shost:sport and closes it when written.
 */
public class cSendChannel{
  public String shost;
  public int sport;
  private boolean isMaster = false;
  private boolean collabarable = false;

  /**
   * Registers this client with the server (101: the port this client listens
   * on, then the collaboration mode) and reads the reply on the same socket:
   * the collaborator id, which goes to the engine, and the master flag.
   * If the server can't be reached or refuses, the client works alone as master.
   */
  public cSendChannel(SV2Engine engine, String server_host, int server_port,
                      int client_port, int disptype){
    shost = server_host;
    sport = server_port;
    try{
      Socket sock = new Socket(shost, sport);
      DataOutputStream out = new DataOutputStream(sock.getOutputStream());
      DataInputStream in = new DataInputStream(sock.getInputStream());
      out.writeInt(SV2Protocol.REGISTER_CLIENT);
      out.writeInt(client_port);
      out.writeInt(disptype);
      long id = in.readLong();
      isMaster = in.readBoolean();
      out.close();
      in.close();
      sock.close();
      // The server answers -1 when the collaboration mode does not match.
      engine.setID(id);
      collabarable = (id != -1);
      if(!collabarable) System.err.println("The server refused this client.");
    }
    catch (Exception e){
      System.err.println("Can't register with the server " + shost + ":" + sport);
    }
    if(!collabarable) isMaster = true;
  }// of constructor

  /**
   * Tells the server that the client with this id leaves (104).
   */
  public void notifyExit(long id) throws IOException{
    Socket sock = new Socket(shost, sport);
    DataOutputStream out = new DataOutputStream(sock.getOutputStream());
    out.writeInt(SV2Protocol.CLIENT_EXIT);
    out.writeLong(id);
    out.close();
    sock.close();
  }

  public void setMaster(boolean master){ isMaster = master; }

  public boolean getIsMaster(){ return isMaster; }

  /**
   * True when the server registered this client.
   */
  public boolean isCollabarable(){ return collabarable; }

  /**
   * Sends a "code;dataId;..." command to the server (106). Only the master's
   * commands on shared data go out; a slave's are dropped.
   */
  public void serverCommand(byte[] d) throws IOException{
    if(isMaster) sendCommand(SV2Protocol.SERVER_DATA_WORK, d);
  }

  /**
   * Sends a command to the server (106) whether or not this client is master.
   */
  public void forceServerCommand(byte[] d) throws IOException{
    sendCommand(SV2Protocol.SERVER_DATA_WORK, d);
  }

  /**
   * Has the server pass a command on to the other clients (107). Only the
   * master broadcasts.
   */
  public void broadcastCommand(byte[] d) throws IOException{
    if(isMaster) sendCommand(SV2Protocol.BROADCAST_COMMAND, d);
  }

  /**
   * Sends a merging filter, with its class bytes, to the server (111), which
   * has every client run it.
   */
  public void serverFilterAction(long targetId, String filterName, byte[] classBytes,
                                 String arg, long sourceId, String overlay, String discard)
    throws IOException{
    Socket sock = new Socket(shost, sport);
    DataOutputStream out = new DataOutputStream(sock.getOutputStream());
    out.writeInt(SV2Protocol.SERVER_FILTER_WORK);
    out.writeLong(targetId);
    out.writeUTF(filterName);
    out.writeInt(classBytes.length);
    out.write(classBytes, 0, classBytes.length);
    out.writeUTF(arg);
    out.writeLong(sourceId);
    out.writeUTF(overlay);
    out.writeUTF(discard);
    out.close();
    sock.close();
  }

  private void sendCommand(int code, byte[] d) throws IOException{
    Socket sock = new Socket(shost, sport);
    DataOutputStream out = new DataOutputStream(sock.getOutputStream());
    out.writeInt(code);
    out.writeInt(d.length);
    out.write(d, 0, d.length);
    out.close();
    sock.close();
  }

}
