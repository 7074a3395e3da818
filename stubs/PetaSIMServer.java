import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for the PetaSIM simulation server (sim-server.example:8765), which can't be had. It
 * serves one connection at a time. An "example" request (ExampleFrame) is answered with the lines
 * of the example's file, stubs/ex1 .. stubs/ex3 in the panels' '<' / '?' form, then "done". A run
 * (PetaSIM.sendComanndToServer: the nodeset.ini, linkset.ini, dataset.ini, dist.ini and exec.scrpt
 * blocks) is answered with one line counting what the blocks hold, then "done".
 * Usage: PetaSIMServer [PORT], run in the project's top folder.
 */
public class PetaSIMServer extends Thread {

   ServerSocket server;

   public PetaSIMServer(ServerSocket server) {
      this.server = server;
   }

   public static void main(String[] args) throws IOException {
      int port = 8765;
      if (args.length > 0)
         port = Integer.parseInt(args[0]);
      System.out.println("PetaSIM simulation server stand-in on port " + port);
      new PetaSIMServer(new ServerSocket(port)).run();
   }

   /** Serves connections until the server socket is closed. */
   public void run() {
      while (true) {
         Socket socket;
         try {
            socket = server.accept();
         } catch (IOException e) {
            return;
         }
         try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            String first = in.readLine();
            if ("example".equals(first)) {
               // ex1nodeset, ex1linkset, ex1dataset, ex1exec.scrpt, done
               String exam = in.readLine();
               exam = exam.substring(0, exam.length() - "nodeset".length());
               while (!"done".equals(in.readLine()))
                  ;
               System.out.println("example " + exam);
               DataInputStream file = new DataInputStream(new FileInputStream("stubs/" + exam));
               String line;
               while ((line = file.readLine()) != null) {
                  out.writeBytes(line);
                  out.writeByte('\n');
               }
               file.close();
            } else {
               String result = runResult(first, in);
               System.out.println("run: " + result);
               out.writeBytes(result);
               out.writeByte('\n');
            }
            out.writeBytes("done");
            out.writeByte('\n');
            out.flush();
            socket.close();
         } catch (IOException e) {
            System.out.println("PetaSIMServer: " + e);
         }
      }
   }

   /**
    * Reads the five blocks of a run, first is the line already read ("nodeset.ini"), and counts
    * the node sets and their members, the link sets and theirs, the data sets and the script lines
    * that are not blank.
    */
   static String runResult(String first, DataInputStream in) throws IOException {
      int nodeSets = 0, nodes = 0, linkSets = 0, links = 0, dataSets = 0, scriptLines = 0;
      String block = first;
      while (block != null && !block.equals("exec.scrpt")) {
         String line = in.readLine();
         while (line != null && !line.equals("end")) {
            if (block.equals("nodeset.ini") || block.equals("linkset.ini")) {
               // header, port or begin/end line, then one line per member up to a blank line
               in.readLine();
               int members = 0;
               while ((line = in.readLine()) != null && !line.equals(""))
                  members++;
               if (block.equals("nodeset.ini")) {
                  nodeSets++;
                  nodes += members;
               } else {
                  linkSets++;
                  links += members;
               }
            } else if (block.equals("dataset.ini")) {
               dataSets++;
            }
            line = in.readLine();
         }
         block = in.readLine();
      }
      String line;
      while ((line = in.readLine()) != null && !line.equals("end.exec.script"))
         if (!line.trim().equals(""))
            scriptLines++;
      return "node sets " + nodeSets + " (" + nodes + " nodes), link sets " + linkSets + " ("
            + links + " links), data sets " + dataSets + ", script lines " + scriptLines;
   }
}
