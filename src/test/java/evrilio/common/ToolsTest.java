package evrilio.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The rules of Tools that the data tables rest on: rounding to what a column shows, plain text
 * of an HTML column name, and list filtering.
 */
class ToolsTest {

	@Test
	void truncateValueKeepsWhatTheColumnFormatterShows() {
		// 1.23456 becomes 1.23 at two decimals, as DECIMAL_FORMATTER_00 shows it.
		assertEquals(1.23, Tools.truncateValue(1.23456, GUIFactory.DECIMAL_FORMATTER_00));
		// Rounds rather than cuts off despite the name: -0.499 gives -0.5, not -0.49.
		assertEquals(-0.5, Tools.truncateValue(-0.499, GUIFactory.DECIMAL_FORMATTER_00));
		// NaN passes through unchanged.
		assertTrue(Double.isNaN(Tools.truncateValue(Double.NaN, GUIFactory.DECIMAL_FORMATTER_00)));
	}

	@Test
	void convertToPrettyGivesThePlainTextOfAnHtmlColumnName() {
		// Tags are dropped and entities decoded; the subscript joins its base with no space, so
		// sigma and v give "σv".
		assertEquals("\u03C3v [kPa]", Tools.convertToPretty("<html>&sigma;<sub>v</sub> [kPa]</html>"));
		// The line break becomes a single space.
		assertEquals("Depth [m]", Tools.convertToPretty("<html><center>Depth<br/>[m]</center></html>"));
		assertEquals("a & b", Tools.convertToPretty("a &amp; b"));
	}

	@Test
	void smartListFilterKeepsTheSelectedElementsAndLeavesTheListAsIs() {
		SmartList<Integer> list = new SmartList<>(Arrays.asList(1, 2, 3, 4, 5));
		// filter returns a new sequence and leaves the source with all five elements.
		Sequence<Integer> even = list.filter(i -> i % 2 == 0);
		assertEquals(Arrays.asList(2, 4), Arrays.asList(even.toArray()));
		assertEquals(5, list.size());
	}
}
