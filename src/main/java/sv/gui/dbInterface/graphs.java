package sv.gui.dbInterface;

import java.awt.Color;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import sv.engine.SV2Engine;
import sv.engine.SV2Protocol;

/**
 * Collects one count per hour or per day into jin_temp, writes them to "<name>.sva" and sends the
 * same values as one frame to the SV2Engine sender host and port.
 */
class graphs 
{
    float [] jin_temp;
    /**
     * jin_min and jin_max are not updated or read by any code in this class.
     */
    float jin_min = 100000;
    float jin_max = 0;
    int jin_begin = 0;
    int jin_end = 0;
    int jin_length = 0;
    menu_swing parent;
    private int lengthOfTask;
    private int current = 0;
    SV2Engine engine;
    Connection conn;
    Statement stat;
    String aQuery;
    String aYear;
    String aMonth;
    String aDay;
    String fromDay;
    String toDay;
    String name;
    String url;
    String driver;
    String user;
    String password;
    private boolean isIllustra = false;
    private boolean isOracle = false;
    private boolean isDefault = true;
    SwingWorker worker;
    

    //Constructor of graphs
    public graphs(menu_swing parent, SV2Engine _engine) {
        engine = _engine;
        // Progress runs from 0 to 100, and done() is true once current reaches this value.
        lengthOfTask = 100;
	this.parent = parent;
        
        //get the database information from parent.
        setBooleanDB(this.parent.getWhichDB());

    }//end constructor
    

    //This will close Database connection.(implemented for all DB)
    public void closeDB()
    {
	try {
	    // If openDB never succeeded, stat is null and the resulting exception is only printed.
	    stat.close();
	    conn.close();
	}
	catch (Exception e) {
	    System.err.println("Exception: "+ e);
	    e.printStackTrace();
	}//end catch

    }//end closeDB()


    /**
     * Called to find out if the task has completed.
     */
    boolean done() {
        if (current >= lengthOfTask)
            return true;
        else
            return false;
    }//end done()

     /**
     * Called to find out how much progress has been made.
     */
    int getCurrent() {
        return current;
    }//end getCurrent()

    int getLengthOfTask() {
        return lengthOfTask;
    }//end getLengthOfTask()


    /**
     * Start the task.  
     */
    void go(String query, String day, String fileName) {

        aQuery = query;
        aDay = day;
        name = fileName;

        // A single-day run has fixed slots for hours 0 to 23, so jin_length is 24.
        jin_begin = 0;
        jin_end = 23;

        jin_length = jin_end - jin_begin + 1;
        System.out.println("      jin_length" + jin_length);
        jin_temp = new float[jin_length];//make float array

        //make new swingworker
        worker = new SwingWorker() {
            // All of the query work runs inside the aDayTask constructor.
            public Object construct() {
                
                return new aDayTask();
            }//end construct
        };//end worker
    }//end go()

    /**
     * Start the task.  
     */
    void go(String query, String fileName, String from, String end) {

	aQuery = query;
        name = fileName;
        fromDay = from;
        toDay = end;
	
	aMonth = parent.aMonth;
	aYear = parent.aYear;

	//Compute total period.
	jin_begin = Integer.parseInt(fromDay);
	jin_end = Integer.parseInt(toDay);
	// The range is inclusive, so days 3 to 7 give 5 slots. parseInt throws on non-numeric input.
	// A reversed range gets no slots; DailyTask reports it.
	jin_length = jin_end - jin_begin + 1;

	System.out.println("from string is " + from + 
			   "               end string is " + end
			   + "      jin_length" + jin_length);
	jin_temp = new float[Math.max(jin_length, 0)];//make float array

        //make new worker
        worker = new SwingWorker() {
            public Object construct() {
                
                return new DailyTask();
            }
        };
    }//end go()


