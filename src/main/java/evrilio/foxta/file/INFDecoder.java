/*
 * Reads a short text file giving a company name and a calculation timestamp. The whole stream is
 * loaded into a list of lines first; the company name comes from the first line and the date from
 * the third to seventh lines, which hold day, month, year, hours and minutes, one per line.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.List2;
import evrilio.common.SmartList;

public class INFDecoder extends Decoder
{
	public INFDecoder(final InputStream inputStream) throws IOException
	{
		// A null stream yields the epoch date and an empty company name instead of an error.
		if (inputStream == null)
		{
			calculationDate = new Date(0);
			companyName = "";
			return;
		}

		final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

		final List2<String> lines = new SmartList<String>();
		for (String s; (s = reader.readLine()) != null;)
			lines.add(s);

		reader.close();

		// The group captures the whole line including any double quotes; trim removes surrounding
		// whitespace but leaves the quotes.
		Pattern pattern = Pattern.compile("\\s*(\"?.*\"?)\\s*");
		Matcher matcher = pattern.matcher(lines.getFirst());
		matcher.matches();
		companyName = matcher.group(1).trim();

		Date date = new Date(0);
		// A missing line or a non-integer field leaves the date at the epoch, because every
		// exception in this block is swallowed.
		try
		{
			matcher = pattern.matcher(lines.get(2));
			matcher.matches();
			final int day = Integer.parseInt(matcher.group(1).trim());

			matcher = pattern.matcher(lines.get(3));
			matcher.matches();
			final int month = Integer.parseInt(matcher.group(1).trim());

			matcher = pattern.matcher(lines.get(4));
			matcher.matches();
			final int year = Integer.parseInt(matcher.group(1).trim());

			matcher = pattern.matcher(lines.get(5));
			matcher.matches();
			final int hours = Integer.parseInt(matcher.group(1).trim());

			matcher = pattern.matcher(lines.get(6));
			matcher.matches();
			final int minutes = Integer.parseInt(matcher.group(1).trim());

			// java.util.Date counts years from 1900 and months from zero, so month 1 in the file
			// becomes 0 here; the date is built in the default time zone.
			date = new Date(year - 1900, month - 1, day, hours, minutes);
		}
		catch(final Exception e)
		{
		}

		calculationDate = date;
	}

	public Date getCalculationDate()
	{
		return calculationDate;
	}

	public String getCompanyName()
	{
		return companyName;
	}

	private final String companyName;
	private final Date calculationDate;
}
