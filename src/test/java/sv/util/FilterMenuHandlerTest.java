package sv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;
import java.util.Vector;

import org.junit.Test;

/**
 * The client reads conf/filter_menu at start (ViewManager) and the 1-D, 2-D and applet
 * viewers build their Filter menus from the three lists.
 */
public class FilterMenuHandlerTest {

    /** the filter classes of the items, checking each item hangs under a menu one level up */
    static String items(Vector entries) throws Exception {
        String names = "";
        for (Enumeration e = entries.elements(); e.hasMoreElements();) {
            FilterMenuInfo info = (FilterMenuInfo) e.nextElement();
            if (!info.isItem)
                continue;
            boolean underMenu = false;
            for (Enumeration p = entries.elements(); p.hasMoreElements();) {
                FilterMenuInfo m = (FilterMenuInfo) p.nextElement();
                if (!m.isItem && m.id == info.parent && m.level == info.level - 1)
                    underMenu = true;
            }
            assertTrue(info.name, underMenu);
            assertTrue(Class.forName(info.filterClass).newInstance() instanceof Filter);
            names += info.filterClass + " ";
        }
        return names.trim();
    }

    @Test
    public void readsTheConfFileIntoThe1DAnd2DLists() throws Exception {
        FilterMenuHandler h = new FilterMenuHandler("conf/filter_menu");
        assertEquals("user.AbsXFilter user.AbsFXFilter user.CAddXFilter user.CAddFXFilter user.MergeAddFXFilter",
                     items(h.get1DMenus()));
        assertEquals("user.CAddXF2D user.CAddYF2D user.CAddFXYF2D user.Extract1DXF2D user.Extract1DYF2D",
                     items(h.get2DMenus()));
        assertEquals(0, h.getAppletMenus().size());          // no user filter takes applet data
        FilterMenuInfo first = (FilterMenuInfo) h.get1DMenus().firstElement();
        assertEquals("Absolute Value", first.name);          // labels may hold blanks

        // no configuration directory: no menu file, empty lists
        h = new FilterMenuHandler(null);
        assertEquals(0, h.get1DMenus().size());
        assertEquals(0, h.get2DMenus().size());
    }
}
