/*
 * Collects pairs of numbers, one per matching line, as TMCouple objects until end of input or an
 * empty line, then exposes them by count and index. The first column becomes t and the second
 * becomes m.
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

public class XXYYDecoder extends Decoder{
	
	private final List2<TMCouple> couples = new SmartList<XXYYDecoder.TMCouple>();
	
	public XXYYDecoder(InputStream inputStream) throws IOException{
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		
		String line;
		while (( line = reader.readLine()) != null && !line.isEmpty()){
			// Uses the same lenient token syntax as the six-column table, with optional spaces
			// around the pair. Lines that are not exactly two tokens are skipped.
			Pattern pattern = Pattern.compile(
					  "\\s*"
					+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
					+ "\\s+"
					+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
					+ "\\s*"
			);
			Matcher matcher = pattern.matcher(line);
			if (matcher.matches()){
				couples.add(new TMCouple(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(2))));
			}
		}
		reader.close();
	}
	
	public int getTMCouplesCount(){
		return couples.size();
	}
	
	public TMCouple getTMCouple(int index){
		return couples.get(index);
	}
	
	/**
	 * The private constructor means only the decoder creates couples, and they cannot be changed
	 * afterwards.
	 */
	public static class TMCouple{
		private final double t;
		private final double m;
		
		private TMCouple(double t, double m){
			this.t = t;
			this.m = m;
		}

		public double getT(){
			return t;
		}

		public double getM(){
			return m;
		}
	}

}
