/*
 * Parses a line-oriented numeric text stream into six in-memory lists, one per section, entirely
 * inside the constructor. Each section is recognised by a regular expression in TAB_LIGNES. The
 * parser walks those patterns strictly forward, moving to the next pattern only when the current
 * one stops matching. Each parsed line is routed by section index to either an integer list or a
 * list of Double arrays. After the stream ends, section sizes are checked, and the two get methods
 * then hand out the filled lists by int or String code.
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

/**
 * Reads a scread (tasplaq) file and generates a memory image.
 */
public class TasplaqSCIDecoder extends Decoder {
    /**
     * Keys accepted by get(String); each selects one Double[] list.
     */
    public static final String CODE_FLECHES = "CODE_FLECHES";
    public static final String CODE_INTEGRATION = "CODE_INTEGRATION";
    public static final String CODE_INFOS_SOL = "CODE_INFOS_SOL";
    public static final String CODE_RESULTATS_LISSES = "CODE_RESULTATS_LISSES";

    /**
     * Keys accepted by get(int): CODE_NP selects the list filled from section 0, CODE_XY the list
     * filled from section 4.
     */
    public static final int CODE_NP = 0;
    public static final int CODE_XY = 1;

    /**
     * One pattern per section, in the order sections must appear. A number token is an optional
     * minus, at most one digit, a dot, digits and a signed exponent, such as "-1.25E+03" or
     * ".5E-01", or an Infinity or NaN literal.
     */
    private static final String[] TAB_LIGNES = new String[] {
        "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)", //note, result 4
        "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)", //arrows, result 6
        "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)", //integration, result 7
        "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)", //soil, result 4
        "\\s*(\\d+)\\s*", //n & m, result 1
        "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)" //result 8
    };

    /**
     * Number of capture groups read from a line of each section, indexed like TAB_LIGNES; groups
     * are read in order from group 1.
     */
    private static final int[] TAB_NB_GROUPES = {1, 5, 7, 4, 1, 7};

    /**
     * Filled in section order; the constructor requires _np and _nXnY to end with exactly two
     * entries and every other list to be non-empty.
     */
    private final List2<Integer> _np = new SmartList();
    private final List2<Double[]> _tabFleches = new SmartList();
    private final List2<Double[]> _tabIntegration = new SmartList();
    private final List2<Double[]> _tabInfosSol = new SmartList();
    private final List2<Integer> _nXnY = new SmartList();
    private final List2<Double[]> _tabLisses = new SmartList();

    /**
     * Constructor of file decoder.
     *
     * @param image
     *            Stream associated to the scread file.
     *
     * @throws IOException
     *             File problem.
     */
    public TasplaqSCIDecoder(InputStream image) throws IOException {
        String ligne;
        int indexLigne = 0;
        BufferedReader eofImage = new BufferedReader(new InputStreamReader(image));
        // Parsing starts in section 0, and pattern is only ever replaced together with indexLigne,
        // so it always matches the current section.
        Pattern pattern = Pattern.compile(TAB_LIGNES[indexLigne]);
        while ((ligne = eofImage.readLine()) != null) {
            // Trimming lets leading or trailing blanks pass, since matches() must cover the whole
            // string.
            Matcher matcher = pattern.matcher(ligne.trim());
            if (!matcher.matches()) {
                // A mismatch advances exactly one section and retries the same line, so a line
                // belonging two sections ahead, or past the last, raises IOException. Example:
                // after four-number lines of section 0, a six-number line fails pattern 0, matches
                // pattern 1, and indexLigne becomes 1.
                if (indexLigne + 1 >= TAB_LIGNES.length)
                    throw new IOException("Problem with line : " + ligne);
                pattern = Pattern.compile(TAB_LIGNES[++indexLigne]);
                matcher = pattern.matcher(ligne.trim());
                if (!matcher.matches())
                    throw new IOException("Problem with line : " + ligne);
            }
            // Sections 0 and 4 each yield one Integer per line; section 4 parses group(0), the
            // whole trimmed match, which holds only digits.
            if ((indexLigne == 0) || (indexLigne == 4)) {
                if (indexLigne == 0)
                    this._np.add(smartParseInteger(matcher.group(1)));
                else
                    this._nXnY.add(Integer.parseInt(matcher.group(0)));
            } else {
                // Sections 1, 2, 3 and 5 map to their Double[] lists, with 5 taking the else
                // branch.
                List2<Double[]> tabTemp = null;
                if (indexLigne == 1)
                    tabTemp = this._tabFleches;
                else if (indexLigne == 2)
                    tabTemp = this._tabIntegration;
                else if (indexLigne == 3)
                    tabTemp = this._tabInfosSol;
                else
                    tabTemp = this._tabLisses;
                // A new array per line, so stored rows never share storage.
                final Double[] tab = new Double[TAB_NB_GROUPES[indexLigne]];
                for (int i = 0; i < TAB_NB_GROUPES[indexLigne]; i++)
                    tab[i] = smartParseDouble(matcher.group(i + 1));
                tabTemp.add(tab);
            }
        }
        eofImage.close();
        // Reached only at end of stream; a stream that ends early or omits a section fails here,
        // and the message reports every list size.
        if ((this._np.size() != 2) ||
            this._tabFleches.isEmpty() ||
            this._tabIntegration.isEmpty() ||
            this._tabInfosSol.isEmpty() ||
            (this._nXnY.size() != 2) ||
            this._tabLisses.isEmpty()) {
            throw new IOException("Missing data. One of the arrays has a wrong dimension : \n" +
                " - P & N       : " + this._np.size() + "/2 \n" +
                " - Fleches     : " + this._tabFleches.size() + "\n" +
                " - Integration : " + this._tabIntegration.size() + "\n" +
                " - Infos sol   : " + this._tabInfosSol.size() + "\n" +
                " - nX & nY     : " + this._nXnY.size() + "/2 \n" +
                " - Lissage     : " + this._tabLisses.size() + "\n");
        }
    }

    /**
     * Returns the N or the n & m variables
     */
    public List2<Integer> get(int code) {
        // Returns the internal list itself rather than a copy; any code other than the two
        // constants yields null.
        List2<Integer> resultat = null;
        if (code == CODE_NP)
            resultat = this._np;
        else if (code == CODE_XY)
            resultat = this._nXnY;
        return resultat;
    }

    /**
     * Returns the arrow, integration, soil or smoothing results.
     */
    public List2<Double[]> get(String code) {
        List2<Double[]> resultat = null;

        // equals is called on the constant, so a null code yields null rather than an exception.
        if (CODE_FLECHES.equals(code))
            resultat = this._tabFleches;
        else if (CODE_INTEGRATION.equals(code))
            resultat = this._tabIntegration;
        else if (CODE_INFOS_SOL.equals(code))
            resultat = this._tabInfosSol;
        else if (CODE_RESULTATS_LISSES.equals(code))
            resultat = this._tabLisses;
        return resultat;
    }
}
