/*
 * Reads a whitespace-separated text table from a stream, one element per line, and turns each line
 * into an immutable ElementResult kept in file order. The constructor does all the parsing up
 * front, choosing a 19-field or 25-field line pattern from the rectangularMesh flag. Afterwards
 * the decoder is read-only and serves results by position, by element number or as a stream.
 * Number conversion is left to the inherited smartParseInteger2 and smartParseDouble helpers. Each
 * ElementResult holds the element number plus two parallel series, alpha and kAlpha, numbered 1 to
 * 12, with reflective by-index accessors.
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

/**
 * Every result is built in the constructor, so a decoder either holds the whole table or is never
 * created: the first line that does not fit throws IOException.
 */
public class RES06Decoder extends Decoder {
    
    /**
     * Results in the order their lines appear; index i comes from line i+1, because every line
     * read is either added here or aborts the constructor.
     */
    private final List2< ElementResult > elementResults = new SmartList<>();
    
    /**
     * Consumes the stream to its end and closes the reader after the last line. rectangularMesh
     * selects both the expected field count and the ElementResult constructor, so every result
     * from one decoder reports the same isRectangularMesh value.
     */
    public RES06Decoder( InputStream inputStream , boolean rectangularMesh ) throws IOException {
        // InputStreamReader without an explicit charset decodes with the platform default
        // encoding.
        final BufferedReader inputReader = new BufferedReader( new InputStreamReader( inputStream ) );
        
        // Nineteen identical field groups separated by whitespace: the element number, then 18
        // values. Each field accepts an optionally signed decimal with a dot or a comma as
        // separator and an optional exponent, such as 12, 12, .5 ,5 or -1.5E-3. A field may also
        // be a signed Infinity, NaN, #VALUE! or a run of asterisks.
        final Pattern tetrahedronPattern = Pattern.compile( "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" );
        // Same field syntax repeated 25 times: the element number, then 24 values.
        final Pattern rectangularPattern   = Pattern.compile( "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" );
        final Pattern pattern = rectangularMesh ? rectangularPattern : tetrahedronPattern;
        
        String line;
        int counter = 0;
        while( ( line = inputReader.readLine() ) != null ) {
            // counter is the 1-based line number; since any failing line aborts, it always equals
            // the current list size plus one.
            counter++;
            // The line is trimmed and matches() must consume all of it, so leading and trailing
            // blanks are tolerated. A blank line, a header, or a row with one field too many or
            // too few throws.
            final Matcher matcher = pattern.matcher( line.trim() );
            if( !matcher.matches() )
                throw new IOException( "Bad element result found" );
            // Only the first field goes through integer parsing. When the parser reports it as a
            // star, the line position is used instead; for example, a row of asterisks on the
            // third line becomes element 3.
            final ParsedInteger parsedNumber = smartParseInteger2( matcher.group( 1 ) );
            final int elementNumber = parsedNumber.isStar() ? counter : parsedNumber.get();
            // Groups 2 to 13 become alpha1 to alpha12 and groups 14 to 25 become kAlpha1 to
            // kAlpha12, so the row lists all alpha values before all kAlpha values.
            if( rectangularMesh ) {
                elementResults.add( new ElementResult( elementNumber , 
                    smartParseDouble( matcher.group( 2 ) ) , smartParseDouble( matcher.group( 3 ) ) , smartParseDouble( matcher.group( 4 ) ) , 
                    smartParseDouble( matcher.group( 5 ) ) , smartParseDouble( matcher.group( 6 ) ) , smartParseDouble( matcher.group( 7 ) ) , 
                    smartParseDouble( matcher.group( 8 ) ) , smartParseDouble( matcher.group( 9 ) ) , smartParseDouble( matcher.group( 10 ) ) , 
                    smartParseDouble( matcher.group( 11 ) ) , smartParseDouble( matcher.group( 12 ) ) , smartParseDouble( matcher.group( 13 ) ) , 
                    smartParseDouble( matcher.group( 14 ) ) , smartParseDouble( matcher.group( 15 ) ) , smartParseDouble( matcher.group( 16 ) ) , 
                    smartParseDouble( matcher.group( 17 ) ) , smartParseDouble( matcher.group( 18 ) ) , smartParseDouble( matcher.group( 19 ) ) , 
                    smartParseDouble( matcher.group( 20 ) ) , smartParseDouble( matcher.group( 21 ) ) , smartParseDouble( matcher.group( 22 ) ) , 
                    smartParseDouble( matcher.group( 23 ) ) , smartParseDouble( matcher.group( 24 ) ) , smartParseDouble( matcher.group( 25 ) ) ) 
                );
            } else {
                // Groups 2 to 10 fill alpha1 to alpha9 and groups 11 to 19 fill kAlpha1 to
                // kAlpha9; this shorter constructor zeroes the tenth to twelfth value of each
                // series.
                elementResults.add( new ElementResult( elementNumber , 
                    smartParseDouble( matcher.group( 2 ) ) , smartParseDouble( matcher.group( 3 ) ) , 
                    smartParseDouble( matcher.group( 4 ) ) , smartParseDouble( matcher.group( 5 ) ) , 
                    smartParseDouble( matcher.group( 6 ) ) , smartParseDouble( matcher.group( 7 ) ) , 
                    smartParseDouble( matcher.group( 8 ) ) , smartParseDouble( matcher.group( 9 ) ) , 
                    smartParseDouble( matcher.group( 10 ) ) , 
                    smartParseDouble( matcher.group( 11 ) ) , smartParseDouble( matcher.group( 12 ) ) , 
                    smartParseDouble( matcher.group( 13 ) ) , smartParseDouble( matcher.group( 14 ) ) , 
                    smartParseDouble( matcher.group( 15 ) ) , smartParseDouble( matcher.group( 16 ) ) , 
                    smartParseDouble( matcher.group( 17 ) ) , smartParseDouble( matcher.group( 18 ) ) ,
                    smartParseDouble( matcher.group( 19 ) ) 
                ) );
            }
        }
        
        // Closing the BufferedReader also closes the wrapped InputStream, so callers cannot read
        // from that stream afterwards.
        inputReader.close();
    }
    
