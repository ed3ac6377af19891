/*
 * Decodes a line-oriented text file into a new Tasplaq module and fills its first variant with
 * soil layers, plate position, external loads and a plate model. Sections are read strictly in
 * order: two skipped lines, soil layers, plate zones, external loads, unstuck nodes, concentrated
 * loads and distributed loads. Each section is a count line followed by that many record lines of
 * whitespace-separated numeric tokens. Zones, node flags and loads first go into a VirtualPlate, a
 * one-dimensional chain indexed as in the file. After its compile step the chain is laid onto an x
 * grid built from element lengths and a y grid across the depth, then turned into mechanical
 * zones, loads, unstuck zones and mesh refinements on the variant.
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
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.foxtaobject.LineicLoad;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.foxtaobject.RefinementCoordinate;
import evrilio.foxta.business.foxtaobject.StandardLineicLoad;
import evrilio.foxta.business.foxtaobject.StandardRefinementCoordinate;
import evrilio.foxta.business.foxtaobject.StandardSoilDistributedLoad;
import evrilio.foxta.business.module.tasplaq.Automatic3DMesh;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

/**
 * TPT Decoder.
 */
public class TPTDecoder extends OldFileDecoder<TPTDecoder.TPTDecoderEngine> {

	/**
	 * Constructor.
	 *
	 * @param file File to be decoded
	 * @throws DecodingException  If any decoding exception occurs
	 * @throws IOException        If any IO exception occurs 
	 */
	public TPTDecoder(File file) throws DecodingException, IOException {
		// The existence check runs before any stream is opened, so a missing file fails with
		// IllegalArgumentException rather than with the IOException that FileInputStream would
		// raise.
		if (! file.exists()) {
			throw new IllegalArgumentException("file must exist : " + file.getAbsolutePath());
		}
		// All decoding happens inside the engine constructor. No charset is given to
		// InputStreamReader, so the file is read with the platform default charset.
		new TPTDecoderEngine(new InputStreamReader(new FileInputStream(file)));
	}

	/**
	 * Reads the whole stream in its constructor. Any record that does not match its expected token
	 * layout raises a DecodingException that names the section and carries the offending line.
	 */
	public static class TPTDecoderEngine implements DecoderEngine {

