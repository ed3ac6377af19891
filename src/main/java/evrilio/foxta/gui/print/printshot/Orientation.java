package evrilio.foxta.gui.print.printshot;

/**
 * Enumeration servant à définir une orientation dans l'espace.
 */
public enum Orientation {

  /**
     * L'horizontalité.
     */
  HORIZONTALLY,

  /**
     * La verticalité.
     */
  VERTICALLY
}
