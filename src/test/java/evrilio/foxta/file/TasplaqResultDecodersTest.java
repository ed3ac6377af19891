/*
 * Checks that the Tasplaq .res04 decoder takes each element's number from the first column, or
 * from the line number when that column is all asterisks, and that it finds results by element
 * number. Also checks that a bad .res04 line, or a Tasdisq .sci file cut short, fails with an
 * IOException.
 */
package evrilio.foxta.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * Tasplaq element results whose number column the kernel may overflow with asterisks.
 */
class TasplaqResultDecodersTest {

	private static InputStream file(String... lines) {
		return new ByteArrayInputStream((String.join("\r\n", lines) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
	}

	@Test
	void res04TakesTheLineNumberForAnElementNumberWrittenAsAsterisks() throws IOException {
		// The second line's number is all asterisks, so its element number is its line number, 2.
		// Its Tx of 3,0E+01 is read with the comma as 30.
		RES04Decoder decoder = new RES04Decoder(file(
				"   1  0.5  0.5  1.0E+01  2.0E+01",
				"****  1.5  0.5  3,0E+01  4.0E+01"));
		assertEquals(2, decoder.getElementResultCount());
		assertEquals(2, decoder.getElementResult(1).getElementNumber());
		assertEquals(1.5, decoder.getElementResult(1).getX());
		assertEquals(30., decoder.getElementResult(1).getTx());
		assertEquals(1.5, decoder.getElementResultWithNumber(2).getX());
	}

	@Test
	void res04RefusesABadLine() {
		assertThrows(IOException.class, () -> new RES04Decoder(file("1 0.5 0.5 1.0E+01")));
	}

	@Test
	void res04FindsAnElementNumberAboveTheResultCount() throws IOException {
		// Numbers 5 and 6 are above the count of two results, so the lookup must search by number
		// rather than index the list.
		RES04Decoder decoder = new RES04Decoder(file(
				"   5  0.5  0.5  1.0E+01  2.0E+01",
				"   6  1.5  0.5  3.0E+01  4.0E+01"));
		assertEquals(1.5, decoder.getElementResultWithNumber(6).getX());
	}

	@Test
	void tasdisqSciCutShortIsAnError() {
		// Two nodes announce 3 + 4 + 4 value lines; only the first block is there.
		assertThrows(IOException.class, () -> new TasdisqSCIDecoder(file(
				"2", "1",
				"0.000000E+00 1.000000E-03 0.000000E+00 1.000000E+01 0.000000E+00",
				"5.000000E-01 1.000000E-03 0.000000E+00 1.000000E+01 0.000000E+00",
				"1.000000E+00 1.000000E-03 0.000000E+00 1.000000E+01 0.000000E+00")));
	}
}
