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
 * A decoder of the Taspie+ RES04 result file: the loading curve of the pile head.
 *
 * <p>Format: one line per loading step, 5 whitespace-separated columns, each a number of the
 * MIXED form (CodecConstants); leading and trailing spaces are allowed:</p>
 * <pre>
 * step  ytete  qtotal  qp  qs
 * </pre>
 * <ul>
 * <li>step: step number (integer, 1-based), shown in the "numero" column;</li>
 * <li>ytete: settlement of the pile head (m);</li>
 * <li>qtotal: load at the pile head (kN); qp: part carried by the tip (kN); qs: part carried by
 * skin friction (kN).</li>
 * </ul>
 * <p>Reading stops at end of file or at the first empty line; any other line that does not hold
 * exactly 5 numbers throws DecodingException. An empty file gives no result.</p>
 */
public class TaspieRes04Decoder extends Decoder
{
	/**
	 * Sets both the length of the pattern and the number of groups read below. It must stay equal
	 * to the five values passed to Result.
	 */
	private static final int COLUMN_COUNT = 5;

	public static class Result
	{
		/**
		 * Holds the step number of the row, not an element of the pile.
		 */
		private final int elementIndex;
		private final double ytete;
		private final double qtotal, qp, qs;

		private Result(int elementIndex, double ytete, double qtotal, double qp, double qs)
		{
			this.elementIndex = elementIndex;
			this.ytete = ytete;
			this.qtotal = qtotal;
			this.qp = qp;
			this.qs = qs;
		}

		/**
		 * The step number of the row.
		 */
		public int getElementIndex()
		{
			return elementIndex;
		}

		public double getYtete()
		{
			return ytete;
		}

		public double getQtotal()
		{
			return qtotal;
		}

		public double getQp()
		{
			return qp;
		}

		public double getQs()
		{
			return qs;
		}
	}

	/**
	 * Rows are kept in file order.
	 */
	private final List2<Result> results = new SmartList<>();

	/**
	 * The whole file is read here, with the platform default charset.
	 */
	public TaspieRes04Decoder(InputStream inputStream) throws IOException
	{
		// Closing the reader also closes the given input stream.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream)))
		{
			// step  ytete  qtotal  qp  qs
			StringBuilder regex = new StringBuilder(CodecConstants.OPTIONAL_TAB + CodecConstants.MIXED);
			// Starts at 1 because the first column is already in the pattern, so 5 columns need 4
			// separators.
			for (int i = 1; i < COLUMN_COUNT; i++)
				regex.append(CodecConstants.TAB).append(CodecConstants.MIXED);
			Pattern pattern = Pattern.compile(regex.append(CodecConstants.OPTIONAL_TAB).toString());
			String line;
			while ((line = reader.readLine()) != null && !line.isEmpty())
			{
				Matcher matcher = pattern.matcher(line);
				// matches() must cover the whole line, so a sixth number fails here.
				if (!matcher.matches())
					throw new DecodingException("Unable to read RES04 results", line);
				results.add(new Result(
						smartParseInteger(matcher.group(1)),
						smartParseDouble(matcher.group(2)),
						smartParseDouble(matcher.group(3)),
						smartParseDouble(matcher.group(4)),
						smartParseDouble(matcher.group(5))));
			}
		}
	}

	/**
	 * The index is the position in the file, counted from 0, not the step number.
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
