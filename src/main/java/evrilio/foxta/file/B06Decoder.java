/*
 * Parses a whitespace-separated results stream eagerly in the constructor: a title line, a date
 * line, a two-integer header line, then one row of numbers per depth. Each row is matched first
 * against a 17-value pattern and then against a 16-value one, and rows that match neither are
 * skipped. Values 2 to 16 of a row go into one list each, and the 17th, when present, goes into an
 * integer list. After reading, most list sizes are checked against the depths and an IOException
 * is raised on a mismatch. The getters then only hand back the filled lists.
 */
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
 * Class for reading the B06 FoxtaWin output file.
 * </p>
 */
public class B06Decoder extends Decoder {
    // data display . it's an interest to have a method to get all visible
    // calculated data.
    public enum Codes {
        /**
         * Keys for get(Codes). Their order differs from the file's column order: CODE_COTATIONS
         * comes last here but is read from the ninth value of a row, between the soil stress and
         * limit friction values.
         */
        CODE_PROFONDEUR, CODE_TASSEMENT_PIEU, CODE_TASSEMENT_IMPOSE_SOL, CODE_EFFORT_PIEU, CODE_FROTTEMENT_MOBILISE, CODE_CONTRAINTE_PIEU, CODE_EFFORT_SOL, CODE_CONTRAINTE_SOL, CODE_FROTTEMENT_LIMITE, CODE_TASSEMENT_CALCULE_SOL, CODE_EFFORT_APPORTE, CODE_EFFORT_TOTAL, CODE_SIGMA_0, CODE_SIGMA_MAX, CODE_COTATIONS
    };

    /**
     * Calculation title.
     */
    private final String calculationTitle;
    /**
     * Calculation date, null if no date is available.
     */
    private final java.util.Date calculationDate;

    /**
     * Tabular
     */
    private final List2<Integer> _tab = new SmartList<Integer>(2);

    /**
     * Depths
     */
    private final List2<Double> _tabProfondeurs = new SmartList<Double>();

    /**
     * pile settlement
     */
    private final List2<Double> _tabTassementPieu = new SmartList<Double>();

    /**
     * builtin settlement
     */
    private final List2<Double> _tabTassementImposeSol = new SmartList<Double>();

    /**
     * push on pile
     */
    private final List2<Double> _tabEffortNormalPieu = new SmartList<Double>();

    /**
     * friction combined
     */
    private final List2<Double> _tabFrottementMobilise = new SmartList<Double>();

    /**
     * stress on pile
     */
    private final List2<Double> _tabContrainteNormalePieu = new SmartList<Double>();

    /**
     * push on slab
     */
    private final List2<Double> _tabEffortNormalSol = new SmartList<Double>();

    /**
     * stress on slab
     */
    private final List2<Double> _tabContrainteVerticaleSol = new SmartList<Double>();

    /**
     * limited fric.
     */
    private final List2<Double> _tabFrottementLimite = new SmartList<Double>();

    /**
     * calculated settlement
     */
    private final List2<Double> _tabTassementCalculeSol = new SmartList<Double>();

    /**
     * cumulative weight
     */
    private final List2<Double> _tabPoidsTotalCouchesRapportees = new SmartList<Double>();

    /**
     * weight
     */
    private final List2<Double> _tabPoidsTotalCouches = new SmartList<Double>();

    /**
     * sigmaV0
     */
    private final List2<Double> _tabSigmaV0 = new SmartList<Double>();

    /**
     * sigmaVMax
     */
    private final List2<Double> _tabSigmaVMax = new SmartList<Double>();

    /**
     * Set first in the constructor, before any early return, because the final field must be
     * assigned on every path; it is filled from capture group 10 of each row.
     */
    private final List2<Double> cotationsList;

    /**
     * Filled from capture group 17, so only rows that match the 17-value pattern add to it. Its
     * size can be smaller than the depth list's, and it is not part of the size check.
     */
    private final List2<Integer> _tabPieuDepasseBorneSupEfforts = new SmartList<Integer>();

