/*
 * Builds result curves from a small decoded .res02 file and a .res05 file. It checks which column
 * feeds each curve, that every point pairs a value with the depth in the second column, and the
 * units and bounds the curves report.
 */
package evrilio.foxta.business.result;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import evrilio.foxta.file.TaspieRes02Decoder;
import evrilio.foxta.file.TaspieRes05Decoder;

/**
 * The result panels draw the curves the factory builds from the decoded kernel files: one curve per
 * column, against the depth of each element along the pile.
 */
class ResultFactoryTest {

	/**
	 * Joins the lines with CRLF, ends the last one with CRLF as well, and encodes them in
	 * ISO-8859-1.
	 */
	private static InputStream file(String... lines) {
		return new ByteArrayInputStream((String.join("\r\n", lines) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
	}

	@Test
	void taspieProfileCurvesAreColumnsAgainstDepth() throws IOException {
		final TaspieRes02Decoder res02 = new TaspieRes02Decoder(file(
				"1  0.0 0.0 1.0E-02 2.0E-03 5.0 40.0 -40.0 500.0   0.0 3.0E+03 10.0",
				"2 -1.0 0.0 9.0E-03 1.5E-03 6.0 41.0 -41.0 450.0  50.0 2.8E+03 12.0",
				"3 -2.0 0.0 8.0E-03 1.0E-03 7.0 42.0 -42.0 380.0 120.0 2.5E+03 14.0"));

		// The two effort curves take the ninth column (500, 450, 380) and the tenth (0, 50, 120).
		// In each, get(row, 0) is the value and get(row, 1) is the depth.
		final Result2D[] efforts = ResultFactory.createEffort(res02);
		assertEquals(2, efforts.length);
		final Result2D np = efforts[0];
		final Result2D ns = efforts[1];
		assertEquals(3, np.size());
		assertEquals("kN", np.getUniteX());
		assertEquals("m", np.getUniteY());
		assertEquals(450.0, np.get(1, 0), 0);
		assertEquals(-1.0, np.get(1, 1), 0);
		assertEquals(120.0, ns.get(2, 0), 0);
		assertEquals(-2.0, ns.getMinY(), 0);
		assertEquals(0.0, ns.getMaxY(), 0);
		assertEquals(380.0, np.getMinX(), 0);

		// The friction curves come from columns six to eight of the same rows.
		final Result2D[] frictions = ResultFactory.createFrottement(res02);
		assertEquals(3, frictions.length);
		// mobilised, maximal, minimal friction, in kPa
		assertEquals(6.0, frictions[0].get(1, 0), 0);
		assertEquals(42.0, frictions[1].get(2, 0), 0);
		assertEquals(-40.0, frictions[2].get(0, 0), 0);
		assertEquals("kPa", frictions[2].getUniteX());

		// The two stress curves come from the eleventh and twelfth columns.
		final Result2D[] stresses = ResultFactory.createContrainte(res02);
		assertEquals(2.8e3, stresses[0].get(1, 0), 0);
		assertEquals(14.0, stresses[1].get(2, 0), 0);

		// external friction: element, depth, abscissa, mobilised, minimal, maximal
		final TaspieRes05Decoder res05 = new TaspieRes05Decoder(file(
				"1  0.0 0.0 3.0 -20.0 25.0",
				"2 -1.0 0.0 4.0 -21.0 26.0"));
		// Each of the three .res05 curves is again plotted against the depth, which is -1 on the
		// second row.
		final Result2D[] externalFrictions = ResultFactory.createFrottement05(res05);
		assertEquals(3, externalFrictions.length);
		assertEquals(4.0, externalFrictions[0].get(1, 0), 0);
		assertEquals(-21.0, externalFrictions[1].get(1, 0), 0);
		assertEquals(26.0, externalFrictions[2].get(1, 0), 0);
		assertEquals(-1.0, externalFrictions[2].get(1, 1), 0);
	}
}
