package sv.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sv.data.DataSetBrief;
import sv.engine.Clients;
import sv.gui.SV2GUI;
import unnamed.startSV2;

/**
 * The server and two clients, master then slave, as the program joins them. Each client is a
 * startSV2 process (the engine keeps its state in static fields) run by main below, which also
 * answers the test on its stdin.
 */
public class CollaborationTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** One client process and the lines it prints. */
    class Client {
        Process process;
        PrintStream in;
        Vector lines = new Vector();

        Client(int serverPort) throws IOException {
            String[] cmd = {new File(System.getProperty("java.home"), "bin/java").getPath(),
                "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED",
                "-Djava.library.path=" + System.getProperty("java.library.path"),
                "-Djdk.net.hosts.file=" + System.getProperty("jdk.net.hosts.file"),
                "-cp", System.getProperty("java.class.path"), CollaborationTest.class.getName(),
                "javaApplet", "sv2", "session", "a", "b", "-sh", "localhost",
                "-sp", String.valueOf(serverPort), "-cp", String.valueOf(Clients.freePort()),
                "-c", "conf", "-cache", tmp.newFolder().getPath()};
            process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            in = new PrintStream(process.getOutputStream(), true);
            final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
            new Thread() {
                public void run() {
                    try {
                        String line;
                        while ((line = out.readLine()) != null) lines.addElement(line);
                    } catch (IOException e) {
                    }
                }
            }.start();
        }

        /** Asks "show name" until the client answers "name -> answer" (10 s at most). */
        boolean shows(String name, String answer) throws InterruptedException {
            for (int i = 0; i < 100; i++) {
                lines.removeAllElements();
                in.println("show " + name);
                Thread.sleep(100);
                if (lines.contains((name + " -> " + answer).trim())) return true;
            }
            return false;
        }
    }

    /**
     * Runs a client. Each line on stdin: "show NAME" prints the names of the sets the icon NAME
     * holds, or "no icon"; any other line presses the first icon and clicks the menu item so named.
     */
    public static void main(String[] args) throws Exception {
        startSV2.main(args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            SV2GUI gui = null;
            Frame[] frames = Frame.getFrames();
            for (int i = 0; i < frames.length; i++)
                if (frames[i] instanceof SV2GUI) gui = (SV2GUI) frames[i];
            if (gui == null) continue;
            if (line.startsWith("show ")) {
                String name = line.substring(5);
                DataSetBrief b = gui.iconDisplay.getDataSetBriefByName(name);
                String sets = b == null ? " no icon" : "";
                for (int i = 0; b != null && b.getDataSet() != null && i < b.getDataSet().length; i++)
                    sets += " " + b.getDataSet()[i].getDataName();
                System.out.println(name + " ->" + sets);
                continue;
            }
            Clients.selectFirstIcon(gui);
            JMenuBar bar = gui.getJMenuBar();
            for (int m = 0; m < bar.getMenuCount(); m++) {
                JMenu menu = bar.getMenu(m);
                for (int i = 0; i < menu.getItemCount(); i++) {
                    final JMenuItem item = menu.getItem(i);
                    if (item != null && line.equals(item.getText()))
                        EventQueue.invokeAndWait(new Runnable() {
                            public void run() { item.doClick(); }
                        });
                }
            }
        }
    }

    /** Sends a 1-D set of two points to the server as the database window does: Database<n>. */
    static void sendDatabase(int port) throws IOException {
        Socket s = new Socket("localhost", port);
        DataOutputStream out = new DataOutputStream(s.getOutputStream());
        out.writeInt(201);
        out.writeInt(8);
        out.writeBytes("Database");
        out.writeInt(1);
        out.writeInt(101);
        out.writeFloat(0f);
        out.writeInt(2);
        out.writeByte(1);
        out.writeFloat(0f);
        out.writeFloat(1f);
        out.writeFloat(4f);
        out.writeFloat(5f);
        out.writeByte(0);
        out.writeByte(0);
        out.writeInt(0);
        out.close();
    }

    static void waitFor(SV2Server server, int clients) throws InterruptedException {
        for (int i = 0; i < 300 && server.getSender().getNoOfCollaborator() < clients; i++)
            Thread.sleep(100);
        assertEquals(clients, server.getSender().getNoOfCollaborator());
    }

    /** A 1-D set fed as the database window sends it; the master visualizes it, then deletes it. */
    @Test
    public void sharedDataReachesBothClients() throws Exception {
        int port = Clients.freePort();
        SV2Server server = new SV2Server(port, tmp.newFolder().getPath());
        Client master = null, slave = null;
        try {
            master = new Client(port);
            waitFor(server, 1);
            slave = new Client(port);
            waitFor(server, 2);

            sendDatabase(port);
            assertTrue(master.shows("Database1", ""));
            assertTrue(slave.shows("Database1", ""));

            master.in.println("Visualize");
            assertTrue(master.shows("Database1", "Database1"));
            assertTrue(slave.shows("Database1", "Database1"));

            master.in.println("Delete");
            assertTrue(slave.shows("Database1", "no icon"));
            assertTrue(master.shows("Database1", "no icon"));
            assertTrue(server.getSender().dataVector.isEmpty());
        } finally {
            if (master != null) master.process.destroyForcibly().waitFor();
            if (slave != null) slave.process.destroyForcibly().waitFor();
            server.sock.close();
            server.dispose();
        }
    }
}
