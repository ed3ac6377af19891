/*
 * Tests the decoders of the kernel's binary result files by feeding each one a stream built in
 * memory by binary and checking what it reads back. The positions of the values in each test's
 * records fix the field order that each decoder is expected to read. The cases cover a truncated
 * stream, a zero count, grid grouping and interpolation by level.
 */
package evrilio.foxta.file;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The little-endian binary results of the Tasseldo kernel: an int32 count, then fixed records.
 */
class TasseldoResultDecodersTest {

	/**
	 * Writes ints and doubles in the kernel's byte order (Integer values as int32, Double values
	 * as IEEE 754 doubles).
	 */
	private static ByteArrayInputStream binary(Number... values) {
		// Each value gets 8 bytes, the size of a double, so any mix of values fits. An int uses
		// only 4 of them, so binary(0) allocates 8 bytes but writes 4.
		ByteBuffer buffer = ByteBuffer.allocate(values.length * 8).order(ByteOrder.LITTLE_ENDIAN);
		for (Number value : values) {
			if (value instanceof Integer) {
				buffer.putInt(value.intValue());
			} else {
				buffer.putDouble(value.doubleValue());
			}
		}
		// Only the bytes written up to the position are kept, so three ints make 12 bytes, not 24;
		// without the trim, trailing zeros would be read as more records.
		return new ByteArrayInputStream(Arrays.copyOf(buffer.array(), buffer.position()));
	}

	@Test
	void tassReadsTheCountedRecordsAndATruncatedFileKeepsTheWholeOnes() throws IOException {
		// Each record here is one int32 and 11 doubles, or 92 bytes. The header claims 3 records,
		// but the third stops after 12 bytes, so only the two whole records are expected.
		TasseldoTASSDecoder decoder = new TasseldoTASSDecoder(binary(
				3,
				1, -1.5, 20., 5., 6., 0.012, 0.001, -0.002, 1., 2., 3., 0.,
				2, -2.5, 30., 4., 5., 0.010, 0.0, 0.0, 1., 2., 3., 0.,
				// third record cut after its index and first value
				3, -3.5));
		assertEquals(2, decoder.getResultCount());
		TasseldoTASSDecoder.Result r = decoder.getResult(0);
		assertEquals(1, r.getCalculationPointIndex());
		// The cotation is the first double of the record, the effective constraint the second, the
		// vertical settlement the fifth and the Y lateral displacement the seventh.
		assertEquals(-1.5, r.getCotation());
		assertEquals(20., r.getEffectiveConstraint());
		assertEquals(0.012, r.getVerticalSettlement());
		assertEquals(-0.002, r.getYLateralDisplacement());
		assertEquals(-2.5, decoder.getResult(1).getCotation());
	}

	@Test
	void countZeroGivesNoResult() throws IOException {
		// A stream holding only a zero count must give an empty result list.
		assertEquals(0, new TasseldoDEGRDecoder(binary(0)).getResultCount());
		assertEquals(0, new TasseldoTSCSDecoder(binary(0)).getResultCount());
	}

	@Test
	void degrDgcsTscsAndResupointReadTheirRecords() throws IOException {
		// The DEGR record here is three int32 values (the first being the calculation point index)
		// followed by four doubles.
		TasseldoDEGRDecoder degr = new TasseldoDEGRDecoder(binary(1, 4, 2, 1, 0.1, 0.2, -3., 0.7));
		assertEquals(1, degr.getResultCount());
		assertEquals(4, degr.getResult(0).getCalculationPointIndex());

		// The DGCS record here is one int32 and three doubles; the TSCS record below is two int32
		// values and three doubles.
		TasseldoDGCSDecoder dgcs = new TasseldoDGCSDecoder(binary(1, 2, -1., 10., 0.5));
		assertEquals(1, dgcs.getResultCount());

		TasseldoTSCSDecoder tscs = new TasseldoTSCSDecoder(binary(1, 2, 3, 10., 0.02, 0.5));
		assertEquals(1, tscs.getResultCount());

		// The RESUPOINT record here is one int32 and six doubles, with the settlement fourth and
		// the Y displacement sixth.
		TasseldoRESUPOINTDecoder resupoint = new TasseldoRESUPOINTDecoder(binary(1, 7, 1., 2., 3., 0.05, 0.001, 0.002));
		assertEquals(1, resupoint.getResultCount());
		assertEquals(7, resupoint.getResult(0).getCalculationPointIndex());
		assertEquals(0.05, resupoint.getResult(0).getSettlement());
		assertEquals(0.002, resupoint.getResult(0).getYDisplacement());
	}

	@Test
	void isoGroupsItsPointsOnTheGrid() throws IOException {
		// ISO records hold 13 doubles and no int: x, y, then the cotation.
		TasseldoISODecoder decoder = new TasseldoISODecoder(binary(
				3,
				0., 0., -1., 0.01, 0., 0., 10., 1., 1., 0., 0., 0., 5000.,
				0., 0., -2., 0.02, 0., 0., 20., 1., 1., 0., 0., 0., 5000.,
				5., 0., -1., 0.03, 0., 0., 10., 1., 1., 0., 0., 0., 5000.));
		// The x values 0, 0 and 5 collapse to two grid points, and the three y values of 0
		// collapse to one.
		assertArrayEquals(new double[] { 0., 5. }, decoder.getXPoints());
		assertArrayEquals(new double[] { 0. }, decoder.getYPoints());
	}

	@Test
	void isoInterpolatesBetweenTheTwoLevelsAroundTheCotation() throws IOException {
		TasseldoISODecoder decoder = new TasseldoISODecoder(binary(
				2,
				0., 0., -1., 0.01, 0., 0., 10., 1., 1., 0., 0., 0., 5000.,
				0., 0., -2., 0.02, 0., 0., 20., 1., 1., 0., 0., 0., 5000.));
		// A quarter of the way down from -1 to -2
		TasseldoISODecoder.Result r = decoder.getInterpolatedResult(0., 0., -1.25);
		// -1.25 lies a quarter of the way from -1 to -2, so the settlement is 0.01 + 0.25 × (0.02
		// − 0.01) = 0.0125 and the constraint is 10 + 0.25 × 10 = 12.5. The tolerances absorb
		// floating-point rounding.
		assertEquals(0.0125, r.getVerticalSettlement(), 1e-12);
		assertEquals(12.5, r.getEffectiveConstraint(), 1e-9);
	}
}
