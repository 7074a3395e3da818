package sv.engine;

import static org.junit.Assert.assertEquals;

import java.io.DataOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import sv.data.DataSetBrief;
import sv.data.TDPoint;
import sv.data.TimeValue;

/**
 * The server's messages as the client reads them. The client is started once with no server;
 * its windows need a display.
 */
public class cRecvHandlerTest {

  static SV2Engine engine;
  static File cache;

  @BeforeClass
  public static void startClient() throws Exception {
    cache = Clients.cache();
    engine = Clients.start(Clients.freePort(), cache);
  }

  @AfterClass
  public static void stopClient() {
    Clients.stop(cache);
  }

  /** A cooked data feed (108) of two variables: the brief keeps a set of each. */
  @Test
  public void cookedFeedKeepsEveryVariable() throws Exception {
    DataSetBrief b = new DataSetBrief("cooked", 0, 1, 0);
    engine.receivedBriefInfo(b);
    ServerSocket server = new ServerSocket(0);
    Socket s = new Socket("localhost", server.getLocalPort());
    cRecvHandler h = new cRecvHandler(server.accept(), engine);
    server.close();
    DataOutputStream out = new DataOutputStream(s.getOutputStream());
    out.writeInt(108);
    out.writeUTF("cooked");
    out.writeLong(301);    // viewer id
    out.writeLong(31);     // data set id
    out.writeInt(2);
    for (int k=0; k<2; k++) {
      out.writeUTF("y" + k);
      out.writeInt(1);
      new TDPoint(new TimeValue(0f), 2, new float[] {0f, 1f}, new float[] {k, 2f}).sendingData(out);
    }
    out.close();
    h.run();
    assertEquals(2, b.getDataSet().length);
    assertEquals("y1", b.getDataSet()[1].getDataName());
  }
}
