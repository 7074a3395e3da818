/*
 * A fake server thread records the bytes of each connection it accepts and answers only the
 * registration (101), with a fixed id and master flag. The tests read those bytes back field by
 * field. The client built in startClient registers once, so registration() finds that request
 * first in the queue. messages() makes its own channel against a second server that calls it
 * master. Requests queue in the order they are sent, because the server handles one connection
 * fully before it accepts the next.
 */
package sv.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The client's messages to the server, read back in the order sv.server.RecvHandler reads them.
 * The client is started once (its window opens, so the tests need a display).
 */
public class cSendChannelTest {

  /** A server socket that answers 101 with an id and a master flag, and keeps each request. */
  static class Server extends Thread {
    /**
     * Bound to port 0, so the system picks a free port; port() reports it to the client.
     */
    ServerSocket sock;
    long id;
    boolean master;
    /**
     * The server thread fills this and next() drains it on the test thread; Vector's methods are
     * synchronized, so both threads can use it.
     */
    Vector requests = new Vector();

    Server(long id, boolean master) throws IOException {
      sock = new ServerSocket(0);
      this.id = id;
      this.master = master;
      // A daemon thread, so its endless accept loop does not keep the JVM alive after the tests.
      setDaemon(true);
      start();
    }

    public void run() {
      try {
        for (;;) {
          Socket s = sock.accept();
          DataInputStream in = new DataInputStream(s.getInputStream());
          ByteArrayOutputStream buf = new ByteArrayOutputStream();
          // The code is copied into buf first, so each queued stream starts with it, just as the
          // client wrote it.
          int code = in.readInt();
          new DataOutputStream(buf).writeInt(code);
          // Registration carries two ints, port and mode (8 bytes). It is the only kind that gets
          // a reply: the long id, then the boolean master flag.
          if (code == 101) {
            byte[] b = new byte[8];
            in.readFully(b);
            buf.write(b);
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            out.writeLong(id);
            out.writeBoolean(master);
          } else {
            // Other kinds get no reply, so the body is read until the client closes its side and
            // read returns -1.
            int c;
            while ((c = in.read()) >= 0) buf.write(c);
          }
          s.close();
          // Queued as a stream over the recorded bytes, so a test reading past the last field gets
          // -1. The tests use this to check that nothing extra was sent.
          requests.addElement(new DataInputStream(new ByteArrayInputStream(buf.toByteArray())));
        }
      } catch (IOException e) {
      }
    }

    int port() { return sock.getLocalPort(); }

    /**
     * Polls up to 100 times at 50 ms, about 5 s; if the queue is still empty, remove(0) throws
     * ArrayIndexOutOfBoundsException and the test fails.
     */
    DataInputStream next() throws InterruptedException {
      for (int i = 0; i < 100 && requests.isEmpty(); i++) Thread.sleep(50);
      return (DataInputStream) requests.remove(0);
    }

    /**
     * Closing the socket makes accept throw, and the catch in run turns that into the end of the
     * thread.
     */
    void close() throws IOException { sock.close(); }
  }

  static Server server;
  static SV2Engine engine;
  static cSendChannel sender;
  static long registeredId;
  static int clientPort;
  static File cache;

  @BeforeClass
  public static void startClient() throws Exception {
    // Answers every registration with id 4242 and master false, which registration() checks.
    server = new Server(4242L, false);
    clientPort = Clients.freePort();
    cache = Clients.cache();
    engine = new SV2Engine("localhost", server.port(), clientPort, null, cache.getPath(),
                           SV2Engine.COLLAB_BUILTIN, 0, null);
    // The engine's own channel, made by its constructor; its registration is the first request the
    // server queues.
    sender = SV2Engine.sender;
    registeredId = engine.getID();
  }

  @AfterClass
  public static void stopClient() throws Exception {
    engine.getGUI().dispose();
    engine.setID(-1);
    server.close();
    cache.delete();
  }

  /** Start-up registration: port and mode go out, the id and the master flag come back. */
  @Test
  public void registration() throws Exception {
    DataInputStream in = server.next();
    assertEquals(101, in.readInt());
    assertEquals(clientPort, in.readInt());   // the server calls back on this port
    assertEquals(SV2Engine.COLLAB_BUILTIN, in.readInt());
    // -1 shows that registration sent nothing after the mode.
    assertEquals(-1, in.read());
    assertEquals(4242L, registeredId);
    assertFalse(sender.getIsMaster());
    assertTrue(sender.isCollabarable());

    // refused (mode mismatch: id -1) or no server: the client works alone as master
    Server refusing = new Server(-1L, false);
    // The refusing server answers id -1; the constructor has finished that exchange before the
    // socket is closed.
    cSendChannel c = new cSendChannel(engine, "localhost", refusing.port(), clientPort, 1);
    refusing.close();
    assertFalse(c.isCollabarable());
    assertTrue(c.getIsMaster());
    // Nobody listens on a fresh free port, so the connect fails and the channel works alone, as
    // master.
    c = new cSendChannel(engine, "localhost", Clients.freePort(), clientPort, 0);
    assertFalse(c.isCollabarable());
    assertTrue(c.getIsMaster());
  }

  /** Every message kind, field by field as RecvHandler reads it; a slave's shared commands stay home. */
  @Test
  public void messages() throws Exception {
    Server s = new Server(7L, true);
    try {
      cSendChannel c = new cSendChannel(engine, "localhost", s.port(), clientPort, 0);
      // Discards this channel's own registration before reading the messages.
      s.next();
      assertTrue(c.getIsMaster());

      c.notifyExit(7L);
      DataInputStream in = s.next();
      assertEquals(104, in.readInt());
      assertEquals(7L, in.readLong());
      assertEquals(-1, in.read());

      byte[] d = "204;99".getBytes();
      c.serverCommand(d);
      c.broadcastCommand(d);
      c.forceServerCommand(d);
      // serverCommand and forceServerCommand both use code 106 and broadcastCommand uses 107; each
      // body is an int length followed by the bytes.
      int[] codes = {106, 107, 106};
      for (int i = 0; i < codes.length; i++) {
        in = s.next();
        assertEquals(codes[i], in.readInt());
        byte[] message = new byte[in.readInt()];
        in.readFully(message);
        assertEquals("204;99", new String(message));
        assertEquals(-1, in.read());
      }

      // Fields go out in argument order: a long, the UTF name, an int length plus the bytes, a UTF
      // string, a long, then two UTF strings.
      c.serverFilterAction(11L, "CAddXFilter", new byte[] {1, 2, 3}, "", 22L, "true", "false");
      in = s.next();
      assertEquals(111, in.readInt());
      assertEquals(11L, in.readLong());
      assertEquals("CAddXFilter", in.readUTF());
      byte[] code = new byte[in.readInt()];
      in.readFully(code);
      assertEquals(3, code[2]);
      assertEquals("", in.readUTF());
      assertEquals(22L, in.readLong());
      assertEquals("true", in.readUTF());
      assertEquals("false", in.readUTF());
      assertEquals(-1, in.read());

      // a slave: serverCommand and broadcastCommand send nothing, forceServerCommand still goes
      c.setMaster(false);
      c.serverCommand("207;99".getBytes());
      c.broadcastCommand("207;99".getBytes());
      c.forceServerCommand("208;99;1;2;0".getBytes());
      in = s.next();
      assertEquals(106, in.readInt());
      byte[] message = new byte[in.readInt()];
      in.readFully(message);
      assertEquals("208;99;1;2;0", new String(message));
    } finally {
      s.close();
    }
  }
}
