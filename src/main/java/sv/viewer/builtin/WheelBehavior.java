/*
 * Turns a TransformGroup in response to a wheel control. Each call to wakeup() or ki_wakeup()
 * treats its angle as a change, scales it by a per-axis factor into radians, and rotates the group
 * about the world Y axis for a horizontal wheel or the X axis otherwise, keeping its translation.
 * Running totals in x_last and y_last let _reset() send the opposite turns to undo them, while
 * reset() instead restores the transform saved when the group was attached. The factors are 0
 * until initialize() runs, so before that every turn rotates by 0.
 */
package sv.viewer.builtin;

import java.util.Enumeration;

import javax.media.j3d.Behavior;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

import sv.gui.Wheel;

public class WheelBehavior extends Behavior {
    boolean reset = false;
    boolean debug = true;
    /**
     * x and y hold the summed wheel angles for the X and Y axes; x_last and y_last carry those
     * totals between calls.
     */
    int x, y, x_last, y_last;
    double x_angle, y_angle;
    /**
     * Radians per wheel unit: .03 after initialize(), so a turn of 10 rotates by 0.3 radians.
     */
    double x_factor, y_factor;
    TransformGroup transformGroup;
    Transform3D transformX;
    Transform3D transformY;
    Transform3D backup_transform;
    public WheelBehavior(TransformGroup transformGroup) {
        this.transformGroup = transformGroup;
        transformX = new Transform3D();
        transformY = new Transform3D();
        reset = true;
        // remember the initial transform so reset() can restore it
        backup_transform = new Transform3D();
        transformGroup.getTransform(backup_transform);
    }
    public void _reset() {
        // Turning by the negative totals rotates back by their summed angles and brings y_last and
        // x_last to 0. The zero turns after initialize() rotate by 0 and only rewrite the
        // transform.
        wakeup(Wheel.HORIZONTAL, -y_last);
        wakeup(Wheel.VERTICAL, -x_last);
        initialize();
        wakeup(Wheel.HORIZONTAL, 0);
        wakeup(Wheel.VERTICAL, 0);
    }
    public void initialize() {
        x = y = x_last = y_last = 0;
        x_angle = y_angle = 0.0;
        x_factor = y_factor = .03;
    }

    /**
     * Applies the same rotation as wakeup(), chosen by the wheel's orientation.
     */
    public void ki_wakeup(Wheel w, int angle) {
        if (w.getOrientation()==Wheel.HORIZONTAL) {
            y = y_last + angle;
            y_angle = angle*y_factor;
            transformY.rotY(y_angle);
            Transform3D temp = new Transform3D();
            transformGroup.getTransform(temp);
            Matrix4d mat = new Matrix4d();
            temp.get(mat);
            // As in wakeup(), the translation is removed for the turn and then restored from mat.
            temp.setTranslation(new Vector3d(0,0,0));
            temp.mul(transformY, temp);
            temp.setTranslation(new Vector3d(mat.m03,mat.m13,mat.m23));
            transformGroup.setTransform(temp);
            y_last = y;
        } else {
            x = x_last + angle;
            x_angle = angle*x_factor;
            transformX.rotX(x_angle);
            Transform3D temp = new Transform3D();
            transformGroup.getTransform(temp);
            Matrix4d mat = new Matrix4d();
            temp.get(mat);
            temp.setTranslation(new Vector3d(0,0,0));
            temp.mul(transformX, temp);
            temp.setTranslation(new Vector3d(mat.m03,mat.m13,mat.m23));
            transformGroup.setTransform(temp);
            x_last = x;
        }

    }


    public void processStimulus(Enumeration criteria) {
        System.out.println("processStimulus");
      }

    /**
     * Restores the saved transform but leaves x_last and y_last unchanged.
     */
    public void reset() {
        transformGroup.setTransform(backup_transform);
    }

    /**
     * From now on reset() restores the new group's present transform, and the turns start from 0.
     */
    public void setTransformGroup(TransformGroup transformGroup) {
        this.transformGroup = transformGroup;
        transformX = new Transform3D();
        transformY = new Transform3D();
        reset = true;
        backup_transform = new Transform3D();
        transformGroup.getTransform(backup_transform);
        initialize();
    }

    public void wakeup(int orient, int angle) {

        if (orient == Wheel.HORIZONTAL) {
            y = y_last + angle;
            y_angle = angle*y_factor;
            transformY.rotY(y_angle);
            Transform3D temp = new Transform3D();
            transformGroup.getTransform(temp);
            Matrix4d mat = new Matrix4d();
            temp.get(mat);
            // Clearing the translation makes the rotation turn the object about the origin instead
            // of swinging its position. The saved matrix's translation column (m03, m13, m23) is
            // put back afterwards.
            temp.setTranslation(new Vector3d(0,0,0));
            // Sets temp to transformY times temp, so the new turn is applied on top of all earlier
            // ones, about the fixed world Y axis.
            temp.mul(transformY, temp);
            temp.setTranslation(new Vector3d(mat.m03,mat.m13,mat.m23));
            transformGroup.setTransform(temp);
            y_last = y;
        } else {
            x = x_last + angle;
            x_angle = angle*x_factor;
            transformX.rotX(x_angle);
            Transform3D temp = new Transform3D();
            transformGroup.getTransform(temp);
            Matrix4d mat = new Matrix4d();
            temp.get(mat);
            temp.setTranslation(new Vector3d(0,0,0));
            temp.mul(transformX, temp);
            temp.setTranslation(new Vector3d(mat.m03,mat.m13,mat.m23));
            transformGroup.setTransform(temp);
            x_last = x;
        }
    }
}
