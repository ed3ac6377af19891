/*
 * Reads a results file in which each line gives a case number, a pile number and six values in the
 * order Tx, My, Ty, Mx, Tz, Mz, keeping one PileResult per line. All reading happens in the
 * constructor, which sorts the results by case and then pile once the stream is exhausted;
 * afterwards they are exposed by count and by index in that sorted order.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.List2;
import evrilio.common.SmartList;

public class GroupieSCIDecoder extends Decoder
{
	/**
	 * Indexes passed to getPileResult refer to the order left by the sort at the end of the
	 * constructor.
	 */
	private final List2<PileResult> pileResults = new SmartList<PileResult>();

	public GroupieSCIDecoder(final InputStream inputStream) throws IOException
	{
		final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

		try
		{
			try
			{
				// An unreadable line is reported as a DecodingException.
				for (String ligne; (ligne = reader.readLine()) != null;)
				{
					// Numbers must use exponent form with at most one digit before the point, for
					// example -1.25E+03 or .5E-01, or be Infinity, -Infinity or NaN; a plain 12.5
					// does not match. The line must start with the case number and end with the
					// last value, with no leading or trailing whitespace.
					final Pattern pattern = Pattern
							.compile("(\\d+)\\s+(\\d+)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)");
					final Matcher matcher = pattern.matcher(ligne);

					if (!matcher.matches())
						throw new DecodingException("impossible de lire une ligne", ligne);

					// A digit run too long for an int still fails in Integer.parseInt; that
					// NumberFormatException is converted into an IOException below.
					pileResults.add(new PileResult(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)),
							Double.parseDouble(matcher.group(3)), Double.parseDouble(matcher.group(4)), Double
									.parseDouble(matcher.group(5)), Double.parseDouble(matcher.group(6)), Double
									.parseDouble(matcher.group(7)), Double.parseDouble(matcher.group(8))));
				}
			}
			catch (final NumberFormatException e)
			{
				// A number that cannot be parsed is reported as well.
				throw new IOException("impossible de parser un nombre", e);
			}
		}
		catch (final NullPointerException e)
		{
			// the errors above are thrown to the caller and do not end up here

		}

		reader.close();

		Collections.sort(pileResults);
	}

	public int getPileResultsCount()
	{
		return pileResults.size();
	}

	public PileResult getPileResult(final int index)
	{
		return pileResults.get(index);
	}

	public static class PileResult implements Comparable<PileResult>
	{
		public double getMx()
		{
			return Mx;
		}

		public double getMy()
		{
			return My;
		}

		public double getMz()
		{
			return Mz;
		}

		public double getTx()
		{
			return Tx;
		}

		public double getTy()
		{
			return Ty;
		}

		public double getTz()
		{
			return Tz;
		}

		public int getCaseNumber()
		{
			return caseNumber;
		}

		public int getPileNumber()
		{
			return pileNumber;
		}

		private final int caseNumber;
		private final int pileNumber;
		private final double Tx;
		private final double My;
		private final double Ty;
		private final double Mx;
		private final double Tz;
		private final double Mz;

		private PileResult(final int caseNumber, final int pileNumber, final double tx, final double my,
				final double ty, final double mx, final double tz, final double mz)
		{
			super();
			this.caseNumber = caseNumber;
			this.pileNumber = pileNumber;
			Tx = tx;
			My = my;
			Ty = ty;
			Mx = mx;
			Tz = tz;
			Mz = mz;
		}

		@Override
		public int compareTo(final PileResult o)
		{
			// Orders by case number first, then by pile number within the same case; every result
			// of case 1 therefore precedes every result of case 2.
			if (caseNumber == o.caseNumber)
				return pileNumber - o.pileNumber;
			return caseNumber - o.caseNumber;
		}
	}
}
