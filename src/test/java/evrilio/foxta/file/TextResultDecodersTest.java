/*
 * Tests the readers of kernel result files: each test builds an in-memory file with the file
 * helper, hands it to a decoder and checks the values it returns. For GroupieSCI and Fondprof,
 * parsing happens in the constructor, so a malformed file fails at construction. The last test
 * writes binary GP03 records with DataOutputStream, which is big-endian. It passes GP03Decoder a
 * supplier of fresh streams, a GP02 decoder and a variant with two piles.
 */
package evrilio.foxta.file;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.groupie.GroupieVariant;

/**
 * Text results of the Fondprof and Groupie kernels, and the .modcount file.
 */
class TextResultDecodersTest {

	/**
	 * Lines are joined with CRLF and a trailing CRLF is added, so the last line is terminated like
	 * the others. ISO-8859-1 encodes each character as one byte.
	 */
	private static InputStream file(String... lines) {
		return new ByteArrayInputStream((String.join("\r\n", lines) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
	}

	@Test
	void modcountReadsTheModificationCount() throws IOException {
		// Spaces around the number are accepted: " 42 " reads as 42.
		assertEquals(42L, new ModcountDecoder(file(" 42 ")).getModificationCount());
		// A count the program did not write leaves 0, so the results count as out of date.
		assertEquals(0L, new ModcountDecoder(file("42 garbage")).getModificationCount());
	}

	@Test
	void groupieSciSortsThePilesAndReportsABadLine() throws IOException {
		// Pile 2 is written before pile 1, yet index 0 holds pile 1 (Tx -1), so results come back
		// ordered by the second field.
		GroupieSCIDecoder decoder = new GroupieSCIDecoder(file(
				"1 2 .1000E+01 .2000E+01 .3000E+01 .4000E+01 .5000E+01 .6000E+01",
				"1 1 -.1000E+01 .2000E+01 .3000E+01 .4000E+01 .5000E+01 .6000E+01"));
		assertEquals(2, decoder.getPileResultsCount());
		assertEquals(1, decoder.getPileResult(0).getPileNumber());
		assertEquals(-1.0, decoder.getPileResult(0).getTx());
		assertEquals(2, decoder.getPileResult(1).getPileNumber());
		// a line in the middle that is not read is an error, not the end of the results
		assertThrows(DecodingException.class, () -> new GroupieSCIDecoder(file(
				"1 1 .1000E+01 .2000E+01 .3000E+01 .4000E+01 .5000E+01 .6000E+01",
				"1 2 1.5 2.5 3.5 4.5 5.5 6.5",
				"1 3 .1000E+01 .2000E+01 .3000E+01 .4000E+01 .5000E+01 .6000E+01")));
	}

	@Test
	void temp02SkipsALineThatIsNotTwoNumbers() throws IOException {
		// The header "z  mode" is dropped, so both arrays hold just the two numeric rows.
		Temp02Decoder decoder = new Temp02Decoder(file(
				"z  mode",
				"1.000000E+00  -5.000000E-01",
				"2.000000E+00  2.500000E-01"));
		assertArrayEquals(new double[] { 1., 2. }, decoder.getX());
		assertArrayEquals(new double[] { -0.5, 0.25 }, decoder.getD());
	}

	@Test
	void groupiePlusGp01AndGp02ReadTheirRows() throws IOException {
		// Tx comes from the second field (100) and Wz from the last (0.6), after the leading
		// index.
		GP01Decoder gp01 = new GP01Decoder(file("1 100 200 300 400 500 600 0.1 0.2 0.3 0.4 0.5 0.6"));
		assertEquals(1, gp01.getLoadResultCount());
		assertEquals(100., gp01.getLoadResult(0).getTx());
		assertEquals(0.6, gp01.getLoadResult(0).getWz());

		// The third field is the pile index and the last field is nel: the second row gives 2 and
		// 14.
		GP02Decoder gp02 = new GP02Decoder(file(
				"1 1 1 10 20 30 40 50 60 12",
				"1 1 2 11 21 31 41 51 61 14"));
		assertEquals(2, gp02.getPileResultCount());
		assertEquals(2, gp02.getPileResult(1).getPileIndex());
		assertEquals(14, gp02.getPileResult(1).getNel());
	}

	@Test
	void fondprofSciReadsTheHeadLinesAndOneColumnPerCombination() throws IOException {
		// The second row writes 2 as "2,5", which getQu(1) reads as 2.5, so a comma decimal
		// separator is accepted.
		String qu = " 1 2 3 4 5 6 7 8 9 10";
		FondprofSCIDecoder decoder = new FondprofSCIDecoder(file(
				"1 2 3 4 5 0.5 600 700 800 9",
				"1 0 90",
				"-1.0 10 100 20 200" + qu,
				"-2.0 12 120 44 320" + qu.replace(" 2 ", " 2,5 ")), 2);
		// ige is the first field of the first head line and qopt its seventh (600). teta is the
		// third field of the second line (90).
		assertEquals(1, decoder.getIge());
		assertEquals(600, decoder.getQopt());
		assertEquals(90, decoder.getTeta());
		assertArrayEquals(new double[] { -1.0, -2.0 }, decoder.getZ());
		// Each row's fifth field gives the unweighted value: 200 and 320.
		assertArrayEquals(new double[] { 200., 320. }, decoder.getQPnonPonderee());
		assertArrayEquals(new double[] { 2., 2.5 }, decoder.getQu(1));
		// With 2 passed to the constructor, getQu(1) yields a column over the rows while getQu(2)
		// yields null.
		assertNull(decoder.getQu(2));
	}

	@Test
	void fondprofSciWithoutItsHeadLinesIsAnError() {
		// A lone data row with no head lines raises IOException.
		assertThrows(IOException.class, () -> new FondprofSCIDecoder(file("-1.0 10 100 20 200 1 2 3 4 5 6 7 8 9 10"), 2));
	}

	@Test
	void groupiePlusGp03SkipsWholeLoadBlocksWhenTheLastPileHasNoResult() throws IOException {
		// At least two piles are needed so that pile 2, the last one, exists and has no GP02 line.
		GroupieVariant variant = Groupie.createNewGroupie().getCurrentVariant();
		while (variant.getPileCount() < 2)
			variant.createAndAddNewPile();
		// only pile 1 has results: one element, so three records per load
		GP02Decoder gp02 = new GP02Decoder(file("1 1 1 10 20 30 40 50 60 1"));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Each record holds four shorts (load, 1, 1, record number), nine doubles equal to the
		// load, then three zero shorts: three records per load for two loads.
		for (int load = 1; load <= 2; load++)
			for (int record = 0; record < 3; record++) {
				out.writeShort(load);
				out.writeShort(1);
				out.writeShort(1);
				out.writeShort(record + 1);
				for (int value = 0; value < 9; value++)
					out.writeDouble(load);
				out.writeShort(0);
				out.writeShort(0);
				out.writeShort(0);
			}
		GP03Decoder gp03 = new GP03Decoder(() -> new ByteArrayInputStream(bytes.toByteArray()), gp02, variant);
		// Pair {2, 1} resolves to load 2, so load 1's three records were skipped as a block.
		assertEquals(2, gp03.getCotationResults(new int[][] { { 2, 1 } })[0][0].getLoadIndex());
	}
}
