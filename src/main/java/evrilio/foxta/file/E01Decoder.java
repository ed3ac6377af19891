/*
 * Parses a text result file whose first line is a title and second a date, followed by rows of
 * nine whitespace-separated numbers read until the end of the stream or the first empty line. Each
 * matching row becomes a ConstraintResult, filed under type 1 or type 2 by its first column and
 * kept in file order. All parsing happens in the constructor, which consumes and closes the
 * stream. The getters then give counts and 0-based access to each list.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.List2;
import evrilio.common.SmartList;

public class E01Decoder extends Decoder {
	private final String calculationTitle;
	private final Date calculationDate;
	private final List2<ConstraintResult> type1Constraints = new SmartList<ConstraintResult>();
	private final List2<ConstraintResult> type2Constraints = new SmartList<ConstraintResult>();

	public E01Decoder(InputStream inputStream) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
		String line;
		// A stream with no lines makes readLine() return null here, so trim() throws
		// NullPointerException.
		calculationTitle = br.readLine().trim();
		calculationDate = smartParseDate(br.readLine());
		// Nine identical token groups. Each accepts a signed decimal with a point or comma
		// separator and an optional exponent, or Infinity, NaN, #VALUE! or a run of asterisks.
		// Blanks may surround the row.
		Pattern p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
		// Only a truly empty line stops the loop; a line of spaces fails the pattern and is
		// skipped like any other non-matching line.
		while (((line = br.readLine()) != null) && !line.isEmpty()) {
			Matcher m = p.matcher(line);
			if (m.matches()) {
				// Groups 2 to 9 map in order to z, sigma0, sigmaMax, q, gsf, dqMoy, tass and tau.
				ConstraintResult constraintResult = new ConstraintResult(smartParseDouble(m.group(2)), smartParseDouble(m.group(3)),
					smartParseDouble(m.group(4)), smartParseDouble(m.group(5)), smartParseDouble(m.group(6)), smartParseDouble(m.group(7)),
					smartParseDouble(m.group(8)), smartParseDouble(m.group(9)));
				int type = smartParseInteger(m.group(1));
				// Rows whose type is neither 1 nor 2 are parsed but dropped.
				if (type == 1) {
					type1Constraints.add(constraintResult);
				}
				else if (type == 2) {
					type2Constraints.add(constraintResult);
				}
			}
		}
		br.close();
	}

	public int getType1ConstraintsCount() {
		return type1Constraints.size();
	}

	/**
	 * Index is 0-based over the type 1 rows in file order.
	 */
	public ConstraintResult getType1Constraint(int index) {
		return type1Constraints.get(index);
	}

	public int getType2ConstraintsCount() {
		return type2Constraints.size();
	}

	public ConstraintResult getType2Constraint(int index) {
		return type2Constraints.get(index);
	}

	public Date getCalculationDate() {
		return calculationDate;
	}

	public String getCalculationTitle() {
		return calculationTitle;
	}

	/**
	 * Immutable row of eight values; only the enclosing decoder can build one, through the private
	 * constructor.
	 */
	public static class ConstraintResult {
		private final double z, sigma0, sigmaMax, q, gsf, dqMoy, tass, tau;

		private ConstraintResult(double z, double sigma0, double sigmaMax, double q, double gsf, double dqMoy, double tass, double tau) {
			this.z = z;
			this.sigma0 = sigma0;
			this.sigmaMax = sigmaMax;
			this.q = q;
			this.gsf = gsf;
			this.dqMoy = dqMoy;
			this.tass = tass;
			this.tau = tau;
		}

		public double getZ() {
			return z;
		}

		public double getSigma0() {
			return sigma0;
		}

		public double getSigmaMax() {
			return sigmaMax;
		}

		public double getQ() {
			return q;
		}

		public double getGsf() {
			return gsf;
		}

		public double getDqMoy() {
			return dqMoy;
		}

		public double getTass() {
			return tass;
		}

		public double getTau() {
			return tau;
		}
	}
}
