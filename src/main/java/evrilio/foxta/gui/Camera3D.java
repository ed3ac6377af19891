/*
 * A 3D camera on jPCT's Camera class whose constructors only call an empty initializer.
 * confrontCamera and scale do nothing, and the copy constructor ignores its argument, so
 * cloneCamera yields a default camera.
 */
package evrilio.foxta.gui;

public class Camera3D extends com.threed.jpct.Camera implements Camera {
    public Camera3D() {
        initialize();
    }

    public Camera3D(double x, double y, double z) {
        initialize();
    }

    public Camera3D(Camera3D camera3D) {
        initialize();
    }

    private void initialize() {
    }

    public void confrontCamera(Camera camera) {
    }

    synchronized public void scale(double zoomFactor, Object... arguments) {
    }

    public Camera3D cloneCamera() {
        return new Camera3D(this);
    }

    public String toString() {
        return "Camera3D";
    }
}