		public TPTDecoderEngine(Reader reader)
		  throws DecodingException, IOException {
			Pattern p;
			Matcher m;

			BufferedReader br = new BufferedReader(reader);

			String line;

			// Only variant 0 of a freshly created module is filled, and its plate is put in the
			// mode without symmetry before anything else is added.
			Tasplaq module = Tasplaq.createNewTasplaq();
			TasplaqVariant variant0 = module.getVariantAt(0);
			variant0.getPlate().setPlateMode(Plate.PlateMode.TASPLAQ_WITHOUT_SYMMETRY);

			// The first two lines are read and discarded; only the third, the soil layers count,
			// is parsed.
			line = br.readLine();
			line = br.readLine();
			line = br.readLine();	/* soil layers count */

			// A token accepts an optional sign, digits with either '.' or ',' as decimal separator
			// and an optional exponent. It also accepts the literals Infinity, NaN, #VALUE! and
			// runs of asterisks; how those convert is left to Decoder. matches() requires the
			// whole line to consist of the tokens plus surrounding whitespace.
			p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			m = p.matcher(line);

			if (! m.matches()) {
				throw new DecodingException ("Error when reading the soil layers count", line);
			}

			int soilLayersCount = Decoder.smartParseInteger(m.group(1));

			// Each layer line is tried with three tokens and, failing that, with four. In both
			// cases only the first three are used, so a fourth column is accepted and ignored.
			for (int i = 0; i < soilLayersCount; ++i) {
				line = br.readLine();
				p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				m = p.matcher(line);

				if (! m.matches()) {
					p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
					m = p.matcher(line);
					if (! m.matches()) {
						throw new DecodingException ("Error when reading the soil informations", line);
					}
				}

				// The layer is created at the cotation in column one and then reached through
				// getLastSoilLayer. Its modulus and Poisson coefficient must therefore be set
				// right after the add, before another layer is appended.
				variant0.getTerrain().addSoilLayerAtCotation(Decoder.smartParseDouble(m.group(1)));
				variant0.getTerrain().getLastSoilLayer().setYoungModulus(Decoder.smartParseDouble(m.group(2)));
				variant0.getTerrain().getLastSoilLayer().setPoissonCoefficient(Decoder.smartParseDouble(m.group(3)));
			}

			line = br.readLine();
			// The line holds two tokens, but only the second, the number of zone lines that
			// follow, is used.
			p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			m = p.matcher(line);

			if (! m.matches()) {
				throw new DecodingException ("Error when reading the plate elements count", line);
			}

			int plateZonesCount = Decoder.smartParseInteger(m.group(2));

			line = br.readLine();
			p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			m = p.matcher(line);
			if (! m.matches()) {
				throw new DecodingException ("Error when reading the plate informations", line);
			}

			// Five tokens: columns one to four give XP, YP, ZP and Theta, and column five is the
			// depth later spread along y.
			variant0.setXP(Decoder.smartParseDouble(m.group(1)));
			variant0.setYP(Decoder.smartParseDouble(m.group(2)));
			variant0.setZP(Decoder.smartParseDouble(m.group(3)));
			variant0.setTheta(Decoder.smartParseDouble(m.group(4)));

			double depth = Decoder.smartParseDouble(m.group(5));

			// Holds zones, node flags and loads in file numbering until compile is called.
			VirtualPlate virtualPlate = new VirtualPlate();

			for (int i = 0; i < plateZonesCount; ++i) {
				line = br.readLine();
				p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				m = p.matcher(line);
				if (! m.matches()) {
					throw new DecodingException ("Error when reading the plate zones informations", line);
				}

				// Each zone line gives a length, an EI value and a subdivision count. For example,
				// xl 3.0 with nx 3 becomes three elements of length 1.0 with the same EI.
				double xl = Decoder.smartParseDouble(m.group(1));
				double ei = Decoder.smartParseDouble(m.group(2));
				int nx = Decoder.smartParseInteger(m.group(3));

				virtualPlate.addZone(xl, ei, nx);
			}

			line = br.readLine();
			p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			m = p.matcher(line);

			if (! m.matches()) {
				throw new DecodingException ("Error when reading the external loads count", line);
			}

			int externalLoadsCount = Decoder.smartParseInteger(m.group(1));

			for (int i = 0; i < externalLoadsCount; ++i) {
				line = br.readLine();
				// Seven tokens: a point in columns one to three, three values passed straight to
				// the load in columns four to six, and sigma in column seven.
				p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				m = p.matcher(line);
				if (! m.matches()) {
					throw new DecodingException ("Error when reading the external loads informations", line);
				}

				double sigma = Decoder.smartParseDouble(m.group(7));
				// A line with zero sigma creates no load. The enabled flag below depends only on
				// the count read, so a file whose load lines all have zero sigma still enables
				// external loads.
				if (sigma == 0.0) {
					continue;
				}

				StandardSoilDistributedLoad df = new StandardSoilDistributedLoad("",
				  new DefaultPoint3D(
				    Decoder.smartParseDouble(m.group(1)),
				    Decoder.smartParseDouble(m.group(2)),
				    Decoder.smartParseDouble(m.group(3))
				  ),
				  Decoder.smartParseDouble(m.group(4)),
				  Decoder.smartParseDouble(m.group(5)),
				  Decoder.smartParseDouble(m.group(6)),
				  sigma);

				variant0.addExternalLoad(df);
			}

			variant0.setExternalLoadsEnabled(externalLoadsCount > 0);

			line = br.readLine();
			p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			m = p.matcher(line);

			if (! m.matches()) {
				throw new DecodingException ("Error when reading the unstuck nodes count", line);
			}

			int unstuckNodesCount = Decoder.smartParseInteger(m.group(1));

			for (int i = 0; i < unstuckNodesCount; ++i) {
				line = br.readLine();
				p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				m = p.matcher(line);
				if (! m.matches()) {
					throw new DecodingException ("Error when reading the unstuck node index", line);
				}

				int index = Decoder.smartParseInteger(m.group(1));

				// File indices are one-based and getNode is zero-based, hence index - 1. The flag
				// is set before compile, so it addresses nodes as numbered before any element
				// split.
				VirtualPlate.Node node0 = virtualPlate.getNode(index - 1);
				node0.setUnstuck(true);
			}

			line = br.readLine();
			p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			m = p.matcher(line);

			if (! m.matches()) {
				throw new DecodingException ("Error when reading the concentrated loads count", line);
			}

			int concentratedLoadsCount = Decoder.smartParseInteger(m.group(1));

			for (int i = 0; i < concentratedLoadsCount; ++i) {
				line = br.readLine();
				p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				m = p.matcher(line);
				if (! m.matches()) {
					throw new DecodingException ("Error when reading the concentrated loads informations", line);
				}

				// Columns come in the order index, F, K, M, C, while NodeLoad takes (f, m, k, c);
				// the call below passes m0 and k in the constructor's order.
				int index = Decoder.smartParseInteger(m.group(1));
				double f = Decoder.smartParseDouble(m.group(2));
				double k = Decoder.smartParseDouble(m.group(3));
				double m0 = Decoder.smartParseDouble(m.group(4));
				double c = Decoder.smartParseDouble(m.group(5));

				// NodeLoad is an inner class, so it is created through the node it will belong to.
				VirtualPlate.Node node0 = virtualPlate.getNode(index - 1);
				VirtualPlate.Node.NodeLoad nodeLoad = node0.new NodeLoad(f, m0, k, c);
				node0.addNodeLoad(nodeLoad);
			}

			line = br.readLine();
			p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			m = p.matcher(line);

			if (! m.matches()) {
				throw new DecodingException ("Error when reading the distributed loads count", line);
			}

			int distributedLoadsCount = Decoder.smartParseInteger(m.group(1));

			for (int i = 0; i < distributedLoadsCount; ++i) {
				line = br.readLine();
				p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				m = p.matcher(line);
				if (! m.matches()) {
					throw new DecodingException ("Error when reading the distributed loads informations", line);
				}

				// Element indices are one-based like node indices. The two values are the load at
				// the element's start and at its end, and they may differ.
				int index = Decoder.smartParseInteger(m.group(1));
				double f1 = Decoder.smartParseDouble(m.group(2));
				double f2 = Decoder.smartParseDouble(m.group(3));

				VirtualPlate.Element element0 = virtualPlate.getElement(index - 1);
				VirtualPlate.Element.ElementLoad elementLoad = element0.new ElementLoad(f1, f2);
				element0.addElementLoad(elementLoad);
			}

			// Must follow every load and flag assignment by file index. Compile splits elements
			// with varying loads and inserts nodes, which shifts later indices.
			virtualPlate.compile();

			VirtualPlate.Element[] virtualElements = virtualPlate.getElements();

			// Tracks the largest spacing of the x and y grids and becomes the final maximal step
			// at the end.
			double maximalStep = 0.0;

			// Create foundation plate (X)
			double xTotal = 0.0;
			// Starts at 0 and gains one boundary per element, so it ends with one entry per node
			// (elements + 1).
			List2<Double> x = new SmartList();
			x.add(0.0);
			int intervalLength = 1;
			// Runs of consecutive elements with exactly equal length are grouped, and a change of
			// length closes a run of n elements of length xl with n equally spaced points over n *
			// xl. Example: lengths 0.5, 0.5, 1.0 give 0.5 and 1.0 here, then 2.0 from the final
			// run, so x = 0, 0.5, 1, 2 and the step is 1.0.
			for (int i = 1; i < virtualElements.length; ++i) {
				if (virtualElements[i].getXl() == virtualElements[i - 1].getXl()) {
					++intervalLength;
				} else {
					double xlInterval = virtualElements[i - 1].getXl() * intervalLength;
					int subdivisionCount = intervalLength;
					for (int j = 0; j < subdivisionCount; ++j) {
						x.add(xTotal + ((j + 1) / (double) subdivisionCount * xlInterval));
					}

					if (xlInterval / subdivisionCount > maximalStep) {
						maximalStep = xlInterval / subdivisionCount;
					}

					xTotal += xlInterval;
					intervalLength = 1;
				}
			}

			// Closes the last run, which the loop never closes because it only closes a run on a
			// change. This reads the last array entry, so at least one element is required.
			double xlInterval = virtualElements[virtualElements.length - 1].getXl() * intervalLength;
			int subdivisionCount = intervalLength;
			for (int j = 0; j < subdivisionCount; ++j) {
				x.add(xTotal + ((j + 1) / (double) subdivisionCount * xlInterval));
			}

			if (xlInterval / subdivisionCount > maximalStep) {
				maximalStep = xlInterval / subdivisionCount;
			}

			xTotal += xlInterval;

			double[] dx = new double[x.size() - 1];
			for (int i = 0; i < dx.length; ++i) {
				dx[i] = x.get(i + 1) - x.get(i);
			}

			double dxAverage = 0.0;
			for (int i = 0; i < dx.length; ++i) {
				dxAverage += dx[i];
			}
			// Math.max guards an empty dx, and a zero average is replaced by 1.0 so that the
			// division below never divides by zero.
			dxAverage /= (double) Math.max(dx.length, 1);
			if (dxAverage == 0.0) {
				dxAverage = 1.0;
			}

			// The depth is cut into as many equal intervals as fit at the average x spacing, with
			// a minimum of one. Example: x = 0, 0.5, 1, 2 averages 2/3, so a depth of 3 gives 4.5,
			// truncated to 4 intervals, and y = 0, 0.75, 1.5, 2.25, 3.
			int yIntervalCount = Math.max((int) (depth / dxAverage), 1);

			// Create foundation plate (Y)
			List2<Double> y = new SmartList();
			y.add(0.0);
			for (int j = 0; j < yIntervalCount; ++j) {
				y.add((j + 1) / (double) yIntervalCount * depth);
			}

			// Widens maximalStep with the y spacing if that spacing is larger than every element
			// length.
			for (int j = 1; j < y.size(); ++j) {
				if (y.get(j) - y.get(j - 1) > maximalStep) {
					maximalStep = y.get(j) - y.get(j - 1);
				}
			}

			// Gather Z as much as possible
			intervalLength = 1;
			// Consecutive elements with exactly equal EI merge into one mechanical zone across the
			// full depth. A run closed at element i spans x[i - intervalLength], the left edge of
			// its first element, to x[i], the left edge of element i.
			for (int i = 1; i < virtualElements.length; ++i) {
				if (virtualElements[i].getEi() == virtualElements[i - 1].getEi()) {
					++intervalLength;
				} else {
					// Every zone uses a fixed modulus of 1e7 and a thickness derived from EI = E
					// t^3 / 12 per unit width, that is t = cbrt(12 EI / E). For instance, EI
					// 833.33 gives 0.001 and t = 0.1.
					variant0.getPlate().addCaracsMeca(new double[]{
					  x.get(i - intervalLength + 1 - 1), x.get(i), y.getFirst(), y.getLast()
					}, 10000000.0, 0.0, Math.cbrt(12.0 * virtualElements[i - 1].getEi() / 10000000.0), 0.0);
					intervalLength = 1;
				}
			}

			// The final run is closed here and reaches the last x coordinate.
			variant0.getPlate().addCaracsMeca(new double[] {
			  x.get(virtualElements.length - intervalLength + 1 - 1), x.getLast(), y.getFirst(), y.getLast()
			}, 10000000.0, 0.0, Math.cbrt(12.0 * virtualElements[virtualElements.length - 1].getEi() / 10000000.0), 0.0);

			// Add loads if any
			for (int i = 0; i < virtualElements.length; ++i) {
				// Element i spans x[i] to x[i + 1]. Each of its loads becomes a distributed load
				// over that strip and the full depth, using the start value, which after compile
				// equals the end value.
				VirtualPlate.Element.ElementLoad[] elementLoads = virtualElements[i].getElementLoads();
				for (int j = 0; j < elementLoads.length; ++j) {
					VirtualPlate.Element.ElementLoad elementLoad = elementLoads[j];

					variant0.getPlate().addChargementReparti(new double[]{
					  x.get(i + 1 - 1), x.get(i + 1), y.getFirst(), y.getLast()
					}, elementLoad.getF(), 0.0, 0.0, 0.0);
				}
			}

			// Node i lies at x[i], since x holds one entry per node.
			VirtualPlate.Node[] virtualNodes = virtualPlate.getNodes();
			for (int i = 0; i < virtualNodes.length; ++i) {
				VirtualPlate.Node.NodeLoad[] nodeLoads = virtualNodes[i].getNodeLoads();
				for (int j = 0; j < nodeLoads.length; ++j) {
					VirtualPlate.Node.NodeLoad nodeLoad = nodeLoads[j];

					// A nonzero M or C is placed at every y grid point on the line x = x[i], which
					// is yIntervalCount + 1 points, each with zero-width ranges in both
					// directions.
					if (nodeLoad.getM() != 0.0 || nodeLoad.getC() != 0.0) {
						for (int k = 1; k <= yIntervalCount + 1; ++k) {
							variant0.getPlate().addChargeAuxNoeuds(new double[]{
							  x.get(i + 1 - 1), x.get(i + 1 - 1), y.get(k - 1), y.get(k - 1)
							}, 0.0, 0.0, nodeLoad.getM(), 0.0, 0.0, nodeLoad.getC(), 0.0, 0.0, 0.0, 0.0);
						}
					}

					// A nonzero F or K becomes a single lineic load along y at x[i] across the
					// whole depth, with F as the load and K as the stiffness.
					if (nodeLoad.getF() != 0.0 || nodeLoad.getK() != 0.0) {
						LineicLoad lineicLoad = new StandardLineicLoad(LineicLoad.Direction.ALONG_Y_AXIS);
						variant0.getPlate().addVerticalLineicLoad(lineicLoad);

						lineicLoad.setParallelPosition(x.get(i + 1 - 1));
						lineicLoad.setPerpendicularBeginPosition(y.getFirst());
						lineicLoad.setPerpendicularEndPosition(y.getLast());
						lineicLoad.setLineicLoad(nodeLoad.getF());
						lineicLoad.setLineicStiffness(nodeLoad.getK());
					}
				}
			}

			// Consecutive unstuck nodes form runs. A run of L nodes closed by the stuck node i
			// gives a zone from x[i - L] to x[i], reaching the next stuck node; for example,
			// unstuck nodes 2 and 3 followed by stuck node 4 give x[2] to x[4].
			intervalLength = 0;
			boolean unstuckFound = false;
			for (int i = 0; i < virtualNodes.length; ++i) {
				if (virtualNodes[i].isUnstuck()) {
					++intervalLength;
				} else {
					if (intervalLength > 0) {
						variant0.getPlate().addNoeudDecolle(new double[]{
						  x.get(i - intervalLength + 1 - 1), x.get(i), y.getFirst(), y.getLast()
						});
						unstuckFound = true;
						intervalLength = 0;
					}
				}
			}

			// A run that reaches the last node is closed here. Its zone ends at the last node's
			// X coordinate.
			if (intervalLength > 0) {
				variant0.getPlate().addNoeudDecolle(new double[]{
				  x.get(virtualNodes.length - intervalLength + 1 - 1), x.get(virtualNodes.length - 1), y.getFirst(), y.getLast()
				});
				unstuckFound = true;
			}

			// Any unstuck zone switches on active advances, switches off iterative calculation and
			// sets DecolPlastiManuel on the plate.
			if (unstuckFound) {
				variant0.setAvancesActives(true);
				variant0.setCalculIteratif(false);
				variant0.getPlate().setDecolPlastiManuel(true);
			}

			// This first mesh is used only for its total lengths. The maximal step is then set to
			// the larger of the two and the mesh is rebuilt with that step.
			Automatic3DMesh autoMesh3D = (Automatic3DMesh)
			  variant0.generateAutomaticMesh();

			double totalXLength = autoMesh3D.getTotalXLength();
			double totalYLength = autoMesh3D.getTotalYLength();

			variant0.setMaximalStep (Math.max (totalXLength, totalYLength));

			autoMesh3D = (Automatic3DMesh) variant0.generateAutomaticMesh();

			// Add refinement coordinates
			for (int i = 0; i < x.size(); ++i) {
				// An x value is added as an X refinement coordinate unless some coordinate of the
				// rebuilt mesh lies within 1e-6 of it. Decoded grid lines absent from that mesh
				// are thus requested explicitly.
				double v = x.get(i);
				boolean found = false;
				for (double fitMesh : autoMesh3D.getX()) {
					if (Math.abs(fitMesh - v) < 1e-6) {
						found = true;
						break;
					}
				}
				if (! found) {
					RefinementCoordinate refinementCoordinate = new StandardRefinementCoordinate();
					refinementCoordinate.setCoordinate(v);
					variant0.addXRefinementCoordinate(refinementCoordinate);
				}
			}

			// Same check for the y values, which feed Y refinement coordinates.
			for (int i = 0; i < y.size(); ++i) {
				double v = y.get(i);
				boolean found = false;
				for (double fitMesh : autoMesh3D.getY()) {
					if (Math.abs(fitMesh - v) < 1e-6) {
						found = true;
						break;
					}
				}
				if (! found) {
					RefinementCoordinate refinementCoordinate = new StandardRefinementCoordinate();
					refinementCoordinate.setCoordinate(v);
					variant0.addYRefinementCoordinate(refinementCoordinate);
				}
			}

			// Localized refinements are enabled only when at least one coordinate was added.
			if (variant0.getXRefinementCoordinateCount() > 0 || variant0.getYRefinementCoordinateCount() > 0) {
				variant0.setLocalizedRefinementsEnabled(true);
			}

			// Replaces the temporary step used for meshing with the largest element or y spacing
			// found above, passed through Tasplaq.round and raised by 0.01.
			variant0.setMaximalStep(Tasplaq.round(maximalStep) + 0.01);

			// The data panels and the encoder read the plate as entities: its zones are converted
			// as the project importer converts those of older project files.
			try { TasplaqVariant.TasplaqVariantImporter.convertToEntities(variant0); }
			catch (ReferenceNotFoundException e) { throw new DecodingException(e.getMessage(), null); }

			// Closing the buffered reader also closes the wrapped reader and file stream.
			br.close();
		}

	}

