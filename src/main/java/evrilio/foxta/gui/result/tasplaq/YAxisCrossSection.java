/*
 * Cuts the plate along the line x = base x, with orientation 90. computePlane returns a YPlane at
 * that x. getPrimaryXOffset returns the smallest VERTICAL-mapped coordinate over the plan points
 * of every fragment of every series, or 0 when there are none.
 */
package evrilio.foxta.gui.result.tasplaq;

import java.awt.geom.Point2D;

import evrilio.common.Sequence;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.result.Series;

public class YAxisCrossSection extends AbstractCrossSection {
	//-------------------- Constructors --------------------
	public YAxisCrossSection(TasplaqVariant variant) {
		super(variant);
	}

	public YAxisCrossSection(TasplaqVariant variant, Point2D basePoint, Sequence<PhysicalQuantity> physicalQuantities) {
		// Orientation 90 marks a cut along the y direction.
		super(variant, basePoint, 90, physicalQuantities);
	}

	//-------------------- Logic --------------------
	@Override
	protected Plane computePlane() {
		return new YPlane(basePoint.getX());
	}

	@Override
	protected double getPrimaryXOffset(Sequence<Series> seriesSequence) {
		// The plan positions are read, not the shifted abscissas, so setX and xOffset do not
		// affect the result.
		return seriesSequence.stream()
							 .flatMapToDouble(
									 series -> series.getFragmentStream()
													 .flatMapToDouble(
															 fragment -> fragment.getOriginalPointStream()
																				 .mapToDouble(CrossSectionType.VERTICAL.getCoordinateMapper())))
							 .min()
							 .orElse(0D);
	}
}