    //This will open Database connection.(implemented for all DB)
    public void openDB(String _url, String _user, String _passwd)
    {

	url = _url;
	user = _user;
	password = _passwd;

	if (isIllustra) //If illustra connection...
	    driver = "mijdbc.MIDriver";
	else if (isOracle) //If ORACLE connection
	    driver = "oracle.jdbc.driver.OracleDriver";
	else{
	    //default DB connection

	    url = "jdbc:oracle:oci7:";
	    driver = "oracle.jdbc.driver.OracleDriver";
	    user = "dbuser";
	    password = "PASSWORD_PLACEHOLDER";

	}//end else default
	
	try
        {
            // This loads and registers the driver.
            Class.forName(driver); 
        
            //Connect to the database.
            conn = DriverManager.getConnection(url, user, password);
        
            // Create a Statement object to execute the SQL.
            stat = conn.createStatement();

	    //set the database connection is open...
	    parent.setDBOpen(true);
	    parent.setMessage("Connected to Database !", Color.blue);
            
        }
        catch(java.lang.ClassNotFoundException jE){
            parent.showMessageDialog
		("Cannot find the database driver classes.");
        }
        catch(SQLException sE){

	    // The default-DB message leaves out url and user because they were not supplied by the
	    // caller.
	    if (isDefault)
		parent.showMessageDialog
		    ("Cannot connect to as a default DB on this computer.");
	    else
                parent.showMessageDialog
		    ("Cannot connect to "+url+" as "+user);
        }//end catch

    }//end openDB()


    //Send to analyze sv.
    public void sendOut( int len ) throws java.io.IOException {

	// Frame order: int 201, length-prefixed "Database" bytes, N, divID, float 1.0, len, byte 1,
	// begin, end, len floats, then the trailer bytes 0, 0 and int 0. The receiver depends on this
	// order.
	Socket daemon=new Socket(SV2Engine.sender.shost,SV2Engine.sender.sport);
	DataOutputStream os=new DataOutputStream(daemon.getOutputStream());

     	    os.writeInt(SV2Protocol.RAW_DATA_FEED);
	    byte [] stream = "Database".getBytes();
	    os.writeInt(stream.length);
	    os.write(stream,0,stream.length);
	    int N=1;
	    int divID=101;
	    os.writeInt(N);
	    os.writeInt(divID);
	    os.writeFloat((float) 1.0);
	    os.writeInt(len);
	    os.writeByte(1);

	    float begin = jin_begin;
	    float end = jin_end;

	    os.writeFloat(begin);
	    os.writeFloat(end);
            // len must not exceed jin_temp.length. Slots that no row filled are sent as 0.
            for( int i=0 ; i<len ; i++) {
		os.writeFloat(jin_temp[i]);

		//Write out to socket.
		int wdata = (int)(jin_temp[i]);
		System.out.println("write socket -->"+wdata);
            }
	    //trailer
	    os.writeByte(0);
	    os.writeByte(0);
	    os.writeInt(0);

            os.close();
	    daemon.close();


    }//end sendOut()


    //This method is for all DB selection.
    public void setBooleanDB(String which){

	// Any value other than these two names selects the default DB.
	if (which == "Illustra" ){
	    isIllustra = true;
	    isOracle = false;
	    isDefault = false;
	}
	else if (which == "Oracle" ) {
	    isIllustra = false;
	    isOracle = true;
	    isDefault = false;
    	}
	else{
	    System.out.println("Default DB selection.");
	    isIllustra = false;
	    isOracle = false;
	    isDefault = true;
	}
	
    }//end setBooleanDB()

    
    //To stop it and cleans up.
    void stop() {
        // Forcing current to the full length makes done() report true.
        current = lengthOfTask;
        worker.destroy();

	//Set the condition to dead
	parent.setCondition(0, "");
    }

    class aDayTask {
        
