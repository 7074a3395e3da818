import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Test;

public class PetaSIMTest {

	/** The ex1 reply as ExampleFrame passes it on: the lines joined onto " " with no separator. */
	static String ex1() throws IOException {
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
		PetaSIMServer server = new PetaSIMServer(new ServerSocket(0));
		server.start();
		try {
			PetaSIM p = new PetaSIM();
			p.init();
			p.simPort = server.server.getLocalPort();
			p.setExampleInput("ex1", ex1());
			p.sendComanndToServer();
			assertEquals("node sets 3 (7 nodes), link sets 1 (2 links), data sets 2, script lines 2",
					p.resultTxtArea.getText());
		} finally {
			server.server.close();
			server.join(5000);
		}
	}
}
