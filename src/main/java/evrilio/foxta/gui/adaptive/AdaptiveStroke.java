package evrilio.foxta.gui.adaptive;

import java.awt.BasicStroke;

import evrilio.foxta.business.paintinfo.PaintInfo;

/**
 * Stroke width is divided by the bounded zoom factor, so lines keep roughly the same on-screen
 * thickness. Example: width 2 at zoom 4 gives 0.5.
 */
public class AdaptiveStroke extends BasicStroke implements Adaptive {
	
	private final ZoomBound[] zoomBounds;
	
	/**
	 * {@inheritDoc}
	 * 
	 * @param paintInfo the {@link PaintInfo} used to calculate the real zoom factor. If {@code paintInfo == null}, a zoom factor of {@code 1.0f} is assumed.
	 * @param zoomBounds the zoom bounds (See {@link ZoomBound})
	 */
	public AdaptiveStroke(PaintInfo paintInfo, ZoomBound... zoomBounds) {
		this(1f, paintInfo, zoomBounds);
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @param paintInfo the {@link PaintInfo} used to calculate the real zoom factor. If {@code paintInfo == null}, a zoom factor of {@code 1.0f} is assumed.
	 * @param zoomBounds the zoom bounds (See {@link ZoomBound})
	 */
	public AdaptiveStroke(float width, PaintInfo paintInfo, ZoomBound... zoomBounds) {
		// The zoom is bounded before dividing; a bounded zoom of 0 would give an infinite width.
		super(width / ZoomBound.applyZoomBounds(paintInfo == null ? 1f : (float)paintInfo.getZoomFactor(), zoomBounds));
		this.zoomBounds = zoomBounds;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @param paintInfo the {@link PaintInfo} used to calculate the real zoom factor. If {@code paintInfo == null}, a zoom factor of {@code 1.0f} is assumed.
	 * @param zoomBounds the zoom bounds (See {@link ZoomBound})
	 */
	public AdaptiveStroke(float width, int cap, int join, PaintInfo paintInfo, ZoomBound... zoomBounds) {
		super(width / ZoomBound.applyZoomBounds(paintInfo == null ? 1f : (float)paintInfo.getZoomFactor(), zoomBounds), cap, join);
		this.zoomBounds = zoomBounds;
	}
	
	
	/**
	 * {@inheritDoc}
	 * 
	 * @param paintInfo the {@link PaintInfo} used to calculate the real zoom factor. If {@code paintInfo == null}, a zoom factor of {@code 1.0f} is assumed.
	 * @param zoomBounds the zoom bounds (See {@link ZoomBound})
	 */
	public AdaptiveStroke(float width, int cap, int join, float miterlimit, PaintInfo paintInfo, ZoomBound... zoomBounds) {
		super(width / ZoomBound.applyZoomBounds(paintInfo == null ? 1f : (float)paintInfo.getZoomFactor(), zoomBounds), cap, join, miterlimit);
		this.zoomBounds = zoomBounds;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @param paintInfo the {@link PaintInfo} used to calculate the real zoom factor. If {@code paintInfo == null}, a zoom factor of {@code 1.0f} is assumed.
	 * @param zoomBounds the zoom bounds (See {@link ZoomBound})
	 */
	public AdaptiveStroke(float width, int cap, int join, float miterlimit, float[] dash, float dash_phase, PaintInfo paintInfo, ZoomBound... zoomBounds) {
		super(width / ZoomBound.applyZoomBounds(paintInfo == null ? 1f : (float)paintInfo.getZoomFactor(), zoomBounds), cap, join, miterlimit, dash, dash_phase);
		this.zoomBounds = zoomBounds;
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	public ZoomBound[] getZoomBounds() {
		return zoomBounds;
	}
}
