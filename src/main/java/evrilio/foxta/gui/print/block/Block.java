package evrilio.foxta.gui.print.block;

import java.awt.Graphics2D;

/**
 * The generic interface for "blocks". A block is dedictated for printing
 * purposes only. It have properties, such as height and width, if it is
 * selected or not, and obviously 2 coordinates that are expressed in pixels.
 * But a block must be a drawable object, that is, it must be able to be drawn
 * onto a 2D context by a simplicity of call to this method.
 * 
 */
public interface Block {

	/**
	 * Mutator. Sets the x coordinate for the block.
	 * 
	 * @param x
	 *            the new coord.
	 */
	public void setX(int x);

	/**
	 * Mutator. Sets the y coordinate for the block.
	 * 
	 * @param y
	 *            the new coord
	 */
	public void setY(int y);

	/**
	 * Determines whether the block is considered as "selected".
	 * 
	 * @return true if selected.
	 */
	public boolean isSelected();

	/**
	 * Mutator. Set block selection state.
	 * 
	 * @param selected
	 *            the new state
	 */
	public void setSelected(boolean selected);

	/**
	 * Tests if a given 2D point is contained in the block surface.
	 * 
	 * @param x
	 *            the x coordinate of the point
	 * @param y
	 *            the y coordinate of the point
	 * @return true if the given point is inside the block surface
	 */
	public boolean contains(int x, int y);

	/**
	 * Determines the width of the block.
	 * 
	 * @return the number of horizontal pixels occuped by the block.
	 */
	public int getWidth();

	/**
	 * Determines the height of the block
	 * 
	 * @return the number of vertical pixels occuped by the block.
	 */
	public int getHeight();

	/**
	 * Draws the block content onto the given 2D context.
	 * 
	 * @param g2d
	 *            The 2D context to draw onto
	 */
	public void dessineBloc(Graphics2D g2d);

	/**
	 * Determines the block name. Usefull for user interface purposes.
	 * 
	 * @return the block name as a string.
	 */
	public String getNom();

	/**
	 * Determines the x coordinate of the block
	 * 
	 * @return x the X coordinate of the block, in pixels, in it's current
	 *         context.
	 */
	public int getX();

	/**
	 * Determines the y coordinate of the block
	 * 
	 * @return y the Y coordinate of the block, in pixels, in it's current
	 *         context.
	 */
	public int getY();
}
