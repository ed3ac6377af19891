package evrilio.foxta.gui.adaptive;

/**
 * Internal interface used to access the zoom bounds of the involved adaptive shape.
 */
public interface Adaptive {
	/**
	 * Bounds applied, in array order, to the zoom factor when this shape was built.
	 */
	public ZoomBound[] getZoomBounds();
}
