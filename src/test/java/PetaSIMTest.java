/*
 * Tests the PetaSIM applet: loading the ex1 example into every panel, sending a run to a
 * PetaSIMServer, painting, going back to the first set, growing the data set panel past 50 sets,
 * and how I/O failures are reported. Most tests call init before using the panels, and feed the
 * example through setExampleInput as ExampleFrame does. Two tests open sockets; each closes them
 * in finally and waits at most 5 seconds for the server thread to end.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashSet;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.Test;

public class PetaSIMTest {

	/** The ex1 reply as ExampleFrame passes it on: the lines joined onto " " with no separator. */
	static String ex1() throws IOException {
		// Read relative to the working directory, so the tests must run from the project root.
		BufferedReader in = new BufferedReader(new FileReader("stubs/ex1"));
		String input = " ";
		String line;
		while ((line = in.readLine()) != null)
			input += line;
		in.close();
		return input;
	}

	@Test
	public void exampleFillsEachPanel() throws Exception {
		PetaSIM p = new PetaSIM();
		p.init();
		p.setExampleInput("ex1", ex1());

		NodeSetInterfaces[] n = p.nodeSet.nodesetInt;
		assertEquals("cpu", n[0].nodeNameTxt.getText());
		assertEquals("CPU", n[0].nodeTypeChoice.getSelectedItem());
		assertEquals("100.0", n[0].nodeFloatSpeedTxt.getText());
		assertEquals("mem", n[0].portNodeTxt[0].getText());
		assertEquals("cpu.3", n[0].member[3]);
		assertEquals("Switch", n[1].nodeTypeChoice.getSelectedItem());
		assertEquals("bus.0", n[1].member[0]);
		assertEquals("mem.1", n[2].member[1]);
		// The example defines three node sets, so the fourth stays empty.
		assertEquals("", n[3].nodeNameTxt.getText());

		LinkSetInterfaces l = p.linkSet.linksetInt[0];
		assertEquals("l0", l.linkNameTxt.getText());
		assertEquals("2", l.linkNodeSetEndTxt.getText());
		assertEquals("cpu.1 mem.1", l.member[1]);
		assertEquals("", p.linkSet.linksetInt[1].linkNameTxt.getText());

		assertEquals("grid2dim", p.dataSet.datasetInt[0].typeChoice.getSelectedItem());
		assertEquals("vec", p.dataSet.datasetInt[1].dataNameTxt.getText());
		assertEquals("run 10\nstop\n", p.exScript.exTxtArea.getText());
		assertEquals("dist1", p.distrib.distNameTxt.getText());
		assertEquals("Block2dim", p.distrib.typeChoice.getSelectedItem());
	}

	@Test
	public void runSendsEveryBlock() throws Exception {
		// Port 0 lets the system choose a free port, which is then given to the applet as simPort.
		PetaSIMServer server = new PetaSIMServer(new ServerSocket(0));
		server.start();
		try {
			PetaSIM p = new PetaSIM();
			p.init();
			p.simPort = server.server.getLocalPort();
			p.setExampleInput("ex1", ex1());
			p.sendComanndToServer();
			// Counts each block of the ex1 example: node sets, link sets, data sets and script
			// lines.
			assertEquals("node sets 3 (7 nodes), link sets 1 (2 links), data sets 2, script lines 2",
					p.resultTxtArea.getText());
		} finally {
			server.server.close();
			server.join(5000);
		}
	}

	/** Each panel draws its buttons, labels and fields, not only its frame. */
	@Test
	public void panelsPaintTheirParts() throws Exception {
		PetaSIM p = new PetaSIM();
		p.init();
		JFrame f = new JFrame();
		f.getContentPane().add(p);
		f.pack();
		try {
			for (JPanel panel : new JPanel[] { p.nodeSet, p.linkSet, p.dataSet, p.distrib, p.exScript }) {
				BufferedImage img = new BufferedImage(panel.getWidth(), panel.getHeight(),
						BufferedImage.TYPE_INT_RGB);
				panel.paint(img.getGraphics());
				// A panel that drew only its background and frame would hold two colours or fewer,
				// so more than two means its parts were drawn.
				HashSet<Integer> colours = new HashSet<Integer>();
				for (int y = 0; y < img.getHeight(); y++)
					for (int x = 0; x < img.getWidth(); x++)
						colours.add(img.getRGB(x, y));
				assertTrue(panel.getClass() + " " + colours.size(), colours.size() > 2);
			}
		} finally {
			f.dispose();
		}
	}

	/** Loading an example after stepping to other sets shows the first set of each panel. */
	@Test
	public void exampleGoesBackToTheFirstSet() throws Exception {
		PetaSIM p = new PetaSIM();
		p.init();
		// Each Next command steps its panel away from the first set before the example is loaded.
		p.nodeSet._actionPerformed(new ActionEvent(p, 0, ">Next Node"));
		p.linkSet._actionPerformed(new ActionEvent(p, 0, ">Next Link"));
		p.dataSet._actionPerformed(new ActionEvent(p, 0, ">Next Data"));
		p.setExampleInput("ex1", ex1());
		assertEquals(0, p.nodeSet.frameCounter + p.linkSet.frameCounter + p.dataSet.frameCounter);
		assertTrue(p.nodeSet.nodesetInt[0].isVisible() && !p.nodeSet.nodesetInt[1].isVisible());
		assertTrue(p.linkSet.linksetInt[0].isVisible() && !p.linkSet.linksetInt[1].isVisible());
		assertTrue(p.dataSet.datasetInt[0].isVisible() && !p.dataSet.datasetInt[1].isVisible());
	}

	/** Past 50 data sets the panel makes ten more, each on a card of its own. */
	@Test
	public void exampleWithFiftyOneDataSets() {
		DataSetControls d = new DataSetControls();
		String input = "";
		for (int i = 0; i < 51; i++)
			input += "d" + i + " grid3dim 10 8 1 2<";
		d.setExample(input + "?<");
		assertEquals("d50", d.datasetInt[50].dataNameTxt.getText());
		// Previous from the first set goes to the last one, number 59, which exists only because
		// ten more were made past 50.
		d._actionPerformed(new ActionEvent(d, 0, "Previous Data<"));
		assertTrue(d.dataInterfacePanel.isAncestorOf(d.datasetInt[59]) && d.datasetInt[59].isVisible()
				&& d.datasetInt[59].getParent().isVisible());
		// clearAll must empty the added sets as well.
		d.clearAll();
		assertEquals("", d.datasetInt[50].dataNameTxt.getText());
	}

	/**
	 * A server that closes the connection before its "done" line: the run and the example each
	 * show an I/O failure, and a failed example is not run.
	 */
	@Test
	public void replyCutShortIsAnIOFailure() throws Exception {
		// ExampleFrame always connects to port 8765
		final ServerSocket server = new ServerSocket(8765);
		Thread t = new Thread() {
			public void run() {
				try {
					// The first connection is the run and the second is the example; after
					// accepting the second, the listener is closed so no further connection is
					// taken.
					for (int i = 0; i < 2; i++) {
						Socket s = server.accept();
						if (i == 1)
							server.close();
						// Ending output at once, before any reply, makes the client reach end of
						// stream without its done line; the loop then reads the request until the
						// client closes.
						s.shutdownOutput();
						DataInputStream in = new DataInputStream(s.getInputStream());
						while (in.readLine() != null)
							;
						s.close();
					}
				} catch (IOException e) {
				}
			}
		};
		t.start();
		try {
			PetaSIM p = new PetaSIM();
			p.init();
			p.sendComanndToServer();
			assertEquals("I/O failed on the connection to: sim-server.example", p.resultTxtArea.getText());
			ExampleFrame f = new ExampleFrame(p);
			f._actionPerformed(new ActionEvent(f, 0, " Example 1 "));
			assertEquals("I/O failed on the connection to: compute-host.example", f.exTxt[0].getText());
			f.dispose();
		} finally {
			server.close();
			t.join(5000);
		}
	}

	/** The Examples window's Close button disposes the window. */
	@Test
	public void closeDisposesTheExamplesWindow() {
		// init is not called, since only the Examples window is used.
		ExampleFrame f = new ExampleFrame(new PetaSIM());
		f.show();
		f.closeButton.doClick();
		assertTrue(!f.isDisplayable());
	}
}
