/*
 * Opens a window of example rows, each with an example button, a picture button and a result
 * field. Pressing an example button fetches that example's input text from a server over a socket,
 * passes it to the parent through setExampleInput, then has the parent send its command and copies
 * the parent's result area into the row's field. The parent's resultTxtArea serves as both the
 * status line and the result source. exNum records which row a later " Run " result belongs to.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ExampleFrame extends JFrame {

	PetaSIM outerParent;
	 
	JButton[] examp, exPic, exRun;
	JButton runButton, closeButton;
	JCheckBox drawPic;
	JTextField[] exTxt;
	/**
	 * exNum is the row index of the last example started, and the " Run " branch writes its result
	 * to that row.
	 */
	int exNum, exPicNum;
    
    ExampleFrame(PetaSIM parent) {
    	outerParent = parent;
        
        Container examp1;

        // The arrays are sized for four examples, but the loop and the grid build rows only for
        // the first NumbofExamples - 1, which is three.
        final int NumbofExamples = 4;
        JPanel[] examp1Panel;
        JPanel btnPanel;

        examp1 = new JPanel();
        btnPanel = new JPanel();

        //--------Examples Panel--------------//
        examp1.setLayout(new GridLayout((NumbofExamples-1), 1, 0, 0));
        resize(640, 280);
        setFont(new Font("Helvetica", Font.PLAIN, 14));
        
        examp1Panel = new JPanel[NumbofExamples];
        examp = new JButton[NumbofExamples];
        exPic = new JButton[NumbofExamples];
        exRun = new JButton[NumbofExamples];
        exTxt = new JTextField[NumbofExamples];
        
        for (int i = 0; i < NumbofExamples-1; i++) {

            examp1Panel[i] = new JPanel();
            // The label " Example n ", spaces included, is the action command that
            // _actionPerformed matches.
            examp[i] = new JButton(new StringBuffer().append(" Example ").append(
                    i + 1).append(" ").toString());
            examp[i].addActionListener(buttonOnExpFrameListener);
            
            exPic[i] = new JButton(new StringBuffer().append("Picture ").append(
                    i + 1).toString());
            
            exTxt[i] = new JTextField(69);
        
            examp1Panel[i].add(examp[i]);
            examp1Panel[i].add(exPic[i]);

            examp1Panel[i].add(new JLabel(new StringBuffer().append(" Result ").append(i+1).append(":").toString(),SwingConstants.RIGHT));
            examp1Panel[i].add(exTxt[i]);
            

            examp1.add(examp1Panel[i]);

        }

		//--------------------Button Panel ----------------------//
        btnPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		drawPic = new JCheckBox("Picture", null, true);
		runButton = new JButton(" Run ");
        closeButton = new JButton(" Close ");
        closeButton.addActionListener(buttonOnExpFrameListener);
        btnPanel.add(closeButton);


        getContentPane().setLayout(new BorderLayout());
        getContentPane().add("Center", examp1);
        getContentPane().add("South", btnPanel);

        runButton.disable();
    }
    
    //------------------ Button Action-----------------------//
    ActionListener buttonOnExpFrameListener =
        new ActionListener() {
        // The field initializer runs before the constructor body, so this listener exists by the
        // time the buttons receive it.
        public void actionPerformed(ActionEvent event) {
            _actionPerformed(event);
        }
    };

    /**
     * Each example branch works in the same order: mark the row and the parent as waiting, fetch
     * and load the example, then copy whatever the parent's result area holds, which is the error
     * text if the fetch failed. The first branch matches with indexOf, so any command that
     * contains "Example 1" takes it.
     */
    public void _actionPerformed(ActionEvent event) {
        String buttonLabel = event.getActionCommand();
        if (buttonLabel.indexOf("Example 1") != -1) {

        	exNum = 0;
        	exTxt[exNum].setText(" Please Wait........ ");
        	outerParent.resultTxtArea.setText(" Please Wait........ ");
            String exampleFile = "ex1";
            // The example must be loaded into the parent's panels before the command is sent, so a
            // failed load sends nothing; the result or error is copied after.
            if (getExampleFromServer(exampleFile))
                outerParent.sendComanndToServer();
            exTxt[exNum].setText(outerParent.resultTxtArea.getText());
        }
        else if (buttonLabel.equals(" Example 2 ")) {
           	exNum = 1;
        	exTxt[exNum].setText(" Please Wait........ ");
        	outerParent.resultTxtArea.setText(" Please Wait........ ");
        	String exampleFile = "ex2";
        	if (getExampleFromServer(exampleFile))
                outerParent.sendComanndToServer();
            exTxt[exNum].setText(outerParent.resultTxtArea.getText());
        }
        else if (buttonLabel.equals(" Example 3 ")) {
			exNum = 2;
	    	exTxt[exNum].setText(" Please Wait........ ");
	    	outerParent.resultTxtArea.setText(" Please Wait........ ");
	        String exampleFile = "ex3";
	        if (getExampleFromServer(exampleFile))
	            outerParent.sendComanndToServer();
        	exTxt[exNum].setText(outerParent.resultTxtArea.getText());
		}
        else if (buttonLabel.equals(" Example 4 ")) {
           	exNum = 3;
        	exTxt[exNum].setText(" Please Wait........ ");
        	outerParent.resultTxtArea.setText(" Please Wait........ ");
            String exampleFile = "ex4";
	        if (getExampleFromServer(exampleFile))
                outerParent.sendComanndToServer();
        	exTxt[exNum].setText(outerParent.resultTxtArea.getText());
        }
        else if (buttonLabel.equals(" Run ")){
        	// Resends the parent's current input without fetching anything and puts the result in
        	// the row of the last example run. That is row 0 if none has run, since exNum starts
        	// at 0.
        	outerParent.sendComanndToServer();
        	exTxt[exNum].setText(outerParent.resultTxtArea.getText());
        }
        else if (buttonLabel.equals(" Close ")) {

            // dispose releases this window, while the parent and its panels are left as they are.
            dispose();
        }

    }
    
    /**
     * Opens a connection to port 8765 and sends "example", then four file names built from exam,
     * then "done". For "ex1" the names are ex1nodeset, ex1linkset, ex1dataset and ex1exec.scrpt.
     * The reply is read line by line until a "done" line. Returns false, with the error shown in
     * the result area, when the example could not be had.
     */
    public boolean getExampleFromServer(String exam) {
		
		Socket Socket1 = null;
		DataOutputStream os = null;
		DataInputStream is = null;
		// Input starts as one space, and response lines are appended with no separator because
		// readLine drops line endings. Lines "a" and "b" give " ab".
		String Input=" ";

		try {
			Socket1 = new Socket("sim-server.example", 8765);
			os = new DataOutputStream(Socket1.getOutputStream());
			is = new DataInputStream(Socket1.getInputStream());
		}
		catch (UnknownHostException e) {
			System.err.println("Don't know about host: compute-host.example");
			outerParent.resultTxtArea.setText("Don't know about host: compute-host.example");
		}
		catch (IOException e) {
			System.err.println("Couldn't get I/O for the connection to: compute-host.example");
			outerParent.resultTxtArea.setText("Couldn't get I/O for the connection to: compute-host.example");
		}

		// If opening the socket or either stream failed, the catch above has already shown the
		// message, and the method falls through to return false.
		if (Socket1 != null && os != null && is != null) {

			try {
				os.writeBytes("example");
				os.writeByte('\n');
				String nodeFile = exam+"nodeset";
				os.writeBytes(nodeFile);
				os.writeByte('\n');
				String linkFile = exam+"linkset";
				os.writeBytes(linkFile);
				os.writeByte('\n');
				String dataFile = exam+"dataset";
				os.writeBytes(dataFile);
				os.writeByte('\n');
				String execFile = exam+"exec.scrpt";
				os.writeBytes(execFile);
				os.writeByte('\n');
				os.writeBytes("done");
				os.writeByte('\n');

				// DataInputStream.readLine turns each byte into one character and returns null at
				// the end of the stream.
				String responseLine = is.readLine();

				while (responseLine != null && !responseLine.equals("done")) {
					Input += responseLine;
					responseLine = is.readLine();
				}
				// The server closed the connection before its "done" line.
				if (responseLine == null)
					throw new EOFException();
				// The streams and socket are closed before the text is handed to the parent, so
				// the parent loads the example after the connection has been released.
				os.close();
				is.close();
				Socket1.close();
				outerParent.setExampleInput(exam,Input);
				return true;
			}
			catch (IOException e) {
				System.err.println("I/O failed on the connection to: compute-host.example");
				outerParent.resultTxtArea.setText("I/O failed on the connection to: compute-host.example");
				try {
					Socket1.close();
				}
				catch (IOException e2) {}
			}
		}
		return false;
	}
       
}
