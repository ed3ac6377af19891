/*
 * Reads a plain-text soil-settlement input file into a new Tasseldo variant and puts it in place
 * of the module's current variant. Either constructor wraps its source in a reader and builds a
 * TSODecoderEngine, whose constructor does all the work in one pass. It reads a soil header line,
 * then counted blocks of soil layers, rectangular loads, triangular loads and calculation points.
 * Each line is matched against a whitespace-separated numeric pattern before any value is used,
 * and a mismatch raises DecodingException naming the block and the line's position in it. The
 * module's variant list is changed only after the last block, and the header can also change the
 * open project's water volumic weight.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.entity.geometry.StandardTriangle;
import evrilio.foxta.business.entity.role.StandardExternalLoad;
import evrilio.foxta.business.foxtaobject.StandardCalculationPoint;
import evrilio.foxta.business.module.tasseldo.BehaviorLawType;
import evrilio.foxta.business.module.tasseldo.SettlementType;
import evrilio.foxta.business.module.tasseldo.StratigraphyDefinitionType;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.MainFrame;

/**
 * converter of .tso files
 */
public class TSODecoder extends OldFileDecoder<TSODecoder.TSODecoderEngine> {

	/**
	 * Opens the file with the platform default charset and decodes it with no variant identifier,
	 * so the calculation title stays as createVariant left it. A missing file is refused with
	 * IllegalArgumentException before any stream is opened. The engine instance is not kept,
	 * because its whole effect is on the Tasseldo module.
	 */
	public TSODecoder(File file) throws DecodingException, IOException {
		if(!file.exists()){
			throw new IllegalArgumentException("file must exist : "+file.getAbsolutePath());
		}
		new TSODecoderEngine(new InputStreamReader(new FileInputStream(file)),null);
	}

	/**
	 * Decodes an already opened stream with the platform default charset, and a non-null
	 * variantIdentifier becomes the calculation title of the new variant.
	 */
	public TSODecoder(InputStream inputStream, String variantIdentifier) throws DecodingException, IOException {
		new TSODecoderEngine(new InputStreamReader(inputStream),variantIdentifier);
	}

	/**
	 * Holds no state: its constructor reads the whole file and applies it to the Tasseldo module,
	 * so creating an instance is the decode.
	 */
	public static class TSODecoderEngine implements DecoderEngine {

