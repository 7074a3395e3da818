package sv.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sv.engine.Clients;

/**
 * The console programs adminSV2, test and volumeTest, and startSV2's test mode, each run as a
 * user runs it: a process in the folder that holds its .den file.
 */
public class ConsoleProgramsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Writes NAME.den: 62 header bytes, then a ball of one-byte voxels, x fastest. */
    File den(String name, int xs, int ys, int zs) throws Exception {
        File f = new File(tmp.getRoot(), name + ".den");
        OutputStream out = new FileOutputStream(f);
        out.write(new byte[62]);
        byte[] v = new byte[xs * ys * zs];
        for (int k = 0; k < zs; k++)
            for (int j = 0; j < ys; j++)
                for (int i = 0; i < xs; i++) {
                    double d = Math.sqrt((i - xs / 2) * (i - xs / 2) + (j - ys / 2) * (j - ys / 2) + (k - zs / 2) * (k - zs / 2));
                    v[i + xs * (j + ys * k)] = (byte) Math.max(0, 255 - 16 * d);
                }
        out.write(v);
        out.close();
        return f;
    }

    /** Starts a main class of the project in the temporary folder, with the given input. */
    Process start(String input, String... main) throws Exception {
        String[] java = {new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-Djava.library.path=" + System.getProperty("java.library.path"),
            "-Djdk.net.hosts.file=" + System.getProperty("jdk.net.hosts.file"),
            "-cp", System.getProperty("java.class.path")};
        String[] cmd = new String[java.length + main.length];
        System.arraycopy(java, 0, cmd, 0, java.length);
        System.arraycopy(main, 0, cmd, java.length, main.length);
        Process p = new ProcessBuilder(cmd).directory(tmp.getRoot()).redirectErrorStream(true).start();
        p.getOutputStream().write(input.getBytes());
        p.getOutputStream().close();
        return p;
    }

    /** Runs a main class of the project in the temporary folder and returns its output. */
    String run(String input, String... main) throws Exception {
        Process p = start(input, main);
        BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
        String all = "", line;
        while ((line = out.readLine()) != null) all += line + "\n";
        p.waitFor();
        return all;
    }

    @Test
    public void testRunsTheNativeIsosurfaceFilter() throws Exception {
        den("brainsmall", 128, 128, 84);
        assertTrue(run("", "test").contains("Yes, it was done successfully..."));
    }

    /**
     * adminSV2 start runs the server on 7653 until adminSV2 kill, answered with Enter, stops it;
     * a port and a cache folder typed at start's prompts are taken.
     */
    @Test
    public void adminStartsAndKillsTheServer() throws Exception {
        Process server = start("", "unnamed.adminSV2", "start");
        try {
            for (int i = 0; i < 100 && !listening(7653); i++)
                Thread.sleep(100);
            assertTrue(listening(7653));
            run("\n", "unnamed.adminSV2", "kill");
            assertTrue(server.waitFor(10, TimeUnit.SECONDS));
            assertFalse(listening(7653));
        } finally {
            server.destroyForcibly();
        }
        int port = Clients.freePort();
        File cache = new File(tmp.getRoot(), "typed");
        server = start(port + "\n" + cache + "\n", "unnamed.adminSV2", "start");
        try {
            for (int i = 0; i < 100 && !listening(port); i++)
                Thread.sleep(100);
            assertTrue(listening(port));
            assertTrue(cache.isDirectory());
            run(port + "\n", "unnamed.adminSV2", "kill");
            assertTrue(server.waitFor(10, TimeUnit.SECONDS));
        } finally {
            server.destroyForcibly();
        }
    }

    /** startSV2 in test mode runs with no Tango agent and starts no engine. */
    @Test
    public void clientTestModeEnds() throws Exception {
        String out = run("", "unnamed.startSV2", "test");
        assertFalse(out, out.contains("Exception"));
        assertTrue(out, out.contains("I am master"));
    }

    static boolean listening(int port) {
        try {
            new Socket("localhost", port).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** volumeTest sends to the server on volume-host.example:7653, which announces it (105). */
    @Test
    public void volumeTestSendsTheVolume() throws Exception {
        SV2Server server = new SV2Server(7653, tmp.newFolder().getPath());
        ServerSocket client = new ServerSocket(0);
        try {
            Socket s = new Socket("localhost", 7653);
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            out.writeInt(101);
            out.writeInt(client.getLocalPort());
            out.writeInt(0);
            new DataInputStream(s.getInputStream()).readLong();
            s.close();

            den("ball", 16, 16, 16);
            run("ball\n16\n16\n16\ny\n", "volumeTest");
            DataInputStream in = new DataInputStream(client.accept().getInputStream());
            assertEquals(105, in.readInt());
            assertEquals("ball", in.readUTF());
            in.readInt();
            assertEquals(3, in.readInt());
        } finally {
            client.close();
            server.sock.close();
            server.dispose();
        }
    }
}
