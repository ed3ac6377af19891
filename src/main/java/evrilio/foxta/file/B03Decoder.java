/*
 * Parses a small text result in one pass inside the constructor: a title line, a date line, then
 * up to five lines of two numbers each, stored in fields that the getters only return. Each line
 * is matched against a regular expression, and a mismatch raises an IOException quoting the line
 * and the pattern. An empty stream yields an empty title and the epoch date; a stream that stops
 * after the date line leaves every numeric field at 0.0.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class B03Decoder extends Decoder {

	private String calculationTitle;
	private Date calculationDate;
	/**
	 * Filled in pairs from the numeric lines: mu and Tz0 from the third line, then Q1/y1 through
	 * Q4/y4 from lines four to seven, in that order.
	 */
	private double mu, Tz0, Q1, Q2, Q3, Q4, y1, y2, y3, y4, unknown1, unknown2, unknown3;

	public B03Decoder(InputStream inputStream) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inputStream));

		// Leading blanks are dropped, but the greedy capture keeps everything after them,
		// including any quotes and trailing blanks, as the title.
		Pattern pattern = Pattern.compile("\\s*(\"?.*\"?)\\s*");

		String ligne = reader.readLine();
		
		if (ligne == null) {
			calculationTitle = "";
			calculationDate = new Date(0);
		} else {

			Matcher matcher = pattern.matcher(ligne);

			if (!matcher.matches())
				throw new IOException("Error when parsing the B03 file with the ligne \""
						+ ligne + "\" and with the regex \""
						+ pattern.pattern() + "\"");

			calculationTitle = matcher.group(1);

			// Expects three word characters, three more, a day of month padded by a blank or a
			// digit, hh:mm:ss and a four-digit year, all blank-separated, with no time zone field.
			pattern = Pattern
					.compile("\\s*(\\w\\w\\w\\s\\w\\w\\w\\s[\\d\\s]\\d\\s\\d\\d:\\d\\d:\\d\\d\\s\\d\\d\\d\\d)\\s*");

			ligne = reader.readLine();
			matcher = pattern.matcher(ligne);

			if (!matcher.matches())
				throw new IOException("Error when parsing the B03 file with the ligne \""
						+ ligne
						+ "\" and with the regex \""
						+ pattern.pattern()
						+ "\"");

			calculationDate = smartParseDate(matcher.group(1));

			// Each of the two blank-separated values is either exponent notation with at most one
			// digit before the point, such as -1.25E+03 or .5E-02, or else Infinity, -Infinity or
			// NaN; plain decimals like 12.5 are rejected.
			pattern = Pattern.compile("\\s*(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)"
					+ "\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s*");

			ligne = reader.readLine();

			// A file ending after the date line is accepted; the reader is closed here because
			// this return skips the close at the end.
			if (ligne == null) {
				reader.close();
				return;
			}
			
			matcher = pattern.matcher(ligne);

			if (!matcher.matches())
				throw new IOException("Error when parsing the B03 file with the ligne \""
						+ ligne
						+ "\" and with the regex \""
						+ pattern.pattern()
						+ "\"");

			mu = smartParseDouble(matcher.group(1));
			Tz0 = smartParseDouble(matcher.group(2));

			// The next four lines reuse the same two-number layout, giving Q and y for indices 1
			// to 4 in file order.
			pattern = Pattern.compile("\\s*(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)"
					+ "\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s*");

			ligne = reader.readLine();
			matcher = pattern.matcher(ligne);

			if (!matcher.matches())
				throw new IOException("Error when parsing the B03 file with the ligne \""
						+ ligne
						+ "\" and with the regex \""
						+ pattern.pattern()
						+ "\"");

			Q1 = smartParseDouble(matcher.group(1));
			y1 = smartParseDouble(matcher.group(2));

			pattern = Pattern.compile("\\s*(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)"
					+ "\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s*");

			ligne = reader.readLine();
			matcher = pattern.matcher(ligne);

			if (!matcher.matches())
				throw new IOException("Error when parsing the B03 file with the ligne \""
						+ ligne
						+ "\" and with the regex \""
						+ pattern.pattern()
						+ "\"");

			Q2 = smartParseDouble(matcher.group(1));
			y2 = smartParseDouble(matcher.group(2));

			pattern = Pattern.compile("\\s*(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)"
					+ "\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s*");

			ligne = reader.readLine();
			matcher = pattern.matcher(ligne);

			if (!matcher.matches())
				throw new IOException("Error when parsing the B03 file with the ligne \""
						+ ligne
						+ "\" and with the regex \""
						+ pattern.pattern()
						+ "\"");

			Q3 = smartParseDouble(matcher.group(1));
			y3 = smartParseDouble(matcher.group(2));

			pattern = Pattern.compile("\\s*(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)"
					+ "\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s*");

			ligne = reader.readLine();
			matcher = pattern.matcher(ligne);

			if (!matcher.matches())
				throw new IOException("Error when parsing the B03 file with the ligne \""
						+ ligne
						+ "\" and with the regex \""
						+ pattern.pattern()
						+ "\"");

			Q4 = smartParseDouble(matcher.group(1));
			y4 = smartParseDouble(matcher.group(2));

		}
		
		reader.close();

	}

	public double getQ1() {
		return Q1;
	}

	public double getQ2() {
		return Q2;
	}

	public double getQ3() {
		return Q3;
	}

	public double getQ4() {
		return Q4;
	}

	public double getTz0() {
		return Tz0;
	}

	public Date getCalculationDate() {
		return calculationDate;
	}

	public String getCalculationTitle() {
		return calculationTitle;
	}

	public double getMu() {
		return mu;
	}

	public double getY1() {
		return y1;
	}

	public double getY2() {
		return y2;
	}

	public double getY3() {
		return y3;
	}

	public double getY4() {
		return y4;
	}

}
