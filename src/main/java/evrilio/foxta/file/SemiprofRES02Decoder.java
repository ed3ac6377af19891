/*
 * Reads RES02 result lines, each made of a load index, an element index and six numbers, into
 * Result objects kept in file order. Reading stops at the end of the stream or at the first empty
 * line. Lines that are exactly two spaces are skipped, and any other line that does not match
 * throws DecodingException. getResultsForLoad filters the stored results by load index.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;

public class SemiprofRES02Decoder extends Decoder
{
	/**
	 * One line of the file: a load index, an element index, and the values z, w, rf, rt, t and m,
	 * in column order.
	 */
	public static class Result
	{
		private final int loadIndex;
		private final int elementIndex;
		private final double z;
		private final double w;
		private final double rf;
		private final double rt;
		private final double t;
		private final double m;
		
		private Result(int loadIndex, int elementIndex, double z, double w, double rf, double rt, double t, double m)
		{
			this.loadIndex = loadIndex;
			this.elementIndex = elementIndex;
			this.z = z;
			this.w = w;
			this.rf = rf;
			this.rt = rt;
			this.t = t;
			this.m = m;
		}
		
		public int getLoadIndex()
		{
			return loadIndex;
		}
		
		public int getElementIndex()
		{
			return elementIndex;
		}
		
		public double getZ()
		{
			return z;
		}
		
		public double getW()
		{
			return w;
		}
		
		public double getRf()
		{
			return rf;
		}
		
		public double getRt()
		{
			return rt;
		}
		
		public double getT()
		{
			return t;
		}
		
		public double getM()
		{
			return m;
		}
	}
	
	private final List2<Result> results = new SmartList<>();

	public SemiprofRES02Decoder(InputStream inputStream, SemiprofVariant variant) throws IOException
	{
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream)))
		{
			String line;
			Pattern pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			while ((line = reader.readLine()) != null && !line.isEmpty())
			{
				// A two-space line is skipped instead of ending the read. A line with any other
				// whitespace-only content would fail the pattern and throw.
				if (line.equals("  "))
					continue;
				Matcher matcher = pattern.matcher(line);
				// The first two fields are parsed as integers and the last six as doubles.
				if (matcher.matches())
					results.add(new Result(
							smartParseInteger(matcher.group(1)),
							smartParseInteger(matcher.group(2)),
							smartParseDouble(matcher.group(3)),
							smartParseDouble(matcher.group(4)),
							smartParseDouble(matcher.group(5)),
							smartParseDouble(matcher.group(6)),
							smartParseDouble(matcher.group(7)),
							smartParseDouble(matcher.group(8))));
				else
					throw new DecodingException("Unable to read RES02 results", line);
			}
		}
	}
	
	public Result getResult(int index)
	{
		return results.get(index);
	}
	
	public int getResultCount()
	{
		return results.size();
	}
	
	/**
	 * Scans every result and copies those with a matching load index into a new list, keeping file
	 * order. It returns an empty sequence when no result matches.
	 */
	public Sequence<Result> getResultsForLoad(int loadIndex)
	{
		List2<Result> list = new SmartList<>();
		for (Result result : results)
			if (result.getLoadIndex() == loadIndex)
				list.add(result);
		return list;
	}
}