    public int getElementResultCount() {
        // Equals the number of lines in the input.
        return elementResults.size();
    }
    
    /**
     * Index is 0-based in file order, which is not necessarily the element number minus one.
     */
    public ElementResult getElementResult( int index ) {
        return elementResults.get( index );
    }
    
    /**
     * Returns a result carrying elementNumber, or null when no result does.
     */
    public ElementResult getElementResultWithNumber( int elementNumber ) {
        // Fast path for elements numbered consecutively from 1
        if( elementNumber >= 1 && elementNumber <= elementResults.size()
                && elementResults.get( elementNumber - 1 ).getElementNumber() == elementNumber )
            return elementResults.get( elementNumber - 1 );
        // Fallback linear scan. For rows numbered 10, 11, 12 and a request for 11, 11 exceeds the
        // size of 3, so the loop finds it at index 1. With duplicate numbers the fast-path slot is
        // preferred; otherwise the earliest match wins.
        for( ElementResult elementResult : elementResults )
            if( elementResult.getElementNumber() == elementNumber )
                return elementResult;
        return null;
    }
    
    public Stream<ElementResult> getElementResultStream() {
        // Streams the list in file order; the results themselves cannot be modified.
        return elementResults.stream();
    }
    
    /**
     * One element's row: its number, alpha1 to alpha12, kAlpha1 to kAlpha12, and a flag recording
     * which constructor built it. Both constructors are private, so only the enclosing decoder
     * creates instances.
     */
    public static class ElementResult {
        
        private final int elementNumber;
        /**
         * Rectangular rows use all twelve values; tetrahedron rows use the first nine and hold 0
         * in the rest.
         */
        private final double alpha1, alpha2, alpha3, alpha4, alpha5, alpha6, alpha7, alpha8, alpha9, alpha10, alpha11, alpha12;
        private final double kAlpha1, kAlpha2, kAlpha3, kAlpha4, kAlpha5, kAlpha6, kAlpha7, kAlpha8, kAlpha9, kAlpha10, kAlpha11, kAlpha12;
        /**
         * Lets callers tell a real zero in positions 10 to 12 from a slot the tetrahedron form
         * leaves unused.
         */
        private final boolean rectangularMesh;
        
        /**
         * Tetrahedron form, with nine values per series.
         */
        private ElementResult( 
            int elementNumber , 
            double alpha1 , double alpha2 , double alpha3 , double alpha4 , double alpha5 , 
            double alpha6 , double alpha7 , double alpha8 , double alpha9 , 
            double kAlpha1 , double kAlpha2 , double kAlpha3 , double kAlpha4 , double kAlpha5 , 
            double kAlpha6 , double kAlpha7 , double kAlpha8 , double kAlpha9
        ) {
            this.elementNumber = elementNumber; 
            this.alpha1 = alpha1; this.alpha2 = alpha2; this.alpha3 = alpha3; this.alpha4 = alpha4; this.alpha5 = alpha5; 
            this.alpha6 = alpha6; this.alpha7 = alpha7; this.alpha8 = alpha8; this.alpha9 = alpha9;
            // No parameters named alpha11 or alpha12 exist here, so the chained assignment writes
            // those fields, and all three end up 0.
            this.alpha10 = alpha11 = alpha12 = 0;
            this.kAlpha1 = kAlpha1; this.kAlpha2 = kAlpha2; this.kAlpha3 = kAlpha3; this.kAlpha4 = kAlpha4; this.kAlpha5 = kAlpha5; 
            this.kAlpha6 = kAlpha6; this.kAlpha7 = kAlpha7; this.kAlpha8 = kAlpha8; this.kAlpha9 = kAlpha9;
            // Same chained zeroing for the kAlpha10 to kAlpha12 fields.
            this.kAlpha10 = kAlpha11 = kAlpha12 = 0;
            this.rectangularMesh = false;
        }
        
