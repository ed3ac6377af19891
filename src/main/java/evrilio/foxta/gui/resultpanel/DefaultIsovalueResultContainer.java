/*
 * Stores a named, unit-labelled list of three-point isovalue elements, filled through addElement,
 * and answers queries for the value or vertex nearest to a location. Both lookups first scan for
 * an element whose contains test accepts the point and use its closest vertex. If none does, they
 * fall back to the element whose center is closest and take that element's closest vertex. The
 * boolean zero argument is never read, so both overloads of each lookup behave the same.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.geom.Point2D;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.foxta.gui.resultpanel.isovalue.IsovalueElement;
import evrilio.foxta.gui.resultpanel.isovalue.IsovalueResultContainer;

public class DefaultIsovalueResultContainer implements IsovalueResultContainer {

	private final String name;
	private final String unitString;
	/**
	 * Lookups walk this list in iteration order, so when several elements contain the query point,
	 * the first one reached decides the result.
	 */
	private final List2<IsovalueElement> elements;

	public DefaultIsovalueResultContainer(String name, String unitString) {
		this.name = name;
		this.unitString = unitString;
		this.elements = new SmartList<IsovalueElement>();
	}

	@Override
	public String getUnitString() {
		return unitString;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getElementCount() {
		return elements.size();
	}

	@Override
	public IsovalueElement getElement(int index) {
		return elements.get(index);
	}

	@Override
	public double getNearestValue(double x, double y) {
		// The zero flag passed here has no effect, because the three-argument version ignores it.
		return getNearestValue(x, y, true);
	}

	@Override
	public double getNearestValue(double x, double y, boolean zero) {
		for (final IsovalueElement e : elements) {
			if (e.contains(x, y)) {
				final double p1dist = Point2D.distance(x, y, e.getPoint1X(), e.getPoint1Y());
				final double p2dist = Point2D.distance(x, y, e.getPoint2X(), e.getPoint2Y());
				final double p3dist = Point2D.distance(x, y, e.getPoint3X(), e.getPoint3Y());
				// Vertex 1 or 2 is chosen only on a strict win over both others; any tie for the
				// smallest distance falls to vertex 3, for example distances 1, 1, 2 return value
				// 3.
				if (p1dist < p2dist && p1dist < p3dist) {
					return e.getValue1();
				} else if (p2dist < p1dist && p2dist < p3dist) {
					return e.getValue2();
				} else {
					return e.getValue3();
				}
			}
		}
		// No element contains the point: use the element whose center is closest
		IsovalueElement nearestElement = null;
		double nearestCenterDistance = Double.MAX_VALUE;
		double result = Double.NaN;
		for (final IsovalueElement e : elements) {
			final double centerDist = Point2D.distance(x, y, e.getCenterPointX(), e.getCenterPointY());
			// The null test makes the first element win even if its distance is not below
			// MAX_VALUE; on equal center distances the earlier element is kept because the
			// comparison is strict.
			if (nearestElement == null || centerDist < nearestCenterDistance) {
				nearestElement = e;
				nearestCenterDistance = centerDist;
				final double p1dist = Point2D.distance(x, y, e.getPoint1X(), e.getPoint1Y());
				final double p2dist = Point2D.distance(x, y, e.getPoint2X(), e.getPoint2Y());
				final double p3dist = Point2D.distance(x, y, e.getPoint3X(), e.getPoint3Y());
				if (p1dist < p2dist && p1dist < p3dist) {
					result = e.getValue1();
				} else if (p2dist < p1dist && p2dist < p3dist) {
					result = e.getValue2();
				} else {
					result = e.getValue3();
				}
			}
		}
		// With no elements, result stays NaN and 0 is returned; a NaN stored as the chosen vertex
		// value is also reported as 0.
		if (Double.isNaN(result)) {
			return 0;
		}
		return result;
	}

	@Override
	public Point2D getNearestPoint(double x, double y) {
		return getNearestPoint(x, y, true);
	}

	@Override
	public Point2D getNearestPoint(double x, double y, boolean zero) {
		for (final IsovalueElement e : elements) {
			if (e.contains(x, y)) {
				final double p1dist = Point2D.distance(x, y, e.getPoint1X(), e.getPoint1Y());
				final double p2dist = Point2D.distance(x, y, e.getPoint2X(), e.getPoint2Y());
				final double p3dist = Point2D.distance(x, y, e.getPoint3X(), e.getPoint3Y());
				if (p1dist < p2dist && p1dist < p3dist) {
					return e.getPoint1();
				} else if (p2dist < p1dist && p2dist < p3dist) {
					return e.getPoint2();
				} else {
					return e.getPoint3();
				}
			}
		}
		// No element contains the point: use the element whose center is closest
		IsovalueElement nearestElement = null;
		double nearestCenterDistance = Double.MAX_VALUE;
		Point2D result = null;
		for (final IsovalueElement e : elements) {
			final double centerDist = Point2D.distance(x, y, e.getCenterPointX(), e.getCenterPointY());
			if (nearestElement == null || centerDist < nearestCenterDistance) {
				nearestElement = e;
				nearestCenterDistance = centerDist;
				final double p1dist = Point2D.distance(x, y, e.getPoint1X(), e.getPoint1Y());
				final double p2dist = Point2D.distance(x, y, e.getPoint2X(), e.getPoint2Y());
				final double p3dist = Point2D.distance(x, y, e.getPoint3X(), e.getPoint3Y());
				if (p1dist < p2dist && p1dist < p3dist) {
					result = e.getPoint1();
				} else if (p2dist < p1dist && p2dist < p3dist) {
					result = e.getPoint2();
				} else {
					result = e.getPoint3();
				}
			}
		}
		// Null when the list is empty, so callers must check before using the point.
		return result;
	}

	/**
	 * Elements are appended without checks; insertion order affects which containing element wins.
	 */
	public void addElement(IsovalueElement e) {
		elements.add(e);
	}

}
