/*
 * Cuts the plate along the line y = base y, with orientation 0. computePlane returns an XPlane at
 * that y. getPrimaryXOffset returns the smallest HORIZONTAL-mapped coordinate over the plan points
 * of every fragment of every series, or 0 when there are none.
 */
package evrilio.foxta.gui.result.tasplaq;

import java.awt.geom.Point2D;

import evrilio.common.Sequence;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.result.Series;

public class XAxisCrossSection extends AbstractCrossSection {
	//-------------------- Constructors --------------------
	public XAxisCrossSection(TasplaqVariant variant) {
		super(variant);
	}

	public XAxisCrossSection(TasplaqVariant variant, Point2D basePoint, Sequence<PhysicalQuantity> physicalQuantities) {
		// Orientation 0 marks a cut along the x direction.
		super(variant, basePoint, 0, physicalQuantities);
	}

	//-------------------- Logic --------------------
	@Override
	protected Plane computePlane() {
		return new XPlane(basePoint.getY());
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
																				 .mapToDouble(CrossSectionType.HORIZONTAL.getCoordinateMapper())))
							 .min()
							 .orElse(0D);
	}
}
