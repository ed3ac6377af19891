package evrilio.foxta.file;

/**
 * <p>
 * Commun interface to use for encoding and decoding files for the communication
 * between Foxta and LcPc.
 * </p>
 */
public interface CodecConstants {
    /**
     * String defining one or several spaces.
     */
    public final static String TAB = "\\s+";

    /**
     * A slash, captured as a group.
     */
    public final static String SLASH = "(/)";

    /**
     * Zero or more whitespace characters, used around rows so leading and trailing spaces are
     * accepted.
     */
    public final static String OPTIONAL_TAB = "\\s*";
    /**
     * String (i.e a title), can be between invert commas or not.
     */
    public final static String CHAINE = "(\"?.*\"?)";
    /**
     * Definition of a date.
     */
    public final static String DATE = "(\\w\\w\\w\\s\\w\\w\\w\\s[\\d\\s]\\d\\s\\d\\d:\\d\\d:\\d\\d\\s\\d\\d\\d\\d)";
    public final static String ENTIER_POSITIF = "(\\d+)";
    public final static String VALEUR_ENTRE_GUILLEMETS = "\"\\s*(\\d+)\"";


    /**
     * @deprecated Scientific notation can be write in several way : 1.2e1,
     *             0.12e2, 0.12E2 etc...
     */
    @Deprecated
    public final static String DOUBLE = "(\\+|\\-)?(\\d*\\.\\d+|\\d+\\.\\d*)((e|E)(\\+|\\-){0,1}\\d+){0,1}";
    public final static String DOUBLE_SIMPLE = "(\\-?\\d+\\.\\d+)";
    public final static String DOUBLE_SCIENTIFIQUE = "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)";
    /**
     * One captured numeric token: an optional sign, digits with a dot or comma decimal, and an
     * optional exponent, or Infinity, NaN, #VALUE! or a run of asterisks.
     */
    public final static String MIXED = "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)";
    public final static String FAMILY = "([A-Z]|[a-z]|0)";
    public final static String TAB_CHARACTER = "\t";
    public final static String SLASH_CHARACTER = "/";
}
