/*
 * Reads the first five lines of a stream, one number per line, into R1, R2, R3, T0 and M0 in that
 * order, and exposes them through plain getters. Any later lines are never read. A line that does
 * not match throws an IOException quoting the line and the regex, so an instance only exists once
 * all five values have parsed.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PGRDecoder extends Decoder {

	private double R1;
	private double R2;
	private double R3;
	private double T0;
	private double M0;

	public PGRDecoder(InputStream is) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(is));

		// Accepts the same number shape as the PDEF decoder: a mandatory decimal point, at most
		// one leading digit and a mandatory exponent, such as "-.25E+01", or Infinity, -Infinity
		// or NaN, with whitespace allowed around it.
		Pattern p = Pattern.compile("\\s*(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s*");
		String s;
		Matcher m;

		if (!(m = p.matcher(s = br.readLine())).matches())
			throw new IOException("Error when parsing the PGR file with the ligne \"" + s + "\"" + " and with the regex \""
					+ p.toString() + "\"");
		R1 = smartParseDouble(m.group(1));

		// The pattern text is the same for each of the five lines, so every value must have that
		// one format.
		p = Pattern.compile("\\s*(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s*");
		if (!(m = p.matcher(s = br.readLine())).matches())
			throw new IOException("Error when parsing the PGR file with the ligne \"" + s + "\"" + " and with the regex \""
					+ p.toString() + "\"");
		R2 = smartParseDouble(m.group(1));

		p = Pattern.compile("\\s*(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s*");
		if (!(m = p.matcher(s = br.readLine())).matches())
			throw new IOException("Error when parsing the PGR file with the ligne \"" + s + "\"" + " and with the regex \""
					+ p.toString() + "\"");
		R3 = smartParseDouble(m.group(1));

		p = Pattern.compile("\\s*(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s*");
		if (!(m = p.matcher(s = br.readLine())).matches())
			throw new IOException("Error when parsing the PGR file with the ligne \"" + s + "\"" + " and with the regex \""
					+ p.toString() + "\"");
		T0 = smartParseDouble(m.group(1));

		p = Pattern.compile("\\s*(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s*");
		if (!(m = p.matcher(s = br.readLine())).matches())
			throw new IOException("Error when parsing the PGR file with the ligne \"" + s + "\"" + " and with the regex \""
					+ p.toString() + "\"");
		M0 = smartParseDouble(m.group(1));

		// M0 is the fifth line; the reader is closed right after it, leaving any later content
		// unread.
		br.close();
	}

	public double getM0() {
		return M0;
	}

	public double getR1() {
		return R1;
	}

	public double getR2() {
		return R2;
	}

	public double getR3() {
		return R3;
	}

	public double getT0() {
		return T0;
	}
}
