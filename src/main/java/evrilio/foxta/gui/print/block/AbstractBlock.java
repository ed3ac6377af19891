/*
 * Holds the position, selection flag and display name shared by print blocks, leaving width,
 * height and drawing to subclasses. contains pairs the stored top-left corner with the subclass's
 * getWidth and getHeight, so hit-testing follows whatever size a subclass reports.
 */
package evrilio.foxta.gui.print.block;

import evrilio.common.Resource;
import evrilio.common.Tools;

/**
 * An abstract block
 * 
 */
public abstract class AbstractBlock implements Block {

	protected String name;
	protected int _x;
	protected int _y;
	protected boolean _selected;

	/**
	 * Constructor
	 * 
	 * @param nom
	 *            block"s name
	 */
	protected AbstractBlock(final String nom) {

		// When nom is a defined resource key, its looked-up label is shown; otherwise nom itself
		// is prettified.
		if (Resource.isDefined(nom)) {
			name = Tools.convertToPretty(Resource.getLabel(nom));
		}

		else {
			name = Tools.convertToPretty(nom);
		}

		// Blocks start at the origin, unselected; subclasses may move them in their constructors.
		_x = 0;
		_y = 0;
		_selected = false;
	}

	/**
	 * @see evrilio.foxta.gui.print.block.Block#setX(int)
	 */
	public void setX(final int x) {
		_x = x;
	}

	/**
	 * @see evrilio.foxta.gui.print.block.Block#setY(int)
	 */
	public void setY(final int y) {
		_y = y;
	}

	/**
	 * @see evrilio.foxta.gui.print.block.Block#isSelected()
	 */
	public boolean isSelected() {
		return _selected;
	}

	/**
	 * @see evrilio.foxta.gui.print.block.Block#setSelected(boolean)
	 */
	public void setSelected(final boolean selected) {
		_selected = selected;
	}

	/**
	 * @see evrilio.foxta.gui.print.block.Block#contains(int, int)
	 */
	public boolean contains(final int x, final int y) {
		// Both edges are inclusive: with _x 10 and width 20, any x from 10 to 30 hits.
		return (x >= _x && x <= (_x + getWidth()) && y >= _y && y <= (_y + getHeight()));
	}

	/**
	 * @see evrilio.foxta.gui.print.block.Block#getNom()
	 */
	public String getNom() {
		return name;
	}

	/**
	 * @see evrilio.foxta.gui.print.block.Block#getX()
	 */
	public int getX() {
		return _x;
	}

	/**
	 * @see evrilio.foxta.gui.print.block.Block#getY()
	 */
	public int getY() {
		return _y;
	}

}