        aDayTask() {
            
            try {
                
		String t = "";//keeps each query
		String[] params = new String[0];//values bound to each query
		PreparedStatement ps = null;

	        FileOutputStream fos = new FileOutputStream(name+".sva");
		DataOutput os = new DataOutputStream(fos);
		// Lines end in "\n\r", the same order as each data line.
		os.writeBytes("1"+"\n\r");
		os.writeBytes("1.0"+"\n\r");
            
		for (int hour = 0; hour < 24; hour++){
		                    
		    String h;

		    // Hour 5 becomes "5" for all-selection, which yields the column Hour_5. Otherwise it
		    // becomes "05" inside the time string.
		    if (hour < 10)
		    { 
			if(parent.isAll)
			    //In the all-selection case the hour has no leading zero.
			    h = Integer.toString(hour);
			else
			             h = "0" + Integer.toString(hour);
		    }
		    else h = Integer.toString(hour);
		
		    if(parent.isAll)
		    {
			if (isIllustra) {
			    // aQuery is appended directly after the Hour_ column name. Only aDay is bound as a
			    // parameter.
			    t = "select Hour_"+h+aQuery+"= ?;";
			    params = new String[] { aDay };
			}
			else
			    if (isOracle || isDefault) {
				t = "select Hour_"+h+aQuery+
				    "= to_date(?, 'mon dd yyyy')";
				params = new String[] { aDay };
			    }
			    else
				System.out.println
				    ("There is an error in DB all selection.");
		    }//end if(parent.isAll)
		    else
		    {
			if (isIllustra){		
			    t = aQuery+"? and ?;";
			    // Builds a one-hour window, for example aDay+" 07:00:00" to aDay+" 07:59:59". aDay
			    // must fit 'mon dd yyyy' for the Oracle form.
			    params = new String[] { aDay+" "+h+":00:00",
						    aDay+" "+h+":59:59" };
			}
			else 
			    if(isOracle || isDefault){
				t = aQuery+
				    "to_date(?, "+
				    "'mon dd yyyy hh24:mi:ss') and "+
				    "to_date(?, "+
				    "'mon dd yyyy hh24:mi:ss')";
				params = new String[] { aDay+" "+h+":00:00",
							aDay+" "+h+":59:59" };
			    }
			    else
				System.out.println("There is an error in DB selection.");
	    
		    }//end else

		    System.out.println("Query: " + t);

		    parent.setMessage
			("Counting "+h+" hour data.", Color.red);//message 
            
                    //update the progress at each request
                    current = lengthOfTask*hour/24;
                    System.out.println("Progress-----"+current);

		    // Closes the previous statement before preparing the next one.
		    if (ps != null) ps.close();
		    ps = conn.prepareStatement(t);
		    for (int p = 0; p < params.length; p++)
			ps.setString(p+1, params[p]);
		    ResultSet results = ps.executeQuery();
                    
		    // Each count goes to its own hour; an hour with no row stays 0.
		    if (results.next() ) {
                    
			//Select count from each query
			String count = results.getString(1);

			String n = Integer.toString(hour)+" "+count+"\n"+"\r";
			StringBuffer data = new StringBuffer(n);

			System.out.println("Count from a query at "
					   +h+" is "+count+".");
			
			//write to the file.
			os.writeBytes(data.toString());

			// A null or non-numeric count throws here. The outer catch then ends the task before
			// sendOut.
			jin_temp[hour] = (new Float(count)).floatValue();
		    }//end if(results.next())
                    
		}//end for(hour)
                
                fos.close();

                // A send failure is reported in place of the graph, and progress still completes.
                try{
                    sendOut(jin_length);
		    parent.setMessage("Please see the visualized graph.",
				      Color.blue);//message 
                }
                catch(Exception e) {
		    parent.setMessage("Cannot send the graph to the server.", Color.red);
		}

                //progress is complete
                current = lengthOfTask;

                	//Set the condition to dead
		parent.setCondition(0, "");

            } catch (Exception e) {
                System.err.println("Exception: "+ e);
                e.printStackTrace();
            }//end catch
            
        }//end aDayTask
    }//end aDayTask class


    class DailyTask {
        
