/*
 * Decodes a line-oriented .FDP text file into the first variant of a new Fondprof module: pile
 * shape and size, reference cotation, soil layers, calculation framework and step, stop criterion
 * with its value and load combination, and the rhoP/rhoS profile correction. FDPDecoder checks
 * that the file exists and hands a reader over it to FDPDecoderEngine, whose constructor does all
 * the reading. Lines are consumed strictly in sequence, each matched against a regex built from
 * one repeated number token. The first line that fails to match raises a DecodingException naming
 * the field and carrying the line. Several lines come in two shapes, and the shape that matches
 * decides which fields are read.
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
import evrilio.foxta.business.module.fondprof.CadreCalcul;
import evrilio.foxta.business.module.fondprof.Criterion;
import evrilio.foxta.business.module.fondprof.Fondprof;
import evrilio.foxta.business.module.fondprof.FondprofVariant;

/**
 * Permet de g√©rer l'import des fichiers .FDP.
 * 
 */
public class FDPDecoder extends OldFileDecoder<FDPDecoder.FDPDecoderEngine> {

	/**
	 * Initialisation.
	 * 
	 * @param file
	 *            Le fichier source.
	 * @throws DecodingException
	 * @throws IOException
	 */
	public FDPDecoder(File file) throws DecodingException, IOException {
		// A missing file fails here with an IllegalArgumentException naming its absolute path,
		// before any stream is opened.
		if (!file.exists()) {
			throw new IllegalArgumentException("file must exist : " + file.getAbsolutePath());
		}

		// InputStreamReader without a charset decodes the bytes with the platform default charset;
		// the engine closes the reader at the end of a successful decode.
		new FDPDecoderEngine(new InputStreamReader(new FileInputStream(file)));
	}

	/**
	 * All work happens in the constructor; no fields are kept, and every decoded value goes into
	 * the module's variant.
	 */
	public static class FDPDecoderEngine implements DecoderEngine {

		public FDPDecoderEngine(Reader reader) throws DecodingException, IOException {
			BufferedReader br = new BufferedReader(reader);
			String line;
			Matcher matcher;
			// Stays 1 unless the reference-cotation line or the soil-layers-count line supplies a
			// count; when both do, the later line wins.
			int stepsCount = 1;

			Fondprof module = Fondprof.createNewFondprof();
			// Variant 0 of a freshly created module receives every decoded value.
			FondprofVariant variant = module.getVariantAt(0);

			// reading title
			line = br.readLine();
			// Since .* accepts any characters, any single line passes as the title, and the title
			// text is not stored.
			Pattern pattern = Pattern.compile("(\"?.*\"?)");
			matcher = pattern.matcher(line);

			if (!matcher.matches()) {
				throw new DecodingException("Error when reading the calculation title", line);
			}
			// reading pile data
			line = br.readLine();
			// Each number token accepts an optional sign, integers, decimals with a point or a
			// comma (such as 3. or ,5), an optional exponent, and also Infinity, NaN, #VALUE! and
			// runs of asterisks. Converting these tokens is left to Decoder.smartParseInteger and
			// smartParseDouble. This line holds three tokens: shape, micropieu and refoulant
			// flags.
			pattern = Pattern
					.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
							+ "\\s+"
							+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
							+ "\\s+"
							+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
							+ "\\s*");
			matcher = pattern.matcher(line);

			if (!matcher.matches()) {
				throw new DecodingException("Error when reading the pile informations", line);
			}

			// Shape code 0 means circular and any other value non-circular; the other two flags
			// are true only for exactly 1. For example, 0 1 0 gives a circular micropieu that is
			// not refoulant.
			variant.getPile().setCircular(Decoder.smartParseInteger(matcher.group(1)) == 0);
			variant.getPile().setMicropieu(Decoder.smartParseInteger(matcher.group(2)) == 1);
			variant.getPile().setRefoulant(Decoder.smartParseInteger(matcher.group(3)) == 1);

			// The shape just decided selects the format of this line: one diameter for a circular
			// pile, otherwise perimeter then section.
			line = br.readLine();

			if (variant.getPile().isCircular()) {
				pattern = Pattern
						.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
								+ "\\s*");
				matcher = pattern.matcher(line);

				if (!matcher.matches()) {
					throw new DecodingException("Error when reading the pile size", line);
				}

				variant.setPileDiameter(Decoder.smartParseDouble(matcher.group(1)));
			} else {
				pattern = Pattern
						.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
								+ "\\s+"
								+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
								+ "\\s*");
				matcher = pattern.matcher(line);

				if (!matcher.matches()) {
					throw new DecodingException("Error when reading the pile size", line);
				}

