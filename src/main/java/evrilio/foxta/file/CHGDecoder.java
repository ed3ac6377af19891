package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.List2;
import evrilio.common.SmartList;

/**
 * <p>
 * Titre : CHGDecoder
 * </p>
 * <p>
 * Description : Class to read the output file of foxta (*.CHG)
 * </p>
 */
public class CHGDecoder extends Decoder {
    /**
     * Calculation title.
     */
    private final String calculationTitle;

    /**
     * Calculation date, null if no date is available.
     */
    private final Date calculationDate;

    /**
     * First column of each load line.
     */
    private final List2<Double> t;

    /**
     * Second column of each load line.
     */
    private final List2<Double> m;

    /**
     * Constructor.
     * 
     * @param in InputStream
     * @throws IOException
     */
    public CHGDecoder(final InputStream in) throws IOException {
        String ligne;
        final BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        t = new SmartList<Double>();
        m = new SmartList<Double>();

        String pattern;

        // Throws NullPointerException on an empty stream, since readLine returns null before trim.
        calculationTitle = reader.readLine().trim();
        calculationDate = smartParseDate(reader.readLine());

        pattern = OPTIONAL_TAB + MIXED + TAB + MIXED + OPTIONAL_TAB;
        final Pattern p = Pattern.compile(pattern);
        while ((ligne = reader.readLine()) != null) {
            // This local matcher shadows the m field, so the field must be reached through this.m.
            final Matcher m = p.matcher(ligne);
            if (m.matches()) {
                t.add(smartParseDouble(m.group(1)));
                this.m.add(smartParseDouble(m.group(2)));
            } else {
                // Any non-matching line, blank lines included, aborts the whole read. The quoted
                // regex repeats OPTIONAL_TAB, MIXED and TAB inline.
                throw new IOException("Error when parsing the CHG file with the ligne \"" + ligne + "\" and with the regex \""
                        + "\\s*" + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" + "\\s+"
                        + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" + "\\s*" + "\"");
            }
        }
        reader.close();
    }

    /**
     * return the the t array whith the index number
     * 
     * @param index
     *            number of the index
     * @return the value in the t array
     */
    public double getT(final int index) {
        // Throws if index is outside 0 to getLoadsCount() - 1.
        return this.t.get(index).doubleValue();
    }

    /**
     * return the the m array whith the index number
     * 
     * @param index
     *            number of the index
     * @return the value in the m array
     */
    public double getM(final int index) {
        return this.m.get(index).doubleValue();
    }

    /**
     * return the size of the array
     */
    public int getLoadsCount() {
        // t and m always grow together, so this count applies to both.
        return t.size();
    }

    /**
     * Gets the calculation date.
     * 
     * @return the calculation date, null if no date is available.
     */
    public Date getCalculationDate() {
        return calculationDate;
    }

    /**
     * Retourne le titre du calcul
     * 
     * @return le titre
     */
    public String getCalculationTitle() {
        return calculationTitle;
    }
}
