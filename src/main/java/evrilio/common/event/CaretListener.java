package evrilio.common.event;

/**
 * Notifies the application for the position of a caret in a text component.
 * Same as the CaretListener interface of Swing, but annotated as a
 * functional interface.
 */
@FunctionalInterface
public interface CaretListener extends javax.swing.event.CaretListener {}
