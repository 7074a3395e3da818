package sv.viewer.builtin;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;

/**
 * A viewer whose scene a DisplayPanel shows.
 */
public interface DisplayImpl {
    /**
     * Builds the scene for the given canvas. Child 4 of the root must be the TransformGroup whose
     * child 0 is the Positions root, which DisplayPanel.changeDisplayOption replaces.
     */
    BranchGroup createSceneGraph(Canvas3D canvas);
}
