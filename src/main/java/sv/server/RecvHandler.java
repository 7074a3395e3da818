/*
 * Serves one client command per connection on its own thread. run opens data streams on the
 * socket, reads an int command id and passes it to doWork, which picks a handler. That handler
 * reads the command's payload from the same stream in a fixed field order, then hands the decoded
 * values to server.getSender() or to the server's user registry. Only REGISTER_CLIENT writes a
 * reply. After that single command, run closes the streams and the socket, on success or on any
 * exception. Handlers share the server's databaseNumber and appletNumber counters and this
 * instance's preComputed flag.
 */
package sv.server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.StringTokenizer;

import sv.data.DataReader;
import sv.data.DataSet;
import sv.data.DataSetBrief;
import sv.data.TimeData;
import sv.data.TimeData3D;
import sv.engine.SV2Action;
import sv.engine.SV2Protocol;

/**
 * Handle the data/command passed from clients.
 */
public class RecvHandler extends Thread {
    /**
     * When true, run prints the stack trace of any exception that ends the connection.
     */
    boolean DEBUG = true;
    /**
     * Makes VISUALIZE call preVolumeCompute at most once for this handler instance.
     */
    boolean preComputed = false;
    private Socket sock;
    /**
     * out and in stay null until run creates them, so closeConnection must only be called after
     * run has started.
     */
    private DataOutputStream out;
    private DataInputStream in;
    private SV2Server server;
    /**
     * Directory where doDEN_DATA_FEED writes each density volume to a file named by the current
     * millisecond time.
     */
    File cache_dir = null;

    /**
     * Only stores its arguments; nothing is read from the socket until the thread runs.
     */
    public RecvHandler(Socket sock, File dir, SV2Server server) {
        this.sock = sock;
        this.cache_dir = dir;
        this.server = server;
    }

    public void closeConnection() throws IOException {
        in.close();
        out.close();
        sock.close();
    }

    /**
     * Reads a width and a height, then w*h ints, and forwards all three to the sender. For
     * example, w=4 and h=2 means eight pixel ints follow. A negative product makes the array
     * allocation throw, and run's catch then closes the connection.
     */
    private void doAPPLET_DATA() throws IOException {
        int w = in.readInt(); //width
        int h = in.readInt(); //height
        int i;
        int pix[] = new int[w * h]; // pixels.

        for (i = 0; i < w * h; i++) {
            pix[i] = in.readInt();
        }
        server.getSender().sendAppletData(w, h, pix);
    }

    /**
     * The id is removed from the sender's collaborators first and then from the server's user
     * list.
     */
    private void doCLIENT_EXIT() throws IOException {
        long uid = in.readLong();
        server.getSender().removeCollaborator(uid);
        server.removeUser(uid);
    }

    /**
     * Payload order is: name length, name bytes (decoded with the platform charset), x, y, z, byte
     * count, then the bytes. The bytes are stored in cache_dir as a float-per-sample file, and a
     * DataSet describing that file is announced to the sender.
     */
    private void doDEN_DATA_FEED() throws IOException {
        int nameLen = in.readInt();
        byte[] nameSource = new byte[nameLen];
        in.readFully(nameSource, 0, nameLen);
        String dataName = new String(nameSource);

        int x = in.readInt();
        int y = in.readInt();
        int z = in.readInt();
        int dataLength = in.readInt(); // 3D data.
        byte[] data = new byte[dataLength];
        in.readFully(data);

        // The millisecond time is both the cache file name and the last argument given to
        // TimeData3D.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String fname = cache_dir.getAbsolutePath();
        if (!fname.endsWith(File.separator)) {
            fname = new StringBuffer(fname).append(File.separator).append(timeStamp).toString();
        }

        File tmpFile = new File(cache_dir, timeStamp);
        DataOutputStream fos = new DataOutputStream(
                new BufferedOutputStream(new FileOutputStream(tmpFile)));

        // The file header holds a count of 1, a time step of 0, then the three dimensions,
        // followed by one float per input byte.
        fos.writeInt(1);
        // Samples lie in 0..255. With empty data, minValue stays Float.MAX_VALUE. If every byte is
        // 0, maxValue stays Float.MIN_VALUE, which is the smallest positive float, not a negative
        // bound.
        float value, minValue = Float.MAX_VALUE, maxValue = Float.MIN_VALUE;
        float timeStep = 0;
        fos.writeFloat(timeStep);
        fos.writeInt(x);
        fos.writeInt(y);
        fos.writeInt(z);
        for (int i = 0; i < dataLength; i++) {
            // bytes are treated as unsigned values
            if (data[i] < 0) {
                // Adding 256 maps a negative byte to its unsigned value: -1 becomes 255 and -128
                // becomes 128.
                value = data[i] + 256;
            } else {
                value = data[i];
            }

            fos.writeFloat(value);
            if (value < minValue) {
                minValue = value;
            }
            if (value > maxValue) {
                maxValue = value;
            }
        }
        // Closing flushes the buffered stream, so the whole file is on disk before receivedData is
        // called.
        fos.close();

        TimeData3D data3D = new TimeData3D(x, y, z, minValue, maxValue, timeStamp);
        DataSet datum = new DataSet(data3D);
        datum.setDataName(dataName);
        server.getSender().receivedData(datum);
    }

