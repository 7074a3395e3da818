package sv.viewer.builtin;

import java.awt.BorderLayout;
import java.awt.Panel;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.TransformGroup;

import com.sun.j3d.utils.universe.SimpleUniverse;

/**
 * Panel holding the Java 3D canvas of a viewer.
 */
public class DisplayPanel extends Panel {
    private BranchGroup root;

    /**
     * The scene is built here, before the constructor returns, because the viewer uses what
     * createSceneGraph sets up right after creating the panel.
     */
    public DisplayPanel(DisplayImpl impl) {
        setLayout(new BorderLayout());
        Canvas3D canvas = new Canvas3D(SimpleUniverse.getPreferredConfiguration());
        add("Center", canvas);

        root = impl.createSceneGraph(canvas);

        SimpleUniverse universe = new SimpleUniverse(canvas);
        // Moves the view back so that objects from -1 to 1 are in sight.
        universe.getViewingPlatform().setNominalViewingTransform();
        universe.addBranchGraph(root);
    }

    /**
     * Shows a new Positions root in place of the old one.
     */
    public void changeDisplayOption(BranchGroup positionsRoot) {
        TransformGroup rotation = (TransformGroup) root.getChild(4);
        rotation.setChild(positionsRoot, 0);
    }
}
