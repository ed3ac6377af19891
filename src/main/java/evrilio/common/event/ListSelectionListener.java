package evrilio.common.event;

/**
 * Notifies for selection of any kind in the application.
 * Same as the ListSelectionListener interface of Swing, but
 * annotated as a functional interface.
 */
@FunctionalInterface
public interface ListSelectionListener extends javax.swing.event.ListSelectionListener {}
