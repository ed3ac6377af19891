/*
 * Reads fixed-size binary records from a file laid out as one block per load, each block holding
 * every pile's records in pile order. The constructor derives each pile's record count from the
 * GP02 pile results, along with cumulative offsets. getCotationResults then opens a fresh stream
 * for each call and skips forward to the block of each requested load and pile pair.
 */
package evrilio.foxta.file;

import java.io.DataInputStream;
import java.io.IOException;

import evrilio.common.Timer;
import evrilio.foxta.business.module.groupie.GroupieVariant;

public class EXPDecoder extends AbstractGroupiePlusDecoder {
	private final InputStreamProvider inputStreamProvider;
	/**
	 * Records per pile, indexed by pile number minus 1; stays 0 for a pile with no GP02 result.
	 */
	private final int[] sizes;
	/**
	 * Record offset of each pile inside one load block: the sum of the sizes of the piles before
	 * it.
	 */
	private final int[] offsets;
	private final int totalOffset;

	/* 4 shorts + 10 doubles par enregistrement */
	private static final int BINARY_LINE_SIZE = 88;

	public EXPDecoder(InputStreamProvider inputStreamProvider, GP02Decoder gp02Decoder, GroupieVariant variant) throws IOException {
		this.inputStreamProvider = inputStreamProvider;
		sizes = new int[variant.getPileCount()];
		offsets = new int[variant.getPileCount()];
		offsets[0] = 0;
		int totalOffset = 0;
		for (int pileIndex = 1; pileIndex <= variant.getPileCount(); pileIndex++) {
			// Only the first GP02 result with this pile index counts, and each element gives three
			// records.
			for (int j = 0; j < gp02Decoder.getPileResultCount(); j++) {
				GP02Decoder.PileResult pileResult = gp02Decoder.getPileResult(j);
				if (pileResult.getPileIndex() == pileIndex) {
					sizes[pileIndex - 1] = pileResult.getNel() * 3;
					break;
				}
			}
			try {
				// For the last pile this index equals the array length, and the caught exception
				// is where the load block total is stored. Example: sizes 6 and 9 give offsets {0,
				// 6} and totalOffset 15.
				offsets[pileIndex] = offsets[pileIndex - 1] + sizes[pileIndex - 1];
			}
			catch (ArrayIndexOutOfBoundsException e) {
				totalOffset = offsets[pileIndex - 1] + sizes[pileIndex - 1];
			}
		}
		this.totalOffset = totalOffset;
	}

	public CotationResult[][] getCotationResults(int[][] numbers) {
		Timer.start();
		// At most the first 1000 combinations are answered. Each entry of numbers is {load number,
		// pile number}, both 1-based.
		CotationResult[][] cotationResults = new CotationResult[Math.min(numbers.length, 1000)][];
		for (int k = 0; k < cotationResults.length; k++) {
			cotationResults[k] = new CotationResult[sizes[numbers[k][1] - 1]];
		}
		DataInputStream stream = null;
		int alreadyReadenBytes = 0;
		try {
			stream = new DataInputStream(inputStreamProvider.getInputStream());
			for (int k = 0; k < cotationResults.length; k++) {
				// Absolute byte position of the block minus the bytes already consumed. With
				// offsets {0, 6} and totalOffset 15, load 2 and pile 2 start at (15 + 6) × 88 =
				// 1848 bytes. Combinations must come in ascending position, because the stream
				// only moves forward and a negative count skips nothing.
				final int count = (numbers[k][0] - 1) * totalOffset * BINARY_LINE_SIZE + offsets[numbers[k][1] - 1] * BINARY_LINE_SIZE
					- alreadyReadenBytes;
				stream.skipBytes(count);
				alreadyReadenBytes += count;
				for (int i = 0; i < sizes[numbers[k][1] - 1]; i++) {
					// Big-endian record: load, family, pile and element indices as shorts, then x,
					// tr, mr, nz, exc1, exc2, excr, ratiox, ratioy, ratioz as doubles.
					cotationResults[k][i] = new CotationResult(stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort(),
						stream.readDouble(), stream.readDouble(), stream.readDouble(), stream.readDouble(), stream.readDouble(),
						stream.readDouble(), stream.readDouble(), stream.readDouble(), stream.readDouble(), stream.readDouble());
					alreadyReadenBytes += BINARY_LINE_SIZE;
				}
			}
		}
		catch (IOException e) {
			// Any read failure, including an early end of file, aborts the whole query.
			throw new RuntimeException("Lecture incomplète du fichier EXP", e);
		}
		finally {
			if (stream != null) {
				try {
					// Close failures are ignored so they cannot replace the result or an earlier
					// exception.
					stream.close();
				}
				catch (IOException e) {
				}
			}
		}
		Timer.stop("Requête sur EXPDecoder avec " + numbers.length + " combinaison(s)");
		return cotationResults;
	}

	public static class CotationResult {
		private final int loadIndex, familyIndex, pileIndex, elementIndex;
		private final double x, tr, mr, nz, exc1, exc2, excr, ratiox, ratioy, ratioz;

		private CotationResult(int loadIndex, int familyIndex, int pileIndex, int elementIndex, double x, double tr, double mr, double nz,
			double exc1, double exc2, double excr, double ratiox, double ratioy, double ratioz) {
			this.loadIndex = loadIndex;
			this.familyIndex = familyIndex;
			this.pileIndex = pileIndex;
			this.elementIndex = elementIndex;
			this.x = x;
			this.tr = tr;
			this.mr = mr;
			this.nz = nz;
			this.exc1 = exc1;
			this.exc2 = exc2;
			this.excr = excr;
			this.ratiox = ratiox;
			this.ratioy = ratioy;
			this.ratioz = ratioz;
		}

		public int getLoadIndex() {
			return loadIndex;
		}

		public int getFamilyIndex() {
			return familyIndex;
		}

		public int getPileIndex() {
			return pileIndex;
		}

		public int getElementIndex() {
			return elementIndex;
		}

		public double getX() {
			return x;
		}

		public double getTr() {
			return tr;
		}

		public double getMr() {
			return mr;
		}

		public double getNz() {
			return nz;
		}

		public double getExc1() {
			return exc1;
		}

		public double getExc2() {
			return exc2;
		}

		public double getExcr() {
			return excr;
		}

		public double getRatiox() {
			return ratiox;
		}

		public double getRatioy() {
			return ratioy;
		}

		public double getRatioz() {
			return ratioz;
		}
	}
}
