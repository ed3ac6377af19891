/*
 * Reads a line-oriented text file of pile and soil-layer data and fills the default variant of a
 * freshly created Taspie module with it. The outer decoder checks that the file exists and hands a
 * reader on it to the engine, whose constructor does all the parsing in one pass and closes the
 * reader at the end. Each record line is matched in turn against whole-line regular expressions,
 * and the first pattern that matches decides which groups hold which values. A line matching none
 * of them raises a DecodingException, and some out-of-range codes raise a VetoException. Records
 * must come in a fixed order: title, pile line, layer count, one block per layer, tip curve,
 * settlement, convergence, calculation characteristics, then optional layer-property, mesh and
 * advanced blocks. Values from early lines (pile geometry, constant modulus, layer count,
 * settlement type) are kept in locals and used by later blocks.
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

import javax.swing.JOptionPane;

import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.VetoException;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.module.taspie.LateralFrictionMobilisationLaw;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.SettlementLevel;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.gui.MainFrame;

/**
 * Decoder for one file on disk; the module is built entirely inside the engine constructor, so
 * constructing this object is what performs the decoding.
 */
public class TPIDecoder extends OldFileDecoder<TPIDecoder.TPIDecoderEngine> {
	
	/**
	 * A missing file gives an IllegalArgumentException before any stream is opened; I/O, decoding
	 * and veto errors from the engine propagate unchanged.
	 */
	public TPIDecoder(File file) throws DecodingException, IOException, VetoException {
		if(!file.exists()) {
			throw new IllegalArgumentException("file must exist : " + file.getAbsolutePath());
		}
		// InputStreamReader without a charset argument decodes the bytes with the platform default
		// charset.
		new TPIDecoderEngine(new InputStreamReader(new FileInputStream(file)));
	}
	
	/**
	 * Holds no fields: every value read goes straight into the Taspie variant or into locals.
	 * Every regex below repeats the same numeric token: an optional sign, digits with a dot or
	 * comma as decimal mark and an optional exponent, or one of Infinity, NaN, #VALUE! or a run of
	 * asterisks.
	 */
	public static class TPIDecoderEngine implements DecoderEngine {
		
