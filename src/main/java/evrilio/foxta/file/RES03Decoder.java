/*
 * Reads a text file in which each line holds six whitespace-separated values: an element number,
 * x, y, mx, my and mxy. Each element is expected to span three consecutive lines for a triangular
 * mesh or four for a rectangular one. That grouping numbers lines whose first column is flagged by
 * isStar and caps lookups by element number. The constructor parses the whole stream up front.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;

public class RES03Decoder extends Decoder {

	/**
	 * Sets the lines per element: 4 when true, 3 when false.
	 */
	private final boolean rectangularMesh;
	/**
	 * Holds one entry per line in file order, so several entries share an element number.
	 */
	private final List2<ElementResult> elementResults;
	
	public RES03Decoder(InputStream inputStream, boolean rectangularMesh) throws IOException {
		this.rectangularMesh = rectangularMesh;
		this.elementResults = new SmartList<>();
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		// Uses the same token form as the node-result pattern, but requires exactly six tokens.
		Pattern pattern = Pattern.compile("((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)");
		String line;
		int counter = 0;
		
		while ((line = reader.readLine()) != null) {
			++counter;
			
			Matcher matcher = pattern.matcher(line.trim());
			
			// A blank or malformed line aborts the decode.
			if (!matcher.matches()) {
				throw new IOException("Bad element result found");
			}
			
			ParsedInteger integer = smartParseInteger2(matcher.group(1));
			int number;
			
			if (integer.isStar()) {
				number = (counter + (rectangularMesh ? 3 : 2)) / (rectangularMesh ? 4 : 3);
			}
			else {
				number = integer.get();
			}
			
			// Here x and y are read from columns 2 and 3 of the file.
			this.elementResults.add(new ElementResult(number,
				smartParseDouble(matcher.group(2)),
				smartParseDouble(matcher.group(3)),
				smartParseDouble(matcher.group(4)),
				smartParseDouble(matcher.group(5)),
				smartParseDouble(matcher.group(6))));
		}
		
		reader.close();
	}
	
	public int getElementResultCount() {
		return this.elementResults.size();
	}
	
	public ElementResult getElementResult(int index) {
		return this.elementResults.get(index);
	}
	
	/**
	 * Collects matches in file order, stops once 3 or 4 are found, and returns an empty sequence
	 * when none match.
	 */
	public Sequence<ElementResult> getElementResultsWithNumber(int elementNumber) {
		List2<ElementResult> selectedElementResults = new SmartList<>(this.rectangularMesh ? 4 : 3);
		
		for (ElementResult elementResult : this.elementResults) {
			if (elementResult.getElementNumber() != elementNumber) {
				continue;
			}
			
			selectedElementResults.add(elementResult);
			
			if (selectedElementResults.size() == (this.rectangularMesh ? 4 : 3)) {
				break;
			}
		}
		
		return selectedElementResults;
	}
	
	public Stream<ElementResult> getElementResultStream() {
		return this.elementResults.stream();
	}
	
	/**
	 * Represents one parsed line of this file; it is a separate type from the element results
	 * built by the node-result decoder.
	 */
	static public class ElementResult implements ResultCoordinates {
		
		private final int elementNumber;
		private final double x;
		private final double y;
		private final double mx;
		private final double my;
		private final double mxy;
		
		private ElementResult(int elementNumber, double x, double y, double mx, double my, double mxy) {
			this.elementNumber = elementNumber;
			this.x = x;
			this.y = y;
			this.mx = mx;
			this.my = my;
			this.mxy = mxy;
		}
		
		public int getElementNumber() {
			return this.elementNumber;
		}
		
		@Override
		public double getX() {
			return this.x;
		}
		
		@Override
		public double getY() {
			return this.y;
		}
		
		public double getMx() {
			return this.mx;
		}
		
		public double getMy() {
			return this.my;
		}
		
		public double getMxy() {
			return this.mxy;
		}
	}
}
