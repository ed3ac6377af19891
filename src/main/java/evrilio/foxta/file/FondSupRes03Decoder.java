/*
 * Parses a plain-text RES03 results table into a list of Result rows, one row for each line of
 * whitespace-separated numeric columns. The constructor picks a column count and layout from the
 * variant: 5 columns under F62, 9 for pressuremeter or penetrometer data, and 16 otherwise. It
 * matches each line against that layout and passes the captured groups to one of two Result
 * constructors. Reading stops at the end of the stream or at the first empty line, and the stream
 * is closed afterwards. Decoded rows are then read back by position through getResult and
 * getResultCount.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.foxta.business.module.fondsup.Combination;
import evrilio.foxta.business.module.fondsup.DimensioningDataOrigin;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;

public class FondSupRes03Decoder extends Decoder {

	/* One captured numeric column (number, infinity, NaN, #VALUE! or overflow stars) */
	private static final String NUMBER = "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)";

	/**
	 * Holds the rows in file order. Only the constructor adds to it, so the list is complete once
	 * construction returns.
	 */
	private final List2<Result> results = new SmartList<Result>();

	/**
	 * Decodes the whole stream eagerly. A line that does not fully match the chosen pattern aborts
	 * construction with a DecodingException carrying that line, so no partially filled decoder is
	 * returned.
	 */
	public FondSupRes03Decoder(InputStream stream, FondsupVariant variant) throws IOException {
		// Closing the reader at the end of this block also closes the wrapped stream. Bytes are
		// decoded with the platform default charset.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
			Pattern pattern;
			// F62 is checked before the data origin, so an F62 variant uses the five-column layout
			// whatever its origin.
			if (variant.getRegulatoryFramework() == RegulatoryFramework.F62) {
				pattern = Pattern.compile("\\s*" + NUMBER + "\\s+" + NUMBER + "\\s+" + NUMBER + "\\s+" + NUMBER + "\\s+" + NUMBER + "\\s*");
			} else {
				if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER) {
					pattern = Pattern.compile("\\s*" + NUMBER + "\\s+" + NUMBER + "\\s+" + NUMBER + "\\s+" + NUMBER + "\\s+" + NUMBER + "\\s+" + NUMBER + "\\s+" + NUMBER + "\\s+" + NUMBER + "\\s+" + NUMBER + "\\s*");
				} else if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER) {
					// Has the same nine-column shape as the pressuremeter layout. The two differ
					// only in how groups 4 and 5 are assigned below.
					pattern = Pattern.compile("\\s*" + NUMBER + "\\s+" + NUMBER + "\\s+" + NUMBER + "\\s+" + NUMBER + "\\s+" + NUMBER + "\\s+" + NUMBER + "\\s+" + NUMBER + "\\s+" + NUMBER + "\\s+" + NUMBER + "\\s*");
				} else {
					pattern = Pattern.compile("\\s*" + NUMBER + "\\s+" + NUMBER + "\\s+" + NUMBER + "\\s+" + NUMBER + "\\s+" + NUMBER + "\\s+" + NUMBER + "\\s+" + NUMBER + "\\s+" + NUMBER + "\\s+" + NUMBER + "\\s+" + NUMBER + "\\s+" + NUMBER + "\\s+" + NUMBER + "\\s+" + NUMBER + "\\s+" + NUMBER + "\\s+" + NUMBER + "\\s+" + NUMBER + "\\s*");
				}
			}
			String line;
			// An empty line ends the table, and anything after it is ignored. A line of only
			// spaces is not empty, so it reaches the matcher and fails.
			while ((line = reader.readLine()) != null && !line.isEmpty()) {
				Matcher m = pattern.matcher(line);
				// matches() requires the whole line to fit, so a line with extra or missing
				// columns is rejected rather than partly read.
				if (!m.matches()) {
					throw new DecodingException("Unable to read RES03 results", line);
				}
				if (variant.getRegulatoryFramework() == RegulatoryFramework.F62) {
					// F62 rows have no combination column, so 1 is passed, which selects the first
					// Combination constant. Column 5 goes to seff, while qnet, fglobal, rvd, kc
					// and qce stay 0.
					results.add(new Result(smartParseInteger(m.group(1)), 1, smartParseDouble(m.group(2)), smartParseDouble(m.group(3)), smartParseDouble(m.group(4)), 0, smartParseDouble(m.group(5)), 0, 0, 0, 0));
				} else {
					if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER) {
						results.add(new Result(smartParseInteger(m.group(1)), smartParseInteger(m.group(2)), smartParseDouble(m.group(3)), smartParseDouble(m.group(4)), smartParseDouble(m.group(5)), smartParseDouble(m.group(6)), smartParseDouble(m.group(7)), smartParseDouble(m.group(8)), smartParseDouble(m.group(9)), 0, 0));
					} else if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER) {
						// Penetrometer columns 4 and 5 hold kc and qce, not kp and ple. They are
						// passed in the last two argument slots, and kp and ple are set to 0.
						results.add(new Result(smartParseInteger(m.group(1)), smartParseInteger(m.group(2)), smartParseDouble(m.group(3)), 0, 0, smartParseDouble(m.group(6)), smartParseDouble(m.group(7)), smartParseDouble(m.group(8)), smartParseDouble(m.group(9)), smartParseDouble(m.group(4)), smartParseDouble(m.group(5))));
					} else {
						// Sixteen arguments select the second Result constructor. It fills the nq
						// to igam factor fields and q0 instead of ideltabeta, kp, ple, kc and qce.
						results.add(new Result(smartParseInteger(m.group(1)), smartParseInteger(m.group(2)), smartParseDouble(m.group(3)), smartParseDouble(m.group(4)), smartParseDouble(m.group(5)), smartParseDouble(m.group(6)), smartParseDouble(m.group(7)), smartParseDouble(m.group(8)), smartParseDouble(m.group(9)), smartParseDouble(m.group(10)), smartParseDouble(m.group(11)), smartParseDouble(m.group(12)), smartParseDouble(m.group(13)), smartParseDouble(m.group(14)), smartParseDouble(m.group(15)), smartParseDouble(m.group(16))));
					}
				}
			}
		}
	}

	/**
	 * Index is zero-based in file order, so the first decoded line is index 0 and the last is
	 * getResultCount() - 1.
	 */
	public Result getResult(int index) {
		return results.get(index);
	}

	public int getResultCount() {
		return results.size();
	}

	/**
	 * One row holding the union of every layout's fields. Whichever constructor built it, the
	 * fields that constructor does not take are 0, so a 0 cannot tell an absent value from a
	 * parsed zero.
	 */
	public static class Result {

		private final int elementIndex;
		private final double ideltabeta;
		private final double kp;
		private final double ple;
		private final double nq;
		private final double sq;
		private final double iq;
		private final double nc;
		private final double sc;
		private final double ic;
		private final double ngam;
		private final double sgam;
		private final double igam;
		private final double q0;
		private final double qnet;
		private final double seff;
		private final double fglobal;
		private final double rvd;
		private final double kc;
		private final double qce;
		private final Combination combinaison;

		/* F62, PRESSUREMETER or PENETROMETER */
		private Result(int elementIndex,
					   int combinaison,
					   double ideltabeta,
					   double kp,
					   double ple,
					   double qnet,
					   double seff,
					   double fglobal,
					   double rvd,
					   double kc,
					   double qce) {
			this.elementIndex = elementIndex;
			this.ideltabeta = ideltabeta;
			this.kp = kp;
			this.ple = ple;
			this.qnet = qnet;
			this.seff = seff;
			this.fglobal = fglobal;
			this.rvd = rvd;
			this.kc = kc;
			this.qce = qce;
			// combinaison is 1-based: a value of 1 maps to values()[0]. A value of 0, or one above
			// the number of constants, throws ArrayIndexOutOfBoundsException.
			this.combinaison = Combination.values()[combinaison - 1];
			this.nq = 0;
			this.sq = 0;
			this.iq = 0;
			this.nc = 0;
			this.sc = 0;
			this.ic = 0;
			this.ngam = 0;
			this.sgam = 0;
			this.igam = 0;
			this.q0 = 0;
		}

		/* Other dimensioning data origins */
		private Result(int elementIndex,
					   int combinaison,
					   double nq,
					   double sq,
					   double iq,
					   double nc,
					   double sc,
					   double ic,
					   double ngam,
					   double sgam,
					   double igam,
					   double q0,
					   double qnet,
					   double seff,
					   double fglobal,
					   double rvd) {
			this.elementIndex = elementIndex;
			// Uses the same 1-based lookup as the other constructor, so column 2 of a
			// sixteen-column line must lie between 1 and the number of Combination constants.
			this.combinaison = Combination.values()[combinaison - 1];
			this.nq = nq;
			this.sq = sq;
			this.iq = iq;
			this.nc = nc;
			this.sc = sc;
			this.ic = ic;
			this.ngam = ngam;
			this.sgam = sgam;
			this.igam = igam;
			this.q0 = q0;
			this.qnet = qnet;
			this.seff = seff;
			this.fglobal = fglobal;
			this.rvd = rvd;
			this.ideltabeta = 0;
			this.kp = 0;
			this.ple = 0;
			this.kc = 0;
			this.qce = 0;
		}

		public int getElementIndex() {
			return elementIndex;
		}

		public double getIdeltabeta() {
			return ideltabeta;
		}

		public double getKp() {
			return kp;
		}

		public double getPle() {
			return ple;
		}

		public double getQnet() {
			return qnet;
		}

		public double getSeff() {
			return seff;
		}

		public double getFglobal() {
			return fglobal;
		}

		public double getRvd() {
			return rvd;
		}

		public double getKc() {
			return kc;
		}

		public double getQce() {
			return qce;
		}

		public Combination getCombinaison() {
			return combinaison;
		}

		public double getNq() {
			return nq;
		}

		public double getSq() {
			return sq;
		}

		public double getIq() {
			return iq;
		}

		public double getNc() {
			return nc;
		}

		public double getSc() {
			return sc;
		}

		public double getIc() {
			return ic;
		}

		public double getNgam() {
			return ngam;
		}

		public double getSgam() {
			return sgam;
		}

		public double getIgam() {
			return igam;
		}

		public double getQ0() {
			return q0;
		}
	}
}
