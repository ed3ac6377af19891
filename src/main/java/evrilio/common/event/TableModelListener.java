package evrilio.common.event;

/**
 * Notifies for a change in a table model.
 * Same as the TableModelListener interface of Swing, but annotated as a
 * functional interface.
 */
@FunctionalInterface
public interface TableModelListener extends javax.swing.event.TableModelListener {}
