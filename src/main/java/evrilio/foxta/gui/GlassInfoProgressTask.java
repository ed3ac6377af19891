/*
 * Lets a task report a progress message and whether it is still alive.
 */
package evrilio.foxta.gui;

public interface GlassInfoProgressTask {
    public String getGlassInfoMessage();
    public boolean isAlive();
}
