/*
 * Parses a whitespace-separated text table into an ordered list of seven-column rows. Each row
 * becomes an immutable Result holding one integer element index and six doubles. The constructor
 * reads the whole stream when it runs, so a decoder is fully loaded once built, and the two
 * accessors only index into the stored list.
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

public class TaspieRes07Decoder extends Decoder
{
	/**
	 * Immutable row: every field is set once by the private constructor, so only the decoder can
	 * create instances.
	 */
	public static class Result
	{
		private final int elementIndex;
		private final double kt;
		private final double ymax, tmax, ktext;
		private final double yextmax, textmax;

		private Result(int elementIndex, double kt, double ymax, double tmax, double ktext, double yextmax, double textmax)
		{
			this.elementIndex = elementIndex;
			this.kt = kt;
			this.ymax = ymax;
			this.tmax = tmax;
			this.ktext = ktext;
			this.yextmax = yextmax;
			this.textmax = textmax;
		}

		public int getElementIndex()
		{
			return elementIndex;
		}

		public double getKt()
		{
			return kt;
		}

		public double getYmax()
		{
			return ymax;
		}

		public double getTmax()
		{
			return tmax;
		}

		public double getYextmax()
		{
			return yextmax;
		}

		public double getTextmax()
		{
			return textmax;
		}

		public double getKtext()
		{
			return ktext;
		}
	}

	/**
	 * Rows are kept in file order, so an index passed to getResult is a position in this list, not
	 * an element index read from the file.
	 */
	private final List2<Result> results = new SmartList();

	public TaspieRes07Decoder(InputStream inputStream) throws IOException
	{
		// Try-with-resources closes the reader, and through it the caller's stream, even when a
		// line fails to parse. No charset is given, so the stream is decoded with the platform
		// default charset.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream)))
		{
			// elementIndex  kt  Ymax  Tmax ktext Yextmax Textmax
			Pattern pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			String line;
			// Reading stops at end of stream or at the first empty line, so any lines after a
			// blank one are ignored and a blank first line yields zero results.
			while ((line = reader.readLine()) != null && !line.isEmpty())
			{
				Matcher matcher = pattern.matcher(line);
				// Each of the seven fields may be a signed number with a dot or comma and an
				// optional exponent, Infinity, NaN, #VALUE! or a run of asterisks. Any other line
				// aborts decoding, and the line text is passed to the exception.
				if (!matcher.matches())
					throw new DecodingException("Unable to read RES07 results", line);
				results.add(new Result(
					smartParseInteger(matcher.group(1)),
					smartParseDouble(matcher.group(2)),
					smartParseDouble(matcher.group(3)),
					smartParseDouble(matcher.group(4)),
					smartParseDouble(matcher.group(5)),
					smartParseDouble(matcher.group(6)),
					smartParseDouble(matcher.group(7))));
			}
		}
	}

	/**
	 * The index is a list position from 0 to getResultCount() - 1.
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
