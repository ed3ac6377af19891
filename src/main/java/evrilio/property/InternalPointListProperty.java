package evrilio.property;

import java.awt.geom.Point2D;

import evrilio.common.Sequence;

/**
 * Adds initialize, which replaces all points from a sequence.
 */
public interface InternalPointListProperty extends PointListProperty {
	/**
	 * DefaultPointListProperty clears and then appends all points, firing no event for either
	 * step.
	 */
	void initialize(Sequence<Point2D> newList);

	/**
	 * Registers a listener told of every notified change; returns this property.
	 */
	InternalPointListProperty addModificationListener(ModificationListener modificationListener);

}
