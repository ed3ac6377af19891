package evrilio.common.event;

/**
 * Indicates that a change occurred in the application.
 * Same as the ChangeListener interface of Swing, but annotated as a
 * functional interface.
 */
@FunctionalInterface
public interface ChangeListener extends javax.swing.event.ChangeListener {}
