package evrilio.common.event;

/**
 * Indicates that a property changed in a component.
 * Same as the PropertyChangeListener interface of java.beans,
 * but annotated as a functional interface.
 */
@FunctionalInterface
public interface PropertyChangeListener extends java.beans.PropertyChangeListener {}
