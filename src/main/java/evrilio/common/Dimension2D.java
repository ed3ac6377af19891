/*
 * Holds a width and a height as doubles, changeable through setSize, and compares by value with
 * any java.awt.geom.Dimension2D.
 */
package evrilio.common;

/**
 * Width and height in double precision; java.awt.geom.Dimension2D only declares them.
 */
public class Dimension2D extends java.awt.geom.Dimension2D {

	private double width;
	private double height;

	public Dimension2D() {
		this(0, 0);
	}

	public Dimension2D(double width, double height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public double getWidth() {
		return width;
	}

	@Override
	public double getHeight() {
		return height;
	}

	@Override
	public void setSize(double width, double height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public boolean equals(Object obj) {
		// Any java.awt.geom.Dimension2D, not only this class, is compared by its width and height;
		// null fails the instanceof test and gives false.
		if (!(obj instanceof java.awt.geom.Dimension2D))
			return false;
		java.awt.geom.Dimension2D d = (java.awt.geom.Dimension2D) obj;
		return width == d.getWidth() && height == d.getHeight();
	}

	@Override
	public int hashCode() {
		return Double.hashCode(width) * 31 + Double.hashCode(height);
	}

	@Override
	public String toString() {
		return getClass().getName() + "[width=" + width + ",height=" + height + "]";
	}
}
