/*
 * Command-line administration for the SV2 server. "start" asks on standard input for a port and a
 * cache directory, each with a default that an empty line keeps, then creates and shows the server
 * window. "kill" asks for a port, connects to that port on the local host and writes the shutdown
 * code from SV2Protocol. Any other command, or none, prints the usage and exits.
 */
package unnamed;

import java.awt.Component;

import sv.engine.SV2Protocol;
import sv.server.SV2Server;

/**
 * SV Server Administration
 */
public class adminSV2 {

    //=================================================================================================================
    //=================================================================================================================

    public static void main(String[] args) throws java.io.IOException {

	// printUsage() ends the process, so args[0] below is read only when an argument exists.
	if (args.length < 1) printUsage();

	java.io.BufferedReader stdin = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));

	int port = 7653;
	String prompt = "> ";

	if (args[0].equalsIgnoreCase("start")) {

	    String osName = System.getProperty("os.name");

	    String cacheDir = "/tmp/sv2/";

	    // Matches OS names with "indow" after the first character, such as "Windows 10", where it
	    // sits at index 1.
	    if (osName.indexOf("indow") > 0) cacheDir = "C:\\temp\\sv2\\";

	    try {
		System.out.println("Enter the server port number(" +  port + "): ");
		System.out.print(prompt);
		String input = stdin.readLine();
		// A non-numeric port throws NumberFormatException, which the catch below turns into a
		// message and exit status 1.
		if ( (input != null) && (input.length()>=1) ) port = Integer.valueOf(input).intValue();

		System.out.println("Enter the cache directory(" +  cacheDir + "): ");
		System.out.print(prompt);

		input = stdin.readLine();
		if ( (input != null) && (input.length()>0) ) cacheDir = input;

		System.out.print("\nThe NPAC SV2 server starts at ");
		System.out.println("port number " + port + ".\n");

		Component frame = new SV2Server(port, cacheDir);

		frame.setLocation(150, 150);
		frame.setSize(540, 300);
		frame.setVisible(true);

	    } catch (Exception ex) {
		System.out.println("Can't start the server: " + ex);
		System.exit(1);
	    }

	} else if (args[0].equalsIgnoreCase("kill")) {

	    try {
		System.out.println("Enter the server port number(" +  port + "): ");
		System.out.print(prompt);
		String input = stdin.readLine();	
		if ( (input != null) && (input.length()>=1) ) port = Integer.valueOf(input).intValue();

		// A refused connection lands in the catch, which prints a message and exits with status 0.
		java.net.Socket s = new java.net.Socket(java.net.InetAddress.getLocalHost(), port);

		// 666 is the shutdown command understood by the server
		java.io.DataOutputStream dos = new java.io.DataOutputStream(s.getOutputStream());
		dos.writeInt(SV2Protocol.KILL_SERVER);

		dos.close();
		s.close();

	    } catch (Exception ex) {
		System.out.println("Can't quit the server:");
		System.exit(0);
	    }

	} else printUsage();

	// Reached only when the chosen command ran without an exception.
	stdin.close();
    }

    //=================================================================================================================
    //=================================================================================================================

    static void printUsage() {
	System.err.println("Usage: java adminSV2 command");
	System.err.println("\nCommands:");
	System.err.println("   start - start the SV2 server");
	System.err.println("   kill  - kill the SV2 server");
	System.exit(0);
    }

    //=================================================================================================================

}
