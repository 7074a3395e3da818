/*
 * Fills an in-memory H2 database with seven Access_Logs rows and three AccessCount rows, points
 * the static send channel at a socket of its own, and opens the database window on that database.
 * Each test sets the window's fields and runs a query through getData. getData accepts the one
 * frame the query sends and parses its single point, and the test compares the y values with
 * counts traced from LOGS. tearDown closes the database and the window and deletes the .sva files
 * that queries write in the working folder.
 */
package sv.gui.dbInterface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import sv.data.DataReader;
import sv.data.TDPoint;
import sv.engine.SV2Engine;
import sv.engine.cSendChannel;

/**
 * Runs the queries of the database window against H2 in Oracle mode, with the tables of
 * db/schema.sql and a few rows, and reads the frame graphs sends to the SV2 server.
 */
public class graphsTest
{
    /**
     * INIT runs the schema script when a connection opens, so the tables exist before setUp
     * inserts rows.
     */
    static final String URL =
	"jdbc:h2:mem:sv2db;MODE=Oracle;INIT=RUNSCRIPT FROM 'db/schema.sql'";

    /**
     * Columns in insert order: site, country, page, access time. Five rows fall on 1998-06-08, at
     * hours 7 and 13; the 9th and the 10th have one row each.
     */
    static final String[][] LOGS = {
	{ "a.example", "Japan",  "/kids/a.html", "1998-06-08 07:15:00" },
	{ "a.example", "Japan",  "/kids/b.html", "1998-06-08 07:59:59" },
	{ "a.example", "Canada", "/other.html",  "1998-06-08 07:30:00" },
	{ "a.example", "Canada", "/other.html",  "1998-06-08 13:00:00" },
	{ "b.example", "Japan",  "/kids/a.html", "1998-06-08 13:30:00" },
	{ "a.example", "Japan",  "/kids/a.html", "1998-06-09 08:00:00" },
	{ "b.example", "Canada", "/kids/a.html", "1998-06-10 23:59:59" } };

    // A failed connect shows a modal message that nobody closes here.
    @Rule
    public Timeout timeout = new Timeout(60, TimeUnit.SECONDS);

    Connection keep;//keeps the in-memory database while a test runs
    ServerSocket server;
    menu_swing window;

    @Before
    public void setUp() throws Exception {
	keep = DriverManager.getConnection(URL, "sa", "sv2");
	PreparedStatement ps =
	    keep.prepareStatement("insert into Access_Logs values (?, ?, ?, ?)");
	for (int i = 0; i < LOGS.length; i++) {
	    ps.setString(1, LOGS[i][0]);
	    ps.setString(2, LOGS[i][1]);
	    ps.setString(3, LOGS[i][2]);
	    ps.setTimestamp(4, Timestamp.valueOf(LOGS[i][3]));
	    ps.executeUpdate();
	}
	// AccessCount per day, matching LOGS: 8 June has 3 at hour 7 and 2 at hour 13, 9 June has 1 at
	// hour 8, and 10 June has 1 at hour 23.
	count("1998-06-08", 7, 3, 13, 2);
	count("1998-06-09", 8, 1, 0, 0);
	count("1998-06-10", 23, 1, 0, 0);

	server = new ServerSocket(0);
	// accept in getData gives up after 20 s with a SocketTimeoutException instead of waiting for
	// the 60 s test timeout.
	server.setSoTimeout(20000);
	// No server to register with; the frames go to this test's socket.
	SV2Engine.sender = new cSendChannel(null, "localhost", 0, 0, 0);
	SV2Engine.sender.sport = server.getLocalPort();

	window = new menu_swing(null);
	window.setWhichDB("Oracle");
	window.aGraph.openDB(URL, "sa", "sv2");
    }

    @After
    public void tearDown() throws Exception {
	window.setCondition(0, "");
	window.aGraph.closeDB();
	window.dispose();
	// An in-memory H2 database lasts only while a connection to it is open, so closing keep after
	// closeDB lets each test start on fresh rows.
	keep.close();
	server.close();
	SV2Engine.sender = null;
	String[] files = { "HourlySiteGraph", "HourlyCountryGraph", "HourlyPageGraph",
			   "DailySiteGraph", "DailyCountryGraph", "DailyPageGraph" };
	for (int i = 0; i < files.length; i++)
	    new File(files[i] + ".sva").delete();
    }

    /**
     * One AccessCount row: two hours with counts, the others 0, AllCount their sum.
     */
    void count(String day, int h1, int c1, int h2, int c2) throws Exception {
	// Builds an insert with 26 placeholders: the day, AllCount, then one per hour.
	String q = "insert into AccessCount values (?, ?";
	for (int h = 0; h < 24; h++)
	    q += ", ?";
	PreparedStatement ps = keep.prepareStatement(q + ")");
	ps.setTimestamp(1, Timestamp.valueOf(day + " 00:00:00"));
	ps.setInt(2, c1 + c2);
	// Hour h goes to parameter h+3. For example, count("1998-06-09", 8, 1, 0, 0) puts 1 in hour 8
	// and 0 in every other hour, with AllCount 1.
	for (int h = 0; h < 24; h++)
	    ps.setInt(h + 3, (h == h1) ? c1 : (h == h2) ? c2 : 0);
	ps.executeUpdate();
    }