				variant.setPilePerimeter(Decoder.smartParseDouble(matcher.group(1)));
				variant.setPileSection(Decoder.smartParseDouble(matcher.group(2)));
			}

			// reading terrain data
			line = br.readLine();
			// Two tokens mean reference cotation plus steps count; if that fails, a single token
			// is tried and stepsCount stays at 1. In both patterns group 1 is the reference
			// cotation, which is why it is read after either branch.
			pattern = Pattern
					.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
							+ "\\s+"
							+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
							+ "\\s*");
			matcher = pattern.matcher(line);

			if (!matcher.matches()) {
				pattern = Pattern
						.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
								+ "\\s*");
				matcher = pattern.matcher(line);
				if (!matcher.matches()) {
					throw new DecodingException("Error when reading the reference cotation", line);
				}
			} else {
				stepsCount = Decoder.smartParseInteger(matcher.group(2));
			}

			variant.getTerrain().setReferenceCotation(Decoder.smartParseDouble(matcher.group(1)));
			line = br.readLine();

			// One token gives the soil layer count alone, with FASCICULE_62 as the framework.
			// Otherwise four tokens give layer count, steps count, a framework flag (1 gives
			// DTU_13_2, anything else FASCICULE_62) and a fourth value that is not read.
			pattern = Pattern
					.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
							+ "\\s*");
			matcher = pattern.matcher(line);

			if (!matcher.matches()) {
				pattern = Pattern
						.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
								+ "\\s+"
								+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
								+ "\\s+"
								+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
								+ "\\s+"
								+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
								+ "\\s*");
				matcher = pattern.matcher(line);

				if (!matcher.matches()) {
					throw new DecodingException("Error when reading the soil layers count", line);
				}

				stepsCount = Decoder.smartParseInteger(matcher.group(2));
				variant.setCadreCalcul(Decoder.smartParseInteger(matcher.group(3)) == 1 ? CadreCalcul.DTU_13_2 : CadreCalcul.FASCICULE_62);
			} else {
				variant.setCadreCalcul(CadreCalcul.FASCICULE_62);
			}

			// Group 1 is the layer count in both shapes of the previous line; a count of 0 skips
			// the loop.
			int soilLayersCount = Decoder.smartParseInteger(matcher.group(1));
			for (int i = 0; i < soilLayersCount; i++) {
				line = br.readLine();
				// Each layer line has five tokens: cotation, limit pressure, lateral friction,
				// pressiometric bearing coefficient, and a fifth that is not read.
				pattern = Pattern
						.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
								+ "\\s+"
								+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
								+ "\\s+"
								+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
								+ "\\s+"
								+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
								+ "\\s+"
								+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
								+ "\\s*");
				matcher = pattern.matcher(line);

				if (!matcher.matches()) {
					throw new DecodingException("Error when reading the soil informations", line);
				}

				// The property setters target getLastSoilLayer right after the add, so they rely
				// on the add making the new layer the last one.
				variant.getTerrain().addSoilLayerAtCotation(Decoder.smartParseDouble(matcher.group(1)));
				variant.getTerrain().getLastSoilLayer().setLimitPressure(Decoder.smartParseDouble(matcher.group(2)));
				variant.getTerrain().getLastSoilLayer().setLateralFriction(Decoder.smartParseDouble(matcher.group(3)));
				variant.getTerrain().getLastSoilLayer().setPressiometricalBearingCoefficient(Decoder.smartParseDouble(matcher.group(4)));
				// rhoP and rhoS start at 1 for each layer; the profile correction read later may
				// overwrite them for all layers.
				variant.getTerrain().getLastSoilLayer().setRhoP(1);
				variant.getTerrain().getLastSoilLayer().setRhoS(1);
			}

			// Step count comes from the reference-cotation line or the soil-layers line, else
			// stays 1; with 1 the variant keeps its default calculation step. Example: reference
			// 0, last layer cotation -10, 11 steps gives (0 - (-10)) / 10 = 1.0 per step.
			if (stepsCount != 1) {
				variant.setPasCalcul((variant.getTerrain().getReferenceCotation() - variant.getTerrain().getCotationAt(
						variant.getTerrain().getSoilLayerCount() - 1))
						/ (stepsCount - 1));
			}

			// A trimmed, case-insensitive @foxta1.2@ marker switches to the newer layout and is
			// consumed; without the marker, this same line is already the stop-criteria line.
			line = br.readLine();
			boolean newFormat = false;

			if (line.trim().toLowerCase().equals("@foxta1.2@")) {
				line = br.readLine();
				newFormat = true;
			}

			// Two tokens: the criterion code and the critical-state code.
			pattern = Pattern
					.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
							+ "\\s+"
							+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
							+ "\\s*");
			matcher = pattern.matcher(line);

			if (!matcher.matches()) {
				throw new DecodingException("Error when reading the stop criteria properties", line);
			}

			int criteria = Decoder.smartParseInteger(matcher.group(1));
			int criticalState = Decoder.smartParseInteger(matcher.group(2));
			variant.setCriterion(Tools.findEnumValueWithCode(Criterion.class, criteria));

			line = br.readLine();

			// A blank value line leaves the imposed value at 0 rather than failing.
			double value = 0;
			if (!line.trim().isEmpty()) {
				pattern = Pattern
						.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
								+ "\\s*");
				matcher = pattern.matcher(line);

				if (!matcher.matches()) {
					throw new DecodingException("Error when reading the stop criteria value", line);
				}

				value = Decoder.smartParseDouble(matcher.group(1));
			}
			// Code 0 stores an imposed contrainte and 1 an imposed charge; any other code,
			// negative ones included, stores an imposed longueur.
			if (criteria == 0) {
				variant.setContrainteImposee(value);
			} else if (criteria == 1) {
				variant.setChargeImposee(value);
			} else {
				variant.setLongueurImposee(value);
			}

			// A combination is chosen only for codes below 2. Under FASCICULE_62, critical states
			// 1, 2, 3 and 4 pick combinations 3, 4, 2 and 1, and any other state picks 0. Under
			// DTU_13_2, only state 5 picks 1, else 0. Example: FASCICULE_62 with state 3 selects
			// getCombinations()[2].
			if (criteria < 2) {

				if (variant.getCadreCalcul() == CadreCalcul.FASCICULE_62) {
					if (criticalState == 1) {
						variant.setSelectedCombination(variant.getCoefficientSet().getCombinations()[3]);
					} else if (criticalState == 2) {
						variant.setSelectedCombination(variant.getCoefficientSet().getCombinations()[4]);
					} else if (criticalState == 3) {
						variant.setSelectedCombination(variant.getCoefficientSet().getCombinations()[2]);
					} else if (criticalState == 4) {
						variant.setSelectedCombination(variant.getCoefficientSet().getCombinations()[1]);
					} else {
						variant.setSelectedCombination(variant.getCoefficientSet().getCombinations()[0]);
					}
				} else {
					if (criticalState == 5) {
						variant.setSelectedCombination(variant.getCoefficientSet().getCombinations()[1]);
					} else {
						variant.setSelectedCombination(variant.getCoefficientSet().getCombinations()[0]);
					}
				}

			}

			// Older layout: an activation flag line, then, when the flag equals 1, a two-token
			// rhoP rhoS line applied to every layer already read.
			if (!newFormat) {

				line = br.readLine();

				pattern = Pattern
						.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
								+ "\\s*");
				matcher = pattern.matcher(line);

				if (!matcher.matches()) {
					throw new DecodingException("Error when reading the profile correction activation value", line);
				}

				if (Decoder.smartParseInteger(matcher.group(1)) == 1) {
					line = br.readLine();
					pattern = Pattern
							.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
									+ "\\s+"
									+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
									+ "\\s*");
					matcher = pattern.matcher(line);

					if (!matcher.matches()) {
						throw new DecodingException("Error when reading the profile correction values", line);
					}

					double rhop = Decoder.smartParseDouble(matcher.group(1));
					double rhos = Decoder.smartParseDouble(matcher.group(2));

					for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
						variant.getTerrain().getSoilLayerAt(i).setRhoP(rhop);
						variant.getTerrain().getSoilLayerAt(i).setRhoS(rhos);
					}
				}
			} else {

				// The newer layout has 18 lines that are read and discarded before its activation
				// flag.
				for (int i = 0; i < 18; i++) {
					br.readLine();
				}

				line = br.readLine();

				pattern = Pattern
						.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
								+ "\\s*");
				matcher = pattern.matcher(line);

				if (!matcher.matches()) {
					throw new DecodingException("Error when reading the profile correction activation value", line);
				}

				if (Decoder.smartParseInteger(matcher.group(1)) == 1) {
					line = br.readLine();
					// In the newer layout the correction line has four tokens, but only the first
					// two, rhoP and rhoS, are used.
					pattern = Pattern
							.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
									+ "\\s+"
									+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
									+ "\\s+"
									+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
									+ "\\s+"
									+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
									+ "\\s*");
					matcher = pattern.matcher(line);

					if (!matcher.matches()) {
						throw new DecodingException("Error when reading the profile correction values", line);
					}

					double rhop = Decoder.smartParseDouble(matcher.group(1));
					double rhos = Decoder.smartParseDouble(matcher.group(2));

					for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
						variant.getTerrain().getSoilLayerAt(i).setRhoP(rhop);
						variant.getTerrain().getSoilLayerAt(i).setRhoS(rhos);
					}
				}
			}

			// Closing the BufferedReader also closes the wrapped reader and the underlying file
			// stream.
			br.close();

		}

	}
}