    /**
     * Payload order is: name length, name bytes, record count, then for each record an int type
     * tag followed by data that the matching DataReader parser consumes from the same stream.
     */
    private void doRAW_DATA_FEED() throws IOException {
        int nameLen = in.readInt();
        byte[] nameSource = new byte[nameLen];
        in.readFully(nameSource, 0, nameLen);
        String dataName = new String(nameSource);

        int length = in.readInt();
        int type = -1;
        TimeData[] data = new TimeData[length];
        for (int i = 0; i < length; i++) {
            type = in.readInt();
            switch (type) {
                case 101:
                    data[i] = DataReader.parse101(in);
                    break;
                case 201:
                    data[i] = DataReader.parse201(in);
                    break;
                case 301:
                    data[i] = DataReader.parse301(in);
                    break;
                case 401:
                    data[i] = DataReader.parse401(in);
                    break;
                default:
                    System.out.println("Unknown data type error." + type);
                    // An unknown tag ends the handler without sending anything, and the rest of
                    // that record's bytes stay unread.
                    return;
            }
        }

        DataSet datum = new DataSet(data);


        // A feed named exactly "Database" gets the server counter after it is incremented, so the
        // third such feed becomes "Database3". "Applet" works the same way with its own counter. A
        // renamed "Database1" no longer equals "Applet", so at most one suffix is added.
        if (dataName.equals("Database")) {
            server.databaseNumber++;
            dataName = new StringBuffer(dataName).append(server.databaseNumber).toString();
        }
        System.out.println(new StringBuffer("the titile is ").append(dataName).toString());
        if (dataName.equals("Applet")) {
            System.out.println("equeal to Applet");
            server.appletNumber++;
            dataName = new StringBuffer(dataName).append(server.appletNumber).toString();
        } else {
            System.out.println("NOT equeal to Applet");
        }
        datum.setDataName(dataName);
        server.getSender().receivedData(datum);
    }

    /**
     * The callback address comes from the socket's peer; only the port comes from the payload.
     */
    private void doREGISTER_APPLET_CLIENT() throws IOException {
        int port = in.readInt();
        InetAddress source = sock.getInetAddress();

        server.getSender().addCollaboratorApplet(source, port);
    }

    /**
     * Reads the client's port and type, then registers the peer with the sender and with the
     * server's user list.
     */
    private void doREGISTER_CLIENT() throws IOException {
        int clientPort = in.readInt();
        int clientType = in.readInt();
        InetAddress src = sock.getInetAddress();

        // status is true only when the sender reports no collaborators yet, so just the first
        // registered client receives true.
        boolean status = true;
        if (server.getSender().getNoOfCollaborator() > 0) {
            status = false;
        }
        long codeId = server.getSender().addCollaborator(src, clientPort, clientType, status);
        System.out.println("begin --add");
        server.addUser(src.toString(), codeId);
        System.out.println("after --add");
        //returned to client--the clientId passed from server ,for control purpose
        out.writeLong(codeId);
        out.writeBoolean(status);
    }