		/**
		 * Reads strictly forward: once a line is read it cannot be put back. Each chain of
		 * alternative patterns is therefore tried against the same line already in hand before the
		 * next readLine.
		 */
		public TPIDecoderEngine(Reader reader) throws DecodingException, IOException, VetoException {
			BufferedReader br = new BufferedReader(reader);
			String line;
			Pattern pattern;
			Matcher matcher;
			
			// "Initialization"
			Taspie module = Taspie.createNewTaspie(); // create a fresh Taspie module
			// Index 0 is the only variant filled; every setter below writes into it.
			TaspieVariant variant = module.getVariantAt(0); // get the default variant of this module
			
			// First line : calculation title
			line = br.readLine();
			// Both quotes are optional and .* is greedy, so any line matches and group 1 is the
			// whole line with its quotes kept. For example, a quoted name becomes a title that
			// still contains the quote characters, and an empty line gives an empty title.
			pattern = Pattern.compile("(\"?.*\"?)");
			matcher = pattern.matcher(line);
			if(!matcher.matches()) {
				throw new DecodingException("Error when reading the calculation title", line);
			}
			// The title is stored before any numeric line is checked, so a later decoding error
			// still leaves it set on this variant.
			variant.setCalculationTitle(matcher.group(1));
			
			// Second line : [reference cotation] ['with refoulement' code] [pile module] then [diameter] [/] or [section] [perimeter] or [/]
			line = br.readLine();
			// First layout: four numbers then a slash, read as a circular pile whose diameter is
			// the fourth number.
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s*");
			matcher = pattern.matcher(line);
			
			// These locals carry the pile-line geometry and constant modulus to the layer-property
			// step near the end, where layers without their own geometry receive them.
			double referenceCotation, pileDiameter, pilePerimeter, pileSection, constantPileYoungModule;
			// Stays false when the pile line gives no geometry; the first layer-property line then
			// decides circularity instead.
			boolean pileInformationsRead = false;
			if(!matcher.matches()) {
				// maybe a non circular pile (section and perimeter)
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				matcher = pattern.matcher(line);
				if(!matcher.matches()) {
					// maybe no pile informations here
					pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s*");
					matcher = pattern.matcher(line);
					if(!matcher.matches()) {
						throw new DecodingException("Error when reading the pile informations", line);
					}
					else {
						// piles informations given later, per layer
						pileDiameter = 0;
						pilePerimeter = 0;
						pileSection = 0;
						pileInformationsRead = false;
					}
				}
				else {
					// piles informations directly here
					variant.getPile().setCircular(false);
					// Section and perimeter are taken as given and no diameter is derived from
					// them; the diameter local stays 0.
					pileSection = Decoder.smartParseDouble(matcher.group(4));
					pilePerimeter = Decoder.smartParseDouble(matcher.group(5));
					pileDiameter = 0;
					pileInformationsRead = true;
				}
			}
			else {
				// piles informations directly here
				variant.getPile().setCircular(true);
				// Only the diameter is known for a circular pile here; section and perimeter
				// locals stay 0.
				pileDiameter = Decoder.smartParseDouble(matcher.group(4));
				pileSection = 0;
				pilePerimeter = 0;
				pileInformationsRead = true;
			}
			// Groups 1 to 3 sit at the same positions in all three layouts, so they are read once,
			// after whichever pattern matched.
			referenceCotation = Decoder.smartParseDouble(matcher.group(1));
			variant.getTerrain().setReferenceCotation(referenceCotation);
			// Only the exact code 1 turns the option on; 0, 2 or any other integer turns it off.
			variant.setAvecRefoulement(Decoder.smartParseInteger(matcher.group(2)) == 1);
			// A non-zero value here later overrides every per-layer pile modulus read from
			// long-form layer lines; zero means the per-layer values are used.
			constantPileYoungModule = Decoder.smartParseDouble(matcher.group(3));
			
			// Third line : [number of soil layers] [inclinaison] ...
			line = br.readLine();
			// Four numbers are tried first, then three numbers plus free text, then three, then
			// two. Only groups 1 and 2 are used, so anything after the second value is ignored
			// whichever alternative matches.
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			matcher = pattern.matcher(line);
			if(!matcher.matches()) {
				// maybe 3 values followed by some text
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(\"?.*\"?)\\s*");
				matcher = pattern.matcher(line);
				if(!matcher.matches()) {
					// maybe only 3 values
					pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
					matcher = pattern.matcher(line);
					if(!matcher.matches()) {
						// OK an ultimate chance, maybe only 2 values
						pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
						matcher = pattern.matcher(line);
						if(!matcher.matches()) {
							throw new DecodingException("Error when reading the third line informations", line);
						}
					}
				}
			}
			// Number of layer blocks that follow; zero or a negative value reads none. It also
			// sizes the settlement line when the settlement code is 1.
			int soilLayersCount = Decoder.smartParseInteger(matcher.group(1));
			// The inclination goes to the pile itself, not to any soil layer.
			variant.getPile().setInclinaison(Decoder.smartParseDouble(matcher.group(2)));
			
			// Soil layers bunches
			boolean showNullSubdivisionsCountMessage = false; // if there are non positive subdivisions counts, show an info message only once
			// Each pass reads one layer line. For a point-by-point law it then reads a count line
			// and that many point lines.
			for(int i = 0; i < soilLayersCount; i++) {
				// * [cotation] [number of subdivisions] [pressiometric module] [limiting pressure] [lateral friction mobilisation law] ... [pile module] [young modulus] [volumic weight] [layer origin]
				// 		([mobilisation law points count]
				// 		[mobilisation law points] (2 columns * multiple lines), for a point par point law)
				// OR
				// * [cotation] [number of subdivisions] [/]
				// 		[mobilisation law points count]
				//	 	[mobilisation law points]
				line = br.readLine();
				// Short form: level, subdivisions count and a slash. The else branch handles it as
				// a point-by-point layer.
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s*");
				matcher = pattern.matcher(line);
				if(!matcher.matches()) { // not a Taspie 1 layer line
					// Long form with ten numbers. This form and the
					// seven-numbers-plus-three-slashes form are the only ones that set taspiePlus,
					// which is what allows a friction code of zero.
					pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
					matcher = pattern.matcher(line);
					boolean taspiePlus = false;
					if(!matcher.matches()) {
						pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s+(/)\\s+(/)\\s*");
						matcher = pattern.matcher(line);
						if(!matcher.matches()) {
							// Seven, then five, then six numbers are accepted without taspiePlus.
							// In the five- and six-number forms, group 7 and later do not exist,
							// and the try blocks below rely on that.
							pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
							matcher = pattern.matcher(line);
							if(!matcher.matches()) {
								pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
								matcher = pattern.matcher(line);
								if(!matcher.matches()) {
									pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
									matcher = pattern.matcher(line);
									if(!matcher.matches()) {
										throw new DecodingException("Error when reading the soil layers informations", line);
									}
								}
							}
						}
						else {
							taspiePlus = true;
						}
					}
					else {
						taspiePlus = true;
					}
					
					// The calls below reach the new layer both as index i and as
					// getSoilLayerCount() - 1. Both name the same layer only when each addCote
					// call appends exactly one layer to an initially empty terrain.
					variant.addCote(Decoder.smartParseDouble(matcher.group(1)));
					int subdivisionsCount = Decoder.smartParseInteger(matcher.group(2));
					// A count of zero or less becomes 10, so a file value of 0 gives 10
					// subdivisions. The flag makes a single information dialog appear after all
					// layers are read, however many layers were corrected.
					if(subdivisionsCount <= 0) {
						showNullSubdivisionsCountMessage = true;
						subdivisionsCount = 10;
					}
					variant.getTerrain().getSoilLayerAt(i).setSubdivisionsCount(subdivisionsCount);
					// The pressiometric module goes to the friction entry of the layer just added.
					variant.getFrottementsPressioAt(variant.getTerrain().getSoilLayerCount() - 1).setModule(Decoder.smartParseDouble(matcher.group(3)));
					double qs = Decoder.smartParseDouble(matcher.group(4));
					// Exactly 1, exactly 2 and any value not positive are rejected with a
					// VetoException built from localized labels, which aborts the whole decoding.
					if(qs == 1 || qs == 2 || qs <= 0) {
						throw new VetoException(Resource.getLabel("erreur_taspie_fichier_mal_forme") + "\n" + Resource.getLabel("raison_qs_incorrect"));
					}
					variant.getFrottementsPressioAt(variant.getTerrain().getSoilLayerCount() - 1).setFrottement(qs);
					
					
					// The friction code selects the mobilisation law. A negative code selects
					// MONNET with alpha equal to its absolute value, so -1.5 gives alpha 1.5.
					double kfr = Decoder.smartParseDouble(matcher.group(5));
					if(kfr < 0) {
						// The law is stored on the variant, not the layer, so each layer
						// overwrites it; after the loop it holds the law chosen by the last layer.
						variant.setLateralFrictionMobilisationLaw(LateralFrictionMobilisationLaw.MONNET);
						variant.getFrottementsPressioAt(variant.getTerrain().getSoilLayerCount() - 1).setAlpha(-kfr);
					}
					else {
						// The cast truncates toward zero, so 3.7 gives 3 and selects FRANK_ET_ZHAO
						// with type 2, because file types count from 1. Any code from 0 up to but
						// excluding 1 falls to the point-by-point case.
						int kfr2 = (int)kfr;
						if(kfr2 > 0) {
							variant.setLateralFrictionMobilisationLaw(LateralFrictionMobilisationLaw.FRANK_ET_ZHAO);
							variant.getFrottementsPressioAt(variant.getTerrain().getSoilLayerCount() - 1).setType(kfr2 - 1);
						}
						else {
							// Only the two taspiePlus forms may use point-by-point here; the
							// shorter long forms veto a zero code.
							if(taspiePlus) {
								variant.setLateralFrictionMobilisationLaw(LateralFrictionMobilisationLaw.POINT_PAR_POINT);
							}
							else {
								throw new VetoException(Resource.getLabel("erreur_taspie_fichier_mal_forme") + "\n" + Resource.getLabel("raison_code_mobilisation_incorrect"));
							}
						}
					}
					
					// pile elastic module
					try {
						// Matcher.group throws IndexOutOfBoundsException for a group the matched
						// pattern lacks, so for the five- and six-number forms the catch below
						// applies the constant modulus. A slash is sent to the same catch
						// explicitly.
						if(matcher.group(7).trim().equals("/")) {
							throw new IndexOutOfBoundsException("No group 7");
						}
						double pileYoungModule = Decoder.smartParseDouble(matcher.group(7));
						// The constant modulus wins whenever it is non-zero: a constant of 30000
						// with a layer value of 25000 stores 30000.
						if(constantPileYoungModule == 0) {
							variant.getTerrain().getLastSoilLayer().setPileModule(pileYoungModule);
						}
						else {
							variant.getTerrain().getLastSoilLayer().setPileModule(constantPileYoungModule);
						}
					}
					catch(Exception e2) {
						// Any exception while reading group 7 lands here, so the layer still gets
						// the constant modulus, which may be 0.
						variant.getTerrain().getLastSoilLayer().setPileModule(constantPileYoungModule);
					}
					
					// The three extra properties share one try block, so the first absent or slash
					// group stops the rest. Values already set stay in place. The seven-number
					// form sets none of them, and the form ending in three slashes sets none
					// either.
					try {
						if(matcher.group(8).trim().equals("/")) {
							throw new IndexOutOfBoundsException("No group 8");
						}
						variant.getTerrain().getLastSoilLayer().setYoungModulus(Decoder.smartParseDouble(matcher.group(8)));
						
						if(matcher.group(9).trim().equals("/")) {
							throw new IndexOutOfBoundsException("No group 9");
						}
						variant.getTerrain().getLastSoilLayer().setVolumicWeight(Decoder.smartParseDouble(matcher.group(9)));
						
						if(matcher.group(10).trim().equals("/")) {
							throw new IndexOutOfBoundsException("No group 10");
						}
						// The integer code is mapped to a LayerOrigin constant through
						// Tools.findEnumValueWithCode.
						variant.getTerrain().getLastSoilLayer().setLayerOrigin(Tools.findEnumValueWithCode(SoilLayer.LayerOrigin.class, Decoder.smartParseInteger(matcher.group(10))));
					}
					catch(Exception e2) {
						// no extra soil layer data, just ignore it
					}
					
					// The law was just set from this layer's code, so this test reflects the
					// current layer. Its curve points follow straight after the layer line.
					if(variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.POINT_PAR_POINT) {
						// Point par point mobilisation law points
						line = br.readLine();
							
						// One number on its own line gives the point count; zero or a negative
						// count reads no point lines.
						pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
						matcher = pattern.matcher(line);
						if(!matcher.matches()) {
							throw new DecodingException("Error when reading the points count of the mobilisation curve", line);
						}
						int pointsCount = Decoder.smartParseInteger(matcher.group(1));
						
						for(int j = 0; j < pointsCount; j++) {
							line = br.readLine();
							
							pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
							matcher = pattern.matcher(line);
							if(!matcher.matches()) {
								throw new DecodingException("Error when reading the points values of the mobilisation curve", line);
							}
							
							// Each point line appends one pair of values, in file order, to the
							// friction-displacement curve of the layer just added.
							variant.getFrottementsDeplacementsAt(variant.getTerrain().getSoilLayerCount() - 1).addNiveau(Decoder.smartParseDouble(matcher.group(1)), Decoder.smartParseDouble(matcher.group(2)));
						}
					}
				}
				else {
					// Short-form layers store only the level and the subdivisions count: no
					// pressiometric module, friction or pile modulus. Unlike the long form, a
					// non-positive subdivisions count is kept as it is.
					variant.setLateralFrictionMobilisationLaw(LateralFrictionMobilisationLaw.POINT_PAR_POINT);
					variant.addCote(Decoder.smartParseDouble(matcher.group(1)));
					variant.getTerrain().getSoilLayerAt(i).setSubdivisionsCount(Decoder.smartParseInteger(matcher.group(2)));
					
					line = br.readLine();
					
					// Same count-then-points layout as the long form's point-by-point block.
					pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
					matcher = pattern.matcher(line);
					if(!matcher.matches()) {
						throw new DecodingException("Error when reading the points count of the mobilisation curve", line);
					}
					int pointsCount = Decoder.smartParseInteger(matcher.group(1));
					
					for(int j = 0; j < pointsCount; j++) {
						line = br.readLine();
						
						pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
						matcher = pattern.matcher(line);
						if(!matcher.matches()) {
							throw new DecodingException("Error when reading the points values of the mobilisation curve", line);
						}
						
						variant.getFrottementsDeplacementsAt(variant.getTerrain().getSoilLayerCount() - 1).addNiveau(Decoder.smartParseDouble(matcher.group(1)), Decoder.smartParseDouble(matcher.group(2)));
					}
				}
			}
			// Shown after the loop so that one dialog covers every corrected layer;
			// showMessageDialog is modal and blocks until the user closes it.
			if(showNullSubdivisionsCountMessage) {
				JOptionPane.showMessageDialog(MainFrame.getMainFrame(), Resource.getLabel("nombre_subdivisions_incorrect"), Resource.getLabel("infos"), JOptionPane.INFORMATION_MESSAGE);
			}
			
			// Soil layer at point mobilisation law DATA
			line = br.readLine();
			// Header of the tip curve: one integer whose sign selects how the tip data is given.
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			matcher = pattern.matcher(line);
			if(!matcher.matches()) {
				throw new DecodingException("Error when reading the points count of the curve of the effort at point", line);
			}
			// 0 picks fine or granular soil from the last layer's friction type (type 0 means
			// fine); -1 forces fine and -2 forces granular. Other negative values set no soil type
			// but still read a single tip value. Positive values give the number of curve points.
			int ntp = Decoder.smartParseInteger(matcher.group(1));
			if(ntp == 0) {
				variant.setTypeLoiSolContraintePointe(variant.getFrottementsPressioAt(variant.getTerrain().getSoilLayerCount() - 1).getType() == 0 ? Resource.getLabel("sol_fin") : Resource.getLabel("sol_granulaire"));
			}
			else if(ntp == -1) {
				variant.setTypeLoiSolContraintePointe(Resource.getLabel("sol_fin"));
			}
			else if(ntp == -2) {
				variant.setTypeLoiSolContraintePointe(Resource.getLabel("sol_granulaire"));
			}
			if(ntp <= 0) {
				line = br.readLine();
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				matcher = pattern.matcher(line);
				if(!matcher.matches()) {
					// A blank or whitespace-only line is accepted and stored as tip constraint
					// 0.0; any other non-numeric text is an error.
					if(line == null || !line.trim().isEmpty()) {
						throw new DecodingException("Error when reading the value of the constraint at point", line);
					}
					else { // blank line: value missing - use 0 value as default
						variant.setContraintePointe(0.0);
					}
				}
				else {
					variant.setContraintePointe(Decoder.smartParseDouble(matcher.group(1)));
				}
			}
			else {
				// Each of the ntp lines holds a pair of values appended, in order, to the
				// point-by-point tip curve.
				for(int i = 0; i < ntp; i++) {
					line = br.readLine();
					pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
					matcher = pattern.matcher(line);
					if(!matcher.matches()) {
						throw new DecodingException("Error when reading the values of the curve of the effort at point", line);
					}
					
					variant.addContraintePpP(Decoder.smartParseDouble(matcher.group(1)), Decoder.smartParseDouble(matcher.group(2)));
				}
			}
			
			// Settlement type problem
			line = br.readLine();
			// Settlement type code, followed by the negative friction coefficient.
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			matcher = pattern.matcher(line);
			if(!matcher.matches()) {
				throw new DecodingException("Error when reading the settlement type", line);
			}
			// Code 2 selects a pile in an infinite network. Any other code gives a single pile,
			// with imposed settlement switched on only for 1.
			int kdep = Decoder.smartParseInteger(matcher.group(1));
			if(kdep == 2) {
				variant.setPileMode(PileMode.PILE_ON_INFINITE_NETWORK);
			}
			else {
				variant.setPileMode(PileMode.SINGLE_PILE);
				variant.setTassementImposeActive(kdep == 1);
			}
			// Read for every settlement code, including the infinite-network case.
			variant.setCoefficientFrottementNegatif(Decoder.smartParseDouble(matcher.group(2)));
			// Imposed settlement needs one value per level: the reference level plus the level of
			// each layer, so soilLayersCount + 1 values.
			if(kdep == 1) {
				// suppose one line enough
				String regex = "\\s*";
				// Builds one regex with soilLayersCount + 1 numeric groups separated by
				// whitespace; for 2 layers that is three groups, and a line of three numbers
				// matches at once.
				for(int i = 0; i < soilLayersCount + 1; i++) {
					regex += "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" + (i < soilLayersCount ? "\\s+" : "");
				}
				regex += "\\s*";
				line = br.readLine();
				pattern = Pattern.compile(regex);
				matcher = pattern.matcher(line);
				// If the values do not all fit that single-line pattern, they are read one per
				// line, starting with the line already in hand.
				if(!matcher.matches()) {
					// one value per line
					for(int i = 0; i < soilLayersCount + 1; i++) {
						if(i > 0) {
							// not first iteration - read a new line
							line = br.readLine();
						}
						pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
						matcher = pattern.matcher(line);
						if(!matcher.matches()) {
							throw new DecodingException("Error when reading the values of the settlement", line);
						}
						double level;
						// Level 0 is the reference level from the pile line and level i is the
						// level of layer i - 1, so levels and values pair up in file order.
						if(i == 0) {
							level = variant.getTerrain().getReferenceCotation();
						}
						else {
							level = variant.getTerrain().getCotationAt(i - 1);
						}
						// The third argument is 0.0 for every settlement level decoded here.
						variant.getSettlements().add(new SettlementLevel(level, Decoder.smartParseDouble(matcher.group(0)), 0.0));
					}
				}
				else {
					for(int i = 0; i < soilLayersCount + 1; i++) {
						double level;
						if(i == 0) {
							level = variant.getTerrain().getReferenceCotation();
						}
						else {
							level = variant.getTerrain().getCotationAt(i - 1);
						}
						// Group i + 1 is used because group 0 is the whole match.
						variant.getSettlements().add(new SettlementLevel(level, Decoder.smartParseDouble(matcher.group(i + 1)), 0.0));
					}
				}
			}
			
			// Calc convergence criteria / Head load
			line = br.readLine();
			// Three forms are accepted: two numbers and a slash, three numbers, or two numbers.
			// The slash form and the two-number form set head load 0.0; the three-number form
			// takes it from group 3.
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s*");
			matcher = pattern.matcher(line);
			if(!matcher.matches()) {
				// maybe there's a head load
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				matcher = pattern.matcher(line);
				if(!matcher.matches()) {
					// maybe there's no head load at all
					pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
					matcher = pattern.matcher(line);
					if(!matcher.matches()) {
						throw new DecodingException("Error when reading the convergence criteria", line);
					}
					variant.getPile().setHeadLoad(0.0);
				}
				else {
					variant.getPile().setHeadLoad(Decoder.smartParseDouble(matcher.group(3)));
				}
			}
			else {
				variant.getPile().setHeadLoad(0.0);
			}
			// Groups 1 and 2 sit at the same positions in all three forms.
			variant.setCritereConvergence(Decoder.smartParseDouble(matcher.group(1)));
			variant.setCodeImpression(Decoder.smartParseInteger(matcher.group(2)));
			
			// Calculation characteristics
			line = br.readLine();
			// Five layouts are tried, all starting with the step count: "N / /", "N a b", "N / /
			// /", "N a b /" and "N a b c". Only the last gives a layer-property count; the others
			// leave ntdiam at -1.
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s+(/)\\s*");
			matcher = pattern.matcher(line);
			if(!matcher.matches()) {
				// maybe the min/max values are given
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				matcher = pattern.matcher(line);
				if(!matcher.matches()) {
					// maybe with an empty layer properties count
					pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s+(/)\\s+(/)\\s*");
					matcher = pattern.matcher(line);
					if(!matcher.matches()) {
						// same
						pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s*");
						matcher = pattern.matcher(line);
						if(!matcher.matches()) {
							// with the layer properties count
							pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
							matcher = pattern.matcher(line);
							if(!matcher.matches()) {
								throw new DecodingException("Error when reading the calculation characteristics", line);
							}
						}
					}
				}
			}
			// Step count of the calculation, present in every accepted layout.
			variant.setNbPasCalcul(Decoder.smartParseInteger(matcher.group(1)));
			// A slash or an absent group falls back to a minimum displacement of 1e-8.
			try {
				if(matcher.group(2).trim().equals("/")) {
					throw new IndexOutOfBoundsException("No groupe 2");
				}
				variant.setYpMin(Decoder.smartParseDouble(matcher.group(2)));
			}
			catch(Exception e) {
				variant.setYpMin(1e-8);
			}
			// A value here is stored as fixed and turns off automatic computation. A slash or
			// absent group sets no value and marks ypMax for automatic computation.
			try {
				if(matcher.group(3).trim().equals("/")) {
					throw new IndexOutOfBoundsException("No groupe 3");
				}
				variant.setYpMax(Decoder.smartParseDouble(matcher.group(3)));
				variant.setYpMaxAutoCalculated(false);
			}
			catch(Exception e) {
				variant.setYpMaxAutoCalculated(true);
			}
			
			// layer properties
			int ntdiam;
			// -1 marks that no layer-property block follows. A count of 0 still enters the branch
			// below: it reads no property lines, but still reads the network lines when the
			// settlement code is 2.
			try {
				if(matcher.group(4).trim().equals("/")) {
					throw new IndexOutOfBoundsException("No groupe 4");
				}
				ntdiam = Decoder.smartParseInteger(matcher.group(4));
			}
			catch(Exception e) {
				ntdiam = -1;
			}
			
			if(ntdiam > -1) {
				//  there are some layer properties
				boolean modifiedLayers[] = new boolean[variant.getTerrain().getSoilLayerCount()];
				for(int i = 0; i < ntdiam; i++) {
					line = br.readLine();
					pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
					matcher = pattern.matcher(line);
					if(!matcher.matches()) {
						throw new DecodingException("Error when reading the layer properties", line);
					}
					// The file numbers layers from 1; the number must lie between 1 and the layer
					// count to fit the modifiedLayers array.
					int index = Decoder.smartParseInteger(matcher.group(1)) - 1; // layer numbers in the file start at 1
					
					// When the pile line gave no geometry, the first property line decides
					// circularity: a third value of 0 means circular, anything else means section
					// and perimeter.
					if(!pileInformationsRead) {
						variant.getPile().setCircular(Decoder.smartParseDouble(matcher.group(3)) == 0);
						pileInformationsRead = true;
					}
					// For a circular pile the second value is the diameter and the third is
					// ignored; otherwise they are the section and the perimeter.
					if(variant.getPile().isCircular()) {
						variant.getTerrain().getSoilLayerAt(index).setPileDiameter(Decoder.smartParseDouble(matcher.group(2)));
					}
					else {
						variant.getTerrain().getSoilLayerAt(index).setPileSection(Decoder.smartParseDouble(matcher.group(2)));
						variant.getTerrain().getSoilLayerAt(index).setPilePerimeter(Decoder.smartParseDouble(matcher.group(3)));
					}
					
					modifiedLayers[index] = true;
				}
				
				// Layers named in no property line get the pile-line geometry, which is zero when
				// the pile line had none. With 3 layers and the single line "2 0.8 0" on a
				// circular pile, layer 2 gets diameter 0.8 and layers 1 and 3 get the pile-line
				// diameter.
				for(int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
					if(!modifiedLayers[i]) {
						if(variant.getPile().isCircular()) {
							variant.getTerrain().getSoilLayerAt(i).setPileDiameter(pileDiameter);
						}
						else {
							variant.getTerrain().getSoilLayerAt(i).setPileSection(pileSection);
							variant.getTerrain().getSoilLayerAt(i).setPilePerimeter(pilePerimeter);
						}
					}
				}
				// The mesh, settlement-study and advanced-parameter lines are read only for an
				// infinite-network pile, and only when a layer-property count was present. They
				// come after the per-layer geometry has been filled in.
				if(kdep == 2) {
					line = br.readLine();
					pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
					matcher = pattern.matcher(line);
					if(!matcher.matches()) {
						throw new DecodingException("Error when reading the mesh properties", line);
					}
					// Mesh spacing in x and y and the service load come first, then an integer
					// constraint type that selects the layout of the next line.
					variant.setXmaille(Decoder.smartParseDouble(matcher.group(1)));
					variant.setYmaille(Decoder.smartParseDouble(matcher.group(2)));
					variant.setChargeService(Decoder.smartParseDouble(matcher.group(3)));
					int icode = Decoder.smartParseInteger(matcher.group(4));
					variant.setTypeContrainte(icode);
					
					// This line is read whatever icode is; for codes other than 1 and 2 it is
					// consumed without being parsed.
					line = br.readLine();
					if(icode == 1) {
						// For type 1, "/ / /" or "/ / / / /" select the defaults. Three numbers,
						// optionally followed by two slashes, give the step count, the minimum and
						// the maximum.
						pattern = Pattern.compile("\\s*(/)\\s+(/)\\s+(/)\\s*");
						matcher = pattern.matcher(line);
						if(!matcher.matches()) {
							pattern = Pattern.compile("\\s*(/)\\s+(/)\\s+(/)\\s+(/)\\s+(/)\\s*");
							matcher = pattern.matcher(line);
							if(!matcher.matches()) {
								pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
								matcher = pattern.matcher(line);
								if(!matcher.matches()) {
									pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s+(/)\\s*");
									matcher = pattern.matcher(line);
									if(!matcher.matches()) {
										throw new DecodingException("Error when reading the properties of the settlement to study", line);
									}
								}
								variant.setNxPas(Decoder.smartParseInteger(matcher.group(1)));
								variant.setXMin(Decoder.smartParseDouble(matcher.group(2)));
								variant.setXMax(Decoder.smartParseDouble(matcher.group(3)));
							}
							else {
								// Default study range: 100 steps from 0 up to a freshly computed
								// ypMax, so calculateYpMax must run before getYpMax is read.
								variant.setNxPas(100);
								variant.setXMin(0);
								variant.calculateYpMax();
								variant.setXMax(variant.getYpMax());
							}
						}
						else {
							variant.setNxPas(100);
							variant.setXMin(0);
							variant.calculateYpMax();
							variant.setXMax(variant.getYpMax());
						}
					}
					else if(icode == 2) {
						// For type 2, a lone slash asks for the EQPIEU value to be computed; a
						// number is stored as a fixed value.
						pattern = Pattern.compile("\\s*(/)\\s*");
						matcher = pattern.matcher(line);
						if(!matcher.matches()) {
							pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
							matcher = pattern.matcher(line);
							if(!matcher.matches()) {
								throw new DecodingException("Error when reading the EQPIEU parameter", line);
							}
							variant.setEqPieu(Decoder.smartParseDouble(matcher.group(1)));
							variant.setEqPieuAutoCalculated(false);
						}
						else {
							variant.setEqPieuAutoCalculated(true);
							variant.calculateEQPieu();
						}
					}
					
					line = br.readLine();
					// Five slashes select the built-in advanced defaults; otherwise five numbers
					// are read, in the same order as the defaults below.
					pattern = Pattern.compile("\\s*(/)\\s+(/)\\s+(/)\\s+(/)\\s+(/)\\s*");
					matcher = pattern.matcher(line);
					if(!matcher.matches()) {
						pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
						matcher = pattern.matcher(line);
						if(!matcher.matches()) {
							throw new DecodingException("Error when reading the common advanced parameters", line);
						}
						variant.setNrPas(Decoder.smartParseInteger(matcher.group(1)));
						variant.setCoefR(Decoder.smartParseDouble(matcher.group(2)));
						variant.setCoefYmin(Decoder.smartParseDouble(matcher.group(3)));
						variant.setNyMin(Decoder.smartParseInteger(matcher.group(4)));
						variant.setNChange(Decoder.smartParseInteger(matcher.group(5)));
					}
					else {
						// Defaults used when the file gives only slashes: 400 steps, coefficients
						// 0.9 and 0.7, then 1000 and 20.
						variant.setNrPas(400);
						variant.setCoefR(0.9);
						variant.setCoefYmin(0.7);
						variant.setNyMin(1000);
						variant.setNChange(20);
					}
				}
			}
			else {
				// Without a layer-property block every layer takes the pile-line geometry, so
				// every layer gets zero geometry if the pile line gave none.
				for(int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
					if(variant.getPile().isCircular()) {
						variant.getTerrain().getSoilLayerAt(i).setPileDiameter(pileDiameter);
					}
					else {
						variant.getTerrain().getSoilLayerAt(i).setPileSection(pileSection);
						variant.getTerrain().getSoilLayerAt(i).setPilePerimeter(pilePerimeter);
					}
				}
				// The constant-modulus flag is set only in this branch. When a property block is
				// present, the constant value still reaches long-form layers through
				// setPileModule, but the flag stays unset.
				if(constantPileYoungModule != 0) {
					variant.setModuleConstant(true);
					variant.setModuleConstant(constantPileYoungModule);
				}
			}
			
			// bonus : set diametre, perimetre and section constant when equal on all layers
			if(variant.getPile().isCircular() && !variant.getTerrain().isEmpty()) {
				// If every layer has the same diameter as the first, compared with exact double
				// equality, the variant is marked as having a constant diameter with that value. A
				// single layer always counts as constant.
				double lastDiameter = variant.getTerrain().getSoilLayerAt(0).getPileDiameter();
				boolean constant = true;
				for(int i = 1; i < variant.getTerrain().getSoilLayerCount(); i++) {
					if(variant.getTerrain().getSoilLayerAt(i).getPileDiameter() != lastDiameter) {
						constant = false;
						break;
					}
				}
				if(constant) {
					variant.setDiametreConstant(true);
					variant.setDiametreConstant(lastDiameter);
				}
			}
			// Perimeter and section are checked separately, so one can be marked constant while
			// the other is not; the empty-terrain check keeps the index-0 lookups valid.
			if(!variant.getPile().isCircular() && !variant.getTerrain().isEmpty()) {
				double lastPerimeter = variant.getTerrain().getSoilLayerAt(0).getPilePerimeter();
				boolean constant = true;
				for(int i = 1; i < variant.getTerrain().getSoilLayerCount(); i++) {
					if(variant.getTerrain().getSoilLayerAt(i).getPilePerimeter() != lastPerimeter) {
						constant = false;
						break;
					}
				}
				if(constant) {
					variant.setPerimetreConstant(true);
					variant.setPerimetreConstant(lastPerimeter);
				}
				double lastSection = variant.getTerrain().getSoilLayerAt(0).getPileSection();
				constant = true;
				for(int i = 1; i < variant.getTerrain().getSoilLayerCount(); i++) {
					if(variant.getTerrain().getSoilLayerAt(i).getPileSection() != lastSection) {
						constant = false;
						break;
					}
				}
				if(constant) {
					variant.setSectionConstante(true);
					variant.setSectionConstante(lastSection);
				}
			}
			
			// Close stream
			br.close();
		}
	}
}