    /**
     * Presses Get Data! and reads the frame on the server side as RecvHandler does: 201, the
     * name, one record of type 101 parsed by DataReader.
     */
    float[] getData() throws Exception {
	// execution starts the query on the window's worker, which sends its frame; accept waits for
	// that connection.
	window.execution();
	Socket s = server.accept();
	DataInputStream in = new DataInputStream(s.getInputStream());
	assertEquals(201, in.readInt());
	byte[] name = new byte[in.readInt()];
	in.readFully(name);
	assertEquals("Database", new String(name));
	// One record follows, of type 101; DataReader.parse101 reads it into a point whose y array
	// holds the counts.
	assertEquals(1, in.readInt());
	assertEquals(101, in.readInt());
	TDPoint p = (TDPoint) DataReader.parse101(in);
	s.close();
	// Waits for the worker to finish, so the next query does not start while this one still runs.
	window.aGraph.worker.get();
	return p.getyArr();
    }

    /**
     * 24 hourly counts, zero except at h1 and h2; if both name the same hour, c2 wins.
     */
    float[] hours(int h1, int c1, int h2, int c2) {
	float[] f = new float[24];
	f[h1] = c1;
	f[h2] = c2;
	return f;
    }

    @Test
    public void hourlySiteCountsGoToTheFileAndTheServer() throws Exception {
	window.sp.siteP.site.setText("a.example");
	float[] expected = hours(7, 3, 13, 1);
	assertArrayEquals(expected, getData(), 0f);

	// The file holds two header lines, then one line per hour with the hour and its count; every
	// line ends in \n\r.
	String sva = "1\n\r1.0\n\r";
	for (int h = 0; h < 24; h++)
	    sva += h + " " + (int) expected[h] + "\n\r";
	File f = new File("HourlySiteGraph.sva");
	byte[] b = new byte[(int) f.length()];
	DataInputStream in = new DataInputStream(new FileInputStream(f));
	in.readFully(b);
	in.close();
	assertEquals(sva, new String(b));
    }

    @Test
    public void eachFieldAndPeriodCountsItsRows() throws Exception {
	window.mp.spaceP.whichSpace = "Domain";
	window.sp.domainP.domain.setSelectedItem("Japan");
	// Japan on 8 June: two a.example rows at hour 7 and one b.example row at hour 13.
	assertArrayEquals(hours(7, 2, 13, 1), getData(), 0f);

	window.sp.domainP.domain.setSelectedItem("All");
	assertArrayEquals(hours(7, 3, 13, 2), getData(), 0f);

	window.mp.spaceP.whichSpace = "Page";
	window.sp.pageP.page.setText("/kids/a.html");
	// /kids/a.html on 8 June: one row at 07:15 and one at 13:30.
	assertArrayEquals(hours(7, 1, 13, 1), getData(), 0f);

	// With toDate 10 the daily query returns three values, which the LOGS counts place on days 8,
	// 9 and 10.
	window.mp.timeP.whichPeriod = "Daily Within a Month";
	window.sp.toDate.setText("10");
	window.sp.pageP.page.setText("/kids/");
	window.sp.pageP.prefix.setSelected(true);
	// The prefix /kids/ matches both kids pages: three rows on day 8, one each on days 9 and 10.
	assertArrayEquals(new float[] { 3, 1, 1 }, getData(), 0f);

	window.mp.spaceP.whichSpace = "Site";
	window.sp.siteP.site.setText("a.example");
	// a.example: four rows on day 8, one on day 9, none on day 10.
	assertArrayEquals(new float[] { 4, 1, 0 }, getData(), 0f);

	window.mp.spaceP.whichSpace = "Domain";
	window.sp.domainP.domain.setSelectedItem("Canada");
	assertArrayEquals(new float[] { 2, 0, 1 }, getData(), 0f);

	window.sp.domainP.domain.setSelectedItem("All");
	// All gives the day's total: 5, 1 and 1, the same as the AllCount column.
	assertArrayEquals(new float[] { 5, 1, 1 }, getData(), 0f);
    }

    @Test
    public void aMissingDayKeepsTheNextDaysCountInPlace() throws Exception {
	window.mp.timeP.whichPeriod = "Daily Within a Month";
	window.mp.spaceP.whichSpace = "Domain";
	window.sp.domainP.domain.setSelectedItem("All");
	window.sp.fromDate.setText("7");
	window.sp.toDate.setText("8");
	// Day 7 has no rows, yet its slot holds 0, and day 8's five rows stay in the second slot.
	assertArrayEquals(new float[] { 0, 5 }, getData(), 0f);
    }

    @Test
    public void aFailedGetDataLeavesTheNextQueryWhole() throws Exception {
	// Get Data! with no open database fails, then a login and Get Data! again
	window.aGraph.closeDB();
	// With no open database the run fails, but get() still returns once the worker is done.
	window.execution();
	window.aGraph.worker.get();
	window.aGraph.openDB(URL, "sa", "sv2");
	window.sp.siteP.site.setText("a.example");
	assertArrayEquals(hours(7, 3, 13, 1), getData(), 0f);
    }

    @Test
    public void theHourlyQueryTakesItsOwnMonth() throws Exception {
	window.sp.cb1.setSelectedItem("Jul");//the daily card's month
	window.sp.siteP.site.setText("a.example");
	// The hourly counts are still those of 8 June.
	assertArrayEquals(hours(7, 3, 13, 1), getData(), 0f);
    }

    @Test
    public void aReversedPeriodEndsTheRunWithAMessage() throws Exception {
	window.mp.timeP.whichPeriod = "Daily Within a Month";
	window.sp.toDate.setText("8");
	String[] from = { "10", "9" };
	for (int i = 0; i < from.length; i++) {
	    window.sp.fromDate.setText(from[i]);
	    window.execution();
	    window.aGraph.worker.get();
	    // A from day after the to day, whether 10 or 9 against 8, ends the run with this message.
	    assertEquals("Illegal day period input.", window.tp.message.getText());
	}
    }

    @Test
    public void stopAfterARunEndsIt() throws Exception {
	window.sp.siteP.site.setText("a.example");
	getData();
	window.aGraph.stop();
	assertTrue(window.aGraph.done());
    }
}