        /**
         * Rectangular form, with twelve values per series, in the same alpha-then-kAlpha order as
         * the input row.
         */
        private ElementResult( 
            int elementNumber , 
            double alpha1 , double alpha2 , double alpha3 , double alpha4 , double alpha5 , 
            double alpha6 , double alpha7 , double alpha8 , double alpha9 , double alpha10 , double alpha11 , double alpha12 , 
            double kAlpha1 , double kAlpha2 , double kAlpha3 , double kAlpha4 , double kAlpha5 , 
            double kAlpha6 , double kAlpha7 , double kAlpha8 , double kAlpha9 , double kAlpha10 , double kAlpha11 , double kAlpha12 
        ) {
            this.elementNumber = elementNumber; 
            this.alpha1 = alpha1; this.alpha2 = alpha2; this.alpha3 = alpha3; this.alpha4 = alpha4; this.alpha5 = alpha5; 
            this.alpha6 = alpha6; this.alpha7 = alpha7; this.alpha8 = alpha8; this.alpha9 = alpha9; 
            this.alpha10 = alpha10; this.alpha11 = alpha11; this.alpha12 = alpha12;
            this.kAlpha1 = kAlpha1; this.kAlpha2 = kAlpha2; this.kAlpha3 = kAlpha3; this.kAlpha4 = kAlpha4; this.kAlpha5 = kAlpha5; 
            this.kAlpha6 = kAlpha6; this.kAlpha7 = kAlpha7; this.kAlpha8 = kAlpha8; this.kAlpha9 = kAlpha9; 
            this.kAlpha10 = kAlpha10; this.kAlpha11 = kAlpha11; this.kAlpha12 = kAlpha12;
            this.rectangularMesh = true;
        }
        
        public int getElementNumber() { return elementNumber; }
        
        public double getAlpha1() { return alpha1; }
        public double getAlpha2() { return alpha2; }
        public double getAlpha3() { return alpha3; }
        public double getAlpha4() { return alpha4; }
        public double getAlpha5() { return alpha5; }
        public double getAlpha6() { return alpha6; }
        public double getAlpha7() { return alpha7; }
        public double getAlpha8() { return alpha8; }
        public double getAlpha9() { return alpha9; }
        public double getAlpha10() { return alpha10; }
        public double getAlpha11() { return alpha11; }
        public double getAlpha12() { return alpha12; }
        /**
         * Looks up the public getter named getAlpha followed by n through reflection and unboxes
         * its Double result. Any n without such a getter, such as 0, 13 or -1, raises
         * NoSuchMethodException and yields NaN. For a tetrahedron row, n from 10 to 12 yields 0,
         * not NaN.
         */
        public double getAlphaN( int n ) {
            try {
                // getMethod finds only public methods, which every getter here is; invoke returns
                // the primitive double boxed as a Double.
                return ( Double ) getClass().getMethod( "getAlpha"+n ).invoke( this );
            } catch( Exception ex ) {
                // Catching Exception turns any reflective failure into NaN, so a NaN result may
                // come from a bad index or from a NaN value actually stored.
                return Double.NaN;
            }
        }
        
        public double getKAlpha1() { return kAlpha1; }
        public double getKAlpha2() { return kAlpha2; }
        public double getKAlpha3() { return kAlpha3; }
        public double getKAlpha4() { return kAlpha4; }
        public double getKAlpha5() { return kAlpha5; }
        public double getKAlpha6() { return kAlpha6; }
        public double getKAlpha7() { return kAlpha7; }
        public double getKAlpha8() { return kAlpha8; }
        public double getKAlpha9() { return kAlpha9; }
        public double getKAlpha10() { return kAlpha10; }
        public double getKAlpha11() { return kAlpha11; }
        public double getKAlpha12() { return kAlpha12; }
        /**
         * Same reflective lookup over getKAlpha1 to getKAlpha12, with NaN for any n outside 1 to
         * 12.
         */
        public double getKAlphaN( int n ) {
            try {
                return ( Double ) getClass().getMethod( "getKAlpha"+n ).invoke( this );
            } catch( Exception ex ) {
                return Double.NaN;
            }
        }
        
        /**
         * true only for results built through the 25-field path.
         */
        public boolean isRectangularMesh() { return rectangularMesh; }
        
    }
    
}
