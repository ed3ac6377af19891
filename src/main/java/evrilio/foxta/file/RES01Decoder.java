/*
 * Decodes a text stream of per-element results, one line per element. Each trimmed line must hold
 * exactly eight whitespace-separated tokens, which the inherited parse helpers turn into an
 * element number, six doubles and a status code. Results are appended in reading order by the
 * constructor, so the decoder is fully populated once built. Later lookups go by list position, by
 * element number or through a stream.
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

public class RES01Decoder extends Decoder {
    
    /**
     * The eighth column maps here. 0 gives ELASTICAL, 1 gives UNSTUCK, and any other integer gives
     * PLASTICIZED.
     */
    public static enum ElementStatus {
        ELASTICAL,
        UNSTUCK,
        PLASTICIZED
    }
    
    /**
     * Holds one decoded line with no setters. Only X and Y are marked as overrides of
     * ResultCoordinates.
     */
    public static class ElementResult implements ResultCoordinates {
        
        private final int elementNumber;
        private final double x;
        private final double y;
        private final double z;
        private final double inertiaProduct;
        private final double poissonCoefficient;
        private final double area;
        private final ElementStatus status;
        
        private ElementResult(
                final int elementNumber,
                final double x,
                final double y,
                final double z,
                final double inertiaProduct,
                final double poissonCoefficient,
                final double area,
                final ElementStatus status) {
            
            this.elementNumber = elementNumber;
            this.x = x;
            this.y = y;
            this.z = z;
            this.inertiaProduct = inertiaProduct;
            this.poissonCoefficient = poissonCoefficient;
            this.area = area;
            this.status = status;
        }
        
        public int getElementNumber() {
            
            return elementNumber;
        }
        
        @Override
        public double getX() {
            
            return x;
        }
        
        @Override
        public double getY() {
            
            return y;
        }
        
        public double getZ() {
            
            return z;
        }
        
        public double getInertiaProduct() {
            
            return inertiaProduct;
        }
        
        public double getPoissonCoefficient() {
            
            return poissonCoefficient;
        }
        
        public double getArea() {
            
            return area;
        }
        
        public ElementStatus getStatus() {
            
            return status;
        }
    }
    
    /**
     * Filled only by the constructor. Index i holds the entry from line i + 1 of the input.
     */
    private final List2<ElementResult> elementResults = new SmartList<>();
    
    public RES01Decoder(final InputStream inputStream) throws IOException {
        
        final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        int counter = 0;
        String line;
        
        // Builds eight identical capture groups. Each accepts a signed integer or decimal with a
        // dot or comma separator and an optional exponent, signed Infinity, NaN, #VALUE!, or a run
        // of asterisks. No trailing whitespace is allowed, which is why the line is trimmed before
        // matching.
        final Pattern pattern = Pattern.compile("((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
                + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
                + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
                + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
                + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
                + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
                + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
                + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)");
        
        // Every line must match, including blank ones, since an empty trimmed line fails. One bad
        // line aborts construction with an IOException.
        while ((line = reader.readLine()) != null) {
            
            // This is the 1-based line number, used as the fallback element number.
            counter += 1;
            
            final Matcher matcher = pattern.matcher(line.trim());
            
            if (!matcher.matches()) {
                
                throw new IOException("Bad element result found");
            }
            
            final ParsedInteger parsedInteger = smartParseInteger2(matcher.group(1));
            // When the first token parses as a star value, the line position replaces it. For
            // example, asterisks on the third line yield element 3.
            final int number = parsedInteger.isStar() ? counter : parsedInteger.get();
            
            // Assigned inside the constructor argument so it can be compared twice. For example,
            // "1" gives UNSTUCK, while "2" or "-1" give PLASTICIZED.
            final int status;
            
            elementResults.add(new ElementResult(
                    number,
                    smartParseDouble(matcher.group(2)),
                    smartParseDouble(matcher.group(3)),
                    smartParseDouble(matcher.group(4)),
                    smartParseDouble(matcher.group(5)),
                    smartParseDouble(matcher.group(6)),
                    smartParseDouble(matcher.group(7)),
                    (status = smartParseInteger(matcher.group(8))) == 0 ? ElementStatus.ELASTICAL : status == 1 ? ElementStatus.UNSTUCK : ElementStatus.PLASTICIZED));
        }
        
        // Closing the BufferedReader also closes the InputStream passed in.
        reader.close();
    }
    
    public int getElementResultCount() {
        
        return elementResults.size();
    }
    
    /**
     * The index is a 0-based position in reading order, not an element number.
     */
    public ElementResult getElementResult(final int index) {
        
        return elementResults.get(index);
    }
    
    public ElementResult getElementResultWithNumber(final int elementNumber) {
        
        // Fast path: element numbers usually match their line position
        if (elementNumber >= 1 && elementNumber <= elementResults.size()
                && elementResults.get(elementNumber - 1).getElementNumber() == elementNumber) {
            
            return elementResults.get(elementNumber - 1);
        }
        
        // This scan returns the first match. With duplicates the two paths can differ. For numbers
        // [2, 2], asking for 2 takes the fast path and returns the second entry.
        for (final ElementResult elementResult : elementResults) {
            
            if (elementResult.getElementNumber() == elementNumber) {
                
                return elementResult;
            }
        }
        
        // Null means no line carried this element number.
        return null;
    }
    
    /**
     * Streams the stored entries; the input is never read again.
     */
    public Stream<ElementResult> getElementResultStream() {
        
        return elementResults.stream();
    }
}
