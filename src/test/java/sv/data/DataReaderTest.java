package sv.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import sv.engine.Clients;
import sv.engine.SV2Engine;

/**
 * Local data files: File > Save As writes a brief with DataSetBrief.writeToFile and one byte,
 * File > Open reads it with DataReader.readDataFile into a new icon and a viewer of its rank.
 * The client is started once with no server (private files need none); its windows need a display.
 */
public class DataReaderTest {

    static SV2Engine engine;
    static File cache;

    @BeforeClass
    public static void startClient() throws Exception {
	cache = Clients.cache();
	engine = Clients.start(Clients.freePort(), cache);
    }

    @AfterClass
    public static void stopClient() {
	Clients.stop(cache);
    }

    /** The bytes File > Save As writes for b. */
    static byte[] save(DataSetBrief b) throws IOException {
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	DataOutputStream out = new DataOutputStream(bytes);
	b.writeToFile(out);
	out.writeByte(0);
	out.close();
	return bytes.toByteArray();
    }

    /** Saves one data set, opens the file, and checks the icon's brief: rank, viewer, same data. */
    static void roundTrip(String name, int rank, TimeData[] td) throws IOException {
	DataSet ds = new DataSet(td);
	ds.setDataName(name);
	DataSetBrief saved = new DataSetBrief(name, td.length, rank, ds.getDataSize());
	saved.addDataSet(ds);
	byte[] file = save(saved);
	DataReader.readDataFile(engine, new DataInputStream(new ByteArrayInputStream(file)));
	DataSetBrief opened = engine.getGUI().iconDisplay.getDataSetBriefByName(name);
	assertEquals(name, rank, opened.getRank());
	assertTrue(name, opened.getViewerID() > 0);
	assertArrayEquals(name, file, save(opened));
    }

    /**
     * Every rank: 1-D with two time steps, a 2-D grid, a 3-D isosurface mesh (record 302), applet
     * data with two time steps (each record ends with an int the reader must skip), and a 3-D grid
     * with no mesh (record 301) of two time steps.
     */
    @Test
    public void saveAndOpenEveryRank() throws IOException {
	float[] x = {0f, 1f, 2f};
	roundTrip("oned", 1, new TimeData[] {
	    new TDPoint(new TimeValue(0f), 3, x, new float[] {1f, 2f, 4f}),
	    new TDPoint(new TimeValue(1f), 3, x, new float[] {2f, 3f, 5f})});
	roundTrip("twod", 2, new TimeData[] {
	    new TimeData2D(new TimeValue(0f), 0f, 2f, 3, 0f, 1f, 2, new float[] {0f, 1f, 1f, 2f, 2f, 3f})});
	float[][] vertex = {{0f, 0f, 0f}, {1f, 0f, 0f}, {0f, 1f, 0f}, {0f, 0f, 1f}};
	float[][] norms = {{-1f, -1f, -1f}, {1f, 0f, 0f}, {0f, 1f, 0f}, {0f, 0f, 1f}};
	int[][] triangles = {{0, 1, 2}, {0, 1, 3}, {0, 2, 3}, {1, 2, 3}};
	roundTrip("threed", 3, new TimeData[] {
	    new TimeData3D(new TimeValue(0f), 4, vertex, norms, 4, triangles, 2, 2, 2, 0.5f, 0f, 1f)});
	float[] tri = {-0.5f, -0.5f, 0f, 0.5f, -0.5f, 0f, 0f, 0.5f, 0f};
	roundTrip("applet", 4, new TimeData[] {
	    new TimeDataApplet3D(new TimeValue(1f), 301, 9, tri),
	    new TimeDataApplet3D(new TimeValue(2f), 300, 9, tri)});

	float[] grid = new float[64];
	for(int i = 0; i < grid.length; i++)
	    grid[i] = i;
	roundTrip("grid", 3, new TimeData[] {
	    new TimeData3D(new TimeValue(0f), 4, 4, 4, grid), new TimeData3D(new TimeValue(1f), 4, 4, 4, grid)});
    }

    /** A file whose first record has no known tag is refused before anything is registered. */
    @Test
    public void notADataFile() throws IOException {
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	DataOutputStream out = new DataOutputStream(bytes);
	out.writeInt(1);
	out.writeInt(4);
	out.writeBytes("junk");
	out.writeInt(1);
	out.writeInt(999);
	try {
	    DataReader.readDataFile(engine, new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
	    fail("read a file that is not a data file");
	} catch(IOException e) {
	    assertEquals("This is not SV2 file.", e.getMessage());
	}
	assertNull(engine.getGUI().iconDisplay.getDataSetBriefByName("junk"));
    }
}
