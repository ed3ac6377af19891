/*
 * Reads a TSN text export line by line into a new Tasneg module, filling its first variant with a
 * title, mesh size, reference level, model settings, one soil layer per declared layer, the
 * constraint at top and per-layer additional constraints. The outer constructor checks that the
 * file exists and passes a reader over it to the nested engine, whose constructor does all the
 * parsing. Lines must come in a fixed order, and the layer count read on the fourth line sets both
 * the number of layer lines and the width of the last line. Every numeric field is matched by the
 * same token pattern and converted with Decoder.smartParseDouble or smartParseInteger. A line that
 * fits no accepted layout raises DecodingException with that line, while some layer rows holding
 * "/" placeholders raise VetoException.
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

import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.VetoException;
import evrilio.foxta.business.module.tasneg.CalculationModelType;
import evrilio.foxta.business.module.tasneg.HcParameterDetermination;
import evrilio.foxta.business.module.tasneg.Tasneg;
import evrilio.foxta.business.module.tasneg.TasnegVariant;

/**
 * A decoder for TSN files
 */
public class TSNDecoder extends OldFileDecoder<TSNDecoder.TSNDecoderEngine> {
	
	/**
	 * A missing file raises IllegalArgumentException before any stream is opened; the bytes are
	 * decoded with the platform default charset because InputStreamReader is built without one.
	 */
	public TSNDecoder(File exportedFile) throws DecodingException, IOException, VetoException {
		super();
		if (!exportedFile.exists())
			throw new IllegalArgumentException("file must exist : "+exportedFile.getAbsolutePath());
		new TSNDecoderEngine(new InputStreamReader(new FileInputStream(exportedFile)));
	}
	
	/**
	 * Holds no fields; the whole decode runs inside its constructor, which reads the reader from
	 * its current position to the additional-constraints line.
	 */
	public static class TSNDecoderEngine implements DecoderEngine {
	
