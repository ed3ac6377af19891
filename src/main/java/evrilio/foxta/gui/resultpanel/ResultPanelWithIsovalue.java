package evrilio.foxta.gui.resultpanel;

/**
 * <code>ResultPanelWithIsovalue</code> represents a <code>ResultPanel</code>
 * that can compute isovalues.
 */
public interface ResultPanelWithIsovalue {

}
