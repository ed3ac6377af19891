/*
 * Parses a text result file made of a title line, a date line, then rows of three numbers (type,
 * z, t) read until the end of the stream or the first empty line. Matching rows become
 * SettlementResult objects, split into type 1 and type 2 lists in file order. Everything is read
 * in the constructor, which closes the stream, and the getters give counts and 0-based access.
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

public class E02Decoder extends Decoder {
	private final String calculationTitle;
	private final Date calculationDate;
	private final List2<SettlementResult> type1Settlements = new SmartList<SettlementResult>();
	private final List2<SettlementResult> type2Settlements = new SmartList<SettlementResult>();

	public E02Decoder(InputStream inputStream) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
		String line;
		calculationTitle = br.readLine().trim();
		calculationDate = smartParseDate(br.readLine());
		// Same token syntax as the E01 pattern, repeated three times; a row with more or fewer
		// columns does not match and is skipped.
		Pattern p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
		while (((line = br.readLine()) != null) && !line.isEmpty()) {
			Matcher m = p.matcher(line);
			if (m.matches()) {
				// Group 2 is z and group 3 is t; group 1 only selects the list, and a type other
				// than 1 or 2 drops the row.
				SettlementResult settlementResult = new SettlementResult(smartParseDouble(m.group(2)), smartParseDouble(m.group(3)));
				int type = smartParseInteger(m.group(1));
				if (type == 1) {
					type1Settlements.add(settlementResult);
				}
				else if (type == 2) {
					type2Settlements.add(settlementResult);
				}
			}
		}
		br.close();
	}

	public int getType1SettlementsCount() {
		return type1Settlements.size();
	}

	/**
	 * 0-based index into the type 1 rows.
	 */
	public SettlementResult getType1Settlement(int index) {
		return type1Settlements.get(index);
	}

	public int getType2SettlementsCount() {
		return type2Settlements.size();
	}

	public SettlementResult getType2Settlement(int index) {
		return type2Settlements.get(index);
	}

	public Date getCalculationDate() {
		return calculationDate;
	}

	public String getCalculationTitle() {
		return calculationTitle;
	}

	public static class SettlementResult {
		private final double z, t;

		private SettlementResult(double z, double t) {
			this.z = z;
			this.t = t;
		}

		public double getZ() {
			return z;
		}

		public double getT() {
			return t;
		}
	}
}
