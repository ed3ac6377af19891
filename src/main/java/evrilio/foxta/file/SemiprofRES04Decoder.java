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
 * A decoder of the Semiprof RES04 result file: the summary of each load case at the pile head.
 *
 * <p>Format: one line per load case, 13 whitespace-separated columns, each a number of the MIXED
 * form (CodecConstants); leading and trailing spaces are allowed:</p>
 * <pre>
 * load  v  t  m  w  theta  s  vp  hp  mp  ac  qmax  qmin
 * </pre>
 * <ul>
 * <li>load: load case number (integer, 1-based);</li>
 * <li>v, t, m: vertical force (kN), shear force (kN) and bending moment (kN.m) applied at the
 * head;</li>
 * <li>w: head displacement (m); theta: head rotation (rad); s: head settlement (m);</li>
 * <li>vp, hp, mp: vertical force (kN), horizontal force (kN) and moment (kN.m) at the pile tip;</li>
 * <li>ac: contact width under the tip (m); qmax, qmin: maximal and minimal stress under the tip
 * (kPa).</li>
 * </ul>
 * <p>Reading stops at end of file or at the first empty line; any other line that does not hold
 * exactly 13 numbers throws DecodingException. An empty file gives no result.</p>
 */
public class SemiprofRES04Decoder extends Decoder
{
	private static final int COLUMN_COUNT = 13;

	public static class Result
	{
		private final int loadIndex;
		private final double v, t, m;
		private final double w, theta, s;
		private final double vp, hp, mp;
		private final double ac;
		private final double qMax, qMin;

		/**
		 * Parameters follow the column order of the file.
		 */
		private Result(int loadIndex, double v, double t, double m, double w, double theta, double s, double vp, double hp, double mp, double ac, double qMax, double qMin)
		{
			this.loadIndex = loadIndex;
			this.v = v;
			this.t = t;
			this.m = m;
			this.w = w;
			this.theta = theta;
			this.s = s;
			this.vp = vp;
			this.hp = hp;
			this.mp = mp;
			this.ac = ac;
			this.qMax = qMax;
			this.qMin = qMin;
		}

		public int getLoadIndex()
		{
			return loadIndex;
		}

		public double getV()
		{
			return v;
		}

		public double getT()
		{
			return t;
		}

		public double getM()
		{
			return m;
		}

		public double getW()
		{
			return w;
		}

		public double getTheta()
		{
			return theta;
		}

		public double getS()
		{
			return s;
		}

		public double getVp()
		{
			return vp;
		}

		public double getHp()
		{
			return hp;
		}

		public double getMp()
		{
			return mp;
		}

		public double getAc()
		{
			return ac;
		}

		public double getQMax()
		{
			return qMax;
		}

		public double getQMin()
		{
			return qMin;
		}
	}

	/**
	 * Rows are kept in file order.
	 */
	private final List2<Result> results = new SmartList<>();

	public SemiprofRES04Decoder(InputStream inputStream, SemiprofVariant variant) throws IOException
	{
		// Closing the reader also closes the given stream, so the caller cannot read it
		// afterwards.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream)))
		{
			// load  v  t  m  w  theta  s  vp  hp  mp  ac  qmax  qmin
			StringBuilder regex = new StringBuilder(CodecConstants.OPTIONAL_TAB + CodecConstants.MIXED);
			// The first column is already in the builder, so the loop adds the other twelve;
			// group(n) reads column n only while each MIXED holds one capturing group.
			for (int i = 1; i < COLUMN_COUNT; i++)
				regex.append(CodecConstants.TAB).append(CodecConstants.MIXED);
			Pattern pattern = Pattern.compile(regex.append(CodecConstants.OPTIONAL_TAB).toString());
			String line;
			// Reading stops at the first empty line; unlike RES03, a line of two spaces is not
			// skipped and throws.
			while ((line = reader.readLine()) != null && !line.isEmpty())
			{
				Matcher matcher = pattern.matcher(line);
				// Only the load column is an integer; "1.5" or asterisks there throw
				// NumberFormatException, while asterisks or #VALUE! in the other columns give NaN.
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
							smartParseDouble(matcher.group(10)),
							smartParseDouble(matcher.group(11)),
							smartParseDouble(matcher.group(12)),
							smartParseDouble(matcher.group(13))));
				else
					throw new DecodingException("Unable to read RES04 results", line);
			}
		}
	}

	public Result getResult(int index)
	{
		// The index is the 0-based row position, not the load case number; load numbers are stored
		// as read, without any check.
		return results.get(index);
	}

	public int getResultCount()
	{
		return results.size();
	}
}
