package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import evrilio.common.List2;
import evrilio.common.SmartList;

/**
 * A decoder of the Taspie+ RES02 result file: the main results along the pile (main result file
 * of the module).
 *
 * <p>Format: one line per element, 12 whitespace-separated columns, each a number of the MIXED
 * form (CodecConstants); leading and trailing spaces are allowed:</p>
 * <pre>
 * element  zn  xn  yp  ys  tmob  tmax  tmin  np  ns  dsp  dss
 * </pre>
 * <ul>
 * <li>element: element number (integer, 1-based, from the pile head down);</li>
 * <li>zn: depth of the node (m); xn: abscissa along the pile (m);</li>
 * <li>yp: settlement of the pile (m); ys: settlement imposed by the soil (m);</li>
 * <li>tmob: mobilised skin friction (kPa); tmax, tmin: upper and lower limit friction (kPa);</li>
 * <li>np: normal force in the pile (kN); ns: normal force carried by the soil (kN);</li>
 * <li>dsp: stress increment in the pile (kPa); dss: stress increment in the soil (kPa).</li>
 * </ul>
 * <p>Reading stops at end of file or at the first empty line; any other line that does not hold
 * exactly 12 numbers throws DecodingException. An empty file gives no result.</p>
 */
public class TaspieRes02Decoder extends Decoder
{
	/**
	 * Sets both the length of the pattern and the number of groups read below. It must stay equal
	 * to the twelve values passed to Result.
	 */
	private static final int COLUMN_COUNT = 12;

	public static class Result
	{
		private final int elementIndex;
		private final double zn, xn;
		private final double yp, ys;
		private final double tmob, tmax, tmin;
		private final double np, ns;
		private final double dsp, dss;

		private Result(int elementIndex, double zn, double xn, double yp, double ys, double tmob, double tmax, double tmin, double np, double ns, double dsp, double dss)
		{
			this.elementIndex = elementIndex;
			this.zn = zn;
			this.xn = xn;
			this.yp = yp;
			this.ys = ys;
			this.tmob = tmob;
			this.tmax = tmax;
			this.tmin = tmin;
			this.np = np;
			this.ns = ns;
			this.dsp = dsp;
			this.dss = dss;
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

		public double getYp()
		{
			return yp;
		}

		public double getYs()
		{
			return ys;
		}

		public double getTmob()
		{
			return tmob;
		}

		public double getTmax()
		{
			return tmax;
		}

		public double getTmin()
		{
			return tmin;
		}

		public double getNp()
		{
			return np;
		}

		public double getNs()
		{
			return ns;
		}

		public double getDsp()
		{
			return dsp;
		}

		public double getDss()
		{
			return dss;
		}
	}

	/**
	 * Rows are kept in file order.
	 */
	private final List2<Result> results = new SmartList<>();

	/**
	 * The whole file is read here, before the constructor returns. The bytes are decoded with the
	 * platform default charset, since no charset is given to the reader.
	 */
	public TaspieRes02Decoder(InputStream inputStream) throws IOException
	{
		// Closing the reader also closes the given input stream.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream)))
		{
			// element  zn  xn  yp  ys  tmob  tmax  tmin  np  ns  dsp  dss
			StringBuilder regex = new StringBuilder(CodecConstants.OPTIONAL_TAB + CodecConstants.MIXED);
			// Starts at 1 because the first column is already in the pattern, so 12 columns need
			// 11 separators. The group numbers read below assume each MIXED adds one capturing
			// group and the separators add none.
			for (int i = 1; i < COLUMN_COUNT; i++)
				regex.append(CodecConstants.TAB).append(CodecConstants.MIXED);
			Pattern pattern = Pattern.compile(regex.append(CodecConstants.OPTIONAL_TAB).toString());
			String line;
			// Only a zero-length line ends the reading, and nothing after it is read.
			while ((line = reader.readLine()) != null && !line.isEmpty())
			{
				Matcher matcher = pattern.matcher(line);
				// matches() must cover the whole line, so a thirteenth number or trailing text
				// fails here.
				if (!matcher.matches())
					throw new DecodingException("Unable to read RES02 results", line);
				// Only the first column is read as an integer. Rows are added in file order
				// without checking the element numbers.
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
						smartParseDouble(matcher.group(10)),
						smartParseDouble(matcher.group(11)),
						smartParseDouble(matcher.group(12))));
			}
		}
	}

	/**
	 * The index is the position in the file, counted from 0, not the element number.
	 */
	public Result getResult(int index)
	{
		return results.get(index);
	}

	public int getResultCount()
	{
		return results.size();
	}

	/**
	 * Results in file order.
	 */
	public Stream<Result> getResultStream()
	{
		return results.stream();
	}
}
