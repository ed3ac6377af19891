/*
 * Reads a line-based text form of whitespace-separated numeric fields into variant 0 of a new
 * Tasplaq module. The outer constructor checks that the file exists and passes a reader over it to
 * the engine, whose constructor does all the parsing in one pass. The field count of the first
 * line picks the layout: seven fields take the three-dimensional path with x and y grids, and five
 * or four fields take the two-dimensional path with an x grid only. Each path reads counted
 * sections in a fixed order (mesh zones, disabled zones, rigidity zones, loads, soil layers,
 * external loads, then unstuck and plasticized node zones) and turns 1-based grid indices into
 * coordinates through the X and Y lists built from the mesh zones. It then compares those lists
 * with a regenerated automatic mesh to derive refinement coordinates, sets the maximal step, and
 * converts the plate zones to entities when the plate mode allows.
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

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.foxtaobject.LineicLoad;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.foxtaobject.RefinementCoordinate;
import evrilio.foxta.business.foxtaobject.StandardLineicLoad;
import evrilio.foxta.business.foxtaobject.StandardRefinementCoordinate;
import evrilio.foxta.business.foxtaobject.StandardSoilDistributedLoad;
import evrilio.foxta.business.module.tasplaq.Automatic2DMesh;
import evrilio.foxta.business.module.tasplaq.Automatic3DMesh;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

/**
 * Implementation of a {@link Decoder} for the TPL file format.<br/>
 * Handles both Tasplaq2D and Tasplaq3D files.
 *
 */
public class TPLDecoder extends OldFileDecoder<TPLDecoder.TPLDecoderEngine> {

	/**
	 * {@inheritDoc}
	 *
	 * @param file
	 *            The file which contains the data to decode.
	 */
	public TPLDecoder(File file) throws DecodingException, IOException {

		super();

		// The existence check runs before any stream is opened, so a missing path raises
		// IllegalArgumentException instead of reaching FileInputStream. No charset is given to the
		// InputStreamReader, so the bytes are decoded with the platform default charset.
		if (!( file.exists() ))
			throw new IllegalArgumentException("file must exist : " + file.getAbsolutePath());

		// The engine parses the file as a tasplaq file,
		// and sets its result in the tasplaq object.
		new TPLDecoderEngine(new InputStreamReader(
				new FileInputStream(file)));

	}

	/**
	 * The engine parses the file as a tasplaq file,
	 * and sets its result in the tasplaq object.
	 *
	 */
	public static class TPLDecoderEngine implements DecoderEngine {

		// Capturing group matching one numeric field.
		private static final String DEC = "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)";

