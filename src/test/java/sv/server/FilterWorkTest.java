package sv.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import static org.junit.Assert.assertArrayEquals;

import java.awt.EventQueue;
import java.awt.Frame;

import javax.swing.JMenuItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sv.data.DataSet;
import sv.data.DataSetBrief;
import sv.data.TDPoint;
import sv.data.TimeData1D;
import sv.data.TimeValue;
import sv.engine.Clients;
import sv.engine.SV2Engine;
import sv.gui.DataIconDisplay;
import sv.util.FilterListenerTest;
import sv.viewer.GFrame;

/**
 * A filter on shared data goes through the server (111), which has every client run it (112).
 * The server and one client run in this JVM; the client's windows need a display.
 */
public class FilterWorkTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Waits (10 s at most) for the icon named name. */
    static DataSetBrief icon(DataIconDisplay icons, String name) throws InterruptedException {
        for (int i = 0; i < 100 && icons.getDataSetBriefByName(name) == null; i++) Thread.sleep(100);
        return icons.getDataSetBriefByName(name);
    }

    @Test
    public void filterResultHasTheSameIdOnServerAndClient() throws Exception {
        int port = Clients.freePort();
        SV2Server server = new SV2Server(port, tmp.newFolder().getPath());
        try {
            SV2Engine engine = Clients.start(port, tmp.newFolder());
            final DataIconDisplay icons = engine.getGUI().iconDisplay;

            // a shared 1-D set as the database window feeds it, visualized
            CollaborationTest.sendDatabase(port);
            DataSetBrief data = icon(icons, "Database1");
            Clients.selectFirstIcon(engine.getGUI());
            final JMenuItem visualize = engine.getGUI().getJMenuBar().getMenu(2).getItem(0);
            assertEquals("Visualize", visualize.getText());
            EventQueue.invokeAndWait(new Runnable() {
                public void run() { visualize.doClick(); }
            });
            GFrame f = null;
            for (int i = 0; i < 100 && (f = SV2Engine.vmanager.isExist(data.getViewerID())) == null; i++)
                Thread.sleep(100);

            FilterListenerTest.click(FilterListenerTest.filterItem(f, "x=x+c"), "1.5");
            DataSetBrief result = icon(icons, "x=x+c: Database1");
            DataSetBrief kept = server.getSender().getDataSet(result.getID());
            assertNotNull(kept);
            assertEquals(result.getDataName(), kept.getDataName());
            // the client gives the icon its viewer id just after showing it
            for (int i = 0; i < 100 && result.getViewerID() != kept.getViewerID(); i++) Thread.sleep(100);
            assertEquals(kept.getViewerID(), result.getViewerID());

            // the source is gone on the server: the filter fails there and no client runs it;
            // a filter on the result, which the server finds by its id, comes back
            server.getSender().dataVector.removeElement(server.getSender().getDataSet(data.getID()));
            FilterListenerTest.click(FilterListenerTest.filterItem(f, "y=y+c"), "1");
            f = SV2Engine.vmanager.isExist(result.getViewerID());
            FilterListenerTest.click(FilterListenerTest.filterItem(f, "x=|x|"), null);
            assertNotNull(icon(icons, "Abs(x)  x=x+c: Database1"));
            assertNull(icons.getDataSetBriefByName("y=y+c: Database1"));
        } finally {
            server.sock.close();
            Frame[] f = Frame.getFrames();
            for (int i = 0; i < f.length; i++) f[i].dispose();
        }
    }

    /** On the server too, a range typed for a filter may start below zero. */
    @Test
    public void serverRangeStartsBelowZero() throws Exception {
        SendChannel sender = new SendChannel(tmp.newFolder(), null);
        DataSetBrief data = new DataSetBrief("ranged", 1, 1, 1);
        data.addDataSet(new DataSet(new TDPoint(new TimeValue(0), 1, new float[] {0f}, new float[] {0f})));
        data.setID(331);
        sender.dataVector.addElement(data);
        sender.generalFilterWork(331, -1, FilterListenerTest.RangeFilter.class.getName(), "-2-3",
                                 FilterListenerTest.rangeFilterCode(), false, false);
        DataSetBrief b = (DataSetBrief) sender.dataVector.lastElement();
        assertEquals("range", b.getDataName());
        assertArrayEquals(new float[] {-2f, 3f}, ((TimeData1D) b.getDataSet()[0].getTimeData(0)).getxArr(), 0);
    }
}
