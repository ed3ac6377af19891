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
 * A decoder of the Taspie+ RES01 result file: the pile discretisation ("maillage").
 *
 * <p>Format: one line per element of the pile, 11 whitespace-separated columns, each a number
 * of the MIXED form (CodecConstants; dot or comma decimal, optional exponent, Infinity, NaN,
 * #VALUE! or asterisks); leading and trailing spaces are allowed:</p>
 * <pre>
 * element  h  xl  ea  ppieu  spieu  esol  tmin  tmax  txtmin  txtmax
 * </pre>
 * <ul>
 * <li>element: element number (integer, 1-based, from the pile head down);</li>
 * <li>h: depth of the element (m); xl: length of the element (m);</li>
 * <li>ea: axial stiffness E.A of the pile section (kN); ppieu: perimeter (m); spieu: section
 * (m2);</li>
 * <li>esol: soil modulus (kPa);</li>
 * <li>tmin, tmax: lower and upper limit skin friction (kPa);</li>
 * <li>txtmin, txtmax: lower and upper limit of the additional (external) friction (kPa).</li>
 * </ul>
 * <p>Reading stops at end of file or at the first empty line; any other line that does not hold
 * exactly 11 numbers throws DecodingException. An empty file gives no result.</p>
 */
public class TaspieRes01Decoder extends Decoder
{
	private static final int COLUMN_COUNT = 11;

	public static class Result
	{
		private final int elementIndex;
		private final double h, xl;
		private final double ea, ppieu, spieu;
		private final double esol;
		private final double tmin, tmax;
		private final double txtmin, txtmax;

		/**
		 * Parameters follow the column order of the file.
		 */
		private Result(int elementIndex, double h, double xl, double ea, double ppieu, double spieu, double esol, double tmin, double tmax, double txtmin, double txtmax)
		{
			this.elementIndex = elementIndex;
			this.h = h;
			this.xl = xl;
			this.ea = ea;
			this.ppieu = ppieu;
			this.spieu = spieu;
			this.esol = esol;
			this.tmin = tmin;
			this.tmax = tmax;
			this.txtmin = txtmin;
			this.txtmax = txtmax;
		}

		public int getElementIndex()
		{
			return elementIndex;
		}

		public double getH()
		{
			return h;
		}

		public double getXl()
		{
			return xl;
		}

		public double getEa()
		{
			return ea;
		}

		public double getPpieu()
		{
			return ppieu;
		}

		public double getSpieu()
		{
			return spieu;
		}

		public double getEsol()
		{
			return esol;
		}

		public double getTmin()
		{
			return tmin;
		}

		public double getTmax()
		{
			return tmax;
		}

		public double getTxtmin()
		{
			return txtmin;
		}

		public double getTxtmax()
		{
			return txtmax;
		}
	}

	/**
	 * Rows are kept in file order.
	 */
	private final List2<Result> results = new SmartList<>();

	public TaspieRes01Decoder(InputStream inputStream) throws IOException
	{
		// Closing the reader also closes the given input stream.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream)))
		{
			// element  h  xl  ea  ppieu  spieu  esol  tmin  tmax  txtmin  txtmax
			StringBuilder regex = new StringBuilder(CodecConstants.OPTIONAL_TAB + CodecConstants.MIXED);
			// The first column is already in the builder, so the loop adds the other ten; group(n)
			// reads column n only while each MIXED holds one capturing group.
			for (int i = 1; i < COLUMN_COUNT; i++)
				regex.append(CodecConstants.TAB).append(CodecConstants.MIXED);
			Pattern pattern = Pattern.compile(regex.append(CodecConstants.OPTIONAL_TAB).toString());
			String line;
			// Reading stops at the first empty line; lines after it are ignored.
			while ((line = reader.readLine()) != null && !line.isEmpty())
			{
				Matcher matcher = pattern.matcher(line);
				// The whole line must match; a missing, extra or non-numeric column throws before
				// anything of the line is stored.
				if (!matcher.matches())
					throw new DecodingException("Unable to read RES01 results", line);
				// The element column must be whole: "4." is accepted, while "4.5" or asterisks
				// throw NumberFormatException. Asterisks or #VALUE! in the other columns give NaN.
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
						smartParseDouble(matcher.group(11))));
			}
		}
	}

	public Result getResult(int index)
	{
		// Element numbers are stored as read and never checked to be consecutive, so getResult(i)
		// need not be element i + 1.
		return results.get(index);
	}

	public int getResultCount()
	{
		return results.size();
	}
}
