package evrilio.foxta.gui.wizard;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.geom.Point2D;

import org.junit.jupiter.api.Test;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.foxta.gui.tablemodel.PolygonTableModel;

/**
 * Rows pasted into a table of the program through the clipboard input wizard of the table editor.
 */
class ClipboardInputWizardTest
{
	private static final ClipboardInputWizard.AdditionalColumn<?>[] NONE = new ClipboardInputWizard.AdditionalColumn<?>[0];

	@Test
	void spreadsheetRowsAreAppendedOrReplaceTheTable() throws Exception
	{
		List2<Point2D> points = new SmartList<>();
		points.add(new Point2D.Double(9, 9));
		PolygonTableModel model = new PolygonTableModel(points);
		int[] columns = ClipboardInputWizard.getImportableColumns(model, NONE);
		assertArrayEquals(new int[] {0, 1}, columns);

		// Tabulated cells of a French spreadsheet (decimal comma), with a blank line and CRLF ends.
		int added = ClipboardInputWizard.importRows(model, "1,5\t2\r\n\r\n3\t4,25\r\n", columns, false, NONE);
		assertEquals(2, added);
		assertEquals(3, points.size());
		assertEquals(new Point2D.Double(9, 9), points.get(0));
		assertEquals(new Point2D.Double(1.5, 2), points.get(1));
		assertEquals(new Point2D.Double(3, 4.25), points.get(2));

		// Space-separated, replacing the rows; only the checked column y receives the cells.
		ClipboardInputWizard.importRows(model, "7 \n8", new int[] {1}, true, NONE);
		assertEquals(2, points.size());
		assertEquals(new Point2D.Double(0, 7), points.get(0));
		assertEquals(new Point2D.Double(0, 8), points.get(1));
	}

	@Test
	void aWrongCellLeavesTheTableAsItWas()
	{
		List2<Point2D> points = new SmartList<>();
		points.add(new Point2D.Double(1, 1));
		PolygonTableModel model = new PolygonTableModel(points);

		ClipboardInputWizard.InputException e = assertThrows(ClipboardInputWizard.InputException.class,
				() -> ClipboardInputWizard.importRows(model, "1\t2\n3\tabc\n", new int[] {0, 1}, true, NONE));
		assertEquals(2, e.getLine());
		assertEquals(1, e.getColumn());
		assertEquals(1, points.size());
		assertEquals(new Point2D.Double(1, 1), points.get(0));
	}
}
