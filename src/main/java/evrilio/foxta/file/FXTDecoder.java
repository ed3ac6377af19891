/*
 * Reads a multi-module FXT project file section by section, all inside the constructor. Each
 * section opens with a header line and a numeric activation line, in a fixed order from DONNEES
 * TASSELDO to FONDPROF. When the activation value is 1, the lines up to the next header are joined
 * and passed to that module's decoder engine, and the module's getModule() instance is recorded.
 * After the last section, the trailing lines give the case number, project name, two comment lines
 * and one subdivision count per Tasseldo soil layer. The getters only return what the constructor
 * stored.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.VetoException;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.fondprof.Fondprof;
import evrilio.foxta.business.module.fondsup.Fondsup;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.tasneg.Tasneg;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasseldo.Tasseldo;

public class FXTDecoder extends OldFileDecoder
{

	// Fields
	// -----------------------------------------------------------------------------------------
	private final List2<Module> loadedModules;
	/**
	 * These three strings stay empty unless the file ends with at least four trailing lines plus
	 * one per Tasseldo layer and reading them succeeds.
	 */
	private String projectName;
	private String caseNumber;
	private String comments;

	// Constructors
	// ----------------------------------------------------------------------------------------
	public FXTDecoder(File fxtFile) throws DecodingException, IOException, VetoException
	{
		// A missing file is rejected with IllegalArgumentException before any field is set or any
		// stream is opened.
		if (!fxtFile.exists())
			throw new IllegalArgumentException("file must exist : " + fxtFile.getAbsolutePath());

		loadedModules = new SmartList<Module>();
		projectName = "";
		caseNumber = "";
		comments = "";

		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(fxtFile)));

		String line;
		line = br.readLine();

		// The first line must be exactly the Tasseldo header. On an empty file readLine returns
		// null, so equals throws NullPointerException here.
		if (!line.equals("DONNEES TASSELDO")) throw new DecodingException("Error when parsing the FXT file", line);

		line = br.readLine();
		// Activation line: one token with optional spaces around it, captured as group 1. The
		// token is a signed integer or decimal with a dot or comma and an optional exponent, or
		// Infinity, NaN, #VALUE! or a run of asterisks.
		Pattern pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
		Matcher matcher = pattern.matcher(line);

		if (!matcher.matches()) 
			throw new DecodingException("Error when parsing the FXT file", line);

		boolean tasseldoActivated = false;

		// Only a value equal to 1 activates the section. Any other value means the next line must
		// already be the following header, which the else branch reads.
		if (smartParseInteger(matcher.group(1)) == 1)
		{
			tasseldoActivated = true;
			String moduleString = "";

			// Collects every line up to, but not including, the next header, leaving line on that
			// header so the check below passes. If the header never appears, line ends as null and
			// that check throws NullPointerException.
			while ((line = br.readLine()) != null && !line.equals("DONNEES TASNEG"))
			{
				moduleString += line + "\n";
			}

			// The engine's result is not kept; the module recorded next is the shared
			// Tasseldo.getModule() instance. This engine alone takes a second argument, passed as
			// null.
			new TSODecoder.TSODecoderEngine(new StringReader(moduleString), null);
			loadedModules.add(Tasseldo.getModule());
		}
		else
		{
			line = br.readLine();
		}

		if (!line.equals("DONNEES TASNEG")) 
			throw new DecodingException("Error when parsing the FXT file", line);

		line = br.readLine();
		pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
		matcher = pattern.matcher(line);

		if (!matcher.matches()) 
			throw new DecodingException("Error when parsing the FXT file", line);

		// Same scheme for Tasneg, ending at the Taspie header, and likewise for each section
		// below.
		if (smartParseInteger(matcher.group(1)) == 1)
		{
			String moduleString = "";

			while ((line = br.readLine()) != null && !line.equals("DONNEES TASPIE"))
			{
				moduleString += line + "\n";
			}

			new TSNDecoder.TSNDecoderEngine(new StringReader(moduleString));
			loadedModules.add(Tasneg.getModule());
		}
		else
		{
			line = br.readLine();
		}

		if (!line.equals("DONNEES TASPIE")) 
			throw new DecodingException("Error when parsing the FXT file", line);

		line = br.readLine();
		pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
		matcher = pattern.matcher(line);

		if (!matcher.matches()) 
			throw new DecodingException("Error when parsing the FXT file", line);

		if (smartParseInteger(matcher.group(1)) == 1)
		{
			String moduleString = "";

			while ((line = br.readLine()) != null && !line.equals("DONNEES PIECOEF"))
			{
				moduleString += line + "\n";
			}

			new TPIDecoder.TPIDecoderEngine(new StringReader(moduleString));
			loadedModules.add(Taspie.getModule());
		}
		else
		{
			line = br.readLine();
		}

		if (!line.equals("DONNEES PIECOEF")) 
			throw new DecodingException("Error when parsing the FXT file", line);

		line = br.readLine();
		pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
		matcher = pattern.matcher(line);

		if (!matcher.matches()) 
			throw new DecodingException("Error when parsing the FXT file", line);

		if (smartParseInteger(matcher.group(1)) == 1)
		{
			String moduleString = "";

			while ((line = br.readLine()) != null && !line.equals("DONNEES GROUPIE"))
			{
				moduleString += line + "\n";
			}

			new PCFDecoder.PCFDecoderEngine(new StringReader(moduleString));
			loadedModules.add(Piecoef.getModule());
		}
		else
		{
			line = br.readLine();
		}

		if (!line.equals("DONNEES GROUPIE")) 
			throw new DecodingException("Error when parsing the FXT file", line);

		line = br.readLine();
		pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
		matcher = pattern.matcher(line);

		if (!matcher.matches()) 
			throw new DecodingException("Error when parsing the FXT file", line);

		if (smartParseInteger(matcher.group(1)) == 1)
		{
			String moduleString = "";

			while ((line = br.readLine()) != null && !line.equals("DONNEES TASPOUTRE"))
			{
				moduleString += line + "\n";
			}

			new GPIDecoder.GPIDecoderEngine(new StringReader(moduleString));
			loadedModules.add(Groupie.getModule());
		}
		else
		{
			line = br.readLine();
		}

		if (!line.equals("DONNEES TASPOUTRE")) 
			throw new DecodingException("Error when parsing the FXT file", line);

		line = br.readLine();
		pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
		matcher = pattern.matcher(line);

		if (!matcher.matches()) 
			throw new DecodingException("Error when parsing the FXT file", line);

		if (smartParseInteger(matcher.group(1)) == 1)
		{
			String moduleString = "";

			while ((line = br.readLine()) != null && !line.equals("FONDSUP"))
			{
				moduleString += line + "\n";
			}

			// The TASPOUTRE section is decoded by TPTDecoder and recorded as the Tasplaq module.
			new TPTDecoder.TPTDecoderEngine(new StringReader(moduleString));
			loadedModules.add(Tasplaq.getModule());
		}
		else
		{
			line = br.readLine();
		}

		if (!line.equals("FONDSUP")) 
			throw new DecodingException("Error when parsing the FXT file", line);

		line = br.readLine();
		pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
		matcher = pattern.matcher(line);

		if (!matcher.matches()) 
			throw new DecodingException("Error when parsing the FXT file", line);

		if (smartParseInteger(matcher.group(1)) == 1)
		{
			String moduleString = "";

			while ((line = br.readLine()) != null && !line.equals("FONDPROF"))
			{
				moduleString += line + "\n";
			}

			new FDSDecoder.FDSDecoderEngine(new StringReader(moduleString));
			loadedModules.add(Fondsup.getModule());
		}
		else
		{
			line = br.readLine();
		}

		if (!line.equals("FONDPROF")) 
			throw new DecodingException("Error when parsing the FXT file", line);

		line = br.readLine();
		pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
		matcher = pattern.matcher(line);

		if (!matcher.matches()) 
			throw new DecodingException("Error when parsing the FXT file", line);

		// FONDPROF is the last section, so every line after its activation line lands in
		// lastLines. When the section is active, those same lines, trailing metadata included,
		// also go to the FDP engine.
		List2<String> lastLines = new SmartList<String>();

		if (smartParseInteger(matcher.group(1)) == 1)
		{
			String moduleString = "";

			while ((line = br.readLine()) != null)
			{
				moduleString += line + "\n";
				lastLines.add(line);
			}

			new FDPDecoder.FDPDecoderEngine(new StringReader(moduleString));
			loadedModules.add(Fondprof.getModule());
		}
		else
		{
			while ((line = br.readLine()) != null)
			{
				lastLines.add(line);
			}
		}

		// Tasseldo's layer count, read from its first variant after decoding, says how many
		// subdivision lines end the file. It stays 0 when Tasseldo is inactive.
		int tasseldoSoilLayersCount = 0;
		if (tasseldoActivated) 
			tasseldoSoilLayersCount = Tasseldo.getModule().getVariantAt(0).getTerrain().getSoilLayerCount();

		// Any failure while reading the trailing lines is only logged as a warning. Fields set
		// before the failure keep their new values, and the rest stay empty.
		try
		{
			// When Tasseldo is inactive the layer count is 0, so no layer lines are read.
			if (lastLines.size() >= 4 + tasseldoSoilLayersCount)
			{
				for (int i = 0; i < tasseldoSoilLayersCount; i++)
				{
					pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
					// Subdivision lines are the last tasseldoSoilLayersCount lines, in layer
					// order. For example, with 10 trailing lines and 2 layers, indices 8 and 9 go
					// to layers 0 and 1. A non-matching line leaves that layer's subdivision count
					// unchanged.
					matcher = pattern.matcher(lastLines.get(lastLines.size() - tasseldoSoilLayersCount + i));

					if (matcher.matches())
						Tasseldo.getModule().getVariantAt(0).getTerrain().getSoilLayerAt(i).setSubdivisionsCount(smartParseInteger(matcher.group(1)));
				}

				// The four lines just before the subdivisions hold the case number, project name
				// and two comment lines. In the example above these are indices 4, 5, 6 and 7.
				caseNumber = lastLines.get(lastLines.size() - tasseldoSoilLayersCount - 4).trim();
				projectName = lastLines.get(lastLines.size() - tasseldoSoilLayersCount - 3).trim();
				// The second comment line is appended after a space only when it is non-empty once
				// trimmed.
				comments = lastLines.get(lastLines.size() - tasseldoSoilLayersCount - 2).trim()
					+ (lastLines.get(lastLines.size() - tasseldoSoilLayersCount - 1).trim().isEmpty() ?
						"" : " " + lastLines.get(lastLines.size() - tasseldoSoilLayersCount - 1).trim());
			}
		}
		catch (Exception e)
		{
			Common.getLogger().warn(e.getClass().getSimpleName() + " " + e.getMessage());
		}

		br.close();
	}

	/**
	 * One module per active section, in the order the sections appear in the file.
	 */
	public Module[] getLoadedModules()
	{
		return loadedModules.toArray(new Module[loadedModules.size()]);
	}

	/**
	 * Empty when there were too few trailing lines or reading them failed.
	 */
	public String getCaseNumber()
	{
		return caseNumber;
	}

	public String getComments()
	{
		return comments;
	}

	public String getProjectName()
	{
		return projectName;
	}
}
