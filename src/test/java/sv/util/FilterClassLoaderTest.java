/*
 * Reads a compiled user filter's class file from the test class path, defines it through
 * FilterClassLoader, and runs it through the Filter methods the callers use. The first test adds
 * 1.5 to each x value and leaves y unchanged. The second test shows that bytes that are not a
 * class load as null.
 */
package sv.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;

import sv.data.DataSet;
import sv.data.TDPoint;
import sv.data.TimeData1D;
import sv.data.TimeValue;

/**
 * A filter travels as the bytes of its class file (ViewManager.mergeAction, FilterListener,
 * the server's SendChannel.generalFilterWork) and is loaded by its simple name.
 */
public class FilterClassLoaderTest {

    /**
     * Copies the resource in 1024-byte chunks until read returns no more bytes.
     */
    static byte[] classBytes(String path) throws Exception {
        InputStream in = FilterClassLoaderTest.class.getResourceAsStream(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    @Test
    public void loadsAUserFilterFromItsBytesByItsSimpleNameAndRunsIt() throws Exception {
        FilterClassLoader fcl = new FilterClassLoader(classBytes("/user/CAddXFilter.class"));
        Class cls = fcl.loadClass("CAddXFilter", true);
        // It is asked for by simple name, yet the class gets the package name that is stored in
        // its bytes.
        assertEquals("user.CAddXFilter", cls.getName());
        // This is a different Class object from the one the test's own loader resolves.
        assertNotSame(user.CAddXFilter.class, cls);      // defined from the bytes

        Filter filter = (Filter) cls.newInstance();
        assertEquals(1, filter.getStyle());
        assertEquals(1, filter.getNoOfArgs());
        assertEquals(1, filter.getOutDimension());
        filter.clear();
        filter.assignDataSet(new DataSet(new TDPoint(new TimeValue(0), 3,
                new float[] { 0, 1, 2 }, new float[] { 5, 6, 7 })));
        // The constant 1.5 is added to each x: 0, 1 and 2 become 1.5, 2.5 and 3.5.
        filter.assignArgs(1.5f);
        DataSet res = (DataSet) filter.performFilter();
        TimeData1D td = (TimeData1D) res.getTimeData(0);
        assertArrayEquals(new float[] { 1.5f, 2.5f, 3.5f }, td.getxArr(), 0);
        assertArrayEquals(new float[] { 5, 6, 7 }, td.getyArr(), 0);
    }

    @Test
    public void bytesThatAreNoClassGiveNull() throws Exception {
        // the callers report "error(Format)" on null
        assertNull(new FilterClassLoader(new byte[] { 1, 2, 3 }).loadClass("CAddXFilter", true));
    }
}
