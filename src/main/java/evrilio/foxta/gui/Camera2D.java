/*
 * A 2D camera held as an affine transform. confrontCamera copies another Camera2D's transform and
 * ignores other camera types, scale zooms both axes by one factor, and cloneCamera returns a
 * separate copy.
 */
package evrilio.foxta.gui;

import java.awt.geom.AffineTransform;

public class Camera2D extends AffineTransform
        implements Camera {
    public Camera2D() {
    }

    public Camera2D(Camera2D camera2D) {
        super(camera2D);
    }

    public void confrontCamera(Camera camera) {
        try {
            setTransform((Camera2D) camera);
        } catch (ClassCastException e) {
        }
    }

    public void scale(double zoomFactor, Object... arguments) {
        scale(zoomFactor, zoomFactor);
    }

    public Camera2D cloneCamera() {
        return new Camera2D(this);
    }

    public String toString() {
        return "Camera2D " + getScaleX() + " " + getTranslateX() + " " + getTranslateY();
    }
}
