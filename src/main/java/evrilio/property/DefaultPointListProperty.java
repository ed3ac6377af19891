/*
 * Ordered list of Point2D values that can be added, edited in place by coordinate, removed or
 * cleared. Each change fires ADD, SET, REMOVE or CLEAR after it is applied. The no-argument add
 * appends a point at the origin and add(x, y) appends a new point; both build their own
 * Point2D.Double, so only add(Point2D, int) needs a null check, and add(Point2D) routes through
 * it. initialize replaces the contents silently.
 */
package evrilio.property;

import java.awt.geom.Point2D;
import java.util.Iterator;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;

public class DefaultPointListProperty extends AbstractProperty<DefaultPointListProperty> implements InternalPointListProperty {

	private final List2<Point2D> list;

	public DefaultPointListProperty(String propertyName) {
		super(propertyName);
		list = new SmartList<>();
	}

	public DefaultPointListProperty(String propertyName, final Sequence<Point2D> initialPoints) {
		super(propertyName);
		list = new SmartList<>(initialPoints);
	}

	@Override
	public double getX(int index) {
		return list.get(index).getX();
	}

	@Override
	public double getY(int index) {
		return list.get(index).getY();
	}

	@Override
	public Point2D get(int index) {
		return list.get(index);
	}

	@Override
	public int count() {
		return list.size();
	}

	@Override
	public boolean isEmpty() {
		return list.isEmpty();
	}

	@Override
	public void add() {
		list.add(new Point2D.Double());
		fireModified(ModificationType.ADD);
	}

	@Override
	public void add(double x, double y) {
		list.add(new Point2D.Double(x, y));
		fireModified(ModificationType.ADD);
	}

	@Override
	public void add(Point2D point) {
		add(point, list.size());
	}

	@Override
	public void add(Point2D point, int index) {
		if (point == null)
			throw new IllegalArgumentException("Property \"" + propertyName + "\": Point to add must be not null");
		list.add(index, point);
		fireModified(ModificationType.ADD);
	}

	@Override
	public void setX(double x, int index) {
		// Mutates the stored point itself, so a caller holding the instance from get sees the
		// change; the other coordinate is reread and kept.
		list.get(index).setLocation(x, list.get(index).getY());
		fireModified(ModificationType.SET);
	}

	@Override
	public void setY(double y, int index) {
		list.get(index).setLocation(list.get(index).getX(), y);
		fireModified(ModificationType.SET);
	}

	@Override
	public void remove(int index) {
		list.remove(index);
		fireModified(ModificationType.REMOVE);
	}

	@Override
	public void clear() {
		// Here the list is cleared before listeners run, and an empty list fires nothing.
		if (!list.isEmpty()) {
			list.clear();
			fireModified(ModificationType.CLEAR);
		}
	}

	@Override
	public Iterator<Point2D> iterator() {
		return list.cloneSequence().iterator();
	}

	@Override
	public void initialize(final Sequence<Point2D> initialPoints) {
		list.clear();
		list.addAll(initialPoints);
	}

}
