/*
 * Feeds each Taspie+ result decoder a few in-memory lines, then checks the values it returns per
 * row or, for .res06, per named field. getResult takes a zero-based position, while each row keeps
 * the element number written in its first column. A comma is accepted as the decimal separator,
 * asterisks in .res02 become NaN, and a short or non-numeric line fails with a DecodingException.
 */
package evrilio.foxta.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * The Taspie+ result files .res01 to .res07, as TaspieResultManager.getDecoders reads them.
 */
class TaspieResultDecodersTest {

	/**
	 * Writes CRLF after every line, including the last, and encodes the text in ISO-8859-1.
	 */
	private static InputStream file(String... lines) {
		return new ByteArrayInputStream((String.join("\r\n", lines) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
	}

	@Test
	void res01ReadsOneElementPerLineUntilTheFirstEmptyLine() throws IOException {
		// The blank line ends the table, so the text after it is never parsed and the count stays
		// at 2.
		TaspieRes01Decoder decoder = new TaspieRes01Decoder(file(
				"  1  0.500  0.500  1.2E+06  1.2566  0.1257  5000.  -10.0  20.0  0.0  0.0",
				"  2  1,000  0,500  1.2E+06  1.2566  0.1257  5500.  -12.0  24.0  1.5  2.5",
				"",
				"this line is after the end of the table"));
		assertEquals(2, decoder.getResultCount());
		// Position 1 is the second row. Its element number 2 comes from the file, and its h of
		// 1,000 is read as 1.0.
		TaspieRes01Decoder.Result r = decoder.getResult(1);
		assertEquals(2, r.getElementIndex());
		assertEquals(1.0, r.getH());
		assertEquals(0.5, r.getXl());
		assertEquals(1.2e6, r.getEa());
		assertEquals(5500., r.getEsol());
		assertEquals(-12.0, r.getTmin());
		assertEquals(24.0, r.getTmax());
		assertEquals(2.5, r.getTxtmax());
	}

	@Test
	void res02AndRes03ReadTheProfileAlongThePile() throws IOException {
		TaspieRes02Decoder res02 = new TaspieRes02Decoder(file(
				"1 0.0 0.0 1.0E-02 2.0E-03 5.0 40.0 -40.0 500.0 0.0 3.0E+03 10.0",
				"2 1.0 1.0 9.0E-03 1.5E-03 *** 40.0 -40.0 450.0 50.0 2.8E+03 12.0"));
		assertEquals(2, res02.getResultCount());
		assertEquals(0.009, res02.getResult(1).getYp());
		assertEquals(0.0015, res02.getResult(1).getYs());
		// A field the kernel could not write (asterisks) is read as NaN, not as an error.
		assertTrue(Double.isNaN(res02.getResult(1).getTmob()));
		assertEquals(50.0, res02.getResult(1).getNs());
		assertEquals(12.0, res02.getResult(1).getDss());
		// The stream returns the rows in file order.
		assertEquals("1,2", res02.getResultStream().map(r -> "" + r.getElementIndex()).collect(Collectors.joining(",")));

		// Sigma0, sigmaS and sigmaMax are the fourth to sixth columns. Ntotal and NtotalP0 are the
		// last two.
		TaspieRes03Decoder res03 = new TaspieRes03Decoder(file(
				"1 0.0 0.0 0.0 10.0 12.0 5.0 40.0 -40.0 500.0 500.0 510.0",
				"2 1.0 1.0 18.0 25.0 30.0 6.0 41.0 -41.0 450.0 520.0 530.0"));
		assertEquals(2, res03.getResultCount());
		TaspieRes03Decoder.Result r = res03.getResult(1);
		assertEquals(1.0, r.getZn());
		assertEquals(18.0, r.getSigma0());
		assertEquals(25.0, r.getSigmaS());
		assertEquals(30.0, r.getSigmaMax());
		assertEquals(520.0, r.getNtotal());
		assertEquals(530.0, r.getNtotalP0());
	}

	@Test
	void res04ReadsTheLoadingCurve() throws IOException {
		TaspieRes04Decoder decoder = new TaspieRes04Decoder(file(
				"1 0.0 0.0 0.0 0.0",
				"2 1.0E-03 100.0 20.0 80.0"));
		assertEquals(2, decoder.getResultCount());
		assertEquals(0.001, decoder.getResult(1).getYtete());
		assertEquals(100.0, decoder.getResult(1).getQtotal());
		assertEquals(20.0, decoder.getResult(1).getQp());
		assertEquals(80.0, decoder.getResult(1).getQs());
	}

	@Test
	void res05Res06AndRes07ReadTheirFiles() throws IOException {
		TaspieRes05Decoder res05 = new TaspieRes05Decoder(file("3 2.0 2.0 1.5 -4.0 4.0"));
		assertEquals(1, res05.getResultCount());
		assertEquals(-4.0, res05.getResult(0).getTxmin());

		// .res06 is a fixed block of lines, not one row per element. The three values checked
		// match the first, fifth and sixth values of its first line.
		TaspieRes06Decoder res06 = new TaspieRes06Decoder(file(
				"500 0.9 480 520 2.5 100",
				"10 20 30 40 2.5 50",
				"0.01 0.002 0.008 0.001",
				"1E5 2E5 3E5",
				"520 2.5 900 700 1.7 1.3",
				"0.5 10 20 15",
				"0.004 4E5"));
		assertEquals(500., res06.getEffortsQtete());
		assertEquals(2.5, res06.getEffortsZmax());
		assertEquals(100., res06.getEffortsNbase());

		// This file has a single row, and Yextmax is its sixth column.
		TaspieRes07Decoder res07 = new TaspieRes07Decoder(file("1 1E4 0.01 40 2E4 0.02 45"));
		assertEquals(0.02, res07.getResult(0).getYextmax());
	}

	@Test
	void aLineWithAMissingColumnIsADecodingException() {
		// Each line stops before its table's last column. The exception is the .res03 line, which
		// has all its columns but a word as its sixth field.
		assertThrows(DecodingException.class, () -> new TaspieRes01Decoder(file("1 0.5 0.5 1.2E+06")));
		assertThrows(DecodingException.class, () -> new TaspieRes02Decoder(file("1 0.0 0.0 1.0E-02 2.0E-03")));
		assertThrows(DecodingException.class, () -> new TaspieRes03Decoder(file("1 0.0 0.0 0.0 10.0 twelve 5.0 40.0 -40.0 500.0 500.0 510.0")));
		assertThrows(DecodingException.class, () -> new TaspieRes04Decoder(file("1 0.0 0.0 0.0")));
	}
}
