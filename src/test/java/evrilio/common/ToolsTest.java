package evrilio.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The rules of Tools that the decoders and the data tables rest on: number parsing, rounding to
 * what a column shows, plain text of an HTML column name, and list filtering.
 */
class ToolsTest {

	@Test
	void smartParseDoubleTakesDotOrCommaExponentAndBlanks() {
		assertEquals(1.5, Tools.smartParseDouble("1.5"));
		assertEquals(1.5, Tools.smartParseDouble("1,5"));
		assertEquals(-0.0025, Tools.smartParseDouble("  -2,5E-3 \t"));
		assertEquals(3.0, Tools.smartParseDouble("+3,"));
		assertEquals(0.25, Tools.smartParseDouble(".25"));
		assertEquals(Double.NEGATIVE_INFINITY, Tools.smartParseDouble("-Infinity"));
	}

	@Test
	void smartParseDoubleGivesNaNForTheKernelPlaceholders() {
		assertTrue(Double.isNaN(Tools.smartParseDouble("#VALUE!")));
		assertTrue(Double.isNaN(Tools.smartParseDouble(" ******** ")));
		assertTrue(Double.isNaN(Tools.smartParseDouble("NaN")));
	}

	@Test
	void smartParseDoubleRefusesWhatIsNoNumber() {
		for (String bad : new String[] { "", "   ", "abc", "1.234,5", "12abc", "1d", "0x10", "--1", "E5" })
			assertThrows(NumberFormatException.class, () -> Tools.smartParseDouble(bad), bad);
		assertThrows(NumberFormatException.class, () -> Tools.smartParseDouble(null));
	}

	@Test
	void smartParseIntegerTakesWholeNumbersOnly() {
		assertEquals(12, Tools.smartParseInteger(" +12 "));
		assertEquals(12, Tools.smartParseInteger("12,0"));
		assertEquals(120, Tools.smartParseInteger("1.2E2"));
		for (String bad : new String[] { "12,5", "#VALUE!", "***", "NaN", "Infinity", "3000000000", "x" })
			assertThrows(NumberFormatException.class, () -> Tools.smartParseInteger(bad), bad);
	}

	@Test
	void truncateValueKeepsWhatTheColumnFormatterShows() {
		assertEquals(1.23, Tools.truncateValue(1.23456, GUIFactory.DECIMAL_FORMATTER_00));
		assertEquals(-0.5, Tools.truncateValue(-0.499, GUIFactory.DECIMAL_FORMATTER_00));
		assertTrue(Double.isNaN(Tools.truncateValue(Double.NaN, GUIFactory.DECIMAL_FORMATTER_00)));
	}

	@Test
	void convertToPrettyGivesThePlainTextOfAnHtmlColumnName() {
		assertEquals("\u03C3v [kPa]", Tools.convertToPretty("<html>&sigma;<sub>v</sub> [kPa]</html>"));
		assertEquals("Depth [m]", Tools.convertToPretty("<html><center>Depth<br/>[m]</center></html>"));
		assertEquals("a & b", Tools.convertToPretty("a &amp; b"));
	}

	@Test
	void smartListFilterKeepsTheSelectedElementsAndLeavesTheListAsIs() {
		SmartList<Integer> list = new SmartList<>(Arrays.asList(1, 2, 3, 4, 5));
		Sequence<Integer> even = list.filter(i -> i % 2 == 0);
		assertEquals(Arrays.asList(2, 4), Arrays.asList(even.toArray()));
		assertEquals(5, list.size());
	}
}
