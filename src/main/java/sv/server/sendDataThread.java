/*
 * Sends one cooked data set brief to one collaborator for viewer vid, on a thread of its own. It
 * opens a connection, writes the header and then each data set's time steps, and closes the
 * connection.
 */
package sv.server;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.net.Socket;

import sv.data.DataSet;
import sv.data.DataSetBrief;
import sv.engine.SV2Protocol;

/**
 * Sends a cooked data set (108) to one collaborator for the viewer vid.
 */
class sendDataThread extends Thread {
    private SendChannel.Collaborator c;
    private DataSetBrief dsb;
    private long vid;

    public sendDataThread(SendChannel.Collaborator c, DataSetBrief dsb, long vid) {
        this.c = c;
        this.dsb = dsb;
        this.vid = vid;
    }

    public void run() {
        Socket clntSock = null;
        DataOutputStream sendStream = null;

        // The brief itself carries vid as well as the header written below.
        dsb.setViewerID(vid);

        try {
            clntSock = new Socket(c.host_addr, c.port_number);
            sendStream = new DataOutputStream(
                    new BufferedOutputStream(clntSock.getOutputStream()));
            //
            // 1. writeInt
            // 2. writeUTF name of the dataset
            // 3. viewerID
            // 4. id of the dataset
            // 5. writeInt (number of DataSet)
            // 6. foreach DateSet, WriteUTF (datasetname) ...

            sendStream.writeInt(SV2Protocol.COOKED_DATA_FEED);
            sendStream.writeUTF(dsb.getDataName());
            sendStream.writeLong(vid);
            sendStream.writeLong(dsb.getID());
            DataSet[] dbs = dsb.getDataSet();
            // After the count, each data set gives its name, its number of time steps, and then
            // each step as written by its own sendingData on this stream.
            sendStream.writeInt(dbs.length);  // 5
            for (int i = 0; i < dbs.length; i++) {
                sendStream.writeUTF(dbs[i].getDataName());
                int nt = dbs[i].getNoOfTimes();
                sendStream.writeInt(nt);
                for (int j = 0; j < nt; j++) {
                    dbs[i].getTimeData(j).sendingData(sendStream);
                }
            }

            // Closing flushes the buffered stream; until then, nothing may have reached the
            // collaborator.
            sendStream.close();
            clntSock.close();
        } catch (Exception e) {
            // Errors are printed without a retry, so the collaborator may get a cut-off stream or
            // nothing.
            e.printStackTrace();
        }
    }
}
