package evrilio.foxta.gui;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Helpers for containers laid out with a {@link SpringLayout}.
 */
public final class SpringUtilities
{
	private SpringUtilities()
	{
	}

	/**
	 * Lays the first rows*cols children of the parent out in a grid, row after row: every column
	 * is as wide as its widest cell and every row as high as its highest cell. The grid starts at
	 * (initialX, initialY), cells are separated by xPad and yPad, and the parent is sized to hold
	 * the grid plus xPad and yPad on its right and bottom sides.
	 *
	 * @throws ClassCastException if the parent is not laid out with a SpringLayout.
	 */
	public static void makeCompactGrid(Container parent, int rows, int cols, int initialX, int initialY, int xPad, int yPad)
	{
		// The cast comes before any change, so a parent with another layout fails with nothing
		// moved.
		SpringLayout layout = (SpringLayout) parent.getLayout();

		// Columns: each cell of a column gets the width of the widest one.
		Spring x = Spring.constant(initialX);
		for (int c = 0; c < cols; c++)
		{
			// Starts at zero, so a grid with no rows gives columns of zero width.
			Spring width = Spring.constant(0);
			for (int r = 0; r < rows; r++)
				width = Spring.max(width, getConstraintsForCell(r, c, parent, cols).getWidth());
			for (int r = 0; r < rows; r++)
			{
				SpringLayout.Constraints constraints = getConstraintsForCell(r, c, parent, cols);
				constraints.setX(x);
				constraints.setWidth(width);
			}
			// For example, with initialX 5, widths 40 and 60 and xPad 3, the columns start at 5
			// and 48, and x ends at 111, which includes the trailing pad.
			x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
		}

		// Rows: each cell of a row gets the height of the highest one.
		Spring y = Spring.constant(initialY);
		for (int r = 0; r < rows; r++)
		{
			Spring height = Spring.constant(0);
			for (int c = 0; c < cols; c++)
				height = Spring.max(height, getConstraintsForCell(r, c, parent, cols).getHeight());
			for (int c = 0; c < cols; c++)
			{
				SpringLayout.Constraints constraints = getConstraintsForCell(r, c, parent, cols);
				constraints.setY(y);
				constraints.setHeight(height);
			}
			y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
		}

		// The parent ends where the last column and the last row end (the pads are already added).
		SpringLayout.Constraints parentConstraints = layout.getConstraints(parent);
		parentConstraints.setConstraint(SpringLayout.SOUTH, y);
		parentConstraints.setConstraint(SpringLayout.EAST, x);
	}

	private static SpringLayout.Constraints getConstraintsForCell(int row, int col, Container parent, int cols)
	{
		SpringLayout layout = (SpringLayout) parent.getLayout();
		// Cells are read row after row. Fewer than rows*cols children makes getComponent throw
		// ArrayIndexOutOfBoundsException, and children past rows*cols keep their own constraints.
		Component component = parent.getComponent(row * cols + col);
		return layout.getConstraints(component);
	}
}