    public B06Decoder(InputStream in) throws IOException {
        cotationsList = new SmartList<Double>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        // readLine gives null on an empty stream, which leaves the title null and makes the next
        // line null too.
        calculationTitle = reader.readLine();
        String ligne = reader.readLine();
        calculationDate = smartParseDate(ligne);
        // If the date or header line is missing, the constructor returns here with every list
        // empty and without the size check.
        if (ligne == null) {
            return;
        }
        ligne = reader.readLine();
        if (ligne == null) {
            return;
        }

        // The header line must hold exactly two values. The result of matches() is not checked,
        // but the call is still needed before group() can be read; on a header that does not
        // match, group(1) throws IllegalStateException.
        String pattern = OPTIONAL_TAB + MIXED + TAB + MIXED + OPTIONAL_TAB;
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(ligne);
        m.matches();
        _tab.add(smartParseInteger(m.group(1)));
        _tab.add(smartParseInteger(m.group(2)));

        // Each remaining line is tried as a data row, and the pattern is rebuilt and recompiled
        // for every line.
        while ((ligne = reader.readLine()) != null) {
            pattern = OPTIONAL_TAB + MIXED + TAB + MIXED + TAB + MIXED + TAB + MIXED + TAB + MIXED
                    + TAB + MIXED + TAB + MIXED + TAB + MIXED + TAB + MIXED + TAB + MIXED
                    + TAB + MIXED + TAB + MIXED + TAB + MIXED + TAB + MIXED + TAB + MIXED
                    + TAB + MIXED + TAB + MIXED + OPTIONAL_TAB;
            p = Pattern.compile(pattern);
            m = p.matcher(ligne);

            // Rows without the trailing integer value have 16 values and are matched by the
            // shorter pattern.
            if (!m.matches()) {
                pattern = OPTIONAL_TAB + MIXED + TAB + MIXED + TAB + MIXED + TAB + MIXED + TAB + MIXED
                        + TAB + MIXED + TAB + MIXED + TAB + MIXED + TAB + MIXED + TAB + MIXED
                        + TAB + MIXED + TAB + MIXED + TAB + MIXED + TAB + MIXED + TAB + MIXED
                        + TAB + MIXED + OPTIONAL_TAB;
                p = Pattern.compile(pattern);
                m = p.matcher(ligne);

                if (!m.matches()) {
                    // Lines matching neither pattern, such as blank or text lines, are skipped
                    // without error.
                    continue;
                }
            }
            // The first column is not used.
            int index = 2;
            // Group 1 is ignored. Depth is stored negated, so a file value of 3.5 becomes -3.5.
            _tabProfondeurs.add((-1.0) * smartParseDouble(m.group(index++)));
            _tabTassementPieu.add(smartParseDouble(m.group(index++)));
            _tabTassementImposeSol.add(smartParseDouble(m.group(index++)));
            _tabEffortNormalPieu.add(smartParseDouble(m.group(index++)));
            _tabFrottementMobilise.add(smartParseDouble(m.group(index++)));
            _tabContrainteNormalePieu.add(smartParseDouble(m.group(index++)));
            _tabEffortNormalSol.add(smartParseDouble(m.group(index++)));
            _tabContrainteVerticaleSol.add(smartParseDouble(m.group(index++)));
            // Group 10 goes to the CODE_COTATIONS list even though that code is last in the enum.
            cotationsList.add(smartParseDouble(m.group(index++)));
            _tabFrottementLimite.add(smartParseDouble(m.group(index++)));
            _tabTassementCalculeSol.add(smartParseDouble(m.group(index++)));
            _tabPoidsTotalCouchesRapportees.add(smartParseDouble(m.group(index++)));
            _tabPoidsTotalCouches.add(smartParseDouble(m.group(index++)));
            _tabSigmaV0.add(smartParseDouble(m.group(index++)));
            _tabSigmaVMax.add(smartParseDouble(m.group(index++)));
            // With the 16-value pattern there is no group 17, so Matcher.group throws
            // IndexOutOfBoundsException, which is caught and ignored. The row then adds nothing to
            // this list.
            try {
                // The shorter line format has no last column.
                _tabPieuDepasseBorneSupEfforts.add(smartParseInteger(m.group(index++)));
            } catch (IndexOutOfBoundsException ex) {
            }
        }

        // Reached only when all three leading lines exist.
        reader.close();

        // Exception case when we have a different data size.
        if (_tabProfondeurs.size() != _tabTassementPieu.size()
                || _tabProfondeurs.size() != _tabTassementImposeSol.size()
                || _tabProfondeurs.size() != _tabEffortNormalPieu.size()
                || _tabProfondeurs.size() != _tabFrottementMobilise.size()
                || _tabProfondeurs.size() != _tabContrainteNormalePieu.size()
                || _tabProfondeurs.size() != _tabEffortNormalSol.size()
                || _tabProfondeurs.size() != _tabContrainteVerticaleSol.size()
                || _tabProfondeurs.size() != _tabFrottementLimite.size()
                || _tabProfondeurs.size() != _tabTassementCalculeSol.size()
                || _tabProfondeurs.size() != _tabPoidsTotalCouchesRapportees.size()
                || _tabProfondeurs.size() != _tabPoidsTotalCouches.size()
                || (!_tabProfondeurs.isEmpty() && _tab.size() != 2)) {
            // Raised when a compared list length differs from the depth count, or when rows were
            // read without a two-value header. The sigma, cotations and trailing integer lists are
            // neither compared nor listed in the message.
            throw new IOException("Missing data. One of the arrays has a wrong dimension : \n"
                    + " - Profondeur                     : " + _tabProfondeurs.size() + " \n"
                    + " - Tassement pieu                 : " + _tabTassementPieu.size() + " \n"
                    + " - Tassement imposé du sol        : " + _tabTassementImposeSol.size() + "\n"
                    + " - Frottement mobilisé            : " + _tabFrottementMobilise.size() + "\n"
                    + " - Contraintes pieu               : " + _tabContrainteNormalePieu.size() + "\n"
                    + " - Efforts normaux sol            : " + _tabEffortNormalSol.size() + " \n"
                    + " - Contraintes verticales sol     : " + _tabContrainteVerticaleSol.size() + " \n"
                    + " - Frottement limite              : " + _tabFrottementLimite.size() + " \n"
                    + " - Tassement calculé sol          : " + _tabTassementCalculeSol.size() + " \n"
                    + " - Poids total couches rapoprtées : " + _tabPoidsTotalCouchesRapportees.size() + " \n"
                    + " - Poids total des couches        : " + _tabPoidsTotalCouches.size() + " \n"
                    + " - Tableau                        : " + _tab.size() + "/2 \n");
        }
    }

