package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.List2;
import evrilio.common.SmartList;

/**
 * Parses a text file whose every line holds four numbers: x, y, z and a soil layer index.
 */
public class TasseldoSTRADecoder extends Decoder {
	private final List2<Result> results = new SmartList<>();
	
	public TasseldoSTRADecoder(InputStream is) throws IOException {
		String s;
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		// The pattern is rebuilt for each line; hoisting it out of the loop would not change the
		// result.
		while((s = br.readLine()) != null) {
			// Four whitespace-separated numbers: x, y, z and the soil layer index
			Pattern p = Pattern.compile("\\s*"
					+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
					+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
					+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
					+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			Matcher m = p.matcher(s);
			// One malformed line, including an empty one, aborts the whole file with an
			// IOException; the reader is closed first.
			if(!m.matches()) {
				br.close();
				throw new IOException("Error when parsing a STRA file line");
			}
			// Tokens such as a comma decimal, Infinity, NaN, "#VALUE!" or a run of asterisks pass
			// the pattern, so their conversion is left to smartParseDouble and smartParseInteger.
			results.add(new Result(smartParseDouble(m.group(1)), smartParseDouble(m.group(2)), smartParseDouble(m.group(3)), smartParseInteger(m.group(4))));
		}
		br.close();
	}
	
	/**
	 * @return the parsed results, one per line of the file
	 */
	public List2<Result> getResults() {
		return results;
	}
	
	/**
	 * An object storing a calculated result
	 */
	public static class Result {
		private final double x;
		private final double y;
		private final double z;
		private final int soilLayerIndex;
		
		/**
		 * The constructor
		 */
		public Result(double x, double y, double z, int soilLayerIndex) {
			this.x = x;
			this.y = y;
			this.z = z;
			this.soilLayerIndex = soilLayerIndex;
		}
		
		/**
		 * @return the x coordinate of the terrain point
		 */
		public double getX() {
			return x;
		}
		
		/**
		 * @return the y coordinate of the terrain point
		 */
		public double getY() {
			return y;
		}

		/**
		 * @return the z coordinate of the terrain point
		 */
		public double getZ() {
			return z;
		}

		/**
		 * @return the matching soil layer index
		 */
		public int getSoilLayerIndex() {
			return soilLayerIndex;
		}
	}
}