        DailyTask() {
            
            try {

		String t = "";

		String[] params = new String[0];//values bound to each query
		PreparedStatement ps = null;

		// A non-numeric fromDay or toDay throws here and lands in the outer catch.
		Integer from = new Integer(fromDay);
		Integer end = new Integer(toDay);

		// A reversed range ends the task with a message.
		if(from.intValue() > end.intValue()){

		    System.out.println("Illegal day period input.");
		    parent.setMessage("Illegal day period input.", Color.red);
		    return;
		}

	        FileOutputStream fos = new FileOutputStream(name+".sva");
		DataOutput os = new DataOutputStream(fos);
		os.writeBytes("1"+"\n\r");
		os.writeBytes("1.0"+"\n\r");
		
		int f = from.intValue();
		System.out.println
		    ("From: "+from.toString()+" To: "+end.toString());

		for (int i = f; i <= end.intValue(); i++){
		    
		    String s = Integer.toString(i);
		    // The day is not zero-padded, so day 5 gives aMonth+" 5 "+aYear.
		    aDay = aMonth+" "+s+" "+aYear;

		    if(parent.isAll)
		    {
			if (isIllustra) {
			    t = aQuery+"= ?;";
			    params = new String[] { aDay };
			}
			else
			    if (isOracle || isDefault) {
				t = aQuery+
				    "= to_date(?, 'mon dd yyyy')";
				params = new String[] { aDay };
			    }
			    else
				System.out.println
				    ("There is an error in DB all selection.");
		    }//end if(parent.isAll)
		    else
		    {
			if (isIllustra){
		    
			    t = aQuery+"? and ?;";
			    params = new String[] { aDay+" 00:00:00",
						    aDay+" 23:59:59" };
			}
			else 
			    if(isOracle || isDefault){
				t = aQuery+
				    "to_date(?, "+
				    "'mon dd yyyy hh24:mi:ss') "+
				    "and to_date(?, "+
				    "'mon dd yyyy hh24:mi:ss')";
				params = new String[] { aDay+" 00:00:00",
							aDay+" 23:59:59" };
			    }
			    else
				System.out.println("There is an error in DB selection.");
	    
		    }//end else

		    System.out.println("Query: " + t);
		    parent.setMessage
			("Counting "+s+" of "+aMonth+" data.", Color.red);//message 
            
                    //update the progress at each request
                    int span = end.intValue() - f;
                    // Days 1 to 11 give span 10, so day 6 shows 50. A single day (span 0) shows 0,
                    // which avoids division by zero.
                    current = (span > 0) ? lengthOfTask*(i-f)/span : 0;
                    System.out.println("Progress-----"+current);

		    if (ps != null) ps.close();
		    ps = conn.prepareStatement(t);
		    for (int p = 0; p < params.length; p++)
			ps.setString(p+1, params[p]);
		    ResultSet results = ps.executeQuery();
                    
		    if (results.next() ) {
                    
			//Select count from each query
			String count = results.getString(1);

			String n = Integer.toString(i)+" "+count+"\n"+"\r";
			StringBuffer data = new StringBuffer(n);

			//write to the file.
			System.out.println
			    ("Count from a query at "+s+" is "+count+".");
			os.writeBytes(data.toString());

			jin_temp[i-f] = (new Float(count)).floatValue();
		    }//end if(results.next())

		}//end for(day)



                fos.close();

                try{
                    sendOut(jin_length);
		    parent.setMessage
			("Please see the visualized graph.", Color.blue);//message 
                }
                catch(Exception e) {
		    parent.setMessage("Cannot send the graph to the server.", Color.red);
		}

                //progress is complete
                current = lengthOfTask;

		//Set the condition to dead
		parent.setCondition(0, "");


            } catch (Exception e) {
                System.err.println("Exception: "+ e);
                e.printStackTrace();
            }//end catch
            
        }//end DailyTask
    }//end DailyTask class
    
}//end graphs class
