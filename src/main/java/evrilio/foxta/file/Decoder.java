package evrilio.foxta.file;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import evrilio.common.List2;

/**
 * <p>Classe de base des décodeurs de fichiers produits par les exécutables de calcul, et des
 * décodeurs de fichiers historiques.</p>
 *
 * <p>Elle regroupe les conversions tolérantes des valeurs captées par le motif
 * {@link CodecConstants#MIXED} : virgule ou point décimal, exposant, Infinity, NaN, et les
 * valeurs qu'un tableur ou un format Fortran écrit à la place d'un nombre ("#VALUE!" ou une suite
 * d'astérisques).</p>
 */
public abstract class Decoder implements CodecConstants
{
	/**
	 * One number, without capturing group: the MIXED token less its run of asterisks, which the
	 * callers add as they need ("(" + nbRegex + "|\\*+)").
	 */
	protected static final String nbRegex = "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!";

	/**
	 * Date lines written by the kernels use the C asctime layout, e.g. "Mon Jan  5 12:34:56 2009";
	 * the day is padded with a space, which is folded before parsing.
	 */
	private static final String ASCTIME_PATTERN = "EEE MMM d HH:mm:ss yyyy";

	/**
	 * <p>Fournit, à chaque appel, un nouveau flux sur un même fichier. Les décodeurs de fichiers
	 * binaires volumineux ne lisent le fichier qu'à la demande et le rouvrent pour chaque requête.</p>
	 */
	public interface InputStreamProvider
	{
		InputStream getInputStream() throws IOException;
	}

	/**
	 * <p>Entier lu dans un fichier de résultats. Un champ trop étroit pour le nombre est écrit
	 * comme une suite d'astérisques : isStar() le signale et get() n'a alors pas de valeur.</p>
	 */
	public static class ParsedInteger
	{
		private final boolean star;
		private final int value;

		private ParsedInteger(boolean star, int value)
		{
			this.star = star;
			this.value = value;
		}

		public boolean isStar()
		{
			return star;
		}

		/**
		 * @throws IllegalStateException when the field was a run of asterisks.
		 */
		public int get()
		{
			if (star)
			{
				throw new IllegalStateException("The integer was written as asterisks");
			}
			return value;
		}
	}

	protected Decoder()
	{
	}

	/**
	 * <p>Liste d'entiers rangée sous un code, pour les décodeurs qui classent leurs valeurs par
	 * code (fichiers .B0x, .sci).</p>
	 *
	 * @return null : un décodeur qui ne range rien sous ce code n'a pas de liste.
	 */
	public List2<Integer> get(int code)
	{
		// Null rather than an empty list; callers must check for null before iterating.
		return null;
	}

	/**
	 * <p>Liste de valeurs rangée sous un code, pour les décodeurs qui classent leurs valeurs par
	 * code (fichiers .B0x, .sci).</p>
	 *
	 * @return null : un décodeur qui ne range rien sous ce code n'a pas de liste.
	 */
	public List2<?> get(String code)
	{
		return null;
	}

	/**
	 * True when the token is a run of asterisks, which a Fortran kernel writes when a number does
	 * not fit its field.
	 */
	private static boolean isStars(String s)
	{
		// An empty token is not a run of asterisks, so smartParseDouble passes it on to
		// parseDouble, which throws.
		return !s.isEmpty() && s.chars().allMatch(c -> c == '*');
	}

	/**
	 * <p>Convertit un nombre lu dans un fichier. Le séparateur décimal peut être un point ou une
	 * virgule ; "#VALUE!" et une suite d'astérisques donnent NaN ; "Infinity", "-Infinity" et
	 * "NaN" sont acceptés.</p>
	 *
	 * @param s Texte du nombre (les espaces autour sont ignorés).
	 * @return La valeur.
	 * @throws NumberFormatException si le texte n'est pas un nombre.
	 */
	public static double smartParseDouble(String s)
	{
		String t = s.trim();
		if (t.equals("#VALUE!") || isStars(t))
		{
			return Double.NaN;
		}
		// Only the separator is swapped: "1,5E3" gives 1500.0. A thousands separator is not
		// handled: "1.234,5" becomes "1.234.5" and throws.
		return Double.parseDouble(t.replace(',', '.'));
	}

