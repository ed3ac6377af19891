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
 * Décodeur des fichiers GP02.
 * 
 */
public class GP02Decoder extends Decoder {

    // liste des résultats
    private final List2<PileResult> pileResults;

    /**
     * Constructeur
     * 
     * @param inputStream
     *            le flux d'entrée
     * @throws java.io.IOException
     *             en cas d'erreur de lecture
     */
    public GP02Decoder(final InputStream inputStream) throws IOException {

        // The whole file is read in this constructor. The results are later used by GP03Decoder
        // and GP04Decoder to size and place their binary records.
        super();

        String ligne;
        Pattern pattern;
        Matcher matcher;
        BufferedReader reader;

        // Results are kept in file order, so index 0 is the first valid line. An empty stream
        // gives an empty list.
        this.pileResults = new SmartList<PileResult>();

        // création du lecteur
        reader = new BufferedReader(new InputStreamReader(inputStream));

        // The outer try makes a line that does not match and a number that cannot be parsed end up
        // the same way. Reading stops and the earlier lines are kept.
        try {

            // The inner try only changes a NumberFormatException into a NullPointerException, so
            // the outer catch can handle it.
            try {

                // Each line must be one record. A blank line ends reading, even if valid lines
                // follow it.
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
                                              "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");

                    // The pattern wants exactly 10 tokens split by whitespace. A token is a signed
                    // decimal using '.' or ',', with an optional exponent, or Infinity, NaN,
                    // #VALUE!, or a run of '*'.
                    matcher = pattern.matcher(ligne);

                    // impossible de parser la ligne
                    if (!matcher.matches()) {

                        // This exception is caught below as a stop signal. It is not passed up to
                        // the caller.
                        throw new NullPointerException("impossible de lire une ligne");

                    }

                    // va chercher les valeurs en les parsant
                    // appel ensuite le constructeur de la classe PileResult

                    // stocke le résultat
                    this.pileResults.add(new PileResult(this.smartParseInteger(matcher.group(1)),
                                                        this.smartParseInteger(matcher.group(2)),
                                                        this.smartParseInteger(matcher.group(3)),
                                                        this.smartParseDouble(matcher.group(4)),
                                                        this.smartParseDouble(matcher.group(5)),
                                                        this.smartParseDouble(matcher.group(6)),
                                                        this.smartParseDouble(matcher.group(7)),
                                                        this.smartParseDouble(matcher.group(8)),
                                                        this.smartParseDouble(matcher.group(9)),
                                                        this.smartParseInteger(matcher.group(10))));

                }

            } catch (NumberFormatException ex) {

                // The column that can fail here is one the pattern accepts but the integer or
                // double parser refuses.
                throw new NullPointerException("impossible de parser un nombre");

            }

        } catch (NullPointerException ex) {

            // arrête la lecture à la première ligne invalide

        }

        // ferme le lecteur
        reader.close();

    }

    /**
     * Retourne le nombre de résultats de sollicitations (par pieu) contenus dans le fichier GP02
     * 
     * @return le nombre de résultats de sollicitations
     */
    public int getPileResultCount() {

        // This counts only the lines before the first invalid line.
        return this.pileResults.size();

    }

    /**
     * Retourne un résultat de sollicitation (par pieu)
     * 
     * @param index
     *            l'indice du résultat (base 0)
     * @return le résultat de sollicitation
     */
    public PileResult getPileResult(final int index) {

        // The index is 0-based in file order. It is not the pile index stored in the result.
        return this.pileResults.get(index);

    }

    /**
     * Renvoie un stream des résultats de sollicitations (groupes par pieux).
     * 
     * @return un stream des résultats de sollicitations (groupes par pieux).
     */
    public Stream<PileResult> stream() {

        // The stream follows file order and includes only the lines parsed before the first
        // invalid line.
        return this.pileResults.stream();

    }

    /**
     * Résultat de sollicitation
     * 
     */
    public static class PileResult {

    	// indice du chargement cumulé
        private final int loadIndex;
    	// numéro de la famille de tiges
        private final int familyIndex;
    	// numéro du groupe de pieu
        private final int pileIndex;
    	// moment fléchissant en tête
        private final double t1;
    	// moment fléchissant en pied
        private final double m1;
    	// effort normal en tête
        private final double t2;
    	// effort normal en pied
        private final double m2;
    	// effort tranchant en tête
        private final double t3;
    	// effort tranchant en pied
        private final double m3;
    	// nombre de tranches
        private final int nel;

        /**
         * Constructeur
         * 
         * @param loadIndex
         *            l'indice du chargement cumulé
         * @param familyIndex
         *            le numéro de la famille de tiges
         * @param pileIndex
         *            le numéro de groupe de pieux
         * @param t1
         *            moment fléchissant en tête
         * @param m1
         *            moment fléchissant en pied
         * @param t2
         *            effort normal en tête
         * @param m2
         *            effort normal en pied
         * @param t3
         *            effort tranchant en tête
         * @param m3
         *            effort tranchant en pied
         * @param nel
         *            nombre de tranches
         */
        private PileResult(final int loadIndex,
                           final int familyIndex,
                           final int pileIndex,
                           final double t1,
                           final double m1,
                           final double t2,
                           final double m2,
                           final double t3,
                           final double m3,
                           final int nel) {

            // All values are final. nel is the value GP03Decoder and GP04Decoder multiply by 3 to
            // get a pile's record count.
            super();

            this.loadIndex = loadIndex;
            this.familyIndex = familyIndex;
            this.pileIndex = pileIndex;
            this.t1 = t1;
            this.m1 = m1;
            this.t2 = t2;
            this.m2 = m2;
            this.t3 = t3;
            this.m3 = m3;
            // nel sets the size of this pile's block in the binary files. A wrong value moves the
            // offsets of every later pile.
            this.nel = nel;

        }

        /**
         * Retourne l'indice du chargement cumulé.
         * 
         * @return l'indice du chargement cumulé
         */
        public int getLoadIndex() {

            return this.loadIndex;

        }

        /**
         * Retourne le numéro de la famille de tiges.
         * 
         * @return le numéro de la famille de tiges
         */
        public int getFamilyIndex() {

            return this.familyIndex;

        }

        /**
         * Retourne le numéro de groupe de pieux.
         * 
         * @return le numéro de groupe de pieux
         */
        public int getPileIndex() {

            return this.pileIndex;

        }

        /**
         * Retourne le moment fléchissant en tête.
         * 
         * @return le moment fléchissant en tête
         */
        public double getT1() {

            return this.t1;

        }

        /**
         * Retourne le moment fléchissant en pied.
         * 
         * @return le moment fléchissant en pied
         */
        public double getM1() {

            return this.m1;

        }

        /**
         * Retourne l'effort normal en tête.
         * 
         * @return l'effort normal en tête
         */
        public double getT2() {

            return this.t2;

        }

        /**
         * Retourne l'effort normal en pied.
         * 
         * @return l'effort normal en pied
         */
        public double getM2() {

            return this.m2;

        }

        /**
         * Retourne l'effort tranchant en tête.
         * 
         * @return l'effort tranchant en tête
         */
        public double getT3() {

            return this.t3;

        }

        /**
         * Retourne l'effort tranchant en pied.
         * 
         * @return l'effort tranchant en pied
         */
        public double getM3() {

            return this.m3;

        }

        /**
         * Renvoit le nombre de tranches.
         * 
         * @return le nombre de tranches
         */
        public int getNel() {

            return this.nel;

        }

    }

}
