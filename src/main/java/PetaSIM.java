import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import sv.engine.SV2Protocol;

/**
 * Front end of the simulator: the node set, link set, data set, distribution and execution script
 * panels. Run sends them to the simulation server and shows its result; Examples opens the window
 * that loads and runs the server's examples.
 */
public class PetaSIM extends JApplet{
	NodeSetControls nodeSet;
	LinkSetControls linkSet;
	DataSetControls dataSet;
	DistribControls distrib;
	ExScriptControls exScript;
	JTextArea resultTxtArea;
	int simPort=8765;

	public void init()
	{
		getContentPane().setLayout(new BorderLayout());
		nodeSet=new NodeSetControls(this);
		linkSet=new LinkSetControls();
		dataSet=new DataSetControls();
		distrib=new DistribControls();
		exScript=new ExScriptControls();

		JPanel machinePanel=new JPanel();
		machinePanel.setLayout(new GridLayout(1,3));
		machinePanel.add(nodeSet);
		machinePanel.add(linkSet);
		machinePanel.add(dataSet);

		JPanel programPanel=new JPanel();
		programPanel.setLayout(new GridLayout(1,3));
		programPanel.add(distrib);
		programPanel.add(exScript);

		JPanel resultPanel=new JPanel();
		resultPanel.setLayout(new BorderLayout());
		JPanel btnPanel=new JPanel();
		btnPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		JButton b=new JButton("Run");
		b.addActionListener(buttonListener);
		btnPanel.add(b);
		b=new JButton("Examples");
		b.addActionListener(buttonListener);
		btnPanel.add(b);
		resultTxtArea=new JTextArea(5,30);
		resultTxtArea.setLineWrap(true);
		resultPanel.add("North",btnPanel);
		resultPanel.add("Center",resultTxtArea);
		programPanel.add(resultPanel);

		getContentPane().add("Center",machinePanel);
		getContentPane().add("South",programPanel);
	}

	ActionListener buttonListener=new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			if(e.getActionCommand().equals("Run"))
				sendComanndToServer();
			else
				new ExampleFrame(PetaSIM.this).show();
		}
	};

	/**
	 * Writes the blocks of the five panels to the simulation server, node sets first and the
	 * execution script last, then reads its reply up to a "done" line into resultTxtArea. It returns
	 * only when the result is there, as ExampleFrame copies it right after the call.
	 */
	public void sendComanndToServer()
	{
		Socket socket=null;
		DataOutputStream os=null;
		DataInputStream is=null;
		String result="";

		try {
			socket=new Socket("sim-server.example",simPort);
			os=new DataOutputStream(socket.getOutputStream());
			is=new DataInputStream(socket.getInputStream());
		}
		catch(IOException e) {
			System.err.println("Couldn't get I/O for the connection to: sim-server.example");
			resultTxtArea.setText("Couldn't get I/O for the connection to: sim-server.example");
			return;
		}

		try {
			nodeSet.sendInputToServer(os);
			linkSet.sendInputToServer(os);
			dataSet.sendInputToServer(os);
			distrib.sendInputToServer(os);
			exScript.sendInputToServer(os);

			String responseLine=is.readLine();
			while(responseLine!=null && !responseLine.equals("done")) {
				result+=responseLine;
				responseLine=is.readLine();
			}
			// The server closed the connection before its "done" line.
			if(responseLine==null)
				throw new EOFException();
			resultTxtArea.setText(result);
		}
		catch(IOException e) {
			System.err.println("I/O failed on the connection to: sim-server.example");
			resultTxtArea.setText("I/O failed on the connection to: sim-server.example");
		}
		finally {
			// Whatever happened, the server must not wait on this connection.
			try {socket.close();}
			catch(IOException e) {}
		}
	}

	/**
	 * Loads an example into the panels. input is the server's text joined by ExampleFrame: the
	 * node set, link set, data set and script sections, each ended by "?", then the distribution
	 * "name type" ended by "?". Each of the first four is given with its "?" to its panel.
	 */
	public void setExampleInput(String exam, String input)
	{
		System.out.println("Example "+exam);
		// ExampleFrame puts a space in front, which would hide an empty node section's "?".
		input=input.trim();
		int begin=0;
		int end=input.indexOf('?',begin);
		nodeSet.setExample(input.substring(begin,end+1));
		begin=end+1;
		end=input.indexOf('?',begin);
		linkSet.setExample(input.substring(begin,end+1));
		begin=end+1;
		end=input.indexOf('?',begin);
		dataSet.setExample(input.substring(begin,end+1));
		begin=end+1;
		end=input.indexOf('?',begin);
		exScript.setExample(input.substring(begin,end+1));
		begin=end+1;
		end=input.indexOf('?',begin);
		// DistribControls splits on spaces only, so the '<' line ends go.
		distrib.setExample(input.substring(begin,end).replace('<',' '));
	}

	boolean _lock=false;

	/**
	 * Shares the view: paints the applet into an off-screen image and sends it to the image server
	 * on a thread of its own, so the event thread does not wait. NodeSetControls.paint calls this,
	 * so a call made while a view is being painted or sent is dropped; the flag is cleared when
	 * sending ends.
	 */
	public void copyView(String s)
	{
		if(_lock)
		return;
		_lock=true;

		final Image buffer=createImage(getSize().width,getSize().height);
		if(buffer==null){_lock=false;return;}
		Graphics gOffScreen=buffer.getGraphics();
		getContentPane().paint(gOffScreen);
		gOffScreen.dispose();

		new Thread() {
			public void run() {
				try {sendAObject(buffer);}
				catch(IOException e){System.out.println("copyView: "+e);}
				_lock=false;
			}
		}.start();
	}

	/**
	 * Sends img to imageserver.example:7653 as 122, width, height and then the pixels, one int each
	 * in row order.
	 */
	public void sendAObject(Image img)throws IOException
	{
		int width=img.getWidth(null);
		int height=img.getHeight(null);
		int[] imgData=new int[width*height];
		PixelGrabber pg=new PixelGrabber(img,0,0,width,height,imgData,0,width);
		try {
			pg.grabPixels();
		}
		catch(InterruptedException e) {
			System.out.println("Interrupted waiting for pixels!");
		}
		if((pg.getStatus() & ImageObserver.ABORT)!=0){
		System.out.println("error for image");return;}

		Socket socket=new Socket("imageserver.example",7653);
		DataOutputStream out=new DataOutputStream(
			new BufferedOutputStream(socket.getOutputStream()));
		out.writeInt(SV2Protocol.APPLET_DATA);
		out.writeInt(width);out.writeInt(height);
		for(int i=0;i<width*height;i++)
			out.writeInt(imgData[i]);
		out.flush();
		out.close();
		socket.close();
	}
}