	/**
	 * A one-dimensional chain with a node at each end of every element. The constructor adds the
	 * first node, and each added or split-off element adds one more, so nodes number elements + 1
	 * and element i lies between nodes i and i + 1.
	 */
	static class VirtualPlate {

		/**
		 * Stores its own length and EI. The refined flag marks pieces made by compile so they are
		 * not split again.
		 */
		class Element {

			private final double xl;
			private final double ei;
			private boolean refined;
			private final List2<ElementLoad> elementLoads;

			private Element(double xl, double ei) {
				this.xl = xl;
				this.ei = ei;
				this.refined = false;
				elementLoads = new SmartList<ElementLoad>();
			}

			private double getEi() {
				return ei;
			}

			private double getXl() {
				return xl;
			}

			private boolean isRefined() {
				return refined;
			}

			private void setRefined(boolean refined) {
				this.refined = refined;
			}

			private void addElementLoad(ElementLoad elementLoad) {
				elementLoads.add(elementLoad);
			}

			private ElementLoad[] getElementLoads() {
				return elementLoads.toArray(new ElementLoad[elementLoads.size()]);
			}

			/**
			 * A load varying linearly from startLoad at the element's start to endLoad at its end;
			 * the one-value constructor makes it uniform.
			 */
			class ElementLoad {