		/**
		 * Decodes a tasplaq file.
		 *
		 * @param reader
		 *            A reader of the encoded form of a tasplaq object.
		 */
		public TPLDecoderEngine(Reader reader) throws DecodingException, IOException {

			// Buffering provides readLine. Each section header and each entry takes exactly one
			// line, so a count in the file that disagrees with the lines that follow puts every
			// later section out of step and usually ends in a DecodingException.
			BufferedReader br = new BufferedReader(reader);

			// Data are stored here.
				Tasplaq module = Tasplaq.createNewTasplaq();
				// Every decoded value is written into this variant. Its plate, terrain and load
				// collections are filled in place through the getters, so later sections add to
				// objects already touched by earlier ones.
				TasplaqVariant variant = module.getVariantAt(0);
	
	    	// Read the methods used.
			String firstLine = br.readLine();
			// Each DEC adds exactly one capturing group, because its inner groups are
			// non-capturing, so group(k) is the k-th field. A field is an optionally signed number
			// with a point or comma separator and an optional exponent (3, -2., ,5 or 1.5E-3), or
			// signed Infinity, NaN, #VALUE!, or a run of asterisks. Turning those tokens into
			// numbers is left to smartParseInteger and smartParseDouble. A seven-field first line
			// selects the three-dimensional layout; any other line falls to the else branch.
			Pattern pattern = Pattern.compile("\\s*"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s*");
			Matcher firstLineMatcher = pattern.matcher(firstLine);
			if (firstLineMatcher.matches()) {
				
				// Only groups 1 to 5 are used, so fields 6 and 7 are matched but ignored. Each
				// flag is true only for the exact value 1, so 2 or -1 both count as false.
				variant.setReprendreMatrice(Decoder.smartParseInteger(firstLineMatcher.group(1)) == 1);
				variant.setSauvegardeMatrice(Decoder.smartParseInteger(firstLineMatcher.group(2)) == 1);
				variant.getPlate().setPlateMode(Tools.findEnumValueWithCode(Plate.PlateMode.class, Decoder.smartParseInteger(firstLineMatcher.group(3))));
				variant.setCalculIteratif(Decoder.smartParseInteger(firstLineMatcher.group(4)) == 1);
				// A negative print type is stored as -printType - 1, so -1 becomes 0 and -3
				// becomes 2, while 0 and positive values pass through unchanged. The inputs -1 and
				// 0 therefore store the same value.
				int printType = Decoder.smartParseInteger(firstLineMatcher.group(5));
				if (printType >= 0)
					variant.setTypeImpression(printType);
				else
					variant.setTypeImpression(-printType - 1);
				
				
			    // Read the plate informations.
			    
				String secondLine = br.readLine();
			// The plate line has seven fields, or six when the initial stress is absent. The
			// six-field pattern is tried only after the seven-field one fails, and a line matching
			// neither stops decoding with the offending line attached.
			pattern = Pattern.compile("\\s*"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s*");
			Matcher secondLineMatcher = pattern.matcher(secondLine);

			if (!(secondLineMatcher.matches())) {
				pattern = Pattern.compile("\\s*"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s*");
				secondLineMatcher = pattern.matcher(secondLine);
				
				if (!(secondLineMatcher.matches()))
					throw new DecodingException("Error when reading the plate informations", secondLine);
			}

			// Fields 1 to 6 map in order to XP, YP, ZP, theta and the two thresholds, and each
			// goes through smartParseDouble.
			variant.setXP(Decoder.smartParseDouble(secondLineMatcher.group(1)));
			variant.setYP(Decoder.smartParseDouble(secondLineMatcher.group(2)));
			variant.setZP(Decoder.smartParseDouble(secondLineMatcher.group(3)));
			variant.setTheta(Decoder.smartParseDouble(secondLineMatcher.group(4)));
			variant.setSeuilDecollement(Decoder.smartParseDouble(secondLineMatcher.group(5)));
			variant.setSeuilPlastification(Decoder.smartParseDouble(secondLineMatcher.group(6)));
			
			// After a six-field match there is no group 7, so Matcher.group throws
			// IndexOutOfBoundsException. The empty catch then leaves the initial stress at
			// whatever value the new variant already held.
			try {
				
			variant.setContrainteIni(Decoder.smartParseDouble(secondLineMatcher.group(7)));
			
			} catch (IndexOutOfBoundsException e) {}
			
			// maximalStep keeps the largest element length (height / n) seen over both the x and y
			// zones and is applied only at the end of this branch. X starts with 0, so list index
			// k is grid node k + 1 in the file's 1-based numbering.
			double maximalStep = 0.;
			double currentX = 0.;
			List2<Double> X = new SmartList();
			X.add(0.);
			// Read the number of mesh zones along the x axis.
			secondLine = br.readLine();
			pattern = Pattern.compile("\\s*"+DEC+"\\s*");
			secondLineMatcher = pattern.matcher(secondLine);
			if (!(secondLineMatcher.matches()))
				throw new DecodingException("Error when reading the number of mesh zones along the x-axis", secondLine);
			int XMeshZones = Decoder.smartParseInteger(secondLineMatcher.group(1));
			// Each zone of length height is cut into n equal elements, and their end coordinates
			// are appended after the running offset currentX. For zones (2.0, 4) then (3.0, 3), X
			// becomes 0, 0.5, 1, 1.5, 2, 3, 4, 5 and maximalStep becomes 1.0.
			for (int i = 0; i < XMeshZones; i++) {
				
				// Read the i-th mesh zone informations.
				secondLine = br.readLine();
				pattern = Pattern.compile("\\s*"+DEC+"\\s+"+DEC+"\\s*");
				secondLineMatcher = pattern.matcher(secondLine);
				if (!(secondLineMatcher.matches()))
					throw new DecodingException("Error when reading the informations of a mesh zone along the x-axis", secondLine);
					
				double height = Decoder.smartParseDouble(secondLineMatcher.group(1));
				int n = Decoder.smartParseInteger(secondLineMatcher.group(2));

				// The cast makes (i1 + 1) / n a floating-point division, so for n = 4 the first
				// step is 0.25 of height and not 0. A zone with n = 0 appends no coordinate but
				// still shifts later zones by its height.
				for (int i1 = 0; i1 < n; i1++)
					X.add(currentX + (double) (i1 + 1) / n * height);
				if (height / n > maximalStep) maximalStep = height / n;
				currentX += height;

			}
			
			// currentX is reused as the running offset for the y zones, so it has to be reset
			// here. Y is built exactly like X and also updates the shared maximalStep.
			currentX = 0.;
			List2<Double> Y = new SmartList();
			Y.add(0.);
			// Read the number of mesh zones along the y axis.
			secondLine = br.readLine();
			pattern = Pattern.compile("\\s*"+DEC+"\\s*");
			secondLineMatcher = pattern.matcher(secondLine);
			if (!(secondLineMatcher.matches()))
				throw new DecodingException("Error when reading the number of mesh zones along the y-axis", secondLine);
			int YMeshZones = Decoder.smartParseInteger(secondLineMatcher.group(1));
			for (int i = 0; i < YMeshZones; i++) {

				// Read the i-th mesh zone informations.
				secondLine = br.readLine();
				pattern = Pattern.compile("\\s*"+DEC+"\\s+"+DEC+"\\s*");
				secondLineMatcher = pattern.matcher(secondLine);
				if (!(secondLineMatcher.matches()))
					throw new DecodingException("Error when reading the informations of a mesh zone along the y-axis", secondLine);

				double height = Decoder.smartParseDouble(secondLineMatcher.group(1));
				int n = Decoder.smartParseInteger(secondLineMatcher.group(2));

				for (int i1 = 0; i1 < n; i1++)
					Y.add(currentX + (double) (i1 + 1) / n * height);
				if (height / n > maximalStep) maximalStep = height / n;
				currentX += height;
				
			}
			
			// Read the number of disabled zones.
			secondLine = br.readLine();
			pattern = Pattern.compile("\\s*"+DEC+"\\s*");
			secondLineMatcher = pattern.matcher(secondLine);
			if (!(secondLineMatcher.matches()))
				throw new DecodingException("Error when reading the number of disabled areas", secondLine);
			int disabledZones = Decoder.smartParseInteger(secondLineMatcher.group(1));
			for (int i = 0; i < disabledZones; i++) {
				
				// Read the i-th disabled zone coordinates.
				secondLine = br.readLine();
				pattern = Pattern.compile("\\s*"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s*");
				secondLineMatcher = pattern.matcher(secondLine);
				if (!(secondLineMatcher.matches()))
					throw new DecodingException("Error when reading the informations of a disabled area", secondLine);

				int i1 = Decoder.smartParseInteger(secondLineMatcher.group(1));
				int i2 = Decoder.smartParseInteger(secondLineMatcher.group(2));
				int j1 = Decoder.smartParseInteger(secondLineMatcher.group(3));
				int j2 = Decoder.smartParseInteger(secondLineMatcher.group(4));
				
				// Zones name elements i1..i2 and j1..j2 by 1-based index. The start is node i1,
				// which is X.get(i1 - 1), and the end is the far node of element i2, which is
				// X.get(i2). With the X above, i1 = 2 and i2 = 3 give 0.5 to 1.5. When a lookup
				// throws IndexOutOfBoundsException, a start falls back to 0 and an end falls back
				// to 1.
				double x1;
				try {x1 = X.get(i1 - 1);} catch (IndexOutOfBoundsException e) {x1 = 0.;}
				double x2;
				try {x2 = X.get(i2);} catch (IndexOutOfBoundsException e) {x2 = 1.;}
				double y1;
				try {y1 = Y.get(j1 - 1);} catch (IndexOutOfBoundsException e) {y1 = 0.;}
				double y2;
				try {y2 = Y.get(j2);} catch (IndexOutOfBoundsException e) {y2 = 1.;}
				
				// Boxes are passed as {x1, x2, y1, y2}. The rigidity, distributed-load, nodal-load
				// and node-zone calls below use the same layout.
				variant.getPlate().addZonesDesactivees(new double[]{x1, x2, y1, y2});
				
			}
			
			// Read the system rigidity zones.
	     	// Read the number of rigidity zones.
			secondLine = br.readLine();
			pattern = Pattern.compile("\\s*"+DEC+"\\s*");
			secondLineMatcher = pattern.matcher(secondLine);
			if (!(secondLineMatcher.matches()))
				throw new DecodingException("Error when reading the number of plate areas", secondLine);
			int rigidityZones = Decoder.smartParseInteger(secondLineMatcher.group(1));
			for (int i = 0; i < rigidityZones; i++) {

				// Read the i-th rigidity zone informations.
				secondLine = br.readLine();
				pattern = Pattern.compile("\\s*"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s*");
				secondLineMatcher = pattern.matcher(secondLine);
				if (!(secondLineMatcher.matches()))
					throw new DecodingException("Error when reading the informations of a plate area", secondLine);
				
				int i1 = Decoder.smartParseInteger(secondLineMatcher.group(1));
				int i2 = Decoder.smartParseInteger(secondLineMatcher.group(2));
				int j1 = Decoder.smartParseInteger(secondLineMatcher.group(3));
				int j2 = Decoder.smartParseInteger(secondLineMatcher.group(4));
				
				double x1;
				try {x1 = X.get(i1 - 1);} catch (IndexOutOfBoundsException e) {x1 = 0.;}
				double x2;
				try {x2 = X.get(i2 );} catch (IndexOutOfBoundsException e) {x2 = 1.;}
				double y1;
				try {y1 = Y.get(j1 - 1);} catch (IndexOutOfBoundsException e) {y1 = 0.;}
				double y2;
				try {y2 = Y.get(j2);} catch (IndexOutOfBoundsException e) {y2 = 1.;}
				
				// Element ranges are converted exactly as for disabled zones, and fields 5 to 8
				// are passed after the box in file order.
				variant.getPlate().addCaracsMeca(new double[]{x1, x2, y1, y2}, Decoder.smartParseDouble(secondLineMatcher.group(5)), Decoder.smartParseDouble(secondLineMatcher.group(6)), Decoder.smartParseDouble(secondLineMatcher.group(7)), Decoder.smartParseDouble(secondLineMatcher.group(8)));
				
			}

	    	// Read the distributed loads.
	     	// Read the number of distributed loads.
			secondLine = br.readLine();
			pattern = Pattern.compile("\\s*"+DEC+"\\s*");
			secondLineMatcher = pattern.matcher(secondLine);
			if (!(secondLineMatcher.matches()))
				throw new DecodingException("Error when reading the number of distributed loads", secondLine);
			int distributedLoads = Decoder.smartParseInteger(secondLineMatcher.group(1));
			for (int i = 0; i < distributedLoads; i++) {

				// Read the i-th distributed load informations.
				secondLine = br.readLine();
				pattern = Pattern.compile("\\s*"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s*");
				secondLineMatcher = pattern.matcher(secondLine);
				if (!(secondLineMatcher.matches()))
					throw new DecodingException("Error when reading the informations of a distributed load", secondLine);

				int i1 = Decoder.smartParseInteger(secondLineMatcher.group(1));
				int i2 = Decoder.smartParseInteger(secondLineMatcher.group(2));
				int j1 = Decoder.smartParseInteger(secondLineMatcher.group(3));
				int j2 = Decoder.smartParseInteger(secondLineMatcher.group(4));
				
				double x1;
				try {x1 = X.get(i1 - 1);} catch (IndexOutOfBoundsException e) {x1 = 0.;}
				double x2;
				try {x2 = X.get(i2);} catch (IndexOutOfBoundsException e) {x2 = 1.;}
				double y1;
				try {y1 = Y.get(j1 - 1);} catch (IndexOutOfBoundsException e) {y1 = 0.;}
				double y2;
				try {y2 = Y.get(j2);} catch (IndexOutOfBoundsException e) {y2 = 1.;}
				
				// Only fields 5 and 6 come from the file, placed in the first and fourth value
				// slots, with 0 in the second and third. The two-dimensional branch fills these
				// slots differently.
				variant.getPlate().addChargementReparti(new double[]{x1, x2, y1, y2}, Decoder.smartParseDouble(secondLineMatcher.group(5)), 0., 0., Decoder.smartParseDouble(secondLineMatcher.group(6)));
				
			}
			
	    	// Read the concentrated loads.
	     	// Read the number of concentrated loads.
			secondLine = br.readLine();
			pattern = Pattern.compile("\\s*"+DEC+"\\s*");
			secondLineMatcher = pattern.matcher(secondLine);
			if (!(secondLineMatcher.matches()))
				throw new DecodingException("Error when reading the number of concentrated loads", secondLine);
			int concentratedLoads = Decoder.smartParseInteger(secondLineMatcher.group(1));
			for (int i = 0; i < concentratedLoads; i++) {

				// Read the i-th concentrated load informations.
				secondLine = br.readLine();
				pattern = Pattern.compile("\\s*"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s*");
				secondLineMatcher = pattern.matcher(secondLine);
				if (!(secondLineMatcher.matches()))
					throw new DecodingException("Error when reading the informations of a concentrated load", secondLine);

				int i1 = Decoder.smartParseInteger(secondLineMatcher.group(1));
				int i2 = Decoder.smartParseInteger(secondLineMatcher.group(2));
				int j1 = Decoder.smartParseInteger(secondLineMatcher.group(3));
				int j2 = Decoder.smartParseInteger(secondLineMatcher.group(4));

				// Here the indices are node numbers, not element numbers. Every node with i1 <= i3
				// <= i2 and j1 <= j3 <= j2 gets its own load on a zero-size box {x, x, y, y}. For
				// i1 = 1, i2 = 2, j1 = 1, j2 = 3, six loads with identical values are added, and
				// i1 greater than i2 adds none. Fields 5 to 10 fill the first six value slots and
				// the last four are 0.
				for (int i3 = i1; i3 <= i2; i3++) for (int j3 = j1; j3 <= j2; j3++) {
					
					double x1;
					try {x1 = X.get(i3 - 1);} catch (IndexOutOfBoundsException e) {x1 = 0.;}
					double y1;
					try {y1 = Y.get(j3 - 1);} catch (IndexOutOfBoundsException e) {y1 = 0.;}
					
					variant.getPlate().addChargeAuxNoeuds(new double[]{x1, x1, y1, y1}, Decoder.smartParseDouble(secondLineMatcher.group(5)), Decoder.smartParseDouble(secondLineMatcher.group(6)), Decoder.smartParseDouble(secondLineMatcher.group(7)), Decoder.smartParseDouble(secondLineMatcher.group(8)), Decoder.smartParseDouble(secondLineMatcher.group(9)), Decoder.smartParseDouble(secondLineMatcher.group(10)), 0., 0., 0., 0.);
					
				}
				
			}

	    	// Read the terrain.
	     	// Read the number of soil layers.
			secondLine = br.readLine();
			pattern = Pattern.compile("\\s*"+DEC+"\\s*");
			secondLineMatcher = pattern.matcher(secondLine);
			if (!(secondLineMatcher.matches()))
				throw new DecodingException("Error when reading the number of soil layers", secondLine);
			int soilLayers = Decoder.smartParseInteger(secondLineMatcher.group(1));
			for (int i = 0; i < soilLayers; i++) {

				// Read the i-th soil layer informations.
				secondLine = br.readLine();
				pattern = Pattern.compile("\\s*"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s*");
				secondLineMatcher = pattern.matcher(secondLine);
				if (!(secondLineMatcher.matches()))
					throw new DecodingException("Error when reading the informations of a soil layer", secondLine);
				
	     		// addSoilLayerAtCotation must come before the two setters, because they act on
	     		// whichever layer is currently last. Layers are therefore added in file order,
	     		// with the level taken from field 1.
	     		variant.getTerrain().addSoilLayerAtCotation(Decoder.smartParseDouble(secondLineMatcher.group(1)));
	     		variant.getTerrain().getLastSoilLayer().setYoungModulus(Decoder.smartParseDouble(secondLineMatcher.group(2)));
	     		variant.getTerrain().getLastSoilLayer().setPoissonCoefficient(Decoder.smartParseDouble(secondLineMatcher.group(3)));
				
			}
			
	    	// Read the external loads.
	     	// Read the number of external loads.
			secondLine = br.readLine();
			pattern = Pattern.compile("\\s*"+DEC+"\\s*");
			secondLineMatcher = pattern.matcher(secondLine);
			if (!(secondLineMatcher.matches()))
				throw new DecodingException("Error when reading the number of external loads", secondLine);
			int externalLoads = Decoder.smartParseInteger(secondLineMatcher.group(1));
			for (int i = 0; i < externalLoads; i++) {

				// Read the i-th external load informations.
				secondLine = br.readLine();
				pattern = Pattern.compile("\\s*"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s*");
				secondLineMatcher = pattern.matcher(secondLine);
				if (!(secondLineMatcher.matches()))
					throw new DecodingException("Error when reading the informations of an external load", secondLine);
				
	     		// Fields 1 to 3 form the point and fields 4 to 7 follow in order, wrapped in a
	     		// StandardSoilDistributedLoad with an empty name.
	     		variant.addExternalLoad(
	     			
	     			new StandardSoilDistributedLoad("",
	     					new DefaultPoint3D(Decoder.smartParseDouble(secondLineMatcher.group(1)),
	     							Decoder.smartParseDouble(secondLineMatcher.group(2)),
	     							Decoder.smartParseDouble(secondLineMatcher.group(3))),
	     					Decoder.smartParseDouble(secondLineMatcher.group(4)),
	     					Decoder.smartParseDouble(secondLineMatcher.group(5)),
	     					Decoder.smartParseDouble(secondLineMatcher.group(6)),
	     					Decoder.smartParseDouble(secondLineMatcher.group(7))
	     			)
	     				
	     		);
				
			}
			
     		// External loads are switched on exactly when the file declares at least one, so a
     		// count of zero turns them off in the variant.
     		variant.setExternalLoadsEnabled(externalLoads > 0);
			
	    	// Read the unstuck nodes zones.
	     	// Read the number of unstuck nodes zones.
			secondLine = br.readLine();
			pattern = Pattern.compile("\\s*"+DEC+"\\s*");
			secondLineMatcher = pattern.matcher(secondLine);
			if (!(secondLineMatcher.matches()))
				throw new DecodingException("Error when reading the number of unstuck nodes zones", secondLine);
			int unstuckNodes = Decoder.smartParseInteger(secondLineMatcher.group(1));
			for (int i = 0; i < unstuckNodes; i++) {

				// Read the i-th unstuck nodes zone informations.
				secondLine = br.readLine();
				pattern = Pattern.compile("\\s*"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s*");
				secondLineMatcher = pattern.matcher(secondLine);
				if (!(secondLineMatcher.matches()))
					throw new DecodingException("Error when reading the informations of a unstuck nodes zone", secondLine);

				int i1 = Decoder.smartParseInteger(secondLineMatcher.group(1));
				int i2 = Decoder.smartParseInteger(secondLineMatcher.group(2));
				int j1 = Decoder.smartParseInteger(secondLineMatcher.group(3));
				int j2 = Decoder.smartParseInteger(secondLineMatcher.group(4));
				
				double x1;
				// Node zones use node indices at both ends, hence i2 - 1 and j2 - 1 instead of the
				// element-end lookup above. With the X above, i1 = 2 and i2 = 3 give 0.5 to 1.0.
				// The fallbacks of 0 for a start and 1 for an end are unchanged.
				try {x1 = X.get(i1 - 1);} catch (IndexOutOfBoundsException e) {x1 = 0.;}
				double x2;
				try {x2 = X.get(i2 - 1);} catch (IndexOutOfBoundsException e) {x2 = 1.;}
				double y1;
				try {y1 = Y.get(j1 - 1);} catch (IndexOutOfBoundsException e) {y1 = 0.;}
				double y2;
				try {y2 = Y.get(j2 - 1);} catch (IndexOutOfBoundsException e) {y2 = 1.;}

				variant.getPlate().addNoeudDecolle(new double[]{x1, x2, y1, y2});
				
			}
			
	    	// Read the plasticized nodes zones.
	     	// Read the number of plasticized nodes zones.
			secondLine = br.readLine();
			pattern = Pattern.compile("\\s*"+DEC+"\\s*");
			secondLineMatcher = pattern.matcher(secondLine);
			if (!(secondLineMatcher.matches()))
				throw new DecodingException("Error when reading the number of plasticized nodes zones", secondLine);
			int plasticizedNodes = Decoder.smartParseInteger(secondLineMatcher.group(1));
			for (int i = 0; i < plasticizedNodes; i++) {

				// Read the i-th plasticized nodes zone informations.
				secondLine = br.readLine();
				pattern = Pattern.compile("\\s*"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s*");
				secondLineMatcher = pattern.matcher(secondLine);
				if (!(secondLineMatcher.matches()))
					throw new DecodingException("Error when reading the informations of a plasticized nodes zone", secondLine);

				int i1 = Decoder.smartParseInteger(secondLineMatcher.group(1));
				int i2 = Decoder.smartParseInteger(secondLineMatcher.group(2));
				int j1 = Decoder.smartParseInteger(secondLineMatcher.group(3));
				int j2 = Decoder.smartParseInteger(secondLineMatcher.group(4));
				
				double x1;
				try {x1 = X.get(i1 - 1);} catch (IndexOutOfBoundsException e) {x1 = 0.;}
				double x2;
				try {x2 = X.get(i2 - 1);} catch (IndexOutOfBoundsException e) {x2 = 1.;}
				double y1;
				try {y1 = Y.get(j1 - 1);} catch (IndexOutOfBoundsException e) {y1 = 0.;}
				double y2;
				try {y2 = Y.get(j2 - 1);} catch (IndexOutOfBoundsException e) {y2 = 1.;}

				variant.getPlate().addNoeudPlastique(new double[]{x1, x2, y1, y2});
				
			}
			
		// Lineic loads reading (optional: any failure here is ignored).
			try {
	     	// Read the number of lineic loads.
			secondLine = br.readLine();
			// Because this section sits inside a catch-all, any bad line stops the lineic loads
			// without failing the decode. So does input that ends here: readLine returns null and
			// Pattern.matcher then throws. Loads attached before the failure stay on the plate.
			pattern = Pattern.compile("\\s*"+DEC+"\\s*");
			secondLineMatcher = pattern.matcher(secondLine);
			if (!(secondLineMatcher.matches()))
				throw new DecodingException("Error when reading the number of lineic loads", secondLine);
			int lineicLoads = Decoder.smartParseInteger(secondLineMatcher.group(1));
			for (int i = 0; i < lineicLoads; i++) {

				// Read the i-th lineic load informations.
				secondLine = br.readLine();
				pattern = Pattern.compile("\\s*"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s*");
				secondLineMatcher = pattern.matcher(secondLine);
				if (!(secondLineMatcher.matches()))
					throw new DecodingException("Error when reading the informations of a lineic load", secondLine);

				// A first field of exactly 1 makes the load run along x, and any other value means
				// along y. The load is added to the plate's horizontal or vertical list before its
				// positions and values are set.
				LineicLoad chargeLineique = new StandardLineicLoad(Decoder.smartParseInteger(secondLineMatcher.group(1)) == 1 ? LineicLoad.Direction.ALONG_X_AXIS : LineicLoad.Direction.ALONG_Y_AXIS);
				if (chargeLineique.getDirection() == LineicLoad.Direction.ALONG_X_AXIS) variant.getPlate().addHorizontalLineicLoad(chargeLineique);
				else variant.getPlate().addVerticalLineicLoad(chargeLineique);
				
				// For a load along x, field 2 picks its fixed position from Y, and fields 3 and 4
				// pick its start and end from X, all as 1-based node indices. For a load along y
				// the two lists swap. For example, along x with fields 3 and 4 as 1 and 5 and the
				// X above, the load spans 0 to 2.0. These lookups have no fallback, so an
				// out-of-range index throws and, through the catch-all, ends the section.
				if (chargeLineique.getDirection() == LineicLoad.Direction.ALONG_X_AXIS) chargeLineique.setParallelPosition(Y.get(Decoder.smartParseInteger(secondLineMatcher.group(2)) - 1));
				else chargeLineique.setParallelPosition(X.get(Decoder.smartParseInteger(secondLineMatcher.group(2)) - 1));
				
				if (chargeLineique.getDirection() == LineicLoad.Direction.ALONG_X_AXIS) chargeLineique.setPerpendicularBeginPosition(X.get(Decoder.smartParseInteger(secondLineMatcher.group(3)) - 1));
				else chargeLineique.setPerpendicularBeginPosition(Y.get(Decoder.smartParseInteger(secondLineMatcher.group(3)) - 1));
				
				if (chargeLineique.getDirection() == LineicLoad.Direction.ALONG_X_AXIS) chargeLineique.setPerpendicularEndPosition(X.get(Decoder.smartParseInteger(secondLineMatcher.group(4)) - 1));
				else chargeLineique.setPerpendicularEndPosition(Y.get(Decoder.smartParseInteger(secondLineMatcher.group(4)) - 1));
				
				// Fields 5 and 6 give the load value and the stiffness, in that order.
				chargeLineique.setLineicLoad(Decoder.smartParseDouble(secondLineMatcher.group(5)));
				chargeLineique.setLineicStiffness(Decoder.smartParseDouble(secondLineMatcher.group(6)));
				
			}
			} catch (Exception e) {}
			
			// The cast expects generateAutomaticMesh to return a three-dimensional mesh here; any
			// other type raises ClassCastException. The first mesh only supplies the total
			// lengths. Setting the maximal step to the larger of them and generating again gives
			// the coarsest automatic grid, which the file's grid is compared against.
			Automatic3DMesh automaticMesh = (Automatic3DMesh) variant.generateAutomaticMesh();
			variant.setMaximalStep(Math.max(automaticMesh.getTotalXLength(), automaticMesh.getTotalYLength()));
			automaticMesh = (Automatic3DMesh) variant.generateAutomaticMesh();
			
			// Each file x coordinate that lies farther than 1e-6 from every automatic x coordinate
			// becomes an x refinement coordinate, and coordinates the automatic mesh already holds
			// are skipped. The tolerance absorbs rounding from the division used to build X.
			// Duplicates in X, which a zone with n = 0 can create, are each compared separately.
			for (int i = 0; i < X.size(); i++) {
				
				double coordinate = X.get(i);
				boolean found = false;
				for (double xCoordinate : automaticMesh.getX())
					if (Math.abs(xCoordinate - coordinate) < 1e-6) {
						found = true;
						break;
					}
				
				if (!(found)) {
					
					RefinementCoordinate refinementCoordinate = new StandardRefinementCoordinate();
					refinementCoordinate.setCoordinate(coordinate);
					variant.addXRefinementCoordinate(refinementCoordinate);
					
				}
				
			}
			
			// The same comparison runs for the y grid against the automatic y coordinates, feeding
			// y refinement coordinates.
			for (int i = 0; i < Y.size(); i++) {
				
				double coordinate = Y.get(i);
				boolean found = false;
				for (double yCoordinate : automaticMesh.getY())
					if (Math.abs(yCoordinate - coordinate) < 1e-6) {
						found = true;
						break;
					}
				
				if (!(found)) {
					
					RefinementCoordinate refinementCoordinate = new StandardRefinementCoordinate();
					refinementCoordinate.setCoordinate(coordinate);
					variant.addYRefinementCoordinate(refinementCoordinate);
					
				}
				
			}
			
			// Localized refinements are switched on only when at least one x or y refinement was
			// added, so a file grid that the coarse mesh already covers leaves them as they were.
			if (variant.getXRefinementCoordinateCount() > 0 || variant.getYRefinementCoordinateCount() > 0)
				variant.setLocalizedRefinementsEnabled(true);
			
			// The coarse step used for the comparison is replaced by the largest element length
			// from the file zones, passed through Tasplaq.round and raised by 0.01. With the zones
			// above, that is Tasplaq.round(1.0) + 0.01.
			variant.setMaximalStep(Tasplaq.round(maximalStep) + 0.01);
			
		} else {
			
	     	// Not a Tasplaq3D first line: try the Tasplaq2D first line formats.
			pattern = Pattern.compile("\\s*"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s*");
			firstLineMatcher = pattern.matcher(firstLine);

			// Five fields are tried first and four second. Any other count, including six, raises
			// DecodingException, so no further line is read.
			if (!(firstLineMatcher.matches())) {
				pattern = Pattern.compile("\\s*"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s*");
				firstLineMatcher = pattern.matcher(firstLine);
				if (!(firstLineMatcher.matches()))
					throw new DecodingException("Error when reading the first line : that's neither a Tasplaq3D nor a Tasplaq2D file", firstLine);
			}
	    	
			// Read the plate informations and the variant code.
		    String secondLine = br.readLine();
		    pattern = Pattern.compile("\\s*"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s*");
	
			Matcher secondLineMatcher = pattern.matcher(secondLine);
	
			if (!(secondLineMatcher.matches())) throw new DecodingException("Error when reading the plate informations and the variant code", secondLine);
	        
			// The second line must have exactly six fields. Field 6 is the module code, read
			// before the others because it decides how field 2 and the distributed-load lines are
			// used.
			int codeModule = Decoder.smartParseInteger(secondLineMatcher.group(6));
	
			// The flag order differs from the three-dimensional layout: field 2 is the
			// iterative-calculation flag and field 3 the matrix-saving flag. As before, any value
			// other than 1 is false.
			variant.setReprendreMatrice(Decoder.smartParseInteger(firstLineMatcher.group(1)) == 1);
			variant.setCalculIteratif(Decoder.smartParseInteger(firstLineMatcher.group(2)) == 1);
			variant.setSauvegardeMatrice(Decoder.smartParseInteger(firstLineMatcher.group(3)) == 1);
			
			// Field 1 sets ZP. Field 2 sets XP only when the code is non-zero; otherwise XP keeps
			// the new variant's value.
			variant.setZP(Decoder.smartParseDouble(secondLineMatcher.group(1)));
			if (codeModule != 0)
				variant.setXP(Decoder.smartParseDouble(secondLineMatcher.group(2)));
			variant.setSeuilDecollement(Decoder.smartParseDouble(secondLineMatcher.group(3)));
			variant.setSeuilPlastification(Decoder.smartParseDouble(secondLineMatcher.group(4)));
			variant.setContrainteIni(Decoder.smartParseDouble(secondLineMatcher.group(5)));
	 
	     	// Code 0 selects TASDISQ and every other code selects TASPLAN, so no code value is
	     	// rejected.
	     	variant.getPlate().setPlateMode(codeModule == 0 ? Plate.PlateMode.TASDISQ : Plate.PlateMode.TASPLAN);
			
			double maximalStep = 0.;
			double currentX = 0.;
			// Only an x grid is built in this layout, with the same 0 start, equal splitting and
			// maximalStep tracking as the three-dimensional X list.
			List2<Double> X = new SmartList();
			X.add(0.);
			// Read the number of mesh zones.
			secondLine = br.readLine();
			pattern = Pattern.compile("\\s*"+DEC+"\\s*");
			secondLineMatcher = pattern.matcher(secondLine);
			if (!(secondLineMatcher.matches()))
				throw new DecodingException("Error when reading the number of mesh zones", secondLine);
			int XMeshZones = Decoder.smartParseInteger(secondLineMatcher.group(1));
			for (int i = 0; i < XMeshZones; i++) {
				
				// Read the i-th mesh zone informations.
				secondLine = br.readLine();
				pattern = Pattern.compile("\\s*"+DEC+"\\s+"+DEC+"\\s*");
				secondLineMatcher = pattern.matcher(secondLine);
				if (!(secondLineMatcher.matches()))
					throw new DecodingException("Error when reading the informations of a mesh zone", secondLine);
					
				double height = Decoder.smartParseDouble(secondLineMatcher.group(1));
				int n = Decoder.smartParseInteger(secondLineMatcher.group(2));

				for (int i1 = 0; i1 < n; i1++)
					X.add(currentX + (double) (i1 + 1) / n * height);
				if (height / n > maximalStep) maximalStep = height / n;
				currentX += height;

			}
			
			// Read the number of disabled zones.
			secondLine = br.readLine();
			pattern = Pattern.compile("\\s*"+DEC+"\\s*");
			secondLineMatcher = pattern.matcher(secondLine);
			if (!(secondLineMatcher.matches()))
				throw new DecodingException("Error when reading the number of disabled areas", secondLine);
			int disabledZones = Decoder.smartParseInteger(secondLineMatcher.group(1));
			for (int i = 0; i < disabledZones; i++) {
				
				// Read the i-th disabled zone coordinates.
				secondLine = br.readLine();
				pattern = Pattern.compile("\\s*"+DEC+"\\s+"+DEC+"\\s*");
				secondLineMatcher = pattern.matcher(secondLine);
				if (!(secondLineMatcher.matches()))
					throw new DecodingException("Error when reading the informations of a disabled area", secondLine);

				int i1 = Decoder.smartParseInteger(secondLineMatcher.group(1));
				int i2 = Decoder.smartParseInteger(secondLineMatcher.group(2));
				
				// Two fields name an element range along x, converted with the same start and end
				// fallbacks. Each zone spans the full 0 to 1 range along y.
				double x1;
				try {x1 = X.get(i1 - 1);} catch (IndexOutOfBoundsException e) {x1 = 0.;}
				double x2;
				try {x2 = X.get(i2);} catch (IndexOutOfBoundsException e) {x2 = 1.;}
				
				variant.getPlate().addZonesDesactivees(new double[]{x1, x2, 0., 1.});
				
			}
			
			// Read the system rigidity zones.
	     	// Read the number of rigidity zones.
			secondLine = br.readLine();
			pattern = Pattern.compile("\\s*"+DEC+"\\s*");
			secondLineMatcher = pattern.matcher(secondLine);
			if (!(secondLineMatcher.matches()))
				throw new DecodingException("Error when reading the number of plate areas", secondLine);
			int rigidityZones = Decoder.smartParseInteger(secondLineMatcher.group(1));
			for (int i = 0; i < rigidityZones; i++) {

				// Read the i-th rigidity zone informations.
				secondLine = br.readLine();
				pattern = Pattern.compile("\\s*"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s*");
				secondLineMatcher = pattern.matcher(secondLine);
				if (!(secondLineMatcher.matches()))
					throw new DecodingException("Error when reading the informations of a plate area", secondLine);
				
				int i1 = Decoder.smartParseInteger(secondLineMatcher.group(1));
				int i2 = Decoder.smartParseInteger(secondLineMatcher.group(2));
				
				double x1;
				try {x1 = X.get(i1 - 1);} catch (IndexOutOfBoundsException e) {x1 = 0.;}
				double x2;
				try {x2 = X.get(i2);} catch (IndexOutOfBoundsException e) {x2 = 1.;}
				
				// Fields 3 to 6 follow the box in file order, as fields 5 to 8 do in the
				// three-dimensional layout.
				variant.getPlate().addCaracsMeca(new double[]{x1, x2, 0., 1.}, Decoder.smartParseDouble(secondLineMatcher.group(3)), Decoder.smartParseDouble(secondLineMatcher.group(4)), Decoder.smartParseDouble(secondLineMatcher.group(5)), Decoder.smartParseDouble(secondLineMatcher.group(6)));
				
			}

	    	// Read the distributed loads.
	     	// Read the number of distributed loads.
			secondLine = br.readLine();
			pattern = Pattern.compile("\\s*"+DEC+"\\s*");
			secondLineMatcher = pattern.matcher(secondLine);
			if (!(secondLineMatcher.matches()))
				throw new DecodingException("Error when reading the number of distributed loads", secondLine);
			int distributedLoads = Decoder.smartParseInteger(secondLineMatcher.group(1));
			for (int i = 0; i < distributedLoads; i++) {

				// Read the i-th distributed load informations.
				secondLine = br.readLine();
				// The field count depends on the module code: four fields for code 0 and five
				// otherwise. A line with the other count fails.
				if (codeModule == 0) pattern = Pattern.compile("\\s*"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s*");
				else pattern = Pattern.compile("\\s*"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s*");
				secondLineMatcher = pattern.matcher(secondLine);
				if (!(secondLineMatcher.matches()))
					throw new DecodingException("Error when reading the informations of a distributed load", secondLine);

				int i1 = Decoder.smartParseInteger(secondLineMatcher.group(1));
				int i2 = Decoder.smartParseInteger(secondLineMatcher.group(2));
				
				double x1;
				try {x1 = X.get(i1 - 1);} catch (IndexOutOfBoundsException e) {x1 = 0.;}
				double x2;
				try {x2 = X.get(i2);} catch (IndexOutOfBoundsException e) {x2 = 1.;}
				
				// Code 0 puts field 3 in the first value slot and field 4 in the last, with zeros
				// between. Other codes put 0 first and fields 3 to 5 in the remaining three slots.
				if (codeModule == 0) variant.getPlate().addChargementReparti(new double[]{x1, x2, 0., 1.}, Decoder.smartParseDouble(secondLineMatcher.group(3)), 0., 0., Decoder.smartParseDouble(secondLineMatcher.group(4)));
				else variant.getPlate().addChargementReparti(new double[]{x1, x2, 0., 1.}, 0., Decoder.smartParseDouble(secondLineMatcher.group(3)), Decoder.smartParseDouble(secondLineMatcher.group(4)), Decoder.smartParseDouble(secondLineMatcher.group(5)));
				
			}
			
	    	// Read the concentrated loads.
	     	// Read the number of concentrated loads.
			secondLine = br.readLine();
			pattern = Pattern.compile("\\s*"+DEC+"\\s*");
			secondLineMatcher = pattern.matcher(secondLine);
			if (!(secondLineMatcher.matches()))
				throw new DecodingException("Error when reading the number of concentrated loads", secondLine);
			int concentratedLoads = Decoder.smartParseInteger(secondLineMatcher.group(1));
			for (int i = 0; i < concentratedLoads; i++) {

				// Read the i-th concentrated load informations.
				secondLine = br.readLine();
				pattern = Pattern.compile("\\s*"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s*");
				secondLineMatcher = pattern.matcher(secondLine);
				if (!(secondLineMatcher.matches()))
					throw new DecodingException("Error when reading the informations of a concentrated load", secondLine);

				int i1 = Decoder.smartParseInteger(secondLineMatcher.group(1));
				int i2 = Decoder.smartParseInteger(secondLineMatcher.group(2));

				// Each node from i1 to i2 gets a load on the box {x, x, 0, 1}. Zeros fill the
				// first six value slots and fields 3 to 6 the last four, whereas the
				// three-dimensional branch fills the first six and zeros the rest.
				for (int i3 = i1; i3 <= i2; i3++) {
					
					double x1;
					try {x1 = X.get(i3 - 1);} catch (IndexOutOfBoundsException e) {x1 = 0.;}
					
					variant.getPlate().addChargeAuxNoeuds(new double[]{x1, x1, 0., 1.}, 0., 0., 0., 0., 0., 0., Decoder.smartParseDouble(secondLineMatcher.group(3)), Decoder.smartParseDouble(secondLineMatcher.group(4)), Decoder.smartParseDouble(secondLineMatcher.group(5)), Decoder.smartParseDouble(secondLineMatcher.group(6)));
					
				}
				
			}

	    	// Read the terrain.
	     	// Read the number of soil layers.
			secondLine = br.readLine();
			pattern = Pattern.compile("\\s*"+DEC+"\\s*");
			secondLineMatcher = pattern.matcher(secondLine);
			if (!(secondLineMatcher.matches()))
				throw new DecodingException("Error when reading the number of soil layers", secondLine);
			int soilLayers = Decoder.smartParseInteger(secondLineMatcher.group(1));
			for (int i = 0; i < soilLayers; i++) {

				// Read the i-th soil layer informations.
				secondLine = br.readLine();
				pattern = Pattern.compile("\\s*"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s*");
				secondLineMatcher = pattern.matcher(secondLine);
				if (!(secondLineMatcher.matches()))
					throw new DecodingException("Error when reading the informations of a soil layer", secondLine);
				
	     		// As in the three-dimensional branch, the layer must be added before the setters,
	     		// which act on the last layer.
	     		variant.getTerrain().addSoilLayerAtCotation(Decoder.smartParseDouble(secondLineMatcher.group(1)));
	     		variant.getTerrain().getLastSoilLayer().setYoungModulus(Decoder.smartParseDouble(secondLineMatcher.group(2)));
	     		variant.getTerrain().getLastSoilLayer().setPoissonCoefficient(Decoder.smartParseDouble(secondLineMatcher.group(3)));
				
			}
			
	    	// Read the external loads.
	     	// Read the number of external loads.
			secondLine = br.readLine();
			pattern = Pattern.compile("\\s*"+DEC+"\\s*");
			secondLineMatcher = pattern.matcher(secondLine);
			if (!(secondLineMatcher.matches()))
				throw new DecodingException("Error when reading the number of external loads", secondLine);
			int externalLoads = Decoder.smartParseInteger(secondLineMatcher.group(1));
			for (int i = 0; i < externalLoads; i++) {

				// Read the i-th external load informations.
				secondLine = br.readLine();
				pattern = Pattern.compile("\\s*"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s+"+DEC+"\\s*");
				secondLineMatcher = pattern.matcher(secondLine);
				if (!(secondLineMatcher.matches()))
					throw new DecodingException("Error when reading the informations of an external load", secondLine);
				
	     		// The point takes field 1 as x, 0 as y and field 2 as z. Field 3 is passed twice,
	     		// followed by 0 and then field 4.
	     		variant.addExternalLoad(
		     			
		     			new StandardSoilDistributedLoad("",
		     					new DefaultPoint3D(Decoder.smartParseDouble(secondLineMatcher.group(1)),
		     										0.,
		     							Decoder.smartParseDouble(secondLineMatcher.group(2))),
		     					Decoder.smartParseDouble(secondLineMatcher.group(3)),
		     					Decoder.smartParseDouble(secondLineMatcher.group(3)),
		     					0.,
		     					Decoder.smartParseDouble(secondLineMatcher.group(4))
		     			)
		     				
		     		);
				
			}
			
     		variant.setExternalLoadsEnabled(externalLoads > 0);
			
	    	// Read the unstuck nodes zones.
	     	// Read the number of unstuck nodes zones.
			secondLine = br.readLine();
			pattern = Pattern.compile("\\s*"+DEC+"\\s*");
			secondLineMatcher = pattern.matcher(secondLine);
			if (!(secondLineMatcher.matches()))
				throw new DecodingException("Error when reading the number of unstuck nodes zones", secondLine);
			int unstuckNodes = Decoder.smartParseInteger(secondLineMatcher.group(1));
			for (int i = 0; i < unstuckNodes; i++) {

				// Read the i-th unstuck nodes zone informations.
				secondLine = br.readLine();
				pattern = Pattern.compile("\\s*"+DEC+"\\s+"+DEC+"\\s*");
				secondLineMatcher = pattern.matcher(secondLine);
				if (!(secondLineMatcher.matches()))
					throw new DecodingException("Error when reading the informations of a unstuck nodes zone", secondLine);

				int i1 = Decoder.smartParseInteger(secondLineMatcher.group(1));
				int i2 = Decoder.smartParseInteger(secondLineMatcher.group(2));
				
				// Both ends are node indices, as in the three-dimensional node zones, and each
				// zone covers 0 to 1 along y.
				double x1;
				try {x1 = X.get(i1 - 1);} catch (IndexOutOfBoundsException e) {x1 = 0.;}
				double x2;
				try {x2 = X.get(i2 - 1);} catch (IndexOutOfBoundsException e) {x2 = 1.;}

				variant.getPlate().addNoeudDecolle(new double[]{x1, x2, 0., 1.});
				
			}
			
	    	// Read the plasticized nodes zones.
	     	// Read the number of plasticized nodes zones.
			secondLine = br.readLine();
			pattern = Pattern.compile("\\s*"+DEC+"\\s*");
			secondLineMatcher = pattern.matcher(secondLine);
			if (!(secondLineMatcher.matches()))
				throw new DecodingException("Error when reading the number of plasticized nodes zones", secondLine);
			int plasticizedNodes = Decoder.smartParseInteger(secondLineMatcher.group(1));
			for (int i = 0; i < plasticizedNodes; i++) {

				// Read the i-th plasticized nodes zone informations.
				secondLine = br.readLine();
				pattern = Pattern.compile("\\s*"+DEC+"\\s+"+DEC+"\\s*");
				secondLineMatcher = pattern.matcher(secondLine);
				if (!(secondLineMatcher.matches()))
					throw new DecodingException("Error when reading the informations of a plasticized nodes zone", secondLine);

				int i1 = Decoder.smartParseInteger(secondLineMatcher.group(1));
				int i2 = Decoder.smartParseInteger(secondLineMatcher.group(2));
				
				double x1;
				try {x1 = X.get(i1 - 1);} catch (IndexOutOfBoundsException e) {x1 = 0.;}
				double x2;
				try {x2 = X.get(i2 - 1);} catch (IndexOutOfBoundsException e) {x2 = 1.;}

				variant.getPlate().addNoeudPlastique(new double[]{x1, x2, 0., 1.});
				
			}
			
				// The comparison is the same as in the three-dimensional branch, using the x grid
				// and the total x length only. The cast expects a two-dimensional mesh for the
				// TASDISQ and TASPLAN modes set above.
				Automatic2DMesh automaticMesh = (Automatic2DMesh) variant.generateAutomaticMesh();
				variant.setMaximalStep(automaticMesh.getTotalXLength());
				automaticMesh = (Automatic2DMesh) variant.generateAutomaticMesh();
				
				for (int i = 0; i < X.size(); i++) {
					
					double coordinate = X.get(i);
					boolean found = false;
					for (double xCoordinate : automaticMesh.getX())
						if (Math.abs(xCoordinate - coordinate) < 1e-6) {
							found = true;
							break;
						}
					
					if (!(found)) {
						
						RefinementCoordinate refinementCoordinate = new StandardRefinementCoordinate();
						refinementCoordinate.setCoordinate(coordinate);
						variant.addXRefinementCoordinate(refinementCoordinate);
						
					}
					
				}
				
				// Only x refinements can exist in this layout, so only their count decides whether
				// localized refinements are switched on.
				if (variant.getXRefinementCoordinateCount() > 0)
					variant.setLocalizedRefinementsEnabled(true);
			
			// The final maximal step is the largest x element length, passed through Tasplaq.round
			// and raised by 0.01, as in the three-dimensional branch.
			variant.setMaximalStep(Tasplaq.round(maximalStep) + 0.01);
			
		}
		
		// The data panels and the encoder read the plate as entities: its zones are converted as
		// the project importer converts those of older project files.
		if (variant.getPlate().getPlateMode().isUsableInTasplaq())
			try { TasplaqVariant.TasplaqVariantImporter.convertToEntities(variant); }
			catch (ReferenceNotFoundException e) { throw new DecodingException(e.getMessage(), null); }

		// Fermeture du flux de lecture.
		br.close();
		
	}

	}

}
