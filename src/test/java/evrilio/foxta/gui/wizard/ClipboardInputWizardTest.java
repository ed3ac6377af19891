/*
 * Checks how ClipboardInputWizard imports pasted text into table models. getImportableColumns
 * picks the columns a model can take, and importRows splits the text into lines and cells, writes
 * them into the chosen columns (appending, or replacing the rows), and returns how many lines it
 * took. The cases cover a polygon model that can grow and shrink, models whose rows are fixed or
 * have a floor, and a bad cell that must leave the table unchanged.
 */
package evrilio.foxta.gui.wizard;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.awt.geom.Point2D;
import java.time.Duration;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.module.fondsup.Fondsup;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.Launcher;
import evrilio.foxta.gui.tablemodel.FondsupLoadTableModel;
import evrilio.foxta.gui.tablemodel.PolygonTableModel;
import evrilio.foxta.gui.tablemodel.StringNumber;
import evrilio.foxta.gui.tablemodel.TasseldoSoilBehaviorTableModelSupplier;

/**
 * Rows pasted into a table of the program through the clipboard input wizard of the table editor.
 */
class ClipboardInputWizardTest
{
	/**
	 * An empty set of extra column converters, for models whose columns take the plain pasted
	 * cells.
	 */
	private static final ClipboardInputWizard.AdditionalColumn<?>[] NONE = new ClipboardInputWizard.AdditionalColumn<?>[0];

	@Test
	void spreadsheetRowsAreAppendedOrReplaceTheTable() throws Exception
	{
		List2<Point2D> points = new SmartList<>();
		points.add(new Point2D.Double(9, 9));
		PolygonTableModel model = new PolygonTableModel(points);
		// For a model of x,y points, columns 0 and 1 are both importable.
		int[] columns = ClipboardInputWizard.getImportableColumns(model, NONE);
		assertArrayEquals(new int[] {0, 1}, columns);

		// Tabulated cells of a French spreadsheet (decimal comma), with a blank line and CRLF ends.
		int added = ClipboardInputWizard.importRows(model, "1,5\t2\r\n\r\n3\t4,25\r\n", columns, false, NONE);
		// The blank line is skipped, so two rows are added, not three, and the existing (9, 9)
		// stays first because replace is false.
		assertEquals(2, added);
		assertEquals(3, points.size());
		assertEquals(new Point2D.Double(9, 9), points.get(0));
		assertEquals(new Point2D.Double(1.5, 2), points.get(1));
		assertEquals(new Point2D.Double(3, 4.25), points.get(2));

		// Space-separated, replacing the rows; only the checked column y receives the cells.
		ClipboardInputWizard.importRows(model, "7 \n8", new int[] {1}, true, NONE);
		// With replace true, the three old points give way to one row per pasted line. The
		// trailing space after 7 is accepted, and x reads 0 because only column 1 was filled.
		assertEquals(2, points.size());
		assertEquals(new Point2D.Double(0, 7), points.get(0));
		assertEquals(new Point2D.Double(0, 8), points.get(1));
	}

	@Test
	void tablesThatKeepTheirRowsGetThePastedLinesInThem() throws Exception
	{
		// The Tasseldo behaviour table has one row per soil layer and can neither add nor remove one.
		Resource.initialize(Launcher.LABEL_BUNDLE, Locale.FRENCH);
		// Each added layer gives the behaviour table one more row; the pasted lines can only fill
		// rows that already exist.
		TasseldoVariant tasseldo = Tasseldo.createNewTasseldo().getVariantAt(0);
		tasseldo.getTerrain().addSoilLayerAtCotation(-5);
		tasseldo.getTerrain().addSoilLayerAtCotation(-10);
		DirectTableModel behaviour = TasseldoSoilBehaviorTableModelSupplier.getLinearSoilBehaviorTableModel(tasseldo);
		// Turns each trimmed cell into a StringNumber for destination columns of that class.
		ClipboardInputWizard.AdditionalColumn<?>[] numbers = { new ClipboardInputWizard.AdditionalColumn<StringNumber>() {
			public Class<StringNumber> getDestinationColumnClass() { return StringNumber.class; }
			public StringNumber getValueForInputString(String inputString, int columnIndex) { return new StringNumber(inputString.trim()); }
		} };
		// The asserts read these two columns back as the volumic weight and the Poisson
		// coefficient of each layer.
		int[] weightAndPoisson = {3, 5};
		// Runs importRows on another thread and fails after 10 seconds, so an import that loops on
		// a table that cannot grow fails instead of hanging. Three lines are pasted, but only 2
		// are taken.
		assertEquals(2, assertTimeoutPreemptively(Duration.ofSeconds(10),
				() -> ClipboardInputWizard.importRows(behaviour, "18\t0.3\n19\t0.35\n20\t0.4", weightAndPoisson, true, numbers)));
		assertEquals(0.35, tasseldo.getTerrain().getSoilLayerAt(1).getPoissonCoefficient());
		// Without replace, the single line lands in layer 0 (21) and layer 1 keeps 19: on this
		// table a row is written over from the top rather than added.
		assertEquals(1, ClipboardInputWizard.importRows(behaviour, "21", weightAndPoisson, false, numbers));
		assertEquals(21.0, tasseldo.getTerrain().getSoilLayerAt(0).getVolumicWeight());
		assertEquals(19.0, tasseldo.getTerrain().getSoilLayerAt(1).getVolumicWeight());

		// The Fondsup loads table always keeps one load: it takes the first pasted line.
		FondsupVariant fondsup = Fondsup.createNewFondsup().getVariantAt(0);
		// Two lines with replace true leave 2 loads, and the first holds 100.
		ClipboardInputWizard.importRows(new FondsupLoadTableModel(fondsup), "100\n200", new int[] {1}, true, NONE);
		assertEquals(2, fondsup.getNbChargements());
		assertEquals(100.0, fondsup.getChargement(0).getVd());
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
		// Although replace is true, the one original point is still there: a failing cell writes
		// nothing.
		assertEquals(1, points.size());
		assertEquals(new Point2D.Double(1, 1), points.get(0));
	}
}
