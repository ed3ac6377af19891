/*
 * Camera contract implemented by Camera2D and Camera3D: copy, zoom, clone.
 */
package evrilio.foxta.gui;

public interface Camera {
    void confrontCamera(Camera camera);
    void scale(double zoomFactor, Object... arguments);
    Camera cloneCamera();
}
