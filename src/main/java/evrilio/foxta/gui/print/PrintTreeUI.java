/*
 * Tree UI that puts every row at x 0, so nesting adds no indent.
 */
package evrilio.foxta.gui.print;

import javax.swing.plaf.basic.BasicTreeUI;

public class PrintTreeUI extends BasicTreeUI
{
	protected int getRowX(int row, int depth)
	{
		return 0;
	}
}
