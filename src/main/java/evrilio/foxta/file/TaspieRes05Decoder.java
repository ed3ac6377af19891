/*
 * Decodes a RES05 result stream into one Result per text line, keeping them in file order so
 * callers can read them back through getResultCount and getResult. The constructor does all the
 * work: it reads lines until the first empty line or the end of the stream, matches each against a
 * six-column pattern, and converts the first column with smartParseInteger and the other five with
 * smartParseDouble. A line that does not match aborts the whole decode with a DecodingException.
 * The stream is closed when the constructor returns or throws.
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

/**
 * A decoder of RES05 result file.
 */
public class TaspieRes05Decoder extends Decoder
{
	/**
	 * Filled only by the constructor, in the order the lines appear, so list position equals line
	 * position among the decoded lines.
	 */
	private final List2<Result> results = new SmartList<>();
	
	public TaspieRes05Decoder(InputStream stream) throws IOException
	{
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream)))
		{
			String line;
			// Six whitespace-separated columns, with optional leading and trailing whitespace.
			// Each column is a signed decimal with a dot or comma separator and an optional
			// exponent, or Infinity, NaN, #VALUE! or a run of asterisks. For example "  12  0,35
			// -1.2E-3  NaN  ***  4." matches and gives groups "12", "0,35", "-1.2E-3", "NaN",
			// "***" and "4.". A line with five or seven columns does not match.
			final Pattern p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			// An empty line ends the decode, and any lines after it are never read.
			while ((line = reader.readLine()) != null && !line.isEmpty())
			{
				final Matcher m = p.matcher(line);
				if (m.matches())
				{
					// Group 1 is the element index and groups 2 to 6 map in order to zn, xn, text,
					// txmin and txmax.
					results.add(new Result(
							smartParseInteger(m.group(1)),
							smartParseDouble(m.group(2)),
							smartParseDouble(m.group(3)),
							smartParseDouble(m.group(4)),
							smartParseDouble(m.group(5)),
							smartParseDouble(m.group(6))
					));
				}
				else
				{
					// Results already added are lost, because the exception leaves the constructor
					// and no decoder object is produced.
					throw new DecodingException("Unable to read RES05 results", line);
				}
			}
		}
	}
	
	/**
	 * Result read from one line of the file.
	 */
	public static class Result
	{
		final private int elementIndex;
		final private double zn, xn;
		final private double text;
		final private double txmin, txmax;
		
		/**
		 * Private, so Result instances come only from the decoder's constructor.
		 */
		private Result(int elementIndex, double zn, double xn, double text, double txmin, double txmax)
		{
			this.elementIndex = elementIndex;
			this.zn = zn;
			this.xn = xn;
			this.text = text;
			this.txmin = txmin;
			this.txmax = txmax;
		}
		
		public int getElementIndex()
		{
			return elementIndex;
		}
		
		public double getZn()
		{
			return zn;
		}
		
		public double getXn()
		{
			return xn;
		}
		
		public double getText()
		{
			return text;
		}
		
		public double getTxmin()
		{
			return txmin;
		}
		
		public double getTxmax()
		{
			return txmax;
		}
	}
	
	/**
	 * Index follows line order, from 0 to getResultCount() - 1.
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
