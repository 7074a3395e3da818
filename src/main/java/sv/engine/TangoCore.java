/*
 * Hands incoming message bytes to the engine's vmanager through receive, while _receive separately
 * prints the bytes as text and reads a leading int as the command.
 */
package sv.engine;

import java.io.DataInputStream;
import java.io.StringBufferInputStream;

class TangoCore{

  private DataInputStream in;
  private int command;

  private SV2Engine engine;

  public TangoCore(SV2Engine engine){
    this.engine=engine;
  }

  public void _receive(byte[] message){
    try{
      String tmp=new String(message);
      System.out.println("I received from Tango----------------------------------------");
      System.out.println(tmp);
      in = new DataInputStream(new StringBufferInputStream(tmp));
      // Reads the first four characters' low bytes as a big-endian int; shorter input throws
      // EOFException, which the empty catch discards.
      command = in.readInt();
      System.out.println("Command is "+command);
      command=(int)'f';
    }
    catch(Exception e){}
  }

  public void receive(byte[] message){
    engine.vmanager.doDataWork(message);
  }

}
