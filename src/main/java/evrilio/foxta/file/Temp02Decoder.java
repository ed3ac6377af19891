/*
 * Reads lines holding two numbers in strict scientific notation into the x and d lists, which stay
 * index-aligned, until end of input or an empty line.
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

public class Temp02Decoder extends Decoder{
	private final List2<Double> x;
	private final List2<Double> d;
	
	public Temp02Decoder(InputStream inputStream) throws IOException{
		x = new SmartList<Double>();
		d = new SmartList<Double>();
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		
		// Each number needs an optional minus, at most one digit before a mandatory dot, and an
		// uppercase E with a signed exponent, such as -1.25E+02. Commas, a lowercase e or
		// surrounding spaces make the line fail.
		Pattern pattern = Pattern.compile("(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)");
		String ligne;
		while((ligne = reader.readLine()) != null && !ligne.isEmpty()){
			Matcher matcher = pattern.matcher(ligne);
			// Lines that are not two such numbers are skipped.
			if (matcher.matches()){
				x.add(smartParseDouble(matcher.group(1)));
				d.add(smartParseDouble(matcher.group(2)));
			}
		}
		reader.close();
	}

	public double[] getX(){
		return unboxDoubleArray(x.toArray(new Double[x.size()]));
	}
	
	public double[] getD(){
		return unboxDoubleArray(d.toArray(new Double[d.size()]));
	}
}