				private final double startLoad;
				private final double endLoad;

				private ElementLoad(double startLoad, double endLoad) {
					this.startLoad = startLoad;
					this.endLoad = endLoad;
				}

				private ElementLoad(double load) {
					this.endLoad = load;
					this.startLoad = load;
				}

				private double getStartLoad() {
					return startLoad;
				}

				private double getEndLoad() {
					return endLoad;
				}

				/**
				 * Returns only the start value, which stands for the whole load only when both
				 * ends are equal, as they are in the loads compile creates.
				 */
				private double getF() {
					return startLoad;
				}

			}

		}

		class Node {

			private boolean unstuck;
			private final List2<NodeLoad> nodeLoads;

			private Node() {
				unstuck = false;
				nodeLoads = new SmartList<NodeLoad>();
			}

			private boolean isUnstuck() {
				return unstuck;
			}

			private void setUnstuck(boolean unstuck) {
				this.unstuck = unstuck;
			}

			private void addNodeLoad(NodeLoad nodeLoad) {
				nodeLoads.add(nodeLoad);
			}

			private NodeLoad[] getNodeLoads() {
				return nodeLoads.toArray(new NodeLoad[nodeLoads.size()]);
			}

			/**
			 * Holds the four values of one concentrated load line as read; a node may hold
			 * several.
			 */
			class NodeLoad {

