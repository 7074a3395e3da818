/*
 * Drives one client against an in-JVM server through a circle of outlined triangles and a cube of
 * filled quads. Each shape is visualized through the icon display and the View menu, and the test
 * then checks the returned viewer and the geometry rebuilt from its data. visualize does the
 * selecting and waiting, shape rebuilds the Java 3D object from a time step, and mode reads its
 * polygon mode; the test calls them in that order for each shape.
 */
package sv.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Robot;
import java.awt.event.MouseEvent;

import javax.media.j3d.GeometryArray;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TriangleArray;
import javax.swing.JMenuItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sv.config.Configs;
import sv.data.DataSetBrief;
import sv.data.TimeDataApplet3D;
import sv.engine.Clients;
import sv.engine.SV2Engine;
import sv.gui.DataIconDisplay;
import sv.viewer.GFrame;
import sv.viewer.builtin.GApplet3DObject;
import sv.viewer.builtin.GFrameApplet3D;

/**
 * Sharing Applet > Running Graphic Object Applet: the shapes go to the server as "Applet" data
 * and come back as rank-4 data when visualized. The server and one client run in this JVM.
 */
public class GraphicObjectTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Selects the icon at index i, clicks View > Visualize and waits for the viewer. */
    static TimeDataApplet3D visualize(SV2Engine engine, String name, final int i) throws Exception {
        final DataIconDisplay icons = engine.getGUI().iconDisplay;
        for (int k = 0; k < 100 && icons.getDataSetBriefByName(name) == null; k++) Thread.sleep(100);
        DataSetBrief data = icons.getDataSetBriefByName(name);
        // Lets pending AWT events settle so the icon drawn for the new set is in place before the
        // synthetic press, which lands at x = 190 + 80*i, y = 100: x 190 for index 0, 270 for
        // index 1.
        new Robot().waitForIdle();
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                icons.dispatchEvent(new MouseEvent(icons, MouseEvent.MOUSE_PRESSED, 0, 0, 190 + 80 * i, 100, 1, false));
            }
        });
        final JMenuItem visualize = engine.getGUI().getJMenuBar().getMenu(2).getItem(0);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() { visualize.doClick(); }
        });
        GFrame f = null;
        for (int k = 0; k < 100 && (f = SV2Engine.vmanager.isExistByName(name)) == null; k++)
            Thread.sleep(100);
        // The viewer must be the applet viewer, hold rank-4 data and carry the same id as the
        // icon's set, so the set shown is the one that was sent.
        assertTrue(f instanceof GFrameApplet3D);
        assertEquals(4, f.getDataSet().getRank());
        assertEquals(data.getID(), f.getDataSet().getID());
        return (TimeDataApplet3D) f.getDataSet().getDataSet()[0].getTimeData(0);
    }

    /** The geometry and polygon mode of a shape, built afresh (not live) from the data. */
    static GApplet3DObject shape(TimeDataApplet3D t) {
        // The test expects fill for the cube's shape even though WIREFRAME is passed here, so the
        // mode it checks comes from how the shape was generated, not from this argument.
        t.makeFace(t.makeVertex(), Configs.WIREFRAME);
        return t.getJ3dObject();
    }

    static int mode(Shape3D s) {
        return s.getAppearance().getPolygonAttributes().getPolygonMode();
    }

    @Test
    public void circleAndFilledCubeComeBack() throws Exception {
        int port = Clients.freePort();
        SV2Server server = new SV2Server(port, tmp.newFolder().getPath());
        try {
            SV2Engine engine = Clients.start(port, tmp.newFolder());

            // 20 outlined triangles
            engine.generateCircle(false);
            TimeDataApplet3D circle = visualize(engine, "Applet1", 0);
            // Three vertices per triangle: 20 × 3 = 60 points, and the rebuilt TriangleArray has
            // the same 60 vertices.
            assertEquals(60, circle.getNoOfPoints());
            GApplet3DObject o = shape(circle);
            assertTrue(o.getChild().getGeometry() instanceof TriangleArray);
            assertEquals(60, ((GeometryArray) o.getChild().getGeometry()).getVertexCount());
            assertEquals(PolygonAttributes.POLYGON_LINE, mode(o.getChild()));

            // 6 filled quads; the bounding box stays an outline
            engine.generateCube(true);
            TimeDataApplet3D cube = visualize(engine, "Applet2", 1);
            // Four vertices per quad: 6 × 4 = 24 points, matched by the QuadArray's vertex count.
            assertEquals(24, cube.getNoOfPoints());
            o = shape(cube);
            assertTrue(o.getChild().getGeometry() instanceof QuadArray);
            assertEquals(24, ((GeometryArray) o.getChild().getGeometry()).getVertexCount());
            assertEquals(PolygonAttributes.POLYGON_FILL, mode(o.getChild()));
            assertEquals(PolygonAttributes.POLYGON_LINE, mode(o.getBoundChild()));
        } finally {
            server.sock.close();
            // Disposes every frame left in this JVM, so the viewers and the main window of this
            // test do not stay open into later tests.
            Frame[] f = Frame.getFrames();
            for (int i = 0; i < f.length; i++) f[i].dispose();
        }
    }
}
