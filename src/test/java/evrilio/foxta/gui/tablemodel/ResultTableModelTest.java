/*
 * Tests result table models. A Tasplaq RES03 table is filled from a decoder reading an in-memory
 * file, and Fondprof limit-load tables are built from plain series. The RES03 test checks row and
 * column counts, parsed values, column classes and the formatter chosen per column. The Fondprof
 * test builds two tables with different combination counts and checks that the first keeps its own
 * columns.
 */
package evrilio.foxta.gui.tablemodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.foxta.file.RES03Decoder;

/**
 * A result table of the Tasplaq result panel, filled from the decoder of the kernel's moment
 * file.
 */
class ResultTableModelTest {

	private static InputStream file(String... lines) {
		// Every line, the last one included, ends with CRLF and is encoded in ISO-8859-1, so the
		// decoder sees complete lines.
		return new ByteArrayInputStream((String.join("\r\n", lines) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
	}

	@Test
	void res03TableShowsOneRowPerElementLineWithMomentsInTwoDecimals() throws IOException {
		final TasplaqRES03TableModel model = new TasplaqRES03TableModel(new RES03Decoder(file(
				"   1  0.5  0.5  1.25E+01  -2.0E+00  3,5E-01",
				"****  1.5  0.5  4.0E+01  5.0E+01  6.0E+01"), true));

		assertEquals(2, model.getRowCount());
		assertEquals(6, model.getColumnCount());
		assertEquals(1, model.getValueAt(0, 0));
		// 1.25E+01 is read as 12.5, and 3,5E-01 with a decimal comma as 0.35.
		assertEquals(12.5, model.getValueAt(0, 3));
		assertEquals(-2.0, model.getValueAt(0, 4));
		assertEquals(0.35, model.getValueAt(0, 5));
		// Second line of a rectangular mesh without a number: still element 1
		assertEquals(1, model.getValueAt(1, 0));
		assertEquals(1.5, model.getValueAt(1, 1));
		// A row past the end returns null rather than throwing.
		assertNull(model.getValueAt(2, 0));
		assertEquals(Integer.class, model.getColumnClass(0));
		assertEquals(Double.class, model.getColumnClass(3));

		// Moment columns (3 and 5) use the two-decimal formatter; the coordinate column 1 uses the
		// three-decimal one.
		assertSame(GUIFactory.DECIMAL_FORMATTER_00, model.getFormatterFor(model.getColumnName(3)));
		assertSame(GUIFactory.DECIMAL_FORMATTER_00, model.getFormatterFor(model.getColumnName(5)));
		assertSame(GUIFactory.DECIMAL_FORMATTER_000, model.getFormatterFor(model.getColumnName(1)));
	}

	/**
	 * Builds 5 + combinations arrays, each holding its own index, so a cell fed by series i reads
	 * i. With 2 combinations that gives 7 series, 0 to 6.
	 */
	private static List2<double[]> fondprofSeries(int combinations) {
		final List2<double[]> series = new SmartList<double[]>();
		for (int i = 0; i < 5 + combinations; i++) {
			series.add(new double[] { i });
		}
		return series;
	}

	@Test
	void fondprofLimitLoadTablesKeepTheirOwnCombinationColumns() {
		final FondprofResult3TableModel first = new FondprofResult3TableModel(fondprofSeries(2), new String[] { "A", "B" });
		// The second table, with four combinations, is built only to check that it does not change
		// the first table's columns.
		new FondprofResult3TableModel(fondprofSeries(4), new String[] { "C", "D", "E", "F" });

		assertEquals(7, first.getColumnCount());
		assertEquals("<html><center>Q-B<br/>[kN]</center></html>", first.getColumnName(6));
		// Column 6 of the first table is named after its second combination, B, and reads 6.0, the
		// value of series 6.
		assertEquals(6.0, first.getValueAt(0, 6));
	}
}