				private final double f;
				private final double m;
				private final double k;
				private final double c;

				private NodeLoad(double f, double m, double k, double c) {
					this.f = f;
					this.m = m;
					this.k = k;
					this.c = c;
				}

				private double getF() {
					return f;
				}

				private double getM() {
					return m;
				}

				private double getK() {
					return k;
				}

				private double getC() {
					return c;
				}
			}

		}

		private final List2<Element> elements;
		private final List2<Node> nodes;
		/**
		 * Set once compile has run, so a second call returns at once.
		 */
		private boolean compiled;
		/**
		 * Number of pieces a split element is cut into; compile also inserts REFINEMENT_RATIO - 1
		 * nodes per split.
		 */
		private static final int REFINEMENT_RATIO = 2;

		private VirtualPlate() {
			elements = new SmartList<Element>();
			nodes = new SmartList<Node>();
			// The node at the chain's start, which exists before any element does.
			nodes.add(new Node());
			compiled = false;
		}

		/**
		 * Adds nx equal elements of length xl / nx, each followed by a new node. An nx of zero or
		 * less adds nothing, so the division never runs with zero.
		 */
		private void addZone(double xl, double ei, int nx) {
			for (int i = 0; i < nx; ++i) {
				elements.add(new Element(xl / nx, ei));
				nodes.add(new Node());
			}
		}

