/*
 * Reads a whitespace-separated text file describing a pile group and builds a new Groupie module
 * from it, filling the first variant with a title, one Pile per declared pile and a list of
 * external loads. The outer class only checks that the file exists and hands a reader over it to
 * GPIDecoderEngine, whose constructor does all the parsing in one pass. The file is read strictly
 * in order: three header lines, then four lines per pile, then any number of load lines up to the
 * end. Each line is matched against a regular expression first, and a mismatch or an early end of
 * the stream raises DecodingException carrying the offending line.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.Tools;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.module.groupie.ExternalLoad;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.groupie.GroupieVariant;

public class GPIDecoder extends OldFileDecoder<GPIDecoder.GPIDecoderEngine>
{
	public GPIDecoder(final File file) throws DecodingException, IOException
	{
		super();

		// Checked before any stream is opened, so a missing file fails with
		// IllegalArgumentException naming the absolute path.
		if (!file.exists())
			throw new IllegalArgumentException("file must exist : " + file.getAbsolutePath());

		new GPIDecoderEngine(new InputStreamReader(new FileInputStream(file)));
	}

	public static class GPIDecoderEngine implements DecoderEngine
	{
		/**
		 * Parses the whole stream inside the constructor; the buffered wrapper is closed once the
		 * last load line has been read.
		 */
		public GPIDecoderEngine(final Reader in) throws DecodingException, IOException
		{
			final BufferedReader br = new BufferedReader(in);

			final Groupie module = Groupie.createNewGroupie();
			final GroupieVariant variant = module.getVariantAt(0);
			variant.setPlusMode(false);

			String line = readRequiredLine(br);
			// The group wraps the whole line, so any surrounding double quotes stay part of the
			// stored title.
			Pattern pattern = Pattern.compile("(\"?.*\"?)");
			Matcher matcher = pattern.matcher(line);
			if (!matcher.matches())
				throw new DecodingException("Error when reading the calculation title", line);

			variant.setCalculationTitle(matcher.group(1));

			line = readRequiredLine(br);
			// The second line must hold either two integers or a single one, with optional
			// surrounding whitespace; anything else aborts decoding.
			pattern = Pattern.compile("\\s*(\\d+)\\s+(\\d+)\\s*");
			matcher = pattern.matcher(line);
			if (!matcher.matches())
			{
				pattern = Pattern.compile("\\s*(\\d+)\\s*");
				matcher = pattern.matcher(line);
				if (!matcher.matches())
					throw new DecodingException("Error when reading the detail code", line);
			}

			line = readRequiredLine(br);
			// Third line: an integer pile count followed by one numeric token. This token grammar,
			// reused for every field below, accepts an optional sign, a dot or a comma as decimal
			// separator (so 3.5, 3,5, 3. and ,5 all match), an optional exponent, signed Infinity,
			// NaN, #VALUE! or a run of asterisks; turning the text into a number is left to
			// Decoder.smartParseDouble.
			pattern = Pattern
					.compile("\\s*(\\d+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			matcher = pattern.matcher(line);
			if (!matcher.matches())
				throw new DecodingException("Error when reading the number of piles and the reference cotation", line);

			final int pilesCount = Decoder.smartParseInteger(matcher.group(1));

			for (int i = 0; i < pilesCount; i++)
			{
				final Pile pieu = variant.createAndAddNewPile();

				line = readRequiredLine(br);
				// Six tokens: X and Y coordinates, diameter, alpha, beta and a link type code,
				// which is parsed as an integer and mapped to a Pile.LinkType by its code.
				pattern = Pattern
						.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				matcher = pattern.matcher(line);
				if (!matcher.matches())
					throw new DecodingException("Error when reading informations about the pile " + (i + 1)
							+ " (line 4)", line);

				pieu.getCoordinates().setX(Decoder.smartParseDouble(matcher.group(1)));
				pieu.getCoordinates().setY(Decoder.smartParseDouble(matcher.group(2)));
				pieu.setDiameter(Decoder.smartParseDouble(matcher.group(3)));
				pieu.setAlpha(Decoder.smartParseDouble(matcher.group(4)));
				pieu.setBeta(Decoder.smartParseDouble(matcher.group(5)));
				pieu.setLinkType((Pile.LinkType) Tools.findEnumValueWithCode(Pile.LinkType.class,
						Decoder.smartParseInteger(matcher.group(6))));

				line = readRequiredLine(br);
				// Eight numeric tokens (mu, rho1 to rho6, gamma), then at least one whitespace
				// character and a trailing free text field that may be quoted.
				pattern = Pattern
						.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(\"?.*\"?)\\s*");
				matcher = pattern.matcher(line);
				if (!matcher.matches())
					throw new DecodingException("Error when reading informations about the pile " + (i + 1)
							+ " (line 5)", line);

				pieu.setMu(Decoder.smartParseDouble(matcher.group(1)));
				pieu.setRho1(Decoder.smartParseDouble(matcher.group(2)));
				pieu.setRho2(Decoder.smartParseDouble(matcher.group(3)));
				pieu.setRho3(Decoder.smartParseDouble(matcher.group(4)));
				pieu.setRho4(Decoder.smartParseDouble(matcher.group(5)));
				pieu.setRho5(Decoder.smartParseDouble(matcher.group(6)));
				pieu.setRho6(Decoder.smartParseDouble(matcher.group(7)));
				pieu.setGamma(Decoder.smartParseDouble(matcher.group(8)));

				line = readRequiredLine(br);
				// The columns are Tx0, My0, Ty0, Mx0, Tz0, Mz0 in that order, so My0 comes before
				// Mx0; the group indexes below must stay aligned with this column order.
				pattern = Pattern
						.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				matcher = pattern.matcher(line);
				if (!matcher.matches())
					throw new DecodingException("Error when reading informations about the pile " + (i + 1)
							+ " (line 6)", line);

				pieu.setTx0(Decoder.smartParseDouble(matcher.group(1)));
				pieu.setMy0(Decoder.smartParseDouble(matcher.group(2)));
				pieu.setTy0(Decoder.smartParseDouble(matcher.group(3)));
				pieu.setMx0(Decoder.smartParseDouble(matcher.group(4)));
				pieu.setTz0(Decoder.smartParseDouble(matcher.group(5)));
				pieu.setMz0(Decoder.smartParseDouble(matcher.group(6)));

				line = readRequiredLine(br);
				// Same interleaved layout for the displacements: deltaX, omegaY, deltaY, omegaX,
				// deltaZ, omegaZ.
				pattern = Pattern
						.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				matcher = pattern.matcher(line);
				if (!matcher.matches())
					throw new DecodingException("Error when reading informations about the pile " + (i + 1)
							+ " (line 7)", line);

				pieu.setDeltaX(Decoder.smartParseDouble(matcher.group(1)));
				pieu.setOmegaY(Decoder.smartParseDouble(matcher.group(2)));
				pieu.setDeltaY(Decoder.smartParseDouble(matcher.group(3)));
				pieu.setOmegaX(Decoder.smartParseDouble(matcher.group(4)));
				pieu.setDeltaZ(Decoder.smartParseDouble(matcher.group(5)));
				pieu.setOmegaZ(Decoder.smartParseDouble(matcher.group(6)));
			}

			// The flag becomes true as soon as any pile has a non-zero displacement or rotation,
			// and the scan stops at that pile; NaN also counts as non-zero because NaN != 0 is
			// true. With no piles it stays false.
			boolean raideurDeplacements = false;
			for (int i = 0; i < variant.getPileCount(); i++)
			{
				final Pile pieu = variant.getPile(i);
				if (pieu.getDeltaX() != 0)
				{
					raideurDeplacements = true;
					break;
				}
				if (pieu.getDeltaY() != 0)
				{
					raideurDeplacements = true;
					break;
				}
				if (pieu.getDeltaZ() != 0)
				{
					raideurDeplacements = true;
					break;
				}
				if (pieu.getOmegaX() != 0)
				{
					raideurDeplacements = true;
					break;
				}
				if (pieu.getOmegaY() != 0)
				{
					raideurDeplacements = true;
					break;
				}
				if (pieu.getOmegaZ() != 0)
				{
					raideurDeplacements = true;
					break;
				}
			}
			variant.setRaideurDeplacements(raideurDeplacements);

			// Every remaining line up to the end of the stream must be one external load of six
			// tokens in the same Tx, My, Ty, Mx, Tz, Mz order; a blank line does not match and
			// raises DecodingException, and no remaining lines means no load is added.
			while ((line = br.readLine()) != null)
			{
				pattern = Pattern
						.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				matcher = pattern.matcher(line);
				if (!matcher.matches())
					throw new DecodingException("Error when reading informations about an external load", line);

				final ExternalLoad externalLoad = new ExternalLoad();

				externalLoad.setTx(Decoder.smartParseDouble(matcher.group(1)));
				externalLoad.setMy(Decoder.smartParseDouble(matcher.group(2)));
				externalLoad.setTy(Decoder.smartParseDouble(matcher.group(3)));
				externalLoad.setMx(Decoder.smartParseDouble(matcher.group(4)));
				externalLoad.setTz(Decoder.smartParseDouble(matcher.group(5)));
				externalLoad.setMz(Decoder.smartParseDouble(matcher.group(6)));

				variant.addExternalLoad(externalLoad);
			}

			br.close();
		}

		/**
		 * Turns an early end of stream into a DecodingException with an empty context string, so
		 * none of the fixed header and pile lines can be silently missing.
		 */
		private static String readRequiredLine(final BufferedReader br) throws DecodingException, IOException
		{
			final String line = br.readLine();
			if (line == null)
				throw new DecodingException("Unexpected end of file", "");
			return line;
		}
	}
}
