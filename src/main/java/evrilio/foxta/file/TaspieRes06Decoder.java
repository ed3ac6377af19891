/*
 * Decodes a RES06 result stream whose lines each hold a fixed group of values, and exposes every
 * value through its own getter. The constructor reads up to seven lines in a fixed order. Each
 * line is matched against a pattern with that line's column count (6, 6, 4, 3, 6, 4 and 2), and
 * its groups are converted with smartParseDouble into the fields of that section. A line that does
 * not match throws a DecodingException. A missing or empty line leaves that section's fields at
 * 0.0. The seventh line completes two fields of other sections: tassementsSref and raideursKinf.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A decoder of RES06 result file.
 */
public class TaspieRes06Decoder extends Decoder
{
	/**
	 * None of these fields is assigned outside the constructor, so a field whose line was absent
	 * or empty reads as 0.0 through its getter.
	 */
	private double
			// Bilan des efforts
			effortsQtete,
			effortsNtete,
			effortsNmax, effortsZmax,
			effortsNbase,
			effortsEqpieu,
			// Bilan des contraintes
			contraintesSmtete,
			contraintesSptete,
			contraintesSstete,
			contraintesSpmax, contraintesZmax,
			contraintesSbase,
			// Bilan des tassements
			tassementsYptete,
			tassementsYstete,
			tassementsYpbase,
			tassementsYsbase,
			tassementsSref,
			// Raideurs équivalentes
			raideursKm,
			raideursKp,
			raideursKsol,
			raideursKinf,
			// Vérification de portance
			portanceNmax, portanceZmax,
			portanceRu,
			portanceRcr,
			portanceFsult,
			portanceFscr,
			// Géogrille
			geogrilleDgr,
			geogrilleNgr1,
			geogrilleNgr2,
			geogrilleNgrm
	;
	
