/*
 * Tests isosurfaces of 3-D volumes in two ways. The first test feeds a 32-cube sphere over a
 * socket to an in-JVM server and drives the main window's Visualize chooser through the visualize
 * helper. It then checks the surface, the cached grid file and the Grids menu once the client is
 * made a slave. The second test calls SendChannel.marchingCube directly for a two-step volume and
 * reads what it sends to a bare ServerSocket registered as a collaborator.
 */
package sv.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.CheckboxMenuItem;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JMenuItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sv.data.DataReader;
import sv.data.DataSet;
import sv.data.DataSetBrief;
import sv.data.TimeData;
import sv.data.TimeData3D;
import sv.data.TimeValue;
import sv.engine.Clients;
import sv.engine.SV2Engine;
import sv.gui.RenderingChooser;
import sv.gui.SV2GUI;
import sv.viewer.GFrame;
import sv.viewer.ViewerMenusTest;

/**
 * A volume shown as an isosurface: the server and a client in this JVM, the volume fed as
 * volumeTest sends it, and View > Visualize in the main window: Cancel, then Isosurface; then
 * the Grids menu as a slave. And the surfaces of a volume of several time steps.
 */
public class IsosurfaceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Clicks View > Visualize in the main window, then a button of the chooser it opens. */
    static void visualize(SV2GUI gui, String button) throws Exception {
        final JMenuItem visualize = gui.getJMenuBar().getMenu(2).getItem(0);
        // invokeLater rather than invokeAndWait: the click opens the chooser, and this thread must
        // stay free to poll for it meanwhile.
        EventQueue.invokeLater(new Runnable() {
            public void run() { visualize.doClick(); }
        });
        RenderingChooser chooser = null;
        // Polls the main window's owned windows every 100 ms, for up to 5 s, for a showing
        // RenderingChooser; the button text is then handed as the action command straight to its
        // actionPerformed on the event thread.
        for (int i = 0; i < 50 && chooser == null; i++) {
            Thread.sleep(100);
            Window[] w = gui.getOwnedWindows();
            for (int j = 0; j < w.length; j++)
                if (w[j] instanceof RenderingChooser && w[j].isShowing()) chooser = (RenderingChooser) w[j];
        }
        final ActionEvent click = new ActionEvent(chooser, ActionEvent.ACTION_PERFORMED, button);
        final RenderingChooser c = chooser;
        EventQueue.invokeAndWait(new Runnable() {
            public void run() { c.actionPerformed(click); }
        });
    }

    @Test
    public void visualizeShowsTheSphere() throws Exception {
        int port = Clients.freePort();
        SV2Server server = new SV2Server(port, tmp.newFolder().getPath());
        File cache = new File(tmp.getRoot(), "client");
        SV2Engine engine = Clients.start(port, cache);
        try {
            // 255 at the centre, 16 less per unit of distance: the middle value 127.5 is at radius 8
            Socket s = new Socket("localhost", port);
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            // Writes the message code, the name length and bytes, the three dimensions and the
            // voxel count, then one byte per voxel with z outermost and x fastest. At the centre
            // (16,16,16) the value is 255; at distance 8 it is 255 - 128 = 127, just under the
            // threshold 127.5.
            out.writeInt(202);
            out.writeInt(6);
            out.writeBytes("sphere");
            out.writeInt(32);
            out.writeInt(32);
            out.writeInt(32);
            out.writeInt(32 * 32 * 32);
            for (int z = 0; z < 32; z++)
                for (int y = 0; y < 32; y++)
                    for (int x = 0; x < 32; x++)
                        out.writeByte(Math.max(0, 255 - (int) (16 * Math.sqrt((x - 16) * (x - 16)
                            + (y - 16) * (y - 16) + (z - 16) * (z - 16)))));
            out.close();
            DataSetBrief brief = null;
            for (int i = 0; i < 100 && brief == null; i++) {
                Thread.sleep(100);
                brief = engine.getGUI().iconDisplay.getDataSetBriefByName("sphere");
            }

            // View > Visualize, Cancel in the chooser, then Visualize again > Isosurface
            final SV2GUI gui = engine.getGUI();
            Clients.selectFirstIcon(gui);
            visualize(gui, "Cancel");
            visualize(gui, "Render");
            GFrame f = null;
            for (int i = 0; i < 100 && f == null; i++) {
                Thread.sleep(100);
                f = SV2Engine.vmanager.isExistByName("sphere");
            }

            assertEquals(3, f.getDataSet().getRank());
            TimeData3D t = (TimeData3D) f.getDataSet().getDataSet()[0].getTimeData(0);
            assertEquals(127.5f, t.getThreshold(), 0f);
            assertTrue(t.getNTRI() > 100);
            // Every surface vertex must lie within 0.25 of radius 8 around the centre, where the
            // voxel values cross 127.5.
            for (int i = 0; i < t.getNVERT(); i++) {
                double dx = t.vertex[i][0] - 16, dy = t.vertex[i][1] - 16, dz = t.vertex[i][2] - 16;
                assertEquals(8.0, Math.sqrt(dx * dx + dy * dy + dz * dz), 0.25);
            }
            // the grid for the slices, in the client's cache: a header of 20 bytes, then the floats
            File grid = new File(cache, String.valueOf(brief.getID()));
            // The grid file shows up in the cache after the viewer does, so its length is polled
            // until it reaches 20 + 4 × 32768 = 131092 bytes.
            for (int i = 0; i < 100 && grid.length() != 20 + 4 * 32 * 32 * 32; i++) Thread.sleep(100);
            assertEquals(20 + 4 * 32 * 32 * 32, grid.length());

            // as a slave: the Y Grid tick is refused and undone, and the master's Z Grid shows
            SV2Engine.sender.setMaster(false);
            CheckboxMenuItem y = (CheckboxMenuItem) ViewerMenusTest.item(f, "Y Grid");
            y.setState(true);
            // setState alone fires no listener, so the ItemEvent is dispatched to run the menu's
            // handler, which, for a slave, sets the tick back to false.
            y.dispatchEvent(new ItemEvent(y, ItemEvent.ITEM_STATE_CHANGED, y, ItemEvent.SELECTED));
            assertFalse(y.getState());
            // Feeds a 183 message straight to the viewer manager, the way the master's Z Grid
            // choice arrives, and the viewer's Z Grid item then shows ticked.
            SV2Engine.vmanager.doDataWork(("183;" + brief.getID() + ";true").getBytes());
            assertTrue(((CheckboxMenuItem) ViewerMenusTest.item(f, "Z Grid")).getState());
        } finally {
            // Disposes the viewer and the main window and closes the server, so the next test in
            // this JVM starts without them.
            if (SV2Engine.vmanager.isExistByName("sphere") != null)
                SV2Engine.vmanager.isExistByName("sphere").dispose();
            engine.getGUI().dispose();
            server.sock.close();
            server.dispose();
        }
    }

    /** Each time step is sent with its own surface: balls of radius 8 and 12.75. */
    @Test
    public void everyStepHasItsOwnSurface() throws Exception {
        ServerSocket client = new ServerSocket(0);
        final SendChannel sender = new SendChannel(tmp.getRoot(), null);
        sender.addCollaborator(InetAddress.getLoopbackAddress(), client.getLocalPort(), 0, true);
        TimeData[] steps = new TimeData[2];
        for (int n = 0; n < 2; n++) {
            float[] grid = new float[32 * 32 * 32];
            for (int i = 0; i < grid.length; i++) {
                // Index i splits as x = i % 32, y = i / 32 % 32, z = i / 1024, each shifted so the
                // centre is 0. The slope is 16 for step 0 and 10 for step 1, so 127.5 is crossed
                // at 127.5/16 ≈ 7.97 and at 127.5/10 = 12.75.
                int x = i % 32 - 16, y = i / 32 % 32 - 16, z = i / 1024 - 16;
                grid[i] = 255 - (16 - 6 * n) * (float) Math.sqrt(x * x + y * y + z * z);
            }
            steps[n] = new TimeData3D(new TimeValue(n), 32, 32, 32, grid);
        }
        final DataSetBrief brief = new DataSetBrief("balls", 2, 3, 0);
        brief.addDataSet(new DataSet(steps));
        new Thread() {
            // Runs on its own thread because marchingCube connects out to the collaborator's
            // socket, and this thread has to accept those connections.
            public void run() { sender.marchingCube(brief, 127.5f, 1L, -1L, (byte) 1); }
        }.start();
        try {
            InputStream grid = new BufferedInputStream(client.accept().getInputStream());
            while (grid.read() >= 0) ;
            DataInputStream in = new DataInputStream(new BufferedInputStream(client.accept().getInputStream()));
            // The second connection opens with 108; the fields up to the step count are skipped,
            // then there is one 302 record per time step, whose first vertex must lie at that
            // step's radius.
            assertEquals(108, in.readInt());
            in.readUTF();
            in.readLong();
            in.readLong();
            in.readInt();
            in.readUTF();
            assertEquals(2, in.readInt());
            for (int n = 0; n < 2; n++) {
                assertEquals(302, in.readInt());
                float[] v = DataReader.parse302(in).vertex[0];
                double dx = v[0] - 16, dy = v[1] - 16, dz = v[2] - 16;
                assertEquals(127.5 / (16 - 6 * n), Math.sqrt(dx * dx + dy * dy + dz * dz), 0.25);
            }
        } finally {
            client.close();
        }
    }
}
