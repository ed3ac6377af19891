/*
 * Reads a whitespace-separated numeric results file, one load per line, in the constructor. The
 * variant's regulatory framework decides the row format: under F62 each line has 5 values and
 * becomes a LoadResult; otherwise it has 11 and becomes an EC7LoadResult. Results are then exposed
 * by count and index through two getter pairs, one per list. A line that does not match, or a
 * number that fails to parse, raises a NullPointerException. The constructor catches it, so
 * reading stops early and keeps the rows parsed before it.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.business.module.fondsup.Combination;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;

public class FondsupSCIDecoder extends Decoder {
    
    
    
    /**
     * Immutable row of the F62 format; its constructor is private, so only the enclosing decoder
     * creates instances.
     */
    public static class LoadResult {
        
        private final int loadIndex;
        private final double qref;
        private final double qelu;
        private final double qels;
        private final double ss;
        
        private LoadResult(int loadIndex, double qref, double qelu, double qels, double ss) {
            
            this.loadIndex = loadIndex;
            this.qref = qref;
            this.qelu = qelu;
            this.qels = qels;
            this.ss = ss;
        }

        
        public int getLoadIndex() {
            return loadIndex;
        }
        
        public double getQref() {
            return qref;
        }
        
        public double getQelu() {
            return qelu;
        }
        
        public double getQels() {
            return qels;
        }
        
        public double getSs() {
            return ss;
        }
        
    }
    
     /**
      * Receives only lines read under the F62 branch, in file order.
      */
     private final List2<LoadResult> loadResults = new SmartList();
    
    /**
     * Row of the non-F62 format. The second column is an integer code turned into a Combination.
     * The punching and inversion flags come from integer columns where only 1 means true, so 0, 2
     * or -1 all read as false.
     */
    public static class EC7LoadResult {
        
        private final int loadIndex;
        private final Combination combination;
        private final double qvd;
        private final double deltad;
        private final double ebd;
        private final double eld;
        private final double rvd;
        private final double r0;
        private final boolean punching;
        private final boolean inversion;
        private final double settlement;
        
        public EC7LoadResult(int loadIndex, Combination combination, double qvd, double deltad, double ebd, double eld, double rvd, double r0, boolean punching, boolean inversion, double settlement) {
            this.loadIndex = loadIndex;
            this.combination = combination;
            this.qvd = qvd;
            this.deltad = deltad;
            this.ebd = ebd;
            this.eld = eld;
            this.rvd = rvd;
            this.r0 = r0;
            this.punching = punching;
            this.inversion = inversion;
            this.settlement = settlement;
        }

        public Combination getCombination() {
            return combination;
        }
      

        public double getDeltad() {
            return deltad;
        }

        public double getEbd() {
            return ebd;
        }

        public double getEld() {
            return eld;
        }

        public boolean isInversion() {
            return inversion;
        }
        


        public int getLoadIndex() {
            return loadIndex;
        }
        
        public boolean isPunching() {
            return punching;
        }

        public double getQvd() {
            return qvd;
        }

        public double getR0() {
            return r0;
        }

        public double getRvd() {
            return rvd;
        }

        public double getSettlement() {
            return settlement;
        }

    }
    
    /**
     * Receives only lines read under the non-F62 branch, in file order.
     */
    private final List2<EC7LoadResult> loadResults2 = new SmartList();
    
    
    public FondsupSCIDecoder(InputStream inputStream, FondsupVariant variant) throws IOException {
        
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        try {
            try {
                String ligne;
                while ((ligne = reader.readLine()) != null) {
                    
                    // The framework is tested for every line, so as long as it does not change
                    // while reading, all lines go to the same branch and the other list stays
                    // empty.
                    if (variant.getRegulatoryFramework() == RegulatoryFramework.F62) {
                     
                        // The pattern is compiled again for every line. Its 5 groups use the same
                        // numeric token as the other branch, and matches() requires the whole
                        // line, so a line with 4 or 6 values is rejected.
                        Pattern pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");

                        Matcher matcher = pattern.matcher(ligne);
                        if(matcher.matches()) {
                            
                            // The first column is the load index, parsed as an integer; the other
                            // four are parsed as doubles in the order qref, qelu, qels, ss.
                            loadResults.add(new LoadResult(smartParseInteger(matcher.group(1)), 
                                    smartParseDouble(matcher.group(2)), 
                                    smartParseDouble(matcher.group(3)),
                                    smartParseDouble(matcher.group(4)),
                                    smartParseDouble(matcher.group(5))
                            ));
                        } else {
                            // Thrown only to reach the outer catch, which stops reading; a blank
                            // line, for example, ends the file at this point.
                            throw new NullPointerException("impossible de lire une ligne");
                        }
                                            
                        
                    } else {
                         
                        Pattern pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");

                        Matcher matcher = pattern.matcher(ligne);

                        if(matcher.matches()) {
            
                            // Groups map in order onto the constructor arguments: index,
                            // combination code, six doubles, the two flags, then settlement.
                            loadResults2.add(new EC7LoadResult(smartParseInteger(matcher.group(1)), Tools.findEnumValueWithCode(Combination.class, smartParseInteger(matcher.group(2))), 
                                    smartParseDouble(matcher.group(3)), 
                                    smartParseDouble(matcher.group(4)),
                                    smartParseDouble(matcher.group(5)),
                                    smartParseDouble(matcher.group(6)),
                                    smartParseDouble(matcher.group(7)),
                                    smartParseDouble(matcher.group(8)),
                                    smartParseInteger(matcher.group(9))==1,
                                    smartParseInteger(matcher.group(10))==1,
                                    smartParseDouble(matcher.group(11))
                            ));
                        } else {
                            throw new NullPointerException("impossible de lire une ligne");
                        }
                    }
                }
            } catch (NumberFormatException e) {
                    // Parse failures are rethrown as NullPointerException so that the same outer
                    // catch ends reading with the earlier rows kept.
                    throw new NullPointerException("impossible de parser un nombre");
            }
        } catch (NullPointerException  e) {
            // Lecture interrompue : les résultats déjà lus sont conservés
        }
        // Runs after the outer catch, so the reader is closed whether reading reached the end of
        // the stream or stopped through the caught exception.
        reader.close();
    }
    
    public int getLoadsCount() {
        return loadResults.size();
    }
    
    /**
     * Index follows file order among the F62 lines, from 0 to getLoadsCount()-1.
     */
    public LoadResult getLoad(int index) {
        return loadResults.get(index);
    }
    
    
    public int getLoadsCount2() {
        return loadResults2.size();
    }
    
    /**
     * Index follows file order among the non-F62 lines, from 0 to getLoadsCount2()-1.
     */
    public EC7LoadResult getLoad2(int index) {
        return loadResults2.get(index);
    }
    
    
}
