/*
 * Reads a text stream of four-column numeric rows into four parallel lists, one per column, and
 * gives each column back as a primitive array. All parsing happens in the constructor, so the
 * getters only convert what was stored, and an empty stream yields four empty arrays.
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

public class PDEFDecoder extends Decoder {

	private final List2<Double> xs;
	private final List2<Double> w0s;
	private final List2<Double> wns;
	private final List2<Double> zs;

	public PDEFDecoder(InputStream is) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(is));

		xs = new SmartList<Double>();
		w0s = new SmartList<Double>();
		wns = new SmartList<Double>();
		zs = new SmartList<Double>();

		// Each number needs a decimal point, at most one digit before it and an exponent, so
		// "1.5E+02" or "-.3E-01" match while "15.0" or "2" do not; Infinity, -Infinity and NaN are
		// also accepted.
		Pattern p = Pattern.compile("\\s*(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+"
				+ "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+"
				+ "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+"
				+ "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s*");
		for (String s; (s = br.readLine()) != null;) {
			Matcher m = p.matcher(s);
			// Any line that fails, blank lines included, aborts the whole read with an
			// IOException.
			if (m.matches()) {
				xs.add(smartParseDouble(m.group(1)));
				w0s.add(smartParseDouble(m.group(2)));
				wns.add(smartParseDouble(m.group(3)));
				zs.add(smartParseDouble(m.group(4)));
			} else
				throw new IOException("Error when parsing the PDEF file with the ligne \"" + s + "\"" + " and with the regex \""
						+ "\\s*(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+"
						+ "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+"
						+ "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s*" + "\"");
		}

		br.close();
	}

	/**
	 * All four arrays have the same length, one element per accepted line, in file order.
	 */
	public double[] getXs() {
		return unboxDoubleArray(xs.toArray(new Double[xs.size()]));
	}

	public double[] getW0s() {
		return unboxDoubleArray(w0s.toArray(new Double[w0s.size()]));
	}

	public double[] getWns() {
		return unboxDoubleArray(wns.toArray(new Double[wns.size()]));
	}

	public double[] getZs() {
		return unboxDoubleArray(zs.toArray(new Double[zs.size()]));
	}
}
