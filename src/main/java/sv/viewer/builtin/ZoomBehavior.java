/*
 * Moves a TransformGroup along z to zoom: wakeup() reads the group's transform, overwrites only
 * its z translation and writes it back, leaving the rotation and the x and y translation
 * unchanged.
 */
package sv.viewer.builtin;

import java.util.Enumeration;

import javax.media.j3d.Behavior;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Matrix4d;

public class ZoomBehavior extends Behavior {
    boolean reset = false;
    boolean debug = true;
    TransformGroup transformGroup;
    public ZoomBehavior(TransformGroup transformGroup) {
        this.transformGroup = transformGroup;
        this.reset = true;
    }

    public void initialize() {

    }

    public void processStimulus(Enumeration criteria) {
        System.out.println("processStimulus");
    }

    public void setTransformGroup(TransformGroup transformGroup) {
        this.transformGroup = transformGroup;
        reset = true;
    }


    public void wakeup(float y_temp) {
        Matrix4d mat = new Matrix4d();
        Transform3D transformX = new Transform3D();
        transformGroup.getTransform(transformX);
        transformX.get(mat);
        // The depth is absolute, not added to the old one: an argument of 5 puts the group at z =
        // 1.0 whatever earlier calls set.
        mat.m23 = y_temp*
            0.2
            ;
        transformX.set(mat);

        transformGroup.setTransform(transformX);

    }

}
