import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Receives the pictures the server passes on to an image viewer: one connection per picture,
 * holding the code 122, the width, the height and width*height ARGB pixels.
 */
public class cImageRecvChannel extends Thread{
  private ServerSocket sock = null;
  ImgViewer viewer;

  public cImageRecvChannel(ImgViewer viewer,int port){
    this.viewer=viewer;
    try{
      // If this fails, sock stays null and run() ends on its first accept.
      sock = new ServerSocket(port);
    }
    catch (Exception e){
      System.err.println("Can't create server socket." + port);
      e.printStackTrace();
    }
  }// of constructor

public void run(){

        for(;;) { 
            // Wait for a picture
            Socket client = null;
            try {
                client = sock.accept();
            }
            catch (Exception e) {
                System.err.println("Can't accept a connection by server socket.");
                // Any accept failure stops listening for good.
                return;
            }

            try {
                DataInputStream in = new DataInputStream(
                        new BufferedInputStream(client.getInputStream()));

                in.readInt(); // 122
                int w = in.readInt();
                int h = in.readInt();
                int pix[] = new int[w * h];
                for (int i = 0; i < w * h; i++)
                    pix[i] = in.readInt();
                in.close();
                client.close();

                viewer.drawFromThread(w, h, pix);
            }
            catch (IOException e) {
                System.err.println("Can't read a picture.");
                e.printStackTrace();
            }
        }
  
  }



}