	/**
	 * <p>Convertit un entier lu dans un fichier. Un nombre écrit avec une partie décimale nulle ou
	 * un exposant ("3.", "3,0", "1E2") est accepté.</p>
	 *
	 * @throws NumberFormatException si le texte n'est pas un entier (astérisques, NaN, partie
	 *                               décimale non nulle, dépassement).
	 */
	public static int smartParseInteger(String s)
	{
		long value = smartParseLong(s);
		// The long is range-checked rather than cast: "3000000000" throws instead of wrapping to a
		// negative int.
		if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE)
		{
			throw new NumberFormatException("Integer out of range : " + s);
		}
		return (int) value;
	}

	/**
	 * Same rules as {@link #smartParseInteger(String)}, for a long.
	 */
	public static long smartParseLong(String s)
	{
		String t = s.trim();
		if (t.startsWith("+"))
		{
			t = t.substring(1);
		}
		try
		{
			// Plain integers are tried first so large longs keep full precision; the double
			// fallback loses exactness above 2^53.
			return Long.parseLong(t);
		}
		catch (NumberFormatException e)
		{
			// Not a plain integer: read it as a number and keep it only if it is whole.
			double d = smartParseDouble(s);
			// Whole values only: "3.", "3,0" and "1E2" give 3, 3 and 100; "3.5", NaN, Infinity and
			// asterisks throw.
			if (Double.isNaN(d) || Double.isInfinite(d) || d != Math.rint(d) || Math.abs(d) > Long.MAX_VALUE)
			{
				throw new NumberFormatException("Not an integer : " + s);
			}
			return (long) d;
		}
	}

	/**
	 * <p>Comme {@link #smartParseInteger(String)}, mais une suite d'astérisques est rendue comme un
	 * entier marqué isStar() au lieu d'une erreur : l'appelant le remplace par une valeur déduite
	 * de sa position dans le fichier.</p>
	 */
	public static ParsedInteger smartParseInteger2(String s)
	{
		if (isStars(s.trim()))
		{
			// The 0 is a placeholder: get() throws for a starred value, so it is never returned.
			return new ParsedInteger(true, 0);
		}
		return new ParsedInteger(false, smartParseInteger(s));
	}

	/**
	 * <p>Convertit une date au format asctime ("Mon Jan  5 12:34:56 2009").</p>
	 *
	 * @param s Texte de la date ; les espaces en trop et les guillemets autour sont ignorés.
	 * @return La date, dans le fuseau horaire de la machine.
	 * @throws DecodingException si le texte n'est pas une date de ce format.
	 */
	public static Date smartParseDate(String s) throws DecodingException
	{
		if (s == null)
		{
			throw new DecodingException("Unable to read the date", s);
		}
		String t = s.trim();
		// The length check keeps a lone quote character from being taken as both the opening and
		// the closing quote, where substring would throw.
		if (t.length() >= 2 && t.startsWith("\"") && t.endsWith("\""))
		{
			t = t.substring(1, t.length() - 1).trim();
		}
		// Locale.ENGLISH reads the English day and month names whatever the machine locale; a new
		// SimpleDateFormat is made per call because the class is not thread-safe. Folding
		// whitespace turns "Jan  5" into "Jan 5".
		try
		{
			// Lenient: the day of the month wins over a day name that does not match it.
			return new SimpleDateFormat(ASCTIME_PATTERN, Locale.ENGLISH).parse(t.replaceAll("\\s+", " "));
		}
		catch (ParseException e)
		{
			throw new DecodingException("Unable to read the date", s);
		}
	}

	/**
	 * <p>Date telle qu'elle est montrée à l'utilisateur (date et heure, dans la langue de
	 * l'interface).</p>
	 */
	public static String getPrettyDateFormat(Date date)
	{
		// The text follows the default locale and time zone of the machine.
		return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM).format(date);
	}

	/**
	 * Copies the boxed values into a new primitive array; a null entry throws
	 * NullPointerException.
	 */
	public static double[] unboxDoubleArray(Double[] array)
	{
		double[] result = new double[array.length];
		for (int i = 0; i < array.length; i++)
		{
			result[i] = array[i];
		}
		return result;
	}
}
