package evrilio.common.event;

/**
 * Renders the content of cells from a table.
 * Same as the TableCellRenderer interface of Swing, but annotated as a
 * functional interface.
 */
@FunctionalInterface
public interface TableCellRenderer extends javax.swing.table.TableCellRenderer {}
