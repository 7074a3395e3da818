/*
 * Each test starts a client with no server, adds data briefs built in memory, and drives the menus
 * by clicking their items on the event thread. It then checks the icon display's fields. The
 * @After method closes every window and removes the cache folder whose path the test stored in the
 * cache field.
 */
package sv.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.junit.After;
import org.junit.Test;

import sv.data.DataSet;
import sv.data.DataSetBrief;
import sv.data.TDPoint;
import sv.data.TimeData;
import sv.data.TimeValue;
import sv.engine.Clients;
import sv.engine.SV2Engine;

/**
 * The main window's View and Help menus, on a client started with no server.
 */
public class SV2GUITest {

    File cache;

    @After
    public void stopClient() {
	Clients.stop(cache);
    }

    /**
     * Searches the items of every menu in the bar and returns the first whose text matches
     * exactly, or null; getItem gives null for separators, hence the check.
     */
    static JMenuItem item(SV2GUI gui, String text) {
	JMenuBar bar = gui.getJMenuBar();
	for(int m = 0; m < bar.getMenuCount(); m++) {
	    JMenu menu = bar.getMenu(m);
	    for(int i = 0; i < menu.getItemCount(); i++)
		if(menu.getItem(i) != null && text.equals(menu.getItem(i).getText()))
		    return menu.getItem(i);
	}
	return null;
    }

    /**
     * invokeAndWait returns only after doClick has run on the event thread, so the item's action
     * is done before the next assertion.
     */
    static void click(final JMenuItem mi) throws Exception {
	EventQueue.invokeAndWait(new Runnable() {
		public void run() { mi.doClick(); }
	    });
    }

    /**
     * One data set holding one two-value point, named so its icon can be found by name; the brief
     * is sized by the set's own data size.
     */
    static DataSetBrief brief(String name) {
	DataSet ds = new DataSet(new TimeData[] {new TDPoint(new TimeValue(0f), 2, 0f, 1f, new float[] {1f, 2f})});
	ds.setDataName(name);
	DataSetBrief b = new DataSetBrief(name, 1, 1, ds.getDataSize());
	b.addDataSet(ds);
	return b;
    }

    /**
     * After one of two data sets is deleted the icon views still switch; About shows its box;
     * Collaboration, checked, is the sharing mode.
     */
    @Test
    public void viewAndHelpMenus() throws Exception {
	cache = Clients.cache();
	final SV2GUI gui = Clients.start(Clients.freePort(), cache).getGUI();

	final DataSetBrief a = brief("a"), b = brief("b");
	// Runs on the event thread because it changes the display's icons; a is deleted right after
	// both are added, which leaves only b.
	EventQueue.invokeAndWait(new Runnable() {
		public void run() {
		    gui.addBriefInfo(a);
		    gui.addBriefInfo(b);
		    SV2Engine.vmanager.deleteDataSet(a);
		}
	    });
	assertTrue(item(gui, "Small Icon").isEnabled());
	click(item(gui, "Small Icon"));
	assertEquals(DataIconDisplay.SMALL_ICON_VIEW, gui.iconDisplay.displayOption);
	click(item(gui, "Detail View"));
	assertEquals(DataIconDisplay.DETAIL_VIEW, gui.iconDisplay.displayOption);

	click(item(gui, "About"));
	// The About box is looked for among the window's owned dialogs by its title, and it must be
	// showing.
	Window[] w = gui.getOwnedWindows();
	boolean about = false;
	for(int i = 0; i < w.length; i++)
	    about |= w[i] instanceof Dialog && "About sv2".equals(((Dialog) w[i]).getTitle()) && w[i].isShowing();
	assertTrue(about);
	assertTrue(gui.isSharingApplet());
    }

    /** A window too narrow for two columns shows one; Detail View shows its page unscrolled. */
    @Test
    public void narrowLargeIconsThenDetailView() throws Exception {
	cache = Clients.cache();
	final SV2GUI gui = Clients.start(Clients.freePort(), cache).getGUI();
	EventQueue.invokeAndWait(new Runnable() {
		public void run() {
		    for(int i = 0; i < 5; i++)
			gui.addBriefInfo(brief("d" + i));
		    // Keeps the frame's width outside the icon area unchanged and gives the icon area 220
		    // pixels, too narrow for two columns.
		    gui.setSize(gui.getWidth() - gui.iconDisplay.getWidth() + 220, gui.getHeight());
		    gui.validate();
		    // Painting lays the icons out for the new width; setValue then scrolls 50 down.
		    gui.iconDisplay.paint(gui.iconDisplay.getGraphics());
		    gui.iconDisplay.scroller.setValue(50);
		}
	    });
	assertEquals(50, gui.iconDisplay.scrollValue);
	click(item(gui, "Detail View"));
	// Switching to Detail View resets scrollValue from 50 to 0.
	assertEquals(0, gui.iconDisplay.scrollValue);
    }
}
