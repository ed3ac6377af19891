/*
 * Reads RES01 result lines, each holding an element index and nine numbers, into Result objects
 * kept in file order. Reading stops at the end of the stream or at the first empty line. Any other
 * line that does not match throws DecodingException. Callers read the results afterwards by
 * 0-based position.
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
import evrilio.foxta.business.module.semiprof.SemiprofVariant;

public class SemiprofRES01Decoder extends Decoder
{
	/**
	 * One line of the file: the element index and nine values, stored in the order the fields
	 * appear.
	 */
	public static class Result
	{
		private final int elementIndex;
		private final double xl;
		private final double kf1;
		private final double pf1;
		private final double kf2;
		private final double pf2;
		private final double kt1;
		private final double pt1;
		private final double kt2;
		private final double pt2;
		
		private Result(int elementIndex, double xl, double kf1, double pf1, double kf2, double pf2, double kt1, double pt1, double kt2, double pt2)
		{
			this.elementIndex = elementIndex;
			this.xl = xl;
			this.kf1 = kf1;
			this.pf1 = pf1;
			this.kf2 = kf2;
			this.pf2 = pf2;
			this.kt1 = kt1;
			this.pt1 = pt1;
			this.kt2 = kt2;
			this.pt2 = pt2;
		}
		
		public int getElementIndex()
		{
			return elementIndex;
		}
		
		public double getXl()
		{
			return xl;
		}
		
		public double getKf1()
		{
			return kf1;
		}
		
		public double getPf1()
		{
			return pf1;
		}
		
		public double getKf2()
		{
			return kf2;
		}
		
		public double getPf2()
		{
			return pf2;
		}
		
		public double getKt1()
		{
			return kt1;
		}
		
		public double getPt1()
		{
			return pt1;
		}
		
		public double getKt2()
		{
			return kt2;
		}
		
		public double getPt2()
		{
			return pt2;
		}
	}
	
	private final List2<Result> results = new SmartList<>();

	public SemiprofRES01Decoder(InputStream inputStream, SemiprofVariant variant) throws IOException
	{
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream)))
		{
			String line;
			// Ten whitespace-separated fields of the same numeric form used by the other decoders:
			// a signed decimal with '.' or ',' and an optional exponent, or Infinity, NaN, #VALUE!
			// or asterisks.
			Pattern pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			// Lines after the first empty line are never read, so a trailing section separated by
			// a blank line is ignored.
			while ((line = reader.readLine()) != null && !line.isEmpty())
			{
				Matcher matcher = pattern.matcher(line);
				// Field 1 is parsed as an integer and the remaining nine as doubles. The order of
				// the constructor arguments must match the order of the file's columns.
				if (matcher.matches())
					results.add(new Result(
							smartParseInteger(matcher.group(1)),
							smartParseDouble(matcher.group(2)),
							smartParseDouble(matcher.group(3)),
							smartParseDouble(matcher.group(4)),
							smartParseDouble(matcher.group(5)),
							smartParseDouble(matcher.group(6)),
							smartParseDouble(matcher.group(7)),
							smartParseDouble(matcher.group(8)),
							smartParseDouble(matcher.group(9)),
							smartParseDouble(matcher.group(10))));
				else
					throw new DecodingException("Unable to read RES01 results", line);
			}
		}
	}
	
	/**
	 * The index is the position in file order, not the element index stored in the Result.
	 */
	public Result getResult(int index)
	{
		return results.get(index);
	}
	
	public int getResultCount()
	{
		return results.size();
	}
}
