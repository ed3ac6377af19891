/*
 * Parses a whitespace-separated text result file into two lists in a single pass: element rows
 * first, then node rows. Element rows carry a number and five values on a rectangular mesh, or
 * four values otherwise. The first line that does not fit the element layout must be the first
 * node row, which carries a number and three values. From then on every line must be a node row.
 * All parsing happens in the constructor, so an instance is either fully loaded or the constructor
 * threw IOException, and the getters then read the lists by position, by stream or by the number
 * stored in each row.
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
import evrilio.common.SmartList;

public class RES07Decoder extends Decoder {

    /**
     * Element rows in file order, filled only by the constructor; node rows follow the same rule
     * in the next list.
     */
    private final List2<ElementResult> elementResults;
    private final List2<NodeResult> nodeResults;

    /**
     * Reads the stream to its end. An empty stream leaves both lists empty without error. A blank
     * line always throws IOException, because an empty string fits neither layout.
     */
    public RES07Decoder(InputStream inputStream, boolean rectangularMesh) throws IOException {
        this.elementResults = new SmartList();
        this.nodeResults = new SmartList();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

        // Each capture group accepts one field: an optional sign with digits using a dot or a
        // comma as decimal mark and an optional exponent, a signed Infinity, NaN, #VALUE!, or a
        // run of asterisks, with whitespace between fields. There are six groups on a rectangular
        // mesh and five otherwise, and matches() needs the whole trimmed line to fit, so a row
        // with an extra or a missing column fails.
        Pattern pattern = rectangularMesh ? Pattern.compile(
                "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" +
                        "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" +
                        "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" +
                        "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" +
                        "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" +
                        "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)") :
                Pattern.compile(
                        "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" +
                                "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" +
                                "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" +
                                "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" +
                                "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)");
        String line;
        // Switches once from false to true and never back, so element-shaped rows after the first
        // node row are rejected.
        boolean nodeReading = false;
        // Counts lines from the start of the file during the element section, then is reset at the
        // first node row so that it gives the position within the node section.
        int counter = 0;

        while((line = reader.readLine()) != null) {
            ++counter;
            Matcher matcher = pattern.matcher(line.trim());

            if(!nodeReading) {
                if(matcher.matches()) {
                    // When the first field is parsed as a star, the row number falls back to the
                    // line position: the third line of the file gets number 3.
                    Decoder.ParsedInteger parsedInteger = smartParseInteger2(matcher.group(1));
                    int number;
                    if(parsedInteger.isStar()) {
                        number = counter;
                    } else {
                        number = parsedInteger.get();
                    }
                    // The mesh flag picks the six-value or the five-value ElementResult
                    // constructor, which also records the flag.
                    if(rectangularMesh) {
                        this.elementResults.add(new ElementResult(
                                number,
                                smartParseDouble(matcher.group(2)),
                                smartParseDouble(matcher.group(3)),
                                smartParseDouble(matcher.group(4)),
                                smartParseDouble(matcher.group(5)),
                                smartParseDouble(matcher.group(6))));
                    } else {
                        this.elementResults.add(new ElementResult(
                                number,
                                smartParseDouble(matcher.group(2)),
                                smartParseDouble(matcher.group(3)),
                                smartParseDouble(matcher.group(4)),
                                smartParseDouble(matcher.group(5))));
                    }
                } else {
                    // The element section is over: switch to the node result layout
                    pattern = Pattern.compile(
                            "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" +
                                    "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" +
                                    "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" +
                                    "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)");
                    // The same line is retried against the four-field node layout, and pattern
                    // stays replaced for every later line.
                    matcher = pattern.matcher(line.trim());
                    if(matcher.matches()) {
                        // The first node row is position 1 whatever line of the file it sits on;
                        // the increment at the top of the loop makes the next node row 2.
                        counter = 1;
                        Decoder.ParsedInteger parsedInteger = smartParseInteger2(matcher.group(1));
                        int n;
                        if(parsedInteger.isStar()) {
                            n = counter;
                        } else {
                            n = parsedInteger.get();
                        }
                        this.nodeResults.add(new NodeResult(
                                n,
                                smartParseDouble(matcher.group(2)),
                                smartParseDouble(matcher.group(3)),
                                smartParseDouble(matcher.group(4))
                        ));
                        nodeReading = true;
                    } else {
                        // Reached when a line breaks the element layout and is not a node row
                        // either, for example a blank line inside the element section.
                        throw new IOException("Bad element result found");
                    }
                }
            } else {
                if(matcher.matches()) {
                    Decoder.ParsedInteger parsedInteger = smartParseInteger2(matcher.group(1));
                    int n;
                    if(parsedInteger.isStar()) {
                        // Here counter is the position within the node section, because it was
                        // reset at the first node row.
                        n = counter;
                    } else {
                        n = parsedInteger.get();
                    }
                    this.nodeResults.add(new NodeResult(
                            n,
                            smartParseDouble(matcher.group(2)),
                            smartParseDouble(matcher.group(3)),
                            smartParseDouble(matcher.group(4))
                    ));
                } else {
                    // Covers blank lines and element-shaped rows that appear after the node
                    // section has begun.
                    throw new IOException("Bad node result found");
                }
            }
        }
        // Closing the reader also closes the given stream; this runs only after the last line was
        // read without an exception.
        reader.close();
    }

    public int getElementResultCount() {
        return this.elementResults.size();
    }

    public ElementResult getElementResult(int index) {
        // The index is the position in file order, not the element number;
        // getElementResultWithNumber looks up by number.
        return this.elementResults.get(index);
    }

    /**
     * Tries the usual case first, where number N is stored at index N-1, and falls back to a
     * linear scan otherwise. A number below 1 or above the element count goes straight to the
     * scan. Null means no row carries that number.
     */
    public ElementResult getElementResultWithNumber(int elementNumber) {
        if(elementNumber >= 1 && elementNumber <= this.elementResults.size() && this.elementResults.get(elementNumber - 1).getElementNumber() == elementNumber) {
            return this.elementResults.get(elementNumber - 1);
        }
        for(ElementResult elementResult : this.elementResults) {
            if(elementResult.getElementNumber() == elementNumber) {
                return elementResult;
            }
        }
        return null;
    }

    public Stream<ElementResult> getElementResultStream() {
        return this.elementResults.stream();
    }

    public int getNodeResultCount() {
        return this.nodeResults.size();
    }

    public NodeResult getNodeResult(int index) {
        // The index counts from 0 at the first node row.
        return this.nodeResults.get(index);
    }

    /**
     * Same lookup rule as for elements: direct index N-1 first, then a scan, null when absent, and
     * numbers outside 1..count go straight to the scan.
     */
    public NodeResult getNodeResultWithNumber(int nodeNumber) {
        if(nodeNumber >= 1 && nodeNumber <= this.nodeResults.size() && this.nodeResults.get(nodeNumber - 1).getNodeNumber() == nodeNumber) {
            return this.nodeResults.get(nodeNumber - 1);
        }
        for(NodeResult nodeResult : this.nodeResults) {
            if(nodeResult.getNodeNumber() == nodeNumber) {
                return nodeResult;
            }
        }
        return null;
    }

    public Stream<NodeResult> getNodeResultStream() {
        return this.nodeResults.stream();
    }

    /**
     * One element row, immutable; the mesh flag tells whether rkzl4 was read from the file or
     * defaulted.
     */
    public static class ElementResult {

        private final int elementNumber;
        private final double rkzs;
        private final double rkzl1;
        private final double rkzl2;
        private final double rkzl3;
        private final double rkzl4;
        private final boolean rectangularMesh;

        /**
         * Used when the mesh is not rectangular: rkzl4 is set to 0.0 and rectangularMesh to false,
         * so callers check isRectangularMesh before relying on rkzl4.
         */
        private ElementResult(int elementNumber, double rkzs, double rkzl1, double rkzl2, double rkzl3) {
            this.elementNumber = elementNumber;
            this.rkzs = rkzs;
            this.rkzl1 = rkzl1;
            this.rkzl2 = rkzl2;
            this.rkzl3 = rkzl3;
            this.rkzl4 = 0.0D;
            this.rectangularMesh = false;
        }

        /**
         * Six-column form, used only for a rectangular mesh.
         */
        private ElementResult(int elementNumber, double rkzs, double rkzl1, double rkzl2, double rkzl3, double rkzl4) {
            this.elementNumber = elementNumber;
            this.rkzs = rkzs;
            this.rkzl1 = rkzl1;
            this.rkzl2 = rkzl2;
            this.rkzl3 = rkzl3;
            this.rkzl4 = rkzl4;
            this.rectangularMesh = true;
        }

        public int getElementNumber() {
            return this.elementNumber;
        }

        public double getRkzs() {
            return this.rkzs;
        }

        public double getRkzl1() {
            return this.rkzl1;
        }

        public double getRkzl2() {
            return this.rkzl2;
        }

        public double getRkzl3() {
            return this.rkzl3;
        }

        /**
         * 0.0 for rows read without a rectangular mesh.
         */
        public double getRkzl4() {
            return this.rkzl4;
        }

        public boolean isRectangularMesh() {
            return this.rectangularMesh;
        }
    }

    /**
     * One node row: its number and the values from columns two to four, in that order.
     */
    public static class NodeResult {

        private final int nodeNumber;
        private final double rkz;
        private final double rcx;
        private final double rcy;

        private NodeResult(int nodeNumber, double rkz, double rcx, double rcy) {
            this.nodeNumber = nodeNumber;
            this.rkz = rkz;
            this.rcx = rcx;
            this.rcy = rcy;
        }

        public int getNodeNumber() {
            return this.nodeNumber;
        }

        public double getRkz() {
            return this.rkz;
        }

        public double getRcx() {
            return this.rcx;
        }

        public double getRcy() {
            return this.rcy;
        }
    }
}