		/**
		 * Takes a zero-based position in the current list; the engine converts file indices before
		 * calling.
		 */
		private Element getElement(int index) {
			return elements.get(index);
		}

		private Element[] getElements() {
			return elements.toArray(new Element[elements.size()]);
		}

		private Node getNode(int index) {
			return nodes.get(index);
		}

		private Node[] getNodes() {
			return nodes.toArray(new Node[nodes.size()]);
		}

		/**
		 * Replaces each unsplit element that has at least one non-uniform load with
		 * REFINEMENT_RATIO equal pieces. Each piece carries every load of the original evaluated
		 * at the piece's midpoint, so all of its loads are uniform.
		 */
		private synchronized void compile() {
			if (this.compiled) {
				return;
			}

			for (int i = 0; i < elements.size(); ++i) {
				if (elements.get(i).isRefined()) {
					continue;
				}

				Element.ElementLoad[] els = elements.get(i).getElementLoads();
				if (els.length <= 0) {
					continue;
				}

				// s becomes true as soon as any load on the element differs between its ends; an
				// element whose loads are all uniform is left as it is.
				boolean s = false;
				for (Element.ElementLoad el : els) {
					if (el.getStartLoad() != el.getEndLoad()) {
						s = true;
						break;
					}
				}

				if (! s) {
					continue;
				}

				// Split a linearly varying load into sub-elements with constant loads
				Element e = elements.remove (i);

				for (int k = 0; k < REFINEMENT_RATIO; ++k) {
					// p is the relative midpoint of piece k. With a ratio of 2, a load from 10 to
					// 20 gives p = 0.25 and 0.75, so the halves carry 12.5 and 17.5, and an
					// element of length 1.0 becomes two of 0.5.
					double p = (k + 0.5) / REFINEMENT_RATIO;
					Element new_e = new Element(e.getXl() / REFINEMENT_RATIO, e.getEi());

					new_e.setRefined(true);

					for (int l = 0; l < els.length; ++l) {
						new_e.addElementLoad(new_e.new ElementLoad((1.0 - p) * els[l].getStartLoad() + p * els[l].getEndLoad()));
					}

					// The pieces go in at positions i and i + 1. The loop then reaches i + 1,
					// finds it refined and skips it, resuming with the element after the split.
					elements.add(i + k, new_e);
				}

				for (int k = 0; k < REFINEMENT_RATIO - 1; ++k) {
					// The new node goes right after node i, between the pieces. This shifts every
					// later node, with its loads and flags, one position along while keeping it at
					// the same physical end.
					nodes.add(i + 1, new Node());
				}
			}

			this.compiled = true;
		}

	}

}
