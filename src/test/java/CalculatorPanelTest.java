/*
 * Feeds CalculatorPanel one ActionEvent per key, each carrying the key label as its command, then
 * reads the result from the panel's first component, its display field.
 */
import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;

import javax.swing.JTextField;

import org.junit.Test;

public class CalculatorPanelTest {

    /** A lone "-" counts as 0 and a second "." is ignored: - + 1 . . 5 = shows 1.5. */
    @Test
    public void incompleteNumbersStillCompute() {
	CalculatorPanel panel = new CalculatorPanel(null);
	for (String key : new String[] { "-", "+", "1", ".", ".", "5", "=" })
	    panel.actionPerformed(new ActionEvent(panel, 0, key));
	assertEquals("1.5", ((JTextField) panel.getComponent(0)).getText());
    }
}