	/**
	 * Each step consumes exactly one line with readLine, except the layer step, which consumes
	 * nbCouches lines, so the steps cannot be reordered without changing the accepted format.
	 */
	public TSNDecoderEngine(Reader r) throws DecodingException, IOException, VetoException {
		super();
		BufferedReader br = new BufferedReader(r);
		String line;
		Pattern p;
		Matcher m;
		Tasneg module = Tasneg.createNewTasneg();
		TasnegVariant variant = module.getVariantAt(0);

		// Read the title
		line = br.readLine();
		// Any single line matches this pattern, and the optional quotes sit inside group 1, so
		// quotes are kept: a line "\"Pile A\"" gives the title "\"Pile A\"", and only a blank or
		// all-space line falls back to the "titre" label.
		p = Pattern.compile("(\"?.*\"?)");
		m = p.matcher(line);
		if (!m.matches())
			throw new DecodingException("Error when reading the calculation title", line);
		String title;
		if (m.group(1) != null)
			title = m.group(1).trim();
		else
			title = "";
		// Default title if empty
		if (title.isEmpty())
			title = Resource.getLabel("titre");
		variant.setCalculationTitle(title);
		
		// Read the mesh size
		line = br.readLine();
		// Token grammar: an optional sign, then digits with an optional trailing point or comma
		// ("12", "12,") or optional digits, a point or comma and digits (".5", "3,25"), then an
		// optional exponent ("1.5E-3"). Signed Infinity, NaN, the literal #VALUE! and a run of
		// asterisks also count as tokens. Two whitespace-separated tokens are required here.
		p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
		m = p.matcher(line);
		if (!m.matches())
			throw new DecodingException("Error when reading the size of the mesh", line);
		double dx = Decoder.smartParseDouble(m.group(1));
		double dy = Decoder.smartParseDouble(m.group(2));
		// A zero in one direction copies the other one, and two zeros give 1 in both: "0 2.5" sets
		// dx = dy = 2.5, "0 0" sets both to 1, and "2 3" keeps 2 and 3.
		if (dx == 0) {
			if (dy == 0) {
				variant.setDx(1);
				variant.setDy(1);
			} else {
				variant.setDx(dy);
				variant.setDy(dy);
			}
		} else {
			if (dy == 0) {
				variant.setDx(dx);
				variant.setDy(dx);
			} else {
				variant.setDx(dx);
				variant.setDy(dy);
			}
		}
		
		// Read ground level
		line = br.readLine();
		// Three tokens must be present for the line to be accepted.
		p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
		m = p.matcher(line);
		if (!m.matches())
			throw new DecodingException("Error when reading the soil and groundwater informations", line);
		// Only the first token is stored; the second and third are checked for layout but never
		// read.
		variant.getTerrain().setReferenceCotation(Decoder.smartParseDouble(m.group(1)));

		// Read number of layers, Hc parameter determination and calculation type
		line = br.readLine();
		// Three tokens: layer count, Hc determination code and calculation model code.
		p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
		m = p.matcher(line);
		if (!m.matches()) {
			// Two-token fallback: with no third token the model type is forced to OEDOMETRICAL.
			// Groups 1 and 2 sit at the same positions in both patterns, so the code after the
			// if/else reads them from whichever matcher succeeded.
			p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			m = p.matcher(line);
			if (!m.matches())
				throw new DecodingException("Error when reading the global soil informations", line);
			variant.setCalculationModelType(CalculationModelType.OEDOMETRICAL);
		} else {
			// The third token is parsed as an integer and passed with OEDOMETRICAL as the default
			// argument.
			variant.setCalculationModelType(
					Tools.findEnumValueWithCode(
							CalculationModelType.class, 
							Decoder.smartParseInteger(m.group(3)), 
							CalculationModelType.OEDOMETRICAL));
		}
		
		// With zero or fewer layers the layer loop reads nothing, and the additional-constraints
		// regex reduces to whitespace only, so that line must then be blank.
		int nbCouches = Decoder.smartParseInteger(m.group(1));
		variant.setHcParameterDetermination(
				Tools.findEnumValueWithCode(
						HcParameterDetermination.class, 
						Decoder.smartParseInteger(m.group(2)), 
						HcParameterDetermination.Q_MOY_EQUALS_SIGMA_ZERO));
		
		// Read the soil layers
		boolean oedometrical = variant.getCalculationModelType() == CalculationModelType.OEDOMETRICAL;
		// The model type chosen above picks the layout for every layer row; rows are read and
		// added in file order.
		for (int i=0 ; i<nbCouches ; i++) {
			line = br.readLine();
			if (oedometrical) {
				// Oedometrical row: seven tokens giving cotation, KTanDelta, volumic weight, hole
				// diameter, recompression compressibility, overconsolidation and virgin
				// compressibility.
				p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				m = p.matcher(line);
				if (!m.matches()) {
					// Eight-token fallback; only groups 1 to 7 are read, so the eighth value is
					// matched and dropped.
					p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
					m = p.matcher(line);
					if (!m.matches())
						throw new DecodingException("Error when reading the soil informations", line);
				}
				// The layer is created at its cotation first, and the setters that follow reach it
				// through getLastSoilLayer, so this call has to come before them.
				variant.getTerrain().addSoilLayerAtCotation(Decoder.smartParseDouble(m.group(1)));
				variant.getTerrain().getLastSoilLayer().setKTanDelta(Decoder.smartParseDouble(m.group(2)));
				variant.getTerrain().getLastSoilLayer().setVolumicWeight(Decoder.smartParseDouble(m.group(3)));
				variant.getTerrain().getLastSoilLayer().setHoleDiameter(Decoder.smartParseDouble(m.group(4)));
				variant.getTerrain().getLastSoilLayer().setCompressibilityCoefficientInRecompression(Decoder.smartParseDouble(m.group(5)));
				variant.getTerrain().getLastSoilLayer().setOverconsolidationCoefficient(Decoder.smartParseDouble(m.group(6)));
				variant.getTerrain().getLastSoilLayer().setVirginCompressibilityCoefficient(Decoder.smartParseDouble(m.group(7)));
			} else {
				// Non-oedometrical row: six tokens giving cotation, KTanDelta, volumic weight,
				// hole diameter, Young modulus and Poisson coefficient.
				p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				m = p.matcher(line);
				if (!m.matches()) {
					// Seven-token fallback; the seventh value is not read.
					p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
					m = p.matcher(line);
					if (!m.matches()) {
						// Six numbers, a "/", then a number, such as "1 2 3 4 5 6 / 7". When this
						// matches, the code skips the inner block and falls through to the
						// setters, and groups 1 to 6 still hold the six numbers.
						p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
						m = p.matcher(line);
						if (!m.matches()) {
							// Five numbers, two "/" slots, then a number; a row fitting this
							// layout ends at the VetoException after the next block.
							p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s+(/)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
							m = p.matcher(line);
							if (!m.matches()) {
								// Four numbers, three "/" slots, then a number. A match gives
								// VetoException with the fichier_incorrect_tasneg label, and no
								// match gives DecodingException.
								p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s+(/)\\s+(/)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
								m = p.matcher(line);
								if (!m.matches())
									throw new DecodingException("Error when reading the soil informations", line);
								throw new VetoException(Resource.getLabel("fichier_incorrect_tasneg"));
							}
							// Reached only when the row fits the two-slash layout.
							throw new VetoException(Resource.getLabel("fichier_incorrect_tasneg"));
						}
					}
				}
				variant.getTerrain().addSoilLayerAtCotation(Decoder.smartParseDouble(m.group(1)));
				variant.getTerrain().getLastSoilLayer().setKTanDelta(Decoder.smartParseDouble(m.group(2)));
				variant.getTerrain().getLastSoilLayer().setVolumicWeight(Decoder.smartParseDouble(m.group(3)));
				variant.getTerrain().getLastSoilLayer().setHoleDiameter(Decoder.smartParseDouble(m.group(4)));
				variant.getTerrain().getLastSoilLayer().setYoungModulus(Decoder.smartParseDouble(m.group(5)));
				variant.getTerrain().getLastSoilLayer().setPoissonCoefficient(Decoder.smartParseDouble(m.group(6)));
			}
		}
		
		// Read the constraints at top
		line = br.readLine();
		// Two tokens: the q1 constraint and the Xq coefficient.
		p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
		m = p.matcher(line);
		if (!m.matches()) {
			// One-token fallback: only q1 is set, and setXqCoefficient is not called.
			p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			m = p.matcher(line);
			if (!m.matches())
				throw new DecodingException("Error when reading the constraint at top", line);
		} else {
			variant.setXqCoefficient(Decoder.smartParseDouble(m.group(2)));
		}
		// Group 1 holds q1 in both patterns, so it is read after the branch.
		variant.setQ1Constraint(Decoder.smartParseDouble(m.group(1)));
		
		// Read the additional constraints
		line = br.readLine();
		// Builds one token group per layer. For nbCouches = 3 the regex is
		// \s*(tok)\s+(tok)\s+(tok)\s*, so group i+1 holds the value for layer i.
		String regex = "\\s*";
		for (int i=0 ; i<nbCouches ; i++) {
			regex += "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)";
			if (i < nbCouches-1)
				regex += "\\s+";
		}
		regex += "\\s*";
		p = Pattern.compile(regex);
		m = p.matcher(line);
		// All-slash fallback, such as "/ / /" for three layers: the line is accepted but no
		// constraint is written and setUniformAdditionalConstraint is not called.
		if (!m.matches()) {
			regex = "\\s*";
			for (int i=0 ; i<nbCouches ; i++) {
				regex += "(/)";
				if (i < nbCouches-1)
					regex += "\\s+";
			}
			regex += "\\s*";
			p = Pattern.compile(regex);
			m = p.matcher(line);
			if (!m.matches())
				throw new DecodingException("Error when reading the additional constraints", line);
		} else {
			// Index i reaches the i-th layer added by the loop above because layers were added in
			// file order, one per row.
			variant.setUniformAdditionalConstraint(false);
			for (int i=0 ; i<nbCouches ; i++)
				variant.getTerrain().getSoilLayerAt(i).setAdditionalConstraint(Decoder.smartParseDouble(m.group(i+1)));
		}

		// Closing br also closes the reader passed to the constructor; this is reached only after
		// every line has been parsed.
		br.close();
	}
	
}

}
