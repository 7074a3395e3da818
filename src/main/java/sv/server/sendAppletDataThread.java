/*
 * Sends one shared picture to one collaborator on a thread of its own, over a new connection. The
 * layout is the one cImageRecvChannel reads.
 */
package sv.server;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.net.Socket;

import sv.engine.SV2Protocol;

/**
 * Sends a shared picture to one registered picture viewer:
 * 122, width, height, then width*height ARGB pixels.
 */
class sendAppletDataThread extends Thread {
    private SendChannel.Collaborator c;
    private int width, height;
    private int[] pixels;

    public sendAppletDataThread(SendChannel.Collaborator c, int width, int height, int[] pixels) {
        this.c = c;
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }

    public void run() {
        try {
            // Any failure, from connecting to writing, is only printed, so that viewer misses this
            // picture.
            Socket clntSock = new Socket(c.host_addr, c.port_number);
            DataOutputStream sendStream = new DataOutputStream(
                    new BufferedOutputStream(clntSock.getOutputStream()));
            sendStream.writeInt(SV2Protocol.APPLET_DATA);
            sendStream.writeInt(width);
            sendStream.writeInt(height);
            // pixels must hold at least width*height values in row order; for 4x3, twelve ints
            // follow the header.
            for (int i = 0; i < width * height; i++) {
                sendStream.writeInt(pixels[i]);
            }
            sendStream.close();
            clntSock.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
