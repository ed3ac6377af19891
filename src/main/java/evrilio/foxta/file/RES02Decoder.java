/*
 * Reads a result text file in which each line holds ten whitespace-separated values for one node,
 * and builds per-node results plus seven per-element views of them. The constructor does all the
 * work in two passes. First it parses every line into a NodeResult, taking x and y from the chosen
 * mesh rather than from the file. Then it walks that mesh's rectangles or triangles, copies each
 * corner's values into small arrays, and fills seven parallel lists of element results, one per
 * quantity, numbered from 1 in mesh order. After construction the object only answers lookups by
 * index or by number, and returns streams.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

public class RES02Decoder extends Decoder {

	/**
	 * Records the mesh choice made at construction: true selects mesh2 and its four-corner
	 * rectangles, false selects mesh1 and its triangles.
	 */
	private final boolean rectangularMesh;
	/**
	 * Holds one entry per input line, in file order. The element pass indexes this list by a
	 * node's position in the mesh node list, so line k has to describe the k-th mesh node.
	 */
	private final List2<NodeResult> nodeResults;
	/**
	 * This list and the six below are filled in lockstep, so entry i of each belongs to the same
	 * element, whose identifier is i+1.
	 */
	private final List2<ElementResult> wElementResults;
	private final List2<ElementResult> thetaXElementResults;
	private final List2<ElementResult> thetaYElementResults;
	private final List2<ElementResult> ysolElementResults;
	private final List2<ElementResult> rsolElementResults;
	private final List2<ElementResult> ksElementResults;
	private final List2<ElementResult> snElementResults;

	public RES02Decoder(InputStream inputStream, TasplaqVariant variant, boolean rectangularMesh) throws IOException {
		this.rectangularMesh = rectangularMesh;
		this.nodeResults = new SmartList<>();
		this.wElementResults = new SmartList<>();
		this.thetaXElementResults = new SmartList<>();
		this.thetaYElementResults = new SmartList<>();
		this.ysolElementResults = new SmartList<>();
		this.rsolElementResults = new SmartList<>();
		this.ksElementResults = new SmartList<>();
		this.snElementResults = new SmartList<>();
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		// Each of the ten groups accepts a signed decimal with a dot or comma and an optional
		// exponent, a signed Infinity, NaN, #VALUE! or a run of asterisks. matches() on the
		// trimmed line therefore requires exactly ten such tokens, and group n is the n-th token.
		Pattern pattern = Pattern.compile("((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)");
		String line;
		// Holds the 1-based number of the line being read. It becomes the node number when the
		// first column is flagged by isStar.
		int counter = 0;
		
		// Provides coordinates for each node result, and is used again in the element pass to map
		// corner nodes back to positions in nodeResults.
		Sequence<Node> nodes = rectangularMesh ? variant.mesh2.getNodes() : variant.mesh1.getNodes();
		
		while ((line = reader.readLine()) != null) {
			++counter;
			
			Matcher matcher = pattern.matcher(line.trim());
			
			// Any line without exactly ten valid tokens aborts the whole decode, and so does a
			// blank line, because every group needs at least one character.
			if (!matcher.matches()) {
				throw new IOException("Bad node result found");
			}
			
			ParsedInteger integer = smartParseInteger2(matcher.group(1));
			int number;
			
			// A flagged first column falls back to the line position; for example, a star on the
			// third line gives node number 3.
			if (integer.isStar()) {
				number = counter;
			}
			else {
				number = integer.get();
			}
			
			// Coordinates come from mesh node number-1. Columns 2 and 3 of the line are matched
			// but never read.
			double x = nodes.get(number - 1).getX();
			double y = nodes.get(number - 1).getY();
			
			// A number above the node count is reduced by that count before it is stored; with 100
			// nodes, 103 is stored as 3. Columns 4 to 10 become w, thetaX, thetaY, ysol, rsol, ks
			// and sn, in that order.
			this.nodeResults.add(new NodeResult(number > nodes.size() ? number - nodes.size() : number,
				x, y,
				smartParseDouble(matcher.group(4)),
				smartParseDouble(matcher.group(5)),
				smartParseDouble(matcher.group(6)),
				smartParseDouble(matcher.group(7)),
				smartParseDouble(matcher.group(8)),
				smartParseDouble(matcher.group(9)),
				smartParseDouble(matcher.group(10))));
		}
		
		reader.close();
		
		// Only the collection that matches the flag is non-null, and the loop below touches only
		// that one.
		Sequence<Triangle> triangles = rectangularMesh ? null : variant.mesh1.getTriangles();
		Sequence<Rectangle> rectangles = rectangularMesh ? variant.mesh2.getRectangles() : null;
		
		double[] xArray = null;
		double[] yArray = null;
		double[] wArray = null;
		double[] thetaXArray = null;
		double[] thetaYArray = null;
		double[] ysolArray = null;
		double[] rsolArray = null;
		double[] ksArray = null;
		double[] snArray = null;
		
		// Runs one pass per element in mesh order. The arrays are allocated fresh on each pass, so
		// each element's results get their own arrays and do not share the previous element's.
		for (int i = 0; i < (rectangularMesh ? rectangles : triangles).size(); ++i) {
			if (rectangularMesh) {
				Rectangle rectangle = rectangles.get(i);
				xArray = new double[4];
				yArray = new double[4];

				wArray = new double[4];
				thetaXArray = new double[4];
				thetaYArray = new double[4];
				ysolArray = new double[4];
				rsolArray = new double[4];
				ksArray = new double[4];
				snArray = new double[4];
				
				// Corners are stored in the order node1, node4, node2, node3. The coordinate
				// arrays and every value array use this same order, so index j refers to the same
				// corner everywhere.
				xArray[0] = rectangle.getNode1().getX();
				xArray[1] = rectangle.getNode4().getX();
				xArray[2] = rectangle.getNode2().getX();
				xArray[3] = rectangle.getNode3().getX();
				yArray[0] = rectangle.getNode1().getY();
				yArray[1] = rectangle.getNode4().getY();
				yArray[2] = rectangle.getNode2().getY();
				yArray[3] = rectangle.getNode3().getY();
				
				// indexOf2 gives the corner's position in the mesh node list, and that position is
				// used directly as an index into nodeResults, which relies on file lines following
				// node order.
				NodeResult nodeResult1 = nodeResults.get(nodes.indexOf2(rectangle.getNode1()));
				NodeResult nodeResult2 = nodeResults.get(nodes.indexOf2(rectangle.getNode4()));
				NodeResult nodeResult3 = nodeResults.get(nodes.indexOf2(rectangle.getNode2()));
				NodeResult nodeResult4 = nodeResults.get(nodes.indexOf2(rectangle.getNode3()));
				
				wArray[0] = nodeResult1.getW();
				wArray[1] = nodeResult2.getW();
				wArray[2] = nodeResult3.getW();
				wArray[3] = nodeResult4.getW();
				
				thetaXArray[0] = nodeResult1.getThetaX();
				thetaXArray[1] = nodeResult2.getThetaX();
				thetaXArray[2] = nodeResult3.getThetaX();
				thetaXArray[3] = nodeResult4.getThetaX();
				
				thetaYArray[0] = nodeResult1.getThetaY();
				thetaYArray[1] = nodeResult2.getThetaY();
				thetaYArray[2] = nodeResult3.getThetaY();
				thetaYArray[3] = nodeResult4.getThetaY();
				
				ysolArray[0] = nodeResult1.getYsol();
				ysolArray[1] = nodeResult2.getYsol();
				ysolArray[2] = nodeResult3.getYsol();
				ysolArray[3] = nodeResult4.getYsol();
				
				rsolArray[0] = nodeResult1.getRsol();
				rsolArray[1] = nodeResult2.getRsol();
				rsolArray[2] = nodeResult3.getRsol();
				rsolArray[3] = nodeResult4.getRsol();
				
				ksArray[0] = nodeResult1.getKs();
				ksArray[1] = nodeResult2.getKs();
				ksArray[2] = nodeResult3.getKs();
				ksArray[3] = nodeResult4.getKs();

				snArray[0] = nodeResult1.getSn();
				snArray[1] = nodeResult2.getSn();
				snArray[2] = nodeResult3.getSn();
				snArray[3] = nodeResult4.getSn();
			}
			else {
				// The triangle branch mirrors the rectangle one with three corners, kept in the
				// order node1, node2, node3.
				Triangle triangle = triangles.get(i);
				xArray = new double[3];
				yArray = new double[3];
				
				wArray = new double[3];
				thetaXArray = new double[3];
				thetaYArray = new double[3];
				ysolArray = new double[3];
				rsolArray = new double[3];
				ksArray = new double[3];
				snArray = new double[3];
				
				xArray[0] = triangle.getNode1().getX();
				xArray[1] = triangle.getNode2().getX();
				xArray[2] = triangle.getNode3().getX();
				yArray[0] = triangle.getNode1().getY();
				yArray[1] = triangle.getNode2().getY();
				yArray[2] = triangle.getNode3().getY();
				
				NodeResult nodeResult1 = nodeResults.get(nodes.indexOf2(triangle.getNode1()));
				NodeResult nodeResult2 = nodeResults.get(nodes.indexOf2(triangle.getNode2()));
				NodeResult nodeResult3 = nodeResults.get(nodes.indexOf2(triangle.getNode3()));
				
				wArray[0] = nodeResult1.getW();
				wArray[1] = nodeResult2.getW();
				wArray[2] = nodeResult3.getW();
				
				thetaXArray[0] = nodeResult1.getThetaX();
				thetaXArray[1] = nodeResult2.getThetaX();
				thetaXArray[2] = nodeResult3.getThetaX();
				
				thetaYArray[0] = nodeResult1.getThetaY();
				thetaYArray[1] = nodeResult2.getThetaY();
				thetaYArray[2] = nodeResult3.getThetaY();
			
				ysolArray[0] = nodeResult1.getYsol();
				ysolArray[1] = nodeResult2.getYsol();
				ysolArray[2] = nodeResult3.getYsol();
				
				rsolArray[0] = nodeResult1.getRsol();
				rsolArray[1] = nodeResult2.getRsol();
				rsolArray[2] = nodeResult3.getRsol();
				
				ksArray[0] = nodeResult1.getKs();
				ksArray[1] = nodeResult2.getKs();
				ksArray[2] = nodeResult3.getKs();
				
				snArray[0] = nodeResult1.getSn();
				snArray[1] = nodeResult2.getSn();
				snArray[2] = nodeResult3.getSn();
			}
			
			// The identifier is i+1, so element numbers start at 1. The same x and y array objects
			// are passed to all seven results for this element.
			this.wElementResults.add(new DefaultElementResult(i + 1, xArray, yArray, wArray));
			this.thetaXElementResults.add(new DefaultElementResult(i + 1, xArray, yArray, thetaXArray));
			this.thetaYElementResults.add(new DefaultElementResult(i + 1, xArray, yArray, thetaYArray));
			this.ysolElementResults.add(new DefaultElementResult(i + 1, xArray, yArray, ysolArray));
			this.rsolElementResults.add(new DefaultElementResult(i + 1, xArray, yArray, rsolArray));
			this.ksElementResults.add(new DefaultElementResult(i + 1, xArray, yArray, ksArray));
			this.snElementResults.add(new DefaultElementResult(i + 1, xArray, yArray, snArray));
		}
	}
	
	/**
	 * Equals the number of lines read from the file.
	 */
	public int getNodeResultCount() {
		return this.nodeResults.size();
	}
	
	/**
	 * index is a 0-based position in file order, not a node number.
	 */
	public NodeResult getNodeResult(int index) {
		return this.nodeResults.get(index);
	}
	
	/**
	 * Fast path: when results are numbered 1..n in order, the result for number k sits at index
	 * k-1. Otherwise falls back to a linear scan, and returns null if no result matches. A number
	 * outside the list goes straight to the scan.
	 */
	public NodeResult getNodeResultWithNumber(int nodeNumber) {
		NodeResult result = null;
		
		if (nodeNumber >= 1 && nodeNumber <= this.nodeResults.size() && this.nodeResults.get(nodeNumber - 1).getNodeNumber() == nodeNumber) {
			result = this.nodeResults.get(nodeNumber - 1);
		}
		else {
			// If several results share a number, the scan returns the first in file order.
			for (NodeResult nodeResult : this.nodeResults) {
				if (nodeResult.getNodeNumber() == nodeNumber) {
					result = nodeResult;
					break;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Streams node results in file order.
	 */
	public Stream<NodeResult> getNodeResultStream() {
		return this.nodeResults.stream();
	}

	/**
	 * Every element list holds one entry per mesh element, so all seven counts are equal.
	 */
	public int getWElementResultCount() {
		return this.wElementResults.size();
	}
	
	/**
	 * index is 0-based, so index i holds the element with identifier i+1.
	 */
	public ElementResult getWElementResult(int index) {
		return this.wElementResults.get(index);
	}
	
	/**
	 * Same lookup as for nodes: try index elementNumber-1 first, then scan, then return null. An
	 * out-of-range number goes straight to the scan. The other
	 * getXxxElementResultWithNumber methods behave the same way.
	 */
	public ElementResult getWElementResultWithNumber(int elementNumber) {
		ElementResult result = elementNumber >= 1 && elementNumber <= this.wElementResults.size() ? this.wElementResults.get(elementNumber - 1) : null;
		
		// A fast-path entry whose identifier differs is discarded before the scan, so only an
		// exact identifier match is returned.
		if (result == null || result.getIdentifier() != elementNumber) {
			result = null;
			
			for (ElementResult elementResult : this.wElementResults) {
				if (elementResult.getIdentifier() == elementNumber) {
					result = elementResult;
					break;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Streams elements in mesh order, each carrying its corner coordinates and w values.
	 */
	public Stream<ElementResult> getWElementResultStream() {
		return this.wElementResults.stream();
	}
	
	public int getThetaXElementResultCount() {
		return this.thetaXElementResults.size();
	}
	
	public ElementResult getThetaXElementResult(int index) {
		return this.thetaXElementResults.get(index);
	}
	
	public ElementResult getThetaXElementResultWithNumber(int elementNumber) {
		ElementResult result = elementNumber >= 1 && elementNumber <= this.thetaXElementResults.size() ? this.thetaXElementResults.get(elementNumber - 1) : null;
		
		if (result == null || result.getIdentifier() != elementNumber) {
			result = null;
			
			for (ElementResult elementResult : this.thetaXElementResults) {
				if (elementResult.getIdentifier() == elementNumber) {
					result = elementResult;
					break;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Streams the thetaX values per element, using the same element order and corner arrays as the
	 * w stream.
	 */
	public Stream<ElementResult> getThetaXElementResultStream() {
		return this.thetaXElementResults.stream();
	}

	public int getThetaYElementResultCount() {
		return this.thetaYElementResults.size();
	}
	
	public ElementResult getThetaYElementResult(int index) {
		return this.thetaYElementResults.get(index);
	}
	
	public ElementResult getThetaYElementResultWithNumber(int elementNumber) {
		ElementResult result = elementNumber >= 1 && elementNumber <= this.thetaYElementResults.size() ? this.thetaYElementResults.get(elementNumber - 1) : null;
		
		if (result == null || result.getIdentifier() != elementNumber) {
			result = null;
			
			for (ElementResult elementResult : this.thetaYElementResults) {
				if (elementResult.getIdentifier() == elementNumber) {
					result = elementResult;
					break;
				}
			}
		}
		
		return result;
	}
	
	public Stream<ElementResult> getThetaYElementResultStream() {
		return this.thetaYElementResults.stream();
	}
	
	public int getYsolElementResultCount() {
		return this.ysolElementResults.size();
	}
	
	public ElementResult getYsolElementResult(int index) {
		return this.ysolElementResults.get(index);
	}
	
	public ElementResult getYsolElementResultWithNumber(int elementNumber) {
		ElementResult result = elementNumber >= 1 && elementNumber <= this.ysolElementResults.size() ? this.ysolElementResults.get(elementNumber - 1) : null;
		
		if (result == null || result.getIdentifier() != elementNumber) {
			result = null;
			
			for (ElementResult elementResult : this.ysolElementResults) {
				if (elementResult.getIdentifier() == elementNumber) {
					result = elementResult;
					break;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Streams the ysol values per element; position i holds element i+1.
	 */
	public Stream<ElementResult> getYsolElementResultStream() {
		return this.ysolElementResults.stream();
	}
	
	public int getRsolElementResultCount() {
		return this.rsolElementResults.size();
	}
	
	public ElementResult getRsolElementResult(int index) {
		return this.rsolElementResults.get(index);
	}
	
	public ElementResult getRsolElementResultWithNumber(int elementNumber) {
		ElementResult result = elementNumber >= 1 && elementNumber <= this.rsolElementResults.size() ? this.rsolElementResults.get(elementNumber - 1) : null;
		
		if (result == null || result.getIdentifier() != elementNumber) {
			result = null;
			
			for (ElementResult elementResult : this.rsolElementResults) {
				if (elementResult.getIdentifier() == elementNumber) {
					result = elementResult;
					break;
				}
			}
		}
		
		return result;
	}
	
	public Stream<ElementResult> getRsolElementResultStream() {
		return this.rsolElementResults.stream();
	}
	
	public int getKsElementResultCount() {
		return this.ksElementResults.size();
	}

	public ElementResult getKsElementResult(int index) {
		return this.ksElementResults.get(index);
	}
	
	public ElementResult getKsElementResultWithNumber(int elementNumber) {
		ElementResult result = elementNumber >= 1 && elementNumber <= this.ksElementResults.size() ? this.ksElementResults.get(elementNumber - 1) : null;
		
		if (result == null || result.getIdentifier() != elementNumber) {
			result = null;
			
			for (ElementResult elementResult : this.ksElementResults) {
				if (elementResult.getIdentifier() == elementNumber) {
					result = elementResult;
					break;
				}
			}
		}
		
		return result;
	}		
	
	/**
	 * Streams the ks values per element, in the same order as the other quantity streams.
	 */
	public Stream<ElementResult> getKsElementResultStream() {
		return this.ksElementResults.stream();
	}
	
	public int getSnElementResultCount() {
		return this.snElementResults.size();
	}
	
	public ElementResult getSnElementResult(int index) {
		return this.snElementResults.get(index);
	}
	
	public ElementResult getSnElementResultWithNumber(int elementNumber) {
		ElementResult result = elementNumber >= 1 && elementNumber <= this.snElementResults.size() ? this.snElementResults.get(elementNumber - 1) : null;
		
		if (result == null || result.getIdentifier() != elementNumber) {
			result = null;
			
			for (ElementResult elementResult : this.snElementResults) {
				if (elementResult.getIdentifier() == elementNumber) {
					result = elementResult;
					break;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Streams the sn values per element, taken from column 10 of each corner's line.
	 */
	public Stream<ElementResult> getSnElementResultStream() {
		return this.snElementResults.stream();
	}
	
	/**
	 * Holds an immutable record of one input line: the stored node number, the mesh coordinates
	 * and seven values. The constructor is private, so only the enclosing decoder creates
	 * instances.
	 */
	static public class NodeResult implements ResultCoordinates {
		
		/**
		 * May differ from the line position when the file gives explicit numbers, and is reduced
		 * by the node count when it exceeds that count.
		 */
		private final int nodeNumber;
		/**
		 * Taken from the mesh node, not from the file.
		 */
		private final double x;
		private final double y;
		private final double w;
		private final double thetaX;
		private final double thetaY;
		private final double ysol;
		private final double rsol;
		private final double ks;
		private final double sn;
		
		private NodeResult(int nodeNumber, double x, double y, double w, double thetaX, double thetaY, double ysol, double rsol, double ks,
			double sn) {
			this.nodeNumber = nodeNumber;
			this.x = x;
			this.y = y;
			this.w = w;
			this.thetaX = thetaX;
			this.thetaY = thetaY;
			this.ysol = ysol;
			this.rsol = rsol;
			this.ks = ks;
			this.sn = sn;
		}
		
		public int getNodeNumber() {
			return this.nodeNumber;
		}
		
		@Override
		public double getX() {
			return this.x;
		}
		
		@Override
		public double getY() {
			return this.y;
		}
		
		public double getW() {
			return this.w;
		}
		
		public double getThetaX() {
			return this.thetaX;
		}
		
		public double getThetaY() {
			return this.thetaY;
		}
		
		public double getYsol() {
			return this.ysol;
		}
		
		public double getRsol() {
			return this.rsol;
		}
		
		public double getKs() {
			return this.ks;
		}
		
		public double getSn() {
			return this.sn;
		}
	}
}
