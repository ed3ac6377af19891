/*
 * Reads per-iteration result rows, each made of two integers followed by six scientific-notation
 * numbers, into IterationResult objects. It keeps the rows read before the first line that fails
 * to match or parse. Results can be fetched all together or filtered by the case number in their
 * first column. Each IterationResult is an inner instance tied to its decoder, so its loading
 * ratio uses the increment count of the PiecoefVariant given to the constructor.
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
import evrilio.foxta.business.module.piecoef.PiecoefVariant;

public class Temp03Decoder extends Decoder{

	private final PiecoefVariant variant;
	private final List2<IterationResult> iterationResults;
	
	public Temp03Decoder(InputStream inputStream, PiecoefVariant variant) throws IOException{
		this.variant = variant;
		
		iterationResults = new SmartList<IterationResult>();
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		
		try{
			try{
				String ligne;
				// An empty line is not a stop condition here: it fails the pattern and ends the
				// reading through the exception path below.
				while((ligne = reader.readLine()) != null){
					Pattern pattern = Pattern.compile(
							  "(\\d+)"
							+ "\\s+"
							+ "(\\d+)"
							+ "\\s+"
							+ "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)"
							+ "\\s+"
							+ "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)"
							+ "\\s+"
							+ "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)"
							+ "\\s+"
							+ "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)"
							+ "\\s+"
							+ "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)"
							+ "\\s+"
							+ "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)"
					);
					Matcher matcher = pattern.matcher(ligne);
					// A non-matching line throws, which abandons the loop, but rows already added
					// stay in the list.
					if (matcher.matches()){
						iterationResults.add(
							new IterationResult(
									Integer.parseInt(matcher.group(1)),
									Integer.parseInt(matcher.group(2)),
									Double.parseDouble(matcher.group(3)),
									Double.parseDouble(matcher.group(4)),
									Double.parseDouble(matcher.group(5)),
									Double.parseDouble(matcher.group(6)),
									Double.parseDouble(matcher.group(7)),
									Double.parseDouble(matcher.group(8))
							)
						);
					}
					else throw new NullPointerException("impossible de lire une ligne");
				}
			}
			catch(NumberFormatException exception){
				// Integer.parseInt can still fail on a digit run too large for an int. Rethrowing
				// it as the same exception type lets the outer catch handle both failures alike.
				throw new NullPointerException("impossible de parser un nombre");
			}
		}
		catch(NullPointerException exception){
			// reading stops at the first unreadable line
		}
		reader.close();
	}
	
	public IterationResult[] getIterationResult(){
		return iterationResults.toArray(new IterationResult[iterationResults.size()]);
	}
	
	/**
	 * Linear scan that keeps file order; it returns an empty array when no row has that case
	 * number.
	 */
	public IterationResult[] getIterationResult(int caseNumber){
		List2<IterationResult> list = new SmartList<IterationResult>();
		for (IterationResult iterationResult : iterationResults) if(iterationResult.getCaseNumber() == caseNumber) list.add(iterationResult);
		return list.toArray(new IterationResult[list.size()]);
	}
	
	/**
	 * Non-static, so getLoadingRatio can reach the enclosing decoder's variant.
	 */
	public class IterationResult {
		private final int caseNumber;
		private final int iterationNumber; // [0;ninc]
		private final double wtete;
		private final double rtete;
		private final double mmax;
		private final double mmin;
		private final double tmax;
		private final double tmin;
		
		private IterationResult(int caseNumber, int iterationNumber, double wtete, double rtete, double mmax, double mmin, double tmax, double tmin){
			this.caseNumber = caseNumber;
			this.iterationNumber = iterationNumber;
			this.wtete = wtete;
			this.rtete = rtete;
			this.mmax = mmax;
			this.mmin = mmin;
			this.tmax = tmax;
			this.tmin = tmin;
		}
		
		public int getCaseNumber(){
			return caseNumber;
		}

		public int getIterationNumber(){
			return iterationNumber;
		}
		
		public double getLoadingRatio(){
			// The cast makes the division floating-point: iteration 5 of 10 increments gives 0.5,
			// which is cubed to 0.125. A zero increment count gives Infinity, or NaN at iteration
			// 0.
			double ratio = (double)iterationNumber/variant.getNombreIncrements();
			return ratio*ratio*ratio;
		}
		
		public double getWtete(){
			return wtete;
		}
		
		public double getRtete(){
			return rtete;
		}
		
		public double getMmax(){
			return mmax;
		}
		
		public double getMmin(){
			return mmin;
		}
		
		public double getTmax(){
			return tmax;
		}
		
		public double getTmin(){
			return tmin;
		}
	}
}
