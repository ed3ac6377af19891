/*
 * Supplies the color range to use for a given physical quantity.
 */
package evrilio.foxta.gui.resultpanel.isovalue;

import evrilio.foxta.gui.result.PhysicalQuantity;

@FunctionalInterface
public interface ColorRangeProvider {
	
	public ColorRange getColorRange(PhysicalQuantity physicalQuantity);
}
