/*
 * Runs the server window and accepts connections. The constructor makes the cache folder if it is
 * missing, builds the SendChannel and the listening socket, and then starts a thread that accepts
 * connections. Each connection goes to a RecvHandler thread of its own. addUser and removeUser
 * keep the shown list in step with the list of ids.
 */
package sv.server;

import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

/**
 * The SV2 server window: listens on its port, hands each connection to a RecvHandler and lists
 * the registered users.
 */
public class SV2Server extends Frame {
    int databaseNumber = 0;
    int appletNumber = 0;
    ServerSocket sock;
    private SendChannel sender;
    File cache_dir = null;
    /**
     * userList and userIds are parallel, so entry i of each is the same user; only the
     * synchronized addUser and removeUser change them.
     */
    List userList;
    Vector userIds;

    public SV2Server(int port, String cacheDir) throws IOException {
        super("NPAC SV2 Server");
        cache_dir = new File(cacheDir);
        if (!cache_dir.exists()) {
            cache_dir.mkdirs();
        }
        sender = new SendChannel(cache_dir, this);
        sock = new ServerSocket(port);

        userList = new List();
        userIds = new Vector();
        add("North", new Label("Port " + port + ", cache " + cache_dir.getAbsolutePath()
                + ".  Registered users:"));
        add("Center", userList);

        Thread listener = new Thread() {
            public void run() {
                for (;;) {
                    try {
                        Socket client = sock.accept();
                        // Each client gets its own thread, so a slow client never holds up the
                        // next accept.
                        new RecvHandler(client, cache_dir, SV2Server.this).start();
                    } catch (IOException e) {
                        // the socket is closed: the server is going down
                        return;
                    }
                }
            }
        };
        listener.start();
    }

    public synchronized void addUser(String host, long id) {
        userList.add(host + "  (" + id + ")");
        userIds.addElement(new Long(id));
    }

    public SendChannel getSender() {
        return sender;
    }

    public void killServer() {
        try {
            // Closing the socket makes the listener's blocked accept throw, which ends that thread
            // before the process exits.
            sock.close();
        } catch (IOException e) {
        }
        dispose();
        System.exit(0);
    }

    public synchronized void removeUser(long id) {
        // new Long(id) matches by value, so indexOf finds the entry; with a repeated id, only the
        // first entry goes, at the same index in both lists.
        int i = userIds.indexOf(new Long(id));
        if (i >= 0) {
            userIds.removeElementAt(i);
            userList.remove(i);
        }
    }
}
