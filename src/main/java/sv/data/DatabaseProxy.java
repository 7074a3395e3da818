/*
 * Builds a menu_swing for the given engine, fixes it at 460 by 460 pixels, and shows it.
 */
package sv.data;

import java.io.IOException;

import sv.engine.SV2Engine;
import sv.gui.dbInterface.menu_swing;

public class DatabaseProxy
{

public static void accessDatabase(SV2Engine engine) throws IOException
{
menu_swing m1 = new menu_swing(engine);
m1.setSize(460, 460);
m1.setResizable(false);
m1.show();
}
}