    /**
     * Gets the column of decoded values for the given code.
     * 
     * @param code the code for which we would like to extract the data.
     * @return the values, null for an unknown code
     */
    public List2<Double> get(Codes code) {
        // Returns the decoder's own list rather than a copy made here, so changes by a caller show
        // up in later calls.
        if (code == Codes.CODE_PROFONDEUR) {
            return _tabProfondeurs;
        } else if (code == Codes.CODE_TASSEMENT_PIEU) {
            return _tabTassementPieu;
        } else if (code == Codes.CODE_TASSEMENT_IMPOSE_SOL) {
            return _tabTassementImposeSol;
        } else if (code == Codes.CODE_EFFORT_PIEU) {
            return _tabEffortNormalPieu;
        } else if (code == Codes.CODE_FROTTEMENT_MOBILISE) {
            return _tabFrottementMobilise;
        } else if (code == Codes.CODE_CONTRAINTE_PIEU) {
            return _tabContrainteNormalePieu;
        } else if (code == Codes.CODE_EFFORT_SOL) {
            return _tabEffortNormalSol;
        } else if (code == Codes.CODE_CONTRAINTE_SOL) {
            return _tabContrainteVerticaleSol;
        } else if (code == Codes.CODE_FROTTEMENT_LIMITE) {
            return _tabFrottementLimite;
        } else if (code == Codes.CODE_TASSEMENT_CALCULE_SOL) {
            return _tabTassementCalculeSol;
        } else if (code == Codes.CODE_EFFORT_APPORTE) {
            return _tabPoidsTotalCouchesRapportees;
        } else if (code == Codes.CODE_EFFORT_TOTAL) {
            return _tabPoidsTotalCouches;
        } else if (code == Codes.CODE_SIGMA_0) {
            return _tabSigmaV0;
        } else if (code == Codes.CODE_SIGMA_MAX) {
            return _tabSigmaVMax;
        } else if (code == Codes.CODE_COTATIONS) {
            return cotationsList;
        }

        // A null code, or a code without a branch, gets null.
        return null;
    }

    /**
     * 
     * @param dimension
     *            0 for the last column of the results
     * @return the last column values for 0, null otherwise.
     */
    public List2<Integer> get(int dimension) {
        // Only 0 is mapped; every other dimension gives null.
        if (dimension == 0) {
            return _tabPieuDepasseBorneSupEfforts;
        }

        return null;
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
     * The raw first line of the stream, untrimmed; null if the stream was empty.
     */
    public String getCalculationTitle() {
        return calculationTitle;
    }
}
