package evrilio.common.event;

/**
 * Indicates that an action was performed for an item.
 * Same as the ItemListener interface of AWT, but annotated as a
 * functional interface.
 */
@FunctionalInterface
public interface ItemListener extends java.awt.event.ItemListener {}
