package evrilio.foxta.gui.datapanel;

import java.awt.geom.Rectangle2D;

import evrilio.common.GraphicalBounds;

/**
 * This class is a bridge between {@link Rectangle2D.Double} and {@link GraphicalBounds}
 */
public class BoundsShapeBridge extends Rectangle2D.Double {

	/**
	 * Width and height are max minus min, so inverted bounds yield a negative-size rectangle.
	 */
	public BoundsShapeBridge(GraphicalBounds graphicalBounds) {
		super( //
			graphicalBounds.getXMin(), //
			graphicalBounds.getYMin(), //
			graphicalBounds.getXMax() - graphicalBounds.getXMin(), //
			graphicalBounds.getYMax() - graphicalBounds.getYMin() //
		);
	}

}
