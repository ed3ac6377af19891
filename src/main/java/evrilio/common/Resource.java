package evrilio.common;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * System of ressource for all the applications. Internationalized via a
 * ResourceBundle.
 * 
 */
public final class Resource {
	/** The attribute containing every fixed strings (menu labels etc.) */
	private static ResourceBundle _rb = null;

	/** Locale of the system ressources. */
	private static Locale _locale = null;

	/** Private constructor */
	private Resource() {
	}

	/**
	 * Initializes all of the ressources. Needs this call at the starting point
	 * of the application to correctly use Resource
	 */
	public static void initialize(final String projet, final Locale locale) {
		_locale = locale;
		try {
			_rb = ResourceBundle.getBundle(projet, _locale);
		} catch (MissingResourceException e1) {
			// Fallback looks under "resources/" with this class's loader; if it misses too,
			// MissingResourceException propagates.
			_rb = ResourceBundle.getBundle("resources/" + projet, _locale, Resource.class.getClassLoader());
		}

		if (_rb == null) { // Pas normal de trouver zéro resource
			throw new NullPointerException();
		}
	}
	
	/**
	* @return Is the project locale french
	**/
	public static boolean isFr() {
		// Language comparison, so any French locale matches, including one for France.
		return _locale != null && Locale.FRENCH.getLanguage().equals(_locale.getLanguage());
	}
	
	/**
	* @return The current locale of the ressources
	**/
	public static String getLocale() {
		// Throws if initialize has not been called.
		String locale = _locale.getDisplayLanguage(_locale);
		if (locale.length()>1)
			locale = locale.substring(0,1).toUpperCase()+locale.substring(1); // first letter in upper case
		return locale;
	}

	/**
	 * Looks up the label of the key, returning the key itself when it cannot
	 * be resolved.
	 */
	private static String getLabelImpl(String key) {
		try {
			// A null key throws NullPointerException here, which is not caught.
			if (_rb == null || // If no ressource has been initialized, return
								// the key
					key.contains(":\\") ||
					key.trim().isEmpty()) { // Blank keys are not interpreted
				return key;
			}
			return _rb.getString(key);
		} catch (MissingResourceException ex) {
			System.err.println("<Ressource.getLabel()> Unable to find the following resource : \"" + key + "\" ["
					+ Tools.getSummarizedThrowableTrace(ex, 3) + ", " + Tools.getSummarizedThrowableTrace(ex, 4) + ", "
					+ Tools.getSummarizedThrowableTrace(ex, 5) + ", " + Tools.getSummarizedThrowableTrace(ex, 6) + ", "
					+ Tools.getSummarizedThrowableTrace(ex, 7) + ", " + Tools.getSummarizedThrowableTrace(ex, 8) + "]");
			// A missing key falls back to the key itself, so callers always get a string.
			return key;
		}
	}

	/**
	 * @param key
	 *            Key in the ResourceBundle
	 * @return The associated string value
	 */
	public static String getLabel(String key) {
		return getLabelImpl(key);
	}

	/**
	 * @param key
	 *            Key in the ResourceBundle
	 * @param strings
	 *            Couples of pattern/strings to substitute. Each couple must be
	 *            like {"patter",
	 *            "string"}. If more than one pattern/string couple is
	 *            specified, the associated label will contain all the
	 *            substitutions.
	 * @return The associated string value with the specified substitutions
	 */
	public static String getLabel(String key, String... strings) {
		// Arguments are pattern/replacement pairs; an odd count is refused.
		if (strings.length % 2 != 0)
			throw new IllegalArgumentException("Pattern/string couples must be specified with an aven number of strings");
		String label = getLabelImpl(key);
		for (int i=0; i<strings.length; i+=2) {
			// Replacements run in order on the running result, so a later pattern can match text
			// inserted by an earlier one.
			label = label.replace(strings[i], strings[i+1]);
		}
		return label;
	}

	/**
	 * @param key
	 *            Key in the ResourceBundle
	 * @return The associated string value
	 */
	public static String getToolTip(String key) {
		return getLabelImpl(key);
	}

	public static boolean isDefined(String key) {
		if (key == null) {
			return false;
		}
		// Throws if initialize has not been called.
		return _rb.containsKey(key);
	}
}
