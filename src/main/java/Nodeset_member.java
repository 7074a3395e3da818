import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

/** 
* Member entry of a node set
*/
class Nodeset_member {
    NodeSetControls outerparent;
    GridBagLayout gbl;
    GridBagConstraints gbc;

    String line;


    /**
     * The parameter shadows the field, which stays unchanged.
     */
    void addline(String line) {

    }
}
