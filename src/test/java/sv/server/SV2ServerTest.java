/*
 * Exercises SV2Server over real sockets, with plain ServerSockets as the clients. Each test starts
 * a server and speaks its wire messages through register or raw DataOutputStreams. It then
 * inspects the server's sender and user list. In finally it closes the listening socket and
 * disposes the server, so the port and window are released.
 */
package sv.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The server as adminSV2 starts it, on a free port: registrations (101), one in another
 * collaboration mode, an exit (104), a broadcast (107) and a kill (666) from another machine.
 */
public class SV2ServerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Registers a client listening on clientPort; returns the reply, id then master flag. */
    static Object[] register(int port, int clientPort) throws Exception {
        return register(port, clientPort, 0);
    }

    static Object[] register(int port, int clientPort, int mode) throws Exception {
        // Writes code 101, the port the server should call back and the mode, then reads the reply
        // as a long id and a boolean master flag. In the test below the first client registered
        // gets true and the second false.
        Socket s = new Socket("localhost", port);
        DataOutputStream out = new DataOutputStream(s.getOutputStream());
        out.writeInt(101);
        out.writeInt(clientPort);
        out.writeInt(mode);
        DataInputStream in = new DataInputStream(s.getInputStream());
        Object[] reply = {new Long(in.readLong()), new Boolean(in.readBoolean())};
        s.close();
        return reply;
    }

    @Test
    public void registersClientsAndListsThem() throws Exception {
        // Opening a ServerSocket on port 0 and closing it gives a port that was free a moment ago,
        // for the server to bind.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        // where the server calls the clients back (the master election after the exit)
        ServerSocket client = new ServerSocket(0);
        File cache = new File(tmp.getRoot(), "sv2");
        SV2Server server = new SV2Server(port, cache.getPath());
        try {
            // The server's constructor creates the cache directory.
            assertTrue(cache.isDirectory());

            Object[] first = register(port, client.getLocalPort());
            Thread.sleep(5);
            // Both clients give the same callback port, yet the server counts them as two
            // collaborators and lists two users.
            Object[] second = register(port, client.getLocalPort());
            assertTrue(((Boolean) first[1]).booleanValue());
            assertFalse(((Boolean) second[1]).booleanValue());
            assertEquals(2, server.getSender().getNoOfCollaborator());
            assertEquals(2, server.userList.getItemCount());

            Socket s = new Socket("localhost", port);
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            // Exit message 104 carries the id of the leaving client, here the master. The list
            // shrinks asynchronously, so it is polled for up to 5 s, and the one remaining entry
            // must name the second client's id.
            out.writeInt(104);
            out.writeLong(((Long) first[0]).longValue());
            out.close();
            for (int i = 0; i < 100 && server.userList.getItemCount() != 1; i++) Thread.sleep(50);
            assertEquals(1, server.userList.getItemCount());
            assertTrue(server.userList.getItem(0).indexOf(String.valueOf(second[0])) >= 0);
        } finally {
            server.sock.close();
            server.dispose();
            client.close();
        }
    }

    /** The second client, in another collaboration mode than the first, is refused (id -1). */
    @Test
    public void otherModeIsRefused() throws Exception {
        // Port 0 lets the server bind any free port, which is read back from server.sock.
        SV2Server server = new SV2Server(0, tmp.getRoot().getPath());
        int port = server.sock.getLocalPort();
        try {
            register(port, 7654, 0);
            // The first registration fixes mode 0, so a second one in mode 1 gets id -1 and is not
            // added.
            assertEquals(new Long(-1), register(port, 7664, 1)[0]);
            assertEquals(1, server.getSender().getNoOfCollaborator());
        } finally {
            server.sock.close();
            server.dispose();
        }
    }

    /** A broadcast (107) reaches the client registered after one that no longer answers. */
    @Test
    public void broadcastGoesOnPastADeadClient() throws Exception {
        ServerSocket master = new ServerSocket(0), dead = new ServerSocket(0), live = new ServerSocket(0);
        // Closing dead leaves a port that refuses connections, registered between the master and
        // live. live gets a 10 s accept timeout, so the test fails instead of hanging if the
        // broadcast never arrives.
        dead.close();
        live.setSoTimeout(10000);
        SV2Server server = new SV2Server(0, tmp.getRoot().getPath());
        int port = server.sock.getLocalPort();
        try {
            register(port, master.getLocalPort());
            register(port, dead.getLocalPort());
            register(port, live.getLocalPort());
            DataOutputStream out = new DataOutputStream(new Socket("localhost", port).getOutputStream());
            // Broadcast: code 107, payload length 1, then one byte.
            out.writeInt(107);
            out.writeInt(1);
            out.writeByte('x');
            out.close();
            assertEquals(107, new DataInputStream(live.accept().getInputStream()).readInt());
        } finally {
            server.sock.close();
            server.dispose();
            master.close();
            live.close();
        }
    }

    /** A kill (666) from another machine leaves the server running. */
    @Test
    public void killFromAnotherMachineIsRefused() throws Exception {
        final boolean[] killed = {false};
        // killServer is overridden to record the call instead of stopping anything.
        SV2Server server = new SV2Server(0, tmp.getRoot().getPath()) {
            public void killServer() { killed[0] = true; }
        };
        final InetAddress other = InetAddress.getByAddress(new byte[] {(byte) 192, 0, 2, 1});
        // The socket reports a non-local address and serves the four bytes of the kill code as its
        // input, with its output going to a buffer.
        Socket remote = new Socket() {
            public InetAddress getInetAddress() { return other; }
            public InputStream getInputStream() { return new ByteArrayInputStream(new byte[] {0, 0, 2, (byte) 154}); } // 666
            public OutputStream getOutputStream() { return new ByteArrayOutputStream(); }
        };
        // run() is called on this thread, so the handler has read and handled the message before
        // the assertion checks the flag.
        new RecvHandler(remote, tmp.getRoot(), server).run();
        server.sock.close();
        server.dispose();
        assertFalse(killed[0]);
    }
}