    /**
     * The payload is one length-prefixed string of ';'-separated tokens: function code, data set
     * id, then the fields the action needs. For example, ISOVALUE_CHANGE with the trailing tokens
     * "0.5;7" calls marchingCube(datum, 0.5f, 7, -1L, 1). A missing token throws
     * NoSuchElementException and a bad number throws NumberFormatException; both are caught in
     * run.
     */
    private void doSERVER_DATA_WORK() throws IOException {
        int len = in.readInt();
        byte[] message = new byte[len];
        in.readFully(message);
        StringTokenizer st = new StringTokenizer(new String(message), ";");
        int functionCode = Integer.parseInt(st.nextToken());
        long dataId = Long.parseLong(st.nextToken());

        DataSetBrief datum = server.getSender().getDataSet(dataId);
        // An id the sender does not know is logged and the command is dropped with no reply.
        if (datum == null) {
            System.out.println("Server Error: Not found data set.");
            return;
        }

        //functionCode, dataId, ...
        switch (functionCode) {
            // CLOSE falls through to the same deletion as DELETE.
            case SV2Action.CLOSE:
            case SV2Action.DELETE: {
                server.getSender().deleteDataSet(datum);
                break;
            }
            case SV2Action.ISOVALUE_CHANGE: {
                //value;viewerId
                float value = Float.valueOf(st.nextToken()).floatValue();
                long viewerId = Long.parseLong(st.nextToken());
                server.getSender().marchingCube(datum, value, viewerId, -1L, (byte) 1);
                break;
            }
            // Tokens are viewer id, rotate mode, opposite value, slice count, then that many
            // doubles. A count of 3 needs three more tokens.
            case SV2Action.VOLBULK_REQUEST: {
                long viewerId = Long.parseLong(st.nextToken());
                int rotateMode = Integer.parseInt(st.nextToken());
                double oppValue = Double.valueOf(st.nextToken()).doubleValue();
                int sliceNum = Integer.parseInt(st.nextToken());
                double[] xDim = new double[sliceNum];
                for (int i = 0; i < sliceNum; i++) {
                    xDim[i] = Double.valueOf(st.nextToken()).doubleValue();
                }
                server.getSender().volumeBulkCompute(datum, viewerId, rotateMode, oppValue, xDim);
                break;
            }
            case SV2Action.VOLVALUE_CHANGE: {
                long viewerId = Long.parseLong(st.nextToken());
                double theta = Double.valueOf(st.nextToken()).doubleValue();
                double phi = Double.valueOf(st.nextToken()).doubleValue();
                double d = Double.valueOf(st.nextToken()).doubleValue();
                double m = Double.valueOf(st.nextToken()).doubleValue();
                double b = Double.valueOf(st.nextToken()).doubleValue();
                // Like ISOVALUE_CHANGE, this passes a fixed client id of -1 and a master/slave
                // byte of 1 instead of reading them.
                server.getSender().volumeCompute(datum, viewerId, -1L, theta, phi, d, m, b, (byte) 1);
                break;
            }
            case SV2Action.DOWNSIZE:
            case SV2Action.DOWNSIZE_SMOOTHE: {
                int x = Integer.parseInt(st.nextToken());
                // The function code is passed through so r3BasicFilter can tell DOWNSIZE from
                // DOWNSIZE_SMOOTHE. SMOOTHE below uses the same call with a size of 0.
                server.getSender().r3BasicFilter(functionCode, datum, x);
                break;
            }
            case SV2Action.SMOOTHE: {
                server.getSender().r3BasicFilter(functionCode, datum, 0);
                break;
            }
            case SV2Action.CUT: {
                server.getSender().cutAction(datum);
                break;
            }
            case SV2Action.COPY: {
                server.getSender().copyAction(datum);
                break;
            }
            case SV2Action.PASTE: {
                server.getSender().pasteAction(datum);
                break;
            }
            case SV2Action.VISUALIZE: {
                // For rank-3 data the next token picks the rendering mode. Isosurface reads viewer
                // id, client id and master/slave byte, then leaves the switch through the inner
                // break. Any other mode, volume rendering included, goes on to read the volume
                // parameters.
                if (datum.getRank() == 3) {
                    int rendMode = Integer.parseInt(st.nextToken());
                    if (rendMode == TimeData3D.ISOSURFACE_RENDERING) {
                        long viewerId = Long.parseLong(st.nextToken()); ;
                        long clientId = Long.parseLong(st.nextToken());
                        byte masterSlave;
                        masterSlave = Byte.parseByte(st.nextToken());
                        server.getSender().marchingCube(datum, viewerId, clientId, masterSlave);
                        break;
                    } else if (rendMode == TimeData3D.VOLUME_RENDERING) {
                        // Only volume rendering triggers the one-time precompute. Other
                        // non-isosurface modes skip it but still call volumeCompute.
                        if (!preComputed) {
                            server.getSender().preVolumeCompute(datum);
                            preComputed = true;
                        }
                    }

                    ///the dimension for volume-render task - theta,phi,d,m,b
                    long viewerId = Long.parseLong(st.nextToken());
                    long clientId = Long.parseLong(st.nextToken());
                    double theta = Double.valueOf(st.nextToken()).doubleValue();
                    double phi = Double.valueOf(st.nextToken()).doubleValue();
                    double d = Double.valueOf(st.nextToken()).doubleValue();
                    double m = Double.valueOf(st.nextToken()).doubleValue();
                    double b = Double.valueOf(st.nextToken()).doubleValue();
                    byte masterSlave = Byte.parseByte(st.nextToken());
                    server.getSender().volumeCompute(datum, viewerId, clientId, theta, phi, d, m, b, masterSlave);
                } else {

                    long viewerId = Long.parseLong(st.nextToken());
                    long clientId = Long.parseLong(st.nextToken());
                    byte masterSlave = Byte.parseByte(st.nextToken());
                    // Data of rank other than 3 is sent as is, and the viewer is then recorded
                    // against the data set's name and id.
                    server.getSender().sendDataSet(datum, viewerId, clientId, masterSlave);

                    //here,a ColorMap Viewer is perceded by user.
                    server.getSender().registViewerOfDataSet(datum.getDataName(), dataId, viewerId, clientId, masterSlave);
                }
                break;
            }
        }
    }

