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

/**
 * A decoder of the Semiprof RES03 result file: the state of the soil reaction laws for each load
 * case and element.
 *
 * <p>Format: one line per load case and element, 4 whitespace-separated integer columns written as
 * numbers of the MIXED form (CodecConstants); leading and trailing spaces are allowed:</p>
 * <pre>
 * load  element  fState  tState
 * </pre>
 * <ul>
 * <li>load: load case number (1-based); element: element number (1-based);</li>
 * <li>fState: state of the frontal reaction law (p-y) of the element, tState: state of the
 * tangential reaction law, each the number of the stage of the law reached (0 when
 * not mobilised).</li>
 * </ul>
 * <p>Reading stops at end of file or at the first empty line; a line of exactly two spaces is
 * skipped as in RES02; any other line that does not hold exactly 4 numbers throws
 * DecodingException. An empty file gives no result.</p>
 */
public class SemiprofRES03Decoder extends Decoder
{
	private static final int COLUMN_COUNT = 4;

	public static class Result
	{
		private final int loadIndex;
		private final int elementIndex;
		private final int fState;
		private final int tState;

		private Result(int loadIndex, int elementIndex, int fState, int tState)
		{
			this.loadIndex = loadIndex;
			this.elementIndex = elementIndex;
			this.fState = fState;
			this.tState = tState;
		}

		public int getLoadIndex()
		{
			return loadIndex;
		}

		public int getElementIndex()
		{
			return elementIndex;
		}

		public int getFState()
		{
			return fState;
		}

		public int getTState()
		{
			return tState;
		}
	}

	/**
	 * Rows are kept in file order.
	 */
	private final List2<Result> results = new SmartList<>();

	public SemiprofRES03Decoder(InputStream inputStream, SemiprofVariant variant) throws IOException
	{
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream)))
		{
			// load  element  fState  tState
			StringBuilder regex = new StringBuilder(CodecConstants.OPTIONAL_TAB + CodecConstants.MIXED);
			// The first column is already in the builder, so the loop adds the other three.
			// group(n) reads column n only while each MIXED holds one capturing group and the
			// separators none.
			for (int i = 1; i < COLUMN_COUNT; i++)
				regex.append(CodecConstants.TAB).append(CodecConstants.MIXED);
			Pattern pattern = Pattern.compile(regex.append(CodecConstants.OPTIONAL_TAB).toString());
			String line;
			// The first empty line ends reading; lines after it are ignored even when valid.
			while ((line = reader.readLine()) != null && !line.isEmpty())
			{
				// Only exactly two spaces are skipped; other blank lines fail the match and throw.
				if (line.equals("  "))
					continue;
				Matcher matcher = pattern.matcher(line);
				// Every column is read as an integer: "2." is accepted, but "2.5" or asterisks
				// match the pattern and then throw NumberFormatException, not DecodingException.
				if (matcher.matches())
					results.add(new Result(
							smartParseInteger(matcher.group(1)),
							smartParseInteger(matcher.group(2)),
							smartParseInteger(matcher.group(3)),
							smartParseInteger(matcher.group(4))));
				else
					throw new DecodingException("Unable to read RES03 results", line);
			}
		}
	}

	public Result getResult(int index)
	{
		// The index is the 0-based row position, not the load or element number.
		return results.get(index);
	}

	public int getResultCount()
	{
		return results.size();
	}
}