		/**
		 * Lines are read strictly in file order, and each count line fixes how many of the
		 * following lines belong to its block. An extra or missing line therefore shifts every
		 * later block and usually shows up as a pattern mismatch further on.
		 */
		public TSODecoderEngine(Reader reader, String variantIdentifier) throws DecodingException, IOException {
			BufferedReader br = new BufferedReader(reader);
			Tasseldo module = Tasseldo.getModule();
			// The new variant replaces the current one only once the whole file is decoded, so a
			// decoding error leaves the current variant as it was.
			TasseldoVariant variant = module.createVariant();
			if(variantIdentifier!=null){
				variant.calculationTitleProperty().set(variantIdentifier);
			}
			String line = br.readLine();// line 1 : soil description
			// Each of the eight fields uses the same token. It is an optionally signed number with
			// a dot or comma as decimal separator, such as "12", "12.", "3,5", ",5" or "1.2E-3",
			// or a signed Infinity, NaN, "#VALUE!" or a run of asterisks. Fields are separated by
			// whitespace, and blanks are allowed at both ends of the line. Turning a token into a
			// number is left to Decoder.smartParseDouble.
			Pattern pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			Matcher matcher = pattern.matcher(line);
			if(!matcher.matches()){
				throw new DecodingException("Error when reading tso file soil bloc line "+1, line);
			}
			// Codes are compared exactly. A first field of 2 turns the flexibility matrix on,
			// while a second field of 2 turns consolidation off, so the values 1 and 1 give
			// flexibility off and consolidation on.
			variant.flexibilityMatrixProperty().set(Decoder.smartParseDouble(matcher.group(1))==2.);
			variant.consolidationEnabledProperty().set(Decoder.smartParseDouble(matcher.group(2))!=2.);
			// Fields 3 to 5 are written through the variant's terrain and groundwater objects, so
			// both must already exist on a freshly created variant.
			variant.terrainProperty().get().setReferenceCotation(Decoder.smartParseDouble(matcher.group(3)));
			variant.effectiveVerticalConstraintProperty().set(Decoder.smartParseDouble(matcher.group(4)));
			variant.groundwaterProperty().get().cotationProperty().set(Decoder.smartParseDouble(matcher.group(5)));
			// The water volumic weight is stored on the project, not on the variant, so decoding a
			// file overwrites it for every Tasseldo variant of the project. An old file opened by
			// MainFrame.ouvrir is decoded before its project exists: the value is then not kept.
			if (MainFrame.getMainFrame() != null && MainFrame.getMainFrame().getProject() != null)
			MainFrame.getMainFrame().getProject().setTasseldoWaterVolumicWeight(Decoder.smartParseDouble(matcher.group(6)));
			// Only the value 1 selects BY_SURVEYS here and ELASTICAL_1D on the next line; any
			// other value, such as 0 or 2, falls to BY_LAYERS and ELASTICAL_3D.
			variant.stratigraphyDefinitionTypeProperty().set(Decoder.smartParseDouble(matcher.group(7))==1. ? StratigraphyDefinitionType.BY_SURVEYS : StratigraphyDefinitionType.BY_LAYERS);
			variant.settlementTypeProperty().set(Decoder.smartParseDouble(matcher.group(8))==1. ? SettlementType.ELASTICAL_1D:SettlementType.ELASTICAL_3D);
			line = br.readLine();// line 2 : number of soil layers
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			matcher = pattern.matcher(line);
			if(!matcher.matches()){
				throw new DecodingException("Error when reading tso file soil bloc line "+2, line);
			}
			// The count is not bounded: zero skips the layer block, and a negative value also
			// reads no layer lines.
			int soilLayerCount = Decoder.smartParseInteger(matcher.group(1));
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			for(int i=0;i<soilLayerCount;i++){// next lines : soil layers description
				line = br.readLine();
				if(line == null){
					throw new DecodingException("Error when reading tso file: unexpected end of file", line);
				}
				matcher = pattern.matcher(line);
				if(!matcher.matches()){
					throw new DecodingException("Error when reading tso file soil bloc line "+(3+i), line);
				}
				// The setters below reach the layer through getLastSoilLayer, so they act on the
				// layer just added only while that call returns it.
				variant.getTerrain().addSoilLayerAtCotation(Decoder.smartParseDouble(matcher.group(1)));
				// A law code other than 1, 2 or 3 sets no behaviour law, and the layer keeps the
				// type it was created with.
				if(Decoder.smartParseInteger(matcher.group(2))==1){// linear elastic
					variant.getTerrain().getLastSoilLayer().setBehaviorLawType(BehaviorLawType.LINEAR_ELASTICAL);
				}else if(Decoder.smartParseInteger(matcher.group(2))==2){// non-linear elastic
					variant.getTerrain().getLastSoilLayer().setBehaviorLawType(BehaviorLawType.NON_LINEAR_ELASTICAL);
				}else if (Decoder.smartParseInteger(matcher.group(2))==3){// oedometric
					variant.getTerrain().getLastSoilLayer().setBehaviorLawType(BehaviorLawType.OEDOMETRICAL);
				}
				// Young modulus and Poisson coefficient come from columns 3 and 4, the slopes from
				// columns 13 and 14, and the subdivision count from column 15, read as an integer.
				variant.getTerrain().getLastSoilLayer().setYoungModulus(Decoder.smartParseDouble(matcher.group(3)));
				variant.getTerrain().getLastSoilLayer().setPoissonCoefficient(Decoder.smartParseDouble(matcher.group(4)));
				// columns 5 to 12 are not read
				variant.getTerrain().getLastSoilLayer().setXSlope(Decoder.smartParseDouble(matcher.group(13)));
				variant.getTerrain().getLastSoilLayer().setYSlope(Decoder.smartParseDouble(matcher.group(14)));
				variant.getTerrain().getLastSoilLayer().setSubdivisionsCount(Decoder.smartParseInteger(matcher.group(15)));
			}
			// Line numbers restart for this block: the count line is reported as 1 and the loads
			// from 2, however many soil lines came before.
			line = br.readLine();// line : number of rectangular loads
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			matcher = pattern.matcher(line);
			if(!matcher.matches()){
				throw new DecodingException("Error when reading tso file rectangular loads bloc line "+1, line);
			}
			int rectLoadCount = Decoder.smartParseInteger(matcher.group(1));
			// Loads from both the rectangular and the triangular blocks are collected here first,
			// and they reach the variant only after the triangular block has been read.
			List2<Entity> entities = new SmartList();
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			for(int i=0;i<rectLoadCount;i++){// next lines : definitions of rectangular loads
				line = br.readLine();
				if(line == null){
					throw new DecodingException("Error when reading tso file: unexpected end of file", line);
				}
				matcher = pattern.matcher(line);
				if(!matcher.matches()){
					throw new DecodingException("Error when reading tso file rectangular loads bloc line "+(2+i), line);
				}
				// Column order differs from the setter order. Columns 1 and 2 are x and y, 3 is
				// width, 4 height, 5 the load's z, 6 orientation and 7 density. A line whose
				// density parses to 0 is still validated but makes no entity, so three lines with
				// densities 10, 0 and 5 give two rectangular loads.
				if(Decoder.smartParseDouble(matcher.group(7))!=0){// only if density is not 0
					StandardExternalLoad role = new StandardExternalLoad();
					role.densityProperty().set(Decoder.smartParseDouble(matcher.group(7)));
					role.zProperty().set(Decoder.smartParseDouble(matcher.group(5)));
					StandardRectangle geom = new StandardRectangle();
					geom.xProperty().set(Decoder.smartParseDouble(matcher.group(1)));
					geom.yProperty().set(Decoder.smartParseDouble(matcher.group(2)));
					geom.orientationProperty().set(Decoder.smartParseDouble(matcher.group(6)));
					geom.heightProperty().set(Decoder.smartParseDouble(matcher.group(4)));
					geom.widthProperty().set(Decoder.smartParseDouble(matcher.group(3)));
					AloneEntity entity = new AloneEntity();
					entity.setRole(role);
					entity.setGeometry(geom);
					entities.add(entity);
				}
			}
			line = br.readLine();// line : number of triangular loads
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			matcher = pattern.matcher(line);
			if(!matcher.matches()){
				throw new DecodingException("Error when reading tso file triangular loads bloc line "+1, line);
			}
			int loadCount = Decoder.smartParseInteger(matcher.group(1));
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			for(int i=0;i<loadCount;i++){// next lines : definitions of triangular loads
				line = br.readLine();
				if(line == null){
					throw new DecodingException("Error when reading tso file: unexpected end of file", line);
				}
				matcher = pattern.matcher(line);
				if(!matcher.matches()){
					throw new DecodingException("Error when reading tso file triangular loads bloc line "+(2+i), line);
				}
				// Unlike rectangles, triangles are kept whatever their density, including 0. The
				// first six columns are the three vertex pairs, column 7 is z and column 8 the
				// density.
				StandardExternalLoad role = new StandardExternalLoad();
				role.densityProperty().set(Decoder.smartParseDouble(matcher.group(8)));
				role.zProperty().set(Decoder.smartParseDouble(matcher.group(7)));
				StandardTriangle geom = new StandardTriangle();
				geom.x1Property().set(Decoder.smartParseDouble(matcher.group(1)));
				geom.y1Property().set(Decoder.smartParseDouble(matcher.group(2)));
				geom.x2Property().set(Decoder.smartParseDouble(matcher.group(3)));
				geom.y2Property().set(Decoder.smartParseDouble(matcher.group(4)));
				geom.x3Property().set(Decoder.smartParseDouble(matcher.group(5)));
				geom.y3Property().set(Decoder.smartParseDouble(matcher.group(6)));
				AloneEntity entity = new AloneEntity();
				entity.setRole(role);
				entity.setGeometry(geom);
				entities.add(entity);
			}
			// all loads are added to the variant at once
			entities.forEach(variant.entitiesProperty()::add);
			line = br.readLine();// line : number of calculation points
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			matcher = pattern.matcher(line);
			if(!matcher.matches()){
				throw new DecodingException("Error when reading tso file group point bloc line "+1, line);
			}
			// As with the other counts, zero or a negative value reads no point lines.
			int pointCount = Decoder.smartParseInteger(matcher.group(1));
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			for(int i=0;i<pointCount;i++){// next lines : definitions of calculation points
				line = br.readLine();
				if(line == null){
					throw new DecodingException("Error when reading tso file: unexpected end of file", line);
				}
				matcher = pattern.matcher(line);
				if(!matcher.matches()){
					throw new DecodingException("Error when reading tso file group point bloc line "+(2+i), line);
				}
				// The three columns go to the StandardCalculationPoint constructor in file order.
				// Each point is added through addCalculationPointWithoutNotify, one per line.
				StandardCalculationPoint calculationPoint = new StandardCalculationPoint(Decoder.smartParseDouble(matcher.group(1)),Decoder.smartParseDouble(matcher.group(2)),Decoder.smartParseDouble(matcher.group(3)));
				variant.calculationPointsProperty().get().addCalculationPointWithoutNotify(calculationPoint);
			}
			// The index is read before insertion. The swap that follows assumes addVariant puts
			// the new variant at this index and moves the former current one to index+1. With
			// index 2, the variant at 3 is selected and deleted, and index 2, which holds the
			// decoded variant, is made current again.
			int currentVariantIndex = module.getCurrentVariantIndex();
			module.addVariant(variant, currentVariantIndex);
			// the new variant replaces the one that was current
			module.setCurrentVariant(currentVariantIndex+1);
			module.deleteCurrentVariant();
			module.setCurrentVariant(currentVariantIndex);
			// Closing the BufferedReader also closes the InputStreamReader and the stream or file
			// beneath it.
			br.close();
		}

	}

}