	/**
	 * Sections are tied to read order, not to any marker in the text. An empty line skips its own
	 * section, and the next line is then decoded as the following section. Once the stream ends,
	 * every remaining readLine returns null, so the remaining sections are skipped. The reader,
	 * and with it the stream, is closed on return or exception.
	 */
	public TaspieRes06Decoder(InputStream stream) throws IOException
	{
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream)))
		{
			String line;
			// Bilan des efforts (line 1)
			if ((line = reader.readLine()) != null && !line.isEmpty())
			{
				// Same six-column pattern as the RES05 decoder. Each column is a signed decimal
				// with a dot or comma separator and an optional exponent, or Infinity, NaN,
				// #VALUE! or a run of asterisks.
				final Pattern p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				final Matcher m = p.matcher(line);
				if (m.matches())
				{
					// Columns are not in field-declaration order. The second column goes to
					// effortsEqpieu and the third to effortsNtete.
					effortsQtete = smartParseDouble(m.group(1));
					effortsEqpieu = smartParseDouble(m.group(2));
					effortsNtete = smartParseDouble(m.group(3));
					effortsNmax = smartParseDouble(m.group(4));
					effortsZmax = smartParseDouble(m.group(5));
					effortsNbase = smartParseDouble(m.group(6));
				}
				else throw new DecodingException("Unable to read RES06 results: Bilan des efforts", line);
			}
			// Bilan des contraintes (line 2)
			if ((line = reader.readLine()) != null && !line.isEmpty())
			{
				// A six-column line. For example "1 2 3 4 5 6" sets Smtete=1, Sptete=2, Sstete=3,
				// Spmax=4, Zmax=5 and Sbase=6, subject to smartParseDouble.
				final Pattern p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				final Matcher m = p.matcher(line);
				if (m.matches())
				{
					contraintesSmtete = smartParseDouble(m.group(1));
					contraintesSptete = smartParseDouble(m.group(2));
					contraintesSstete = smartParseDouble(m.group(3));
					contraintesSpmax = smartParseDouble(m.group(4));
					contraintesZmax = smartParseDouble(m.group(5));
					contraintesSbase = smartParseDouble(m.group(6));
				}
				else throw new DecodingException("Unable to read RES06 results: Bilan des contraintes", line);
			}
			// Bilan des tassements (line 3)
			if ((line = reader.readLine()) != null && !line.isEmpty())
			{
				// Four columns. tassementsSref, declared with this group, is not read here but
				// from the seventh line.
				final Pattern p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				final Matcher m = p.matcher(line);
				if (m.matches())
				{
					tassementsYptete = smartParseDouble(m.group(1));
					tassementsYstete = smartParseDouble(m.group(2));
					tassementsYpbase = smartParseDouble(m.group(3));
					tassementsYsbase = smartParseDouble(m.group(4));
				}
				else throw new DecodingException("Unable to read RES06 results: Bilan des tassements", line);
			}
			// Raideurs équivalentes (line 4)
			if ((line = reader.readLine()) != null && !line.isEmpty())
			{
				// Three columns. raideursKinf is not read here but from the second column of the
				// seventh line.
				final Pattern p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				final Matcher m = p.matcher(line);
				if (m.matches())
				{
					raideursKm = smartParseDouble(m.group(1));
					raideursKp = smartParseDouble(m.group(2));
					raideursKsol = smartParseDouble(m.group(3));
				}
				else throw new DecodingException("Unable to read RES06 results: Raideurs équivalentes", line);
			}
			// Vérification de portance (line 5)
			if ((line = reader.readLine()) != null && !line.isEmpty())
			{
				// Six columns. portanceZmax is a separate field from effortsZmax and
				// contraintesZmax, even though all three share the Zmax suffix.
				final Pattern p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				final Matcher m = p.matcher(line);
				if (m.matches())
				{
					portanceNmax = smartParseDouble(m.group(1));
					portanceZmax = smartParseDouble(m.group(2));
					portanceRu = smartParseDouble(m.group(3));
					portanceRcr = smartParseDouble(m.group(4));
					portanceFsult = smartParseDouble(m.group(5));
					portanceFscr = smartParseDouble(m.group(6));
				}
				else throw new DecodingException("Unable to read RES06 results: Vérification de portance", line);
			}
			// Géogrille (line 6)
			if ((line = reader.readLine()) != null && !line.isEmpty())
			{
				// Four columns for the geogrid values. A line with three or five columns fails to
				// match.
				final Pattern p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				final Matcher m = p.matcher(line);
				if (m.matches())
				{
					geogrilleDgr = smartParseDouble(m.group(1));
					geogrilleNgr1 = smartParseDouble(m.group(2));
					geogrilleNgr2 = smartParseDouble(m.group(3));
					geogrilleNgrm = smartParseDouble(m.group(4));
				}
				else throw new DecodingException("Unable to read RES06 results: Bilan des tassements", line);
			}
			// Bilan des tassements (line 7)
			if ((line = reader.readLine()) != null && !line.isEmpty())
			{
				// Exactly two columns. Extra text after the second value makes the match fail and
				// throws. Lines after this one are never read.
				final Pattern p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				final Matcher m = p.matcher(line);
				if (m.matches())
				{
					// The first column completes the settlement group and the second completes the
					// stiffness group.
					tassementsSref = smartParseDouble(m.group(1));
					raideursKinf = smartParseDouble(m.group(2));
				}
				else throw new DecodingException("Unable to read RES06 results: Bilan des tassements", line);
			}
		}
	}
	
	/**
	 * Comes from the first column of the first line, or is 0.0 if that line was missing or empty.
	 */
	public double getEffortsQtete()
	{
		return effortsQtete;
	}
	
	public double getEffortsNtete()
	{
		return effortsNtete;
	}
	
	public double getEffortsNmax()
	{
		return effortsNmax;
	}
	
	public double getEffortsZmax()
	{
		return effortsZmax;
	}
	
	public double getEffortsNbase()
	{
		return effortsNbase;
	}
	
	public double getEffortsEqpieu()
	{
		// Read from the second column of the first line, ahead of effortsNtete.
		return effortsEqpieu;
	}
	
	public double getContraintesSmtete()
	{
		return contraintesSmtete;
	}
	
	public double getContraintesSptete()
	{
		return contraintesSptete;
	}
	
	public double getContraintesSstete()
	{
		return contraintesSstete;
	}
	
	public double getContraintesSpmax()
	{
		return contraintesSpmax;
	}
	
	public double getContraintesZmax()
	{
		return contraintesZmax;
	}
	
	public double getContraintesSbase()
	{
		return contraintesSbase;
	}
	
	public double getTassementsYptete()
	{
		return tassementsYptete;
	}
	
	public double getTassementsYstete()
	{
		return tassementsYstete;
	}
	
	public double getTassementsYpbase()
	{
		return tassementsYpbase;
	}
	
	public double getTassementsYsbase()
	{
		return tassementsYsbase;
	}
	
	/**
	 * Set only from the seventh line, so it is 0.0 when the file has six or fewer non-empty lines.
	 */
	public double getTassementsSref()
	{
		return tassementsSref;
	}
	
	public double getRaideursKm()
	{
		return raideursKm;
	}
	
	public double getRaideursKp()
	{
		return raideursKp;
	}
	
	public double getRaideursKsol()
	{
		return raideursKsol;
	}
	
	/**
	 * Set only from the second column of the seventh line, not from the fourth-line stiffness
	 * values.
	 */
	public double getRaideursKinf()
	{
		return raideursKinf;
	}
	
	public double getPortanceNmax()
	{
		return portanceNmax;
	}
	
	/**
	 * Comes from the second column of the fifth line, independent of effortsZmax and
	 * contraintesZmax.
	 */
	public double getPortanceZmax()
	{
		return portanceZmax;
	}
	
	public double getPortanceRu()
	{
		return portanceRu;
	}
	
	public double getPortanceRcr()
	{
		return portanceRcr;
	}
	
	public double getPortanceFsult()
	{
		return portanceFsult;
	}
	
	public double getPortanceFscr()
	{
		return portanceFscr;
	}
	
	public double getGeogrilleDgr()
	{
		return geogrilleDgr;
	}
	
	public double getGeogrilleNgr1()
	{
		return geogrilleNgr1;
	}
	
	public double getGeogrilleNgr2()
	{
		return geogrilleNgr2;
	}
	
	/**
	 * Comes from the fourth column of the sixth line.
	 */
	public double getGeogrilleNgrm()
	{
		return geogrilleNgrm;
	}
}
