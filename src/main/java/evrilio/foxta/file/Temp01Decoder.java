/*
 * Parses a whitespace-separated table of six numeric columns into two groups of series. A first
 * block of rows fills x and y1 to y5. Once a row's first column repeats an x already read, that
 * row and every later one fill M1 to M5 instead, and their first column is dropped. The
 * constructor does all the reading, stopping at end of input or at the first empty line, and then
 * closes the reader. The getters only convert the collected lists into primitive arrays through
 * the inherited unboxDoubleArray.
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

public class Temp01Decoder extends Decoder{
	
	/**
	 * Abscissa column of the first block, and also the set looked up to decide when the M block
	 * starts.
	 */
	private final List2<Double> x = new SmartList<Double>();
	private final List2<Double> y1 = new SmartList<Double>();
	private final List2<Double> y2 = new SmartList<Double>();
	private final List2<Double> y3 = new SmartList<Double>();
	private final List2<Double> y4 = new SmartList<Double>();
	private final List2<Double> y5 = new SmartList<Double>();
	
	/**
	 * Columns 2 to 6 of the rows read after the switch; the first column of those rows is not kept
	 * anywhere.
	 */
	private final List2<Double> M1 = new SmartList<Double>();
	private final List2<Double> M2 = new SmartList<Double>();
	private final List2<Double> M3 = new SmartList<Double>();
	private final List2<Double> M4 = new SmartList<Double>();
	private final List2<Double> M5 = new SmartList<Double>();
	
	public Temp01Decoder(InputStream inputStream) throws IOException{
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		
		// Each of the six tokens accepts a signed integer or decimal with a dot or comma separator
		// and an optional exponent, or Infinity, NaN, #VALUE! or a run of asterisks. Because
		// matches() needs the whole line to be exactly six tokens, lines with more or fewer are
		// silently skipped.
		Pattern pattern = Pattern.compile(
				  "\\s*"
				+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
				+ "\\s+"
				+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
				+ "\\s+"
				+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
				+ "\\s+"
				+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
				+ "\\s+"
				+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
				+ "\\s+"
				+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
				+ "\\s*"
		);
		
		// Never reset once set, so a row with a new x after the switch still goes to the M lists.
		// For example, x values 0, 1, 2, 0, 3 put the rows with the second 0 and with 3 into M.
		boolean M = false;
		String ligne;
		// An empty line ends the table, so anything after it in the stream is ignored.
		while((ligne = reader.readLine()) != null && !ligne.isEmpty()){
			Matcher matcher = pattern.matcher(ligne);
			if (matcher.matches()){
				// a repeated abscissa marks the start of the M block
				if( x.contains(smartParseDouble(matcher.group(1))) ) M=true;

				// The check above runs before the add, so the row that repeats an abscissa is
				// itself the first M row.
				if (!M){
					x.add (smartParseDouble(matcher.group(1)));
					y1.add(smartParseDouble(matcher.group(2)));
					y2.add(smartParseDouble(matcher.group(3)));
					y3.add(smartParseDouble(matcher.group(4)));
					y4.add(smartParseDouble(matcher.group(5)));
					y5.add(smartParseDouble(matcher.group(6)));
				}
				else{
					M1.add(smartParseDouble(matcher.group(2)));
					M2.add(smartParseDouble(matcher.group(3)));
					M3.add(smartParseDouble(matcher.group(4)));
					M4.add(smartParseDouble(matcher.group(5)));
					M5.add(smartParseDouble(matcher.group(6)));
				}
			}
		}
		reader.close();
	}
	
	/**
	 * Each getter copies its list through a Double array of exactly the list size before unboxing.
	 */
	public double[] getX(){
		return unboxDoubleArray(x.toArray(new Double[x.size()]));
	}

	public double[] getY1(){
		return unboxDoubleArray(y1.toArray(new Double[y1.size()]));
	}

	public double[] getY2(){
		return unboxDoubleArray(y2.toArray(new Double[y2.size()]));
	}

	public double[] getY3(){
		return unboxDoubleArray(y3.toArray(new Double[y3.size()]));
	}

	public double[] getY4(){
		return unboxDoubleArray(y4.toArray(new Double[y4.size()]));
	}

	public double[] getY5(){
		return unboxDoubleArray(y5.toArray(new Double[y5.size()]));
	}

	public double[] getM1(){
		return unboxDoubleArray(M1.toArray(new Double[M1.size()]));
	}

	public double[] getM2(){
		return unboxDoubleArray(M2.toArray(new Double[M2.size()]));
	}
	
	public double[] getM3(){
		return unboxDoubleArray(M3.toArray(new Double[M3.size()]));
	}	

	public double[] getM4(){
		return unboxDoubleArray(M4.toArray(new Double[M4.size()]));
	}	

	public double[] getM5(){
		return unboxDoubleArray(M5.toArray(new Double[M5.size()]));
	}
}
