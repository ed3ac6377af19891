package evrilio.common.event;

/**
 * Performs an action in the application. Same as the ActionListener interface of AWT,
 * but annotated as a functional interface.
 */
@FunctionalInterface
public interface ActionListener extends java.awt.event.ActionListener {}
