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
 * Décodeur des fichiers GP01.
 * 
 */
public class GP01Decoder extends Decoder {

    // liste des résultats
    private final List2<LoadResult> loadResults;

    /**
     * Constructeur
     * 
     * @param inputStream
     *            le flux d'entrée
     * @throws java.io.IOException
     *             en cas d'erreur de lecture
     */
    public GP01Decoder(final InputStream inputStream) throws IOException {
        // The whole file is read in this constructor, so the decoder holds every parsed line once
        // it is built and never reads the stream again.
        super();

        String ligne;
        Pattern pattern;
        Matcher matcher;
        BufferedReader reader;

        // Results are kept in file order, so index 0 is the first valid line of the file. An empty
        // stream leaves this list empty.
        this.loadResults = new SmartList<LoadResult>();

        // création du lecteur
        reader = new BufferedReader(new InputStreamReader(inputStream));

        // The outer try turns both kinds of bad input into the same outcome. Reading stops quietly
        // and the lines already parsed are kept.
        try {

            // The inner try only changes a NumberFormatException into a NullPointerException, so
            // the outer catch handles both cases the same way.
            try {

                // Each line must hold exactly one record. A blank line fails the match below and
                // ends reading, even if valid lines follow it.
                while ((ligne = reader.readLine()) != null) {

                    // déclanche l'analyse de la ligne
                    pattern = Pattern.compile("\\s*" +
                                              "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" +
                                              "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" +
                                              "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" +
                                              "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" +
                                              "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" +
                                              "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" +
                                              "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" +
                                              "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" +
                                              "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" +
                                              "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" +
                                              "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" +
                                              "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" +
                                              "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");

                    // The pattern wants exactly 13 tokens split by whitespace, with optional
                    // whitespace at the start and end. A token may be a signed decimal using
                    // either '.' or ',', with an optional exponent, or one of Infinity, NaN,
                    // #VALUE!, or a run of '*'. A line with 12 or 14 tokens does not match.
                    matcher = pattern.matcher(ligne);

                    // impossible de parser la ligne
                    if (!matcher.matches()) {

                        // This exception is a signal, not an error. It is caught below to stop at
                        // the first line that does not match, without failing the decoder.
                        throw new NullPointerException("impossible de lire une ligne");

                    }

                    // va chercher les valeurs en les parsant
                    // appel ensuite le constructeur de la classe LoadResult

                    // stocke le résultat
                    this.loadResults.add(new LoadResult(this.smartParseInteger(matcher.group(1)),
                                                        this.smartParseDouble(matcher.group(2)),
                                                        this.smartParseDouble(matcher.group(3)),
                                                        this.smartParseDouble(matcher.group(4)),
                                                        this.smartParseDouble(matcher.group(5)),
                                                        this.smartParseDouble(matcher.group(6)),
                                                        this.smartParseDouble(matcher.group(7)),
                                                        this.smartParseDouble(matcher.group(8)),
                                                        this.smartParseDouble(matcher.group(9)),
                                                        this.smartParseDouble(matcher.group(10)),
                                                        this.smartParseDouble(matcher.group(11)),
                                                        this.smartParseDouble(matcher.group(12)),
                                                        this.smartParseDouble(matcher.group(13))));

                }

            } catch (NumberFormatException ex) {

                // A token can pass the pattern and still be refused by the parser, for example a
                // decimal in the first column, which is read as an integer. That case also ends
                // reading at this line.
                throw new NullPointerException("impossible de parser un nombre");

            }

        } catch (NullPointerException ex) {

            // arrête la lecture à la première ligne invalide

        }

        // ferme le lecteur
        reader.close();

    }

    /**
     * Retourne le nombre de résultats de sollicitations (cotes fixes par groupes de pieux) contenus dans le fichier GP01
     * 
     * @return le nombre de résultats de sollicitations
     */
    public int getLoadResultCount() {

        // This counts only the lines before the first invalid line. It is 0 for an empty file or
        // one whose first line is invalid.
        return this.loadResults.size();

    }

    /**
     * Retourne un résultat de sollicitation (cotes fixes par groupes de pieux)
     * 
     * @param index
     *            l'indice du résultat (base 0)
     * @return le résultat de sollicitation
     */
    public LoadResult getLoadResult(final int index) {

        // The index is 0-based in file order. It is not the load index stored in the result.
        return this.loadResults.get(index);

    }

    /**
     * Résultat de sollicitation
     * 
     */
    public static class LoadResult {

        // indice du chargement cumulé
        private final int loadIndex;
        // force globale en tête
        private final double tx;
        // moment de renversement en tête
        private final double my;
        /**
         * The 13 columns are kept in file order after the load index: tx, my, ty, mx, tz, mz, then
         * ux, wy, uy, wx, uz, wz.
         */
        private final double ty;
        private final double mx;
        // force globale en tête
        private final double tz;
        // moment de renversement en tête
        private final double mz;
        private final double ux;
        private final double wy;
        private final double uy;
        private final double wx;
        private final double uz;
        private final double wz;

        /**
         * Constructeur
         * 
         * @param loadIndex
         *            indice du cumulé
         * @param tx
         *            force globale en tête
         * @param my
         *            moment de renversement en tête
         * @param tz
         *            force globale en tête
         * @param mz
         *            moment de renversement en tête
         */
        private LoadResult(final int loadIndex,
                           final double tx,
                           final double my,
                           final double ty,
                           final double mx,
                           final double tz,
                           final double mz,
                           final double ux,
                           final double wy,
                           final double uy,
                           final double wx,
                           final double uz,
                           final double wz) {

            // All values are final, so a result never changes after its line is parsed.
            super();

            this.loadIndex = loadIndex;
            this.tx = tx;
            this.my = my;
            this.ty = ty;
            this.mx = mx;
            this.tz = tz;
            this.mz = mz;
            this.ux = ux;
            this.wy = wy;
            this.uy = uy;
            this.wx = wx;
            this.uz = uz;
            this.wz = wz;

        }

        /**
         * Retourne l'indice du cumulé
         * 
         * @return l'indice du cumulé
         */
        public int getLoadIndex() {

            return this.loadIndex;

        }

        /**
         * Retourne la force globale en tête
         * 
         * @return la force globale en tête
         */
        public double getTx() {

            return this.tx;

        }

        /**
         * Retourne le moment de renversement en tête
         * 
         * @return le moment de renversement en tête
         */
        public double getMy() {

            return this.my;

        }

        public double getTy() {

            return this.ty;

        }

        public double getMx() {

            return this.mx;

        }

        /**
         * Retourne la force globale en tête
         * 
         * @return la force globale en tête
         */
        public double getTz() {

            return this.tz;

        }

        /**
         * Retourne le moment de renversement en tête
         * 
         * @return le moment de renversement en tête
         */
        public double getMz() {

            return this.mz;

        }

        public double getUx() {

            return this.ux;

        }

        public double getWy() {

            return this.wy;

        }

        public double getUy() {

            return this.uy;

        }

        public double getWx() {

            return this.wx;

        }

        public double getUz() {

            return this.uz;

        }

        public double getWz() {

            return this.wz;

        }

    }

}
