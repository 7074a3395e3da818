/*
 * Checks that ClientConfig reads the browser name from sv2.cfg in the folder passed as its second
 * argument.
 */
package sv.config;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The client's configuration folder (-c): sv2.cfg is read at start-up.
 */
public class ClientConfigTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsTheBrowserName() throws Exception {
        FileWriter w = new FileWriter(new File(tmp.getRoot(), "sv2.cfg"));
        w.write("browser_name=firefox\ncolormap=conf/colormap\n");
        w.close();
        // The first argument is null here; only the folder path is needed to find sv2.cfg.
        ClientConfig c = new ClientConfig(null, tmp.getRoot().getPath());
        assertEquals("firefox", c.getBrowserName());
    }
}