    /**
     * Filter Work                                <br>
     * <code>C_EXTENSION_FILTER = 111 </code>    <br>
     * <code>senderId  L</code>                   <br>
     * <code>filterName S </code>                 <br>
     * <code>dataLen I </code>                    <br>
     * <code>data Len * byte</code>               <br>
     * <code>dataType S</code>                    <br>
     * <code>dataId L </code>                     <br>
     * <code>runAfterCreated S</code>             <br>
     * <code>callMethod S </code>                 <br>
     */
    private void doSERVER_FILTER_WORK() throws IOException {
        // The two flags arrive as UTF strings, and Boolean.valueOf yields true only for "true" in
        // any letter case, so any other text reads as false.
        long senderId = in.readLong();
        String filterName = in.readUTF();

        int dataLen = in.readInt();
        byte[] data = new byte[dataLen];
        in.readFully(data);

        String dataType = in.readUTF();
        long dataId = in.readLong();
        boolean runAfterCreated = Boolean.valueOf(in.readUTF()).booleanValue();
        boolean callMethod = Boolean.valueOf(in.readUTF()).booleanValue();

        server.getSender().generalFilterWork(senderId, dataId, filterName, dataType, data, runAfterCreated, callMethod);
    }

    private void doUNREGISTER_APPLET_SERVER() {
        // Takes no payload.
        server.getSender().cleanCollaboratorApplet();

    }

    /**
     * The lock is this handler instance, and each connection has its own handler, so calls from
     * different connections are not serialized against each other.
     */
    private synchronized void doWork(int id) throws IOException {
        switch (id) {
            case SV2Protocol.REGISTER_CLIENT: {
                doREGISTER_CLIENT();
                break;
            }
            case SV2Protocol.SERVER_DATA_WORK: {
                doSERVER_DATA_WORK();
                break;
            }
            case SV2Protocol.BROADCAST_COMMAND: {  //broadcast a message to all collaborators
                // The length-prefixed bytes are forwarded to the sender unparsed.
                int len = in.readInt();
                byte[] message = new byte[len];
                in.readFully(message);
                server.getSender().broadcastDatum(message);
                break;
            }
            case SV2Protocol.CLIENT_EXIT: {
                doCLIENT_EXIT();
                break;
            }
            case SV2Protocol.SERVER_FILTER_WORK: {
                doSERVER_FILTER_WORK();
                break;
            }
            case SV2Protocol.RAW_DATA_FEED: {
                doRAW_DATA_FEED();
                break;
            }
            case SV2Protocol.DEN_DATA_FEED: {
                doDEN_DATA_FEED();
                break;
            }
            case SV2Protocol.REGISTER_APPLET_CLIENT: {  //register Applet client;
                doREGISTER_APPLET_CLIENT();
                System.out.println("Sharing Applet:->   doRegister_applet_client");
                break;
            }
            case SV2Protocol.APPLET_DATA: {
                doAPPLET_DATA();
                System.out.println("Sharing Applet:->   doApplet_data");
                break;
            }
            case SV2Protocol.UNREGISTER_APPLET_SERVER: {  //UNregister Applet client;
                doUNREGISTER_APPLET_SERVER();
                System.out.println("Sharing Applet:->   doUnregister_applet_server");
                break;
            }
            case SV2Protocol.KILL_SERVER: {
                // only adminSV2 kill on the server's own machine may stop it
                InetAddress source = sock.getInetAddress();
                // NetworkInterface.getByInetAddress returns null when no local interface owns the
                // address. Any other peer's kill request is silently ignored.
                if (source.isLoopbackAddress() || NetworkInterface.getByInetAddress(source) != null) {
                    server.killServer();
                }
                break;
            }
            default: {
                // Any payload that came with an unknown id is left unread, and run then closes the
                // connection.
                System.err.println("Got undefined command: " + id);
                break;
            }
        }
    }

    public void run() {
        // first stays -1 if reading the command id itself fails, so the error log shows -1 in that
        // case.
        int first = -1;
        try {
            out = new DataOutputStream(sock.getOutputStream());
            in = new DataInputStream(new BufferedInputStream(sock.getInputStream()));
            first = in.readInt();
            doWork(first);
            // A connection carries exactly one command and is closed right after it is handled.
            out.close();
            in.close();
            sock.close();
        } catch (Exception e) {
            System.out.println("Server connection error: " + first);
            if (DEBUG) {
                e.printStackTrace();
            }
            try {
                out.close();
            } catch (Exception ee) {
            }
            ;
            try {
                in.close();
            } catch (Exception ee) {
            }
            ;
            try {
                sock.close();
            } catch (Exception ee) {
            }
            ;
        }
    }

}
