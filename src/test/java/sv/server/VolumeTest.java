package sv.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sv.config.Config3D;
import sv.data.DataSet;
import sv.data.DataSetBrief;
import sv.data.TimeData3D;
import sv.data.TimeValue;
import sv.engine.Clients;
import sv.engine.SV2Engine;
import sv.server.filter.VolumeFilter;
import sv.viewer.GFrame;
import sv.viewer.ViewerMenusTest;
import sv.viewer.builtin.GFrameVol;

/**
 * 3-D data as volume images: Visualize as volume, and the volume viewer's server filters.
 */
public class VolumeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The volume fed as volumeTest sends it, then Visualize > volume as the main window sends it,
     * then another client's Animation > Rotation X, then this viewer's replay of that sweep.
     */
    @Test
    public void visualizeShowsAnImage() throws Exception {
        int port = Clients.freePort();
        SV2Server server = new SV2Server(port, tmp.newFolder().getPath());
        File cache = new File(tmp.getRoot(), "client");
        SV2Engine engine = Clients.start(port, cache);
        double[] saved = VolumeFilter.getVariables();
        try {
            Socket s = new Socket("localhost", port);
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            out.writeInt(202);
            out.writeInt(4);
            out.writeBytes("ball");
            out.writeInt(16);
            out.writeInt(16);
            out.writeInt(16);
            out.writeInt(16 * 16 * 16);
            for (int z = 0; z < 16; z++)
                for (int y = 0; y < 16; y++)
                    for (int x = 0; x < 16; x++)
                        out.writeByte((x - 8) * (x - 8) + (y - 8) * (y - 8) + (z - 8) * (z - 8) < 25 ? 200 : 0);
            out.close();
            DataSetBrief brief = null;
            for (int i = 0; i < 100 && brief == null; i++) {
                Thread.sleep(100);
                brief = engine.getGUI().iconDisplay.getDataSetBriefByName("ball");
            }

            long vid = System.currentTimeMillis();
            s = new Socket("localhost", port);
            out = new DataOutputStream(s.getOutputStream());
            byte[] m = ("208;" + brief.getID() + ";" + TimeData3D.VOLUME_RENDERING + ";" + vid + ";"
                + engine.getID() + ";0.5;0.5;1.0;-30.0;120.0;1").getBytes();
            out.writeInt(106);
            out.writeInt(m.length);
            out.write(m);
            out.close();
            GFrame f = null;
            for (int i = 0; i < 100 && f == null; i++) {
                Thread.sleep(100);
                f = (GFrame) SV2Engine.vmanager.isExist(vid);
            }

            assertTrue(f instanceof GFrameVol);
            assertEquals("ball", f.getTitle());
            // the picture, kept in the client's cache as a P6 file: the ball in the ray colour
            File[] ppm = cache.listFiles();
            byte[] image = null;
            for (int i = 0; i < ppm.length; i++)
                if (ppm[i].getName().endsWith(".ppm")) {
                    image = new byte[(int) ppm[i].length()];
                    FileInputStream in = new FileInputStream(ppm[i]);
                    in.read(image);
                    in.close();
                }
            assertEquals(15 + 196608, image.length);
            int centre = 15 + 3 * (256 * 128 + 128);
            assertEquals(127, image[centre] & 0xff);
            assertEquals(127, image[centre + 1] & 0xff);
            assertEquals(255, image[centre + 2] & 0xff);
            assertEquals(0, image[15] & 0xff);

            // Rotation X on another client (108: y sweeps, x held at 60): this viewer, whose menu
            // was not used, plays that sweep from the 110 frames
            String sweep = "108;" + brief.getID() + ";" + vid + ";1;60.0;12";
            for (int a = -180; a < 180; a += 30) sweep += ";" + a + ".0";
            s = new Socket("localhost", port);
            out = new DataOutputStream(s.getOutputStream());
            out.writeInt(106);
            out.writeInt(sweep.length());
            out.writeBytes(sweep);
            out.close();
            Config3D c = SV2Engine.vmanager.getConfig().getConfig3D();
            for (int i = 0; i < 100 && c.getRotationX() != 60; i++) Thread.sleep(100);
            assertEquals(60, c.getRotationX(), 0);
            f.doStop(0);

            // Rotation X again, all frames cached: the request asks for no angles, and the
            // server's 110 still tells every client, here one more, which sweep to play
            ServerSocket other = new ServerSocket(0);
            server.getSender().addCollaborator(InetAddress.getByName("localhost"),
                                               other.getLocalPort(), 0, false);
            other.setSoTimeout(10000);
            ViewerMenusTest.click(ViewerMenusTest.item(f, "Rotation X"));
            DataInputStream in;
            do in = new DataInputStream(other.accept().getInputStream()); while (in.readInt() != 110);
            assertEquals(vid, in.readLong());
            assertEquals(brief.getID(), in.readLong());
            assertEquals(1, in.readInt());
            assertEquals(60, in.readDouble(), 0);
            assertEquals(0, in.readInt());
            other.close();
            f.doStop(0);
        } finally {
            VolumeFilter.setVariables(saved);
            if (SV2Engine.vmanager.isExistByName("ball") != null)
                SV2Engine.vmanager.isExistByName("ball").dispose();
            engine.getGUI().dispose();
            server.sock.close();
            server.dispose();
        }
    }

    static void assertGrid(DataSetBrief b, File dir, String name, int dimx, int dimy, int dimz,
                           float[] expected) {
        assertEquals(name, b.getDataName());
        TimeData3D t = (TimeData3D) b.getDataSet()[0].getTimeData(0);
        assertEquals(dimx, t.getDimX());
        assertEquals(dimy, t.getDimY());
        assertEquals(dimz, t.getDimZ());
        assertArrayEquals(expected, t.getGridData(dir), 1e-5f);
        assertEquals(expected[0], t.getzmin(), 1e-5f);
        assertEquals(expected[expected.length - 1], t.getzmax(), 1e-5f);
    }

    /**
     * Downsizing, Smoothing and Downsizing & Smoothing of a 6x4x3 grid whose value is its index,
     * x fastest: x + 6y + 24z. Smoothing takes the 3x3x3 mean, so along each axis it gives the
     * means of the neighbours inside the grid.
     */
    @Test
    public void basicFiltersMakeNewGrids() throws Exception {
        File dir = tmp.newFolder();
        SendChannel sender = new SendChannel(dir, null);
        // a client that takes the announcements of the new sets
        ServerSocket client = new ServerSocket(0);
        try {
            sender.addCollaborator(InetAddress.getByName("localhost"), client.getLocalPort(), 0, true);
            float[] grid = new float[72];
            for (int i = 0; i < 72; i++) grid[i] = i;
            DataSet ds = new DataSet(new TimeData3D(new TimeValue(0f), 6, 4, 3, grid));
            ds.setDataName("g");
            sender.receivedData(ds);
            DataSetBrief g = (DataSetBrief) sender.dataVector.lastElement();

            sender.r3BasicFilter(185, g, 2);
            assertGrid((DataSetBrief) sender.dataVector.lastElement(), dir, "g_d2", 3, 2, 1,
                new float[] {0, 2, 4, 12, 14, 16});

            sender.r3BasicFilter(186, g, 0);
            float[] mx = {0.5f, 1, 2, 3, 4, 4.5f};
            float[] my = {0.5f, 1, 2, 2.5f};
            float[] mz = {0.5f, 1, 1.5f};
            float[] smoothed = new float[72];
            for (int x = 0; x < 6; x++)
                for (int y = 0; y < 4; y++)
                    for (int z = 0; z < 3; z++)
                        smoothed[x + 6 * y + 24 * z] = mx[x] + 6 * my[y] + 24 * mz[z];
            assertGrid((DataSetBrief) sender.dataVector.lastElement(), dir, "g_s", 6, 4, 3, smoothed);

            sender.r3BasicFilter(187, g, 2);
            assertGrid((DataSetBrief) sender.dataVector.lastElement(), dir, "g_ds2", 3, 2, 1,
                new float[] {15.5f, 17, 19, 24.5f, 26, 28});
            assertEquals(4, sender.dataVector.size());
        } finally {
            client.close();
        }
    }

    /** Volume images and isosurfaces of a grid kept in a cache file close the file after reading it. */
    @Test
    public void cacheReadsCloseTheFile() throws Exception {
        File dir = tmp.newFolder();
        float[] grid = new float[64];
        for (int i = 0; i < 64; i++) grid[i] = i;
        TimeData3D t = new TimeData3D(new TimeValue(0f), 4, 4, 4, grid).downsize(dir, 1);
        SendChannel sender = new SendChannel(dir, null);
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 50; i++) {
            t.getGridData(dir);
            t.marchingCube(dir, 31.5f, sender);
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 50);
    }
}
