/*
 * Reads a raw ASCII result file into one string, copying each line except the one after a
 * calculation-date line. That line is replaced by a French or English "by" prefix and the licensed
 * company name. For Tasseldo, Taspie and Piecoef variants, a calculation title line follows it.
 * Reading stops after 50000 lines with a warning appended. The text and the line count are then
 * read through the getters.
 */
package evrilio.foxta.gui.resultpanel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import evrilio.common.DllLink;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;

public class AsciiLecteurBrut {

    /**
     * Holds the rebuilt text; each line ends with a newline whatever line endings the input used,
     * because readLine strips them.
     */
    private final StringBuilder _ch;
    /**
     * Counts input lines read, including the replaced one; it ends at 50001 when the cap is
     * reached.
     */
    private int _nbLignes;

    public static final String LANGUAGE_FR = "FR";
    public static final String LANGUAGE_EN = "EN";

    public AsciiLecteurBrut(InputStream inputStream, String language, Variant<?> variant) throws IOException {
        _ch = new StringBuilder();
        // An InputStreamReader created without a charset decodes with the platform default.
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));

        String ligne;
        _nbLignes = 0;
        // Set when a date line is seen, so the next input line is replaced instead of copied.
        boolean nextLigneIsToChange = false;

        while ((ligne = br.readLine()) != null) {
            if (nextLigneIsToChange) {
                String s;

                // A language other than FR or EN gives an empty prefix and, further down, no title
                // line.
                if (language.equals(LANGUAGE_FR)) {
                    s = "               par :    ";
                } else if (language.equals(LANGUAGE_EN)) {
                    s = "                  by :  ";
                } else {
                    s = "";
                }
                try {
                    // With a non-blank second name, the two names are joined by a space and
                    // trimmed; otherwise only the first name is used.
                    if (DllLink.getKeyInfo().getCompanyName2() != null && !DllLink.getKeyInfo().getCompanyName2().trim().isEmpty()) {
                        s = s + (DllLink.getKeyInfo().getCompanyName1() + " " + DllLink.getKeyInfo().getCompanyName2()).trim();
                    } else {
                        s = s + DllLink.getKeyInfo().getCompanyName1();
                    }
                } catch (java.lang.NullPointerException e) {
                    // When key info is null the dereference throws, and Demo is written in place
                    // of the company.
                    s = s + "Demo";
                }
                _ch.append(s + "\n");

                if (variant instanceof TasseldoVariant) {
                    if (language.equals(LANGUAGE_FR)) {
                        _ch.append("\n Titre du calcul : " + ((TasseldoVariant) variant).calculationTitleProperty().get() + "\n\n");
                    } else if (language.equals(LANGUAGE_EN)) {
                        _ch.append("\n Calculation title : " + ((TasseldoVariant) variant).calculationTitleProperty().get() + "\n\n");
                    } else {
                        _ch.append("");
                    }
                } else if (variant instanceof TaspieVariant) {
                    if (language.equals(LANGUAGE_FR)) {
                        _ch.append("\n Titre du calcul : " + ((TaspieVariant) variant).getCalculationTitle() + "\n\n");
                    } else if (language.equals(LANGUAGE_EN)) {
                        _ch.append("\n Calculation title : " + ((TaspieVariant) variant).getCalculationTitle()+ "\n\n");
                    } else {
                        _ch.append("");
                    }
                }else if(variant instanceof PiecoefVariant){
                    if (language.equals(LANGUAGE_FR)) {
                        _ch.append("\n Titre du calcul : " + ((PiecoefVariant) variant).getCalculationTitle() + "\n\n");
                    } else if (language.equals(LANGUAGE_EN)) {
                        _ch.append("\n Calculation title : " + ((PiecoefVariant) variant).getCalculationTitle()+ "\n\n");
                    } else {
                        _ch.append("");
                    }
                }

                // Only one line is replaced per date line, and the original content of that line
                // is dropped.
                nextLigneIsToChange = false;
            } else {
                // Both the French and the English date markers are matched, whatever the language
                // argument.
                if (ligne.contains("Calcul réalisé le") || ligne.contains("Calculation made on")) {
                    nextLigneIsToChange = true;
                }
               
                _ch.append(ligne + "\n");
            }

            _nbLignes++;
            // The check runs after appending, so 50001 lines are kept before the warning is added
            // and the loop stops.
            if (_nbLignes > 50000) {
                _ch.append("\n       <!> File too long. Shortened for memory security. <!>\n");
                break;
            }
        }
        // Closing the reader also closes the caller's input stream.
        br.close();

    }

    public String getChaine() {
        return _ch.toString();
    }

    public int getNombreLignes() {
        return _nbLignes;
    }
}
