package evrilio.common;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by every module: number parsing and formatting, arrays, colors, strings
 * and stack traces. Never instantiated.
 */
public final class Tools {

	/**
	 * Tolerance of areApproximatelyEqual when none is given.
	 */
	public static final double DEFAULT_EQUALITY_THRESHOLD = 1E-9;

	/**
	 * One generator for all random colors. Random's methods may be called from several threads.
	 */
	private static final Random RANDOM = new Random();

	private static final Pattern HTML_LINE_BREAK_PATTERN = Pattern.compile("(?i)<br\\s*/?>");
	private static final Pattern HTML_TAG_PATTERN = Pattern.compile("<[^<>]*>");
	/**
	 * Matches hex (&#x3C3;), decimal (&#963;) or a name that may end in digits (&sup2;).
	 */
	private static final Pattern HTML_ENTITY_PATTERN = Pattern.compile("&(#x[0-9a-fA-F]+|#[0-9]+|[a-zA-Z]+[0-9]*);");

	/**
	 * Parallel to HTML_ENTITY_VALUES: the name at index i is replaced by the value at the same
	 * index, so both arrays must be edited together.
	 */
	private static final String[] HTML_ENTITY_NAMES = {
		"nbsp", "amp", "lt", "gt", "quot", "apos", "deg", "plusmn", "sup2", "sup3", "micro", "middot", "times", "divide",
		"le", "ge", "ne", "infin", "asymp", "minus", "radic", "sum", "prime", "rarr", "larr", "bull", "hellip", "eacute", "egrave",
		"agrave", "ccedil", "ecirc",
		"alpha", "beta", "gamma", "delta", "epsilon", "zeta", "eta", "theta", "iota", "kappa", "lambda", "mu", "nu", "xi",
		"omicron", "pi", "rho", "sigma", "tau", "upsilon", "phi", "chi", "psi", "omega",
		"Alpha", "Beta", "Gamma", "Delta", "Epsilon", "Zeta", "Eta", "Theta", "Iota", "Kappa", "Lambda", "Mu", "Nu", "Xi",
		"Omicron", "Pi", "Rho", "Sigma", "Tau", "Upsilon", "Phi", "Chi", "Psi", "Omega"
	};
	private static final String[] HTML_ENTITY_VALUES = {
		" ", "&", "<", ">", "\"", "'", "\u00B0", "\u00B1", "\u00B2", "\u00B3", "\u00B5", "\u00B7", "\u00D7", "\u00F7",
		"\u2264", "\u2265", "\u2260", "\u221E", "\u2248", "\u2212", "\u221A", "\u2211", "\u2032", "\u2192", "\u2190", "\u2022", "\u2026", "\u00E9", "\u00E8",
		"\u00E0", "\u00E7", "\u00EA",
		"\u03B1", "\u03B2", "\u03B3", "\u03B4", "\u03B5", "\u03B6", "\u03B7", "\u03B8", "\u03B9", "\u03BA", "\u03BB", "\u03BC", "\u03BD", "\u03BE",
		"\u03BF", "\u03C0", "\u03C1", "\u03C3", "\u03C4", "\u03C5", "\u03C6", "\u03C7", "\u03C8", "\u03C9",
		"\u0391", "\u0392", "\u0393", "\u0394", "\u0395", "\u0396", "\u0397", "\u0398", "\u0399", "\u039A", "\u039B", "\u039C", "\u039D", "\u039E",
		"\u039F", "\u03A0", "\u03A1", "\u03A3", "\u03A4", "\u03A5", "\u03A6", "\u03A7", "\u03A8", "\u03A9"
	};

	private Tools() {
	}

	// ---------------------------------------------------------------- numbers

	/**
	 * The value as the formatter prints it; when the formatter refuses it, the plain Java text
	 * of the value.
	 */
	public static String formatValue(double value, Formatter formatter) {
		try {
			return formatter.valueToString(value);
		} catch (ParseException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * The value rounded to what the formatter shows, e.g. 1.23456 with a "0.00" formatter gives
	 * 1.23. A value the formatter cannot print back is returned unchanged.
	 */
	public static double truncateValue(double value, Formatter formatter) {
		// NaN and infinities are passed through as they are, without a round trip through the
		// formatter.
		if (Double.isNaN(value) || Double.isInfinite(value))
			return value;
		try {
			Object parsed = formatter.stringToValue(formatter.valueToString(value));
			// A parse result that is not a Number, null included, leaves the value unchanged.
			if (parsed instanceof Number)
				return ((Number) parsed).doubleValue();
			return value;
		} catch (ParseException e) {
			return value;
		}
	}

	public static boolean areApproximatelyEqual(double a, double b) {
		return areApproximatelyEqual(a, b, DEFAULT_EQUALITY_THRESHOLD);
	}

	/**
	 * True when a and b differ by no more than threshold (two equal infinities are equal too).
	 */
	public static boolean areApproximatelyEqual(double a, double b, double threshold) {
		// The a == b test is what makes equal infinities equal: their difference is NaN, which
		// fails the <= test. NaN fails both tests, so it is never approximately equal to anything.
		return a == b || Math.abs(a - b) <= threshold;
	}

	/**
	 * The value brought back into [minimum, maximum].
	 */
	public static double restrict(double value, double minimum, double maximum) {
		// When minimum > maximum the result is always minimum. A NaN value comes back as NaN.
		return Math.max(minimum, Math.min(maximum, value));
	}

	/**
	 * The value brought back into [minimum, maximum].
	 */
	public static float restrict(float value, float minimum, float maximum) {
		return Math.max(minimum, Math.min(maximum, value));
	}

	/**
	 * Smallest of the values; +Infinity for none.
	 */
	public static double min(double... values) {
		// A NaN among the values makes the result NaN.
		double min = Double.POSITIVE_INFINITY;
		for (double value : values)
			min = Math.min(min, value);
		return min;
	}

	/**
	 * Greatest of the values; -Infinity for none.
	 */
	public static double max(double... values) {
		double max = Double.NEGATIVE_INFINITY;
		for (double value : values)
			max = Math.max(max, value);
		return max;
	}

	/**
	 * Angle of the vector from origin to point, in radians, in [0, 2&pi;).
	 */
	public static double getAbsoluteAngle(Point2D origin, Point2D point) {
		double angle = Math.atan2(point.getY() - origin.getY(), point.getX() - origin.getX());
		// atan2 gives (-π, π]. Adding 2π to a negative angle maps -π/2 to 3π/2. Equal points give
		// 0.
		return angle < 0 ? angle + 2 * Math.PI : angle;
	}

	// ---------------------------------------------------------------- arrays and collections

	/**
	 * Index of the first element equal to object (null matches null), or -1.
	 */
	public static int indexOf(Object[] array, Object object) {
		for (int i = 0; i < array.length; i++)
			if (array[i] == null ? object == null : array[i].equals(object))
				return i;
		return -1;
	}

	public static boolean contains(Object[] array, Object object) {
		return indexOf(array, object) >= 0;
	}

	public static boolean contains(int[] array, int value) {
		for (int element : array)
			if (element == value)
				return true;
		return false;
	}

	/**
	 * A new array with the elements in the opposite order; the given array is left as is.
	 */
	public static <T> T[] reverseArray(T[] array) {
		// Arrays.copyOf keeps the runtime component type, which new T[] cannot; every copied slot
		// is then overwritten.
		T[] reversed = Arrays.copyOf(array, array.length);
		for (int i = 0; i < array.length; i++)
			reversed[i] = array[array.length - 1 - i];
		return reversed;
	}

	public static int[] reverseArray(int[] array) {
		int[] reversed = new int[array.length];
		for (int i = 0; i < array.length; i++)
			reversed[i] = array[array.length - 1 - i];
		return reversed;
	}

	public static double[] reverseArray(double[] array) {
		double[] reversed = new double[array.length];
		for (int i = 0; i < array.length; i++)
			reversed[i] = array[array.length - 1 - i];
		return reversed;
	}

	/**
	 * A new array, one longer, with element at the end.
	 */
	public static <T> T[] append(T[] array, T element) {
		// The new last slot starts as null, then element fills it.
		T[] result = Arrays.copyOf(array, array.length + 1);
		result[array.length] = element;
		return result;
	}

	/**
	 * Removes from the collection, in place, the elements the selector does not select, and
	 * returns the same collection.
	 */
	public static <T, C extends Collection<T>> C applyFilter(C collection, Selector<? super T> selector) {
		// The lists of the program iterate over a snapshot that cannot remove, so the selected
		// elements are put back in a cleared collection instead
		ArrayList<T> selected = new ArrayList<>(collection.size());
		for (T element : collection)
			if (selector.shouldSelect(element))
				selected.add(element);
		// The selection pass finishes before the clear. A collection with nothing to drop is left
		// untouched.
		if (selected.size() != collection.size()) {
			collection.clear();
			collection.addAll(selected);
		}
		return collection;
	}

	/**
	 * The elements of the array the selector selects, in order, in an array of the same type.
	 */
	public static <T> T[] arrayAmong(T[] array, Selector<? super T> selector) {
		// A full-length scratch copy of the same component type; the final copyOf trims it to
		// count.
		T[] result = Arrays.copyOf(array, array.length);
		int count = 0;
		for (T element : array)
			if (selector.shouldSelect(element))
				result[count++] = element;
		return Arrays.copyOf(result, count);
	}

	/**
	 * The constants of the set the selector selects, in declaration order.
	 */
	public static <E extends Enum<E>> E[] arrayAmong(EnumSet<E> set, Selector<? super E> selector) {
		// The set may be empty, so its complement is added to reach some constant of the enum.
		// This is empty only for an enum without constants.
		EnumSet<E> all = EnumSet.copyOf(set);
		all.addAll(EnumSet.complementOf(set));
		if (all.isEmpty())
			throw new IllegalArgumentException("enum without constant");
		// getDeclaringClass, not getClass: a constant with a body is an anonymous subclass whose
		// class has no constants.
		E[] constants = all.iterator().next().getDeclaringClass().getEnumConstants();
		ArrayList<E> selected = new ArrayList<>();
		for (E element : set)
			if (selector.shouldSelect(element))
				selected.add(element);
		// The zero-length copy types the result as the enum's array. EnumSet iterates in
		// declaration order, so the result keeps it.
		return selected.toArray(Arrays.copyOf(constants, 0));
	}

	/**
	 * The constant of the enum whose getCode() is code, or null if there is none.
	 */
	public static <E extends Enum<E> & CodedEnum> E findEnumValueWithCode(Class<E> enumClass, int code) {
		// With duplicate codes, the constant declared first wins.
		for (E constant : enumClass.getEnumConstants())
			if (constant.getCode() == code)
				return constant;
		return null;
	}

	/**
	 * The constant of the enum whose getCode() is code, or defaultValue if there is none.
	 */
	public static <E extends Enum<E> & CodedEnum> E findEnumValueWithCode(Class<E> enumClass, int code, E defaultValue) {
		E constant = findEnumValueWithCode(enumClass, code);
		return constant != null ? constant : defaultValue;
	}

	// ---------------------------------------------------------------- files

	/**
	 * Copies source over destination. Returns false when the copy failed.
	 */
	public static boolean copyFile(File source, File destination) {
		try {
			// Without REPLACE_EXISTING an existing destination would make the copy fail. Only
			// IOException becomes false; runtime exceptions propagate.
			Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	// ---------------------------------------------------------------- colors

	/**
	 * An opaque color drawn at random, not too dark nor too pale, for a new soil layer.
	 */
	public static Color getRandomizedColor() {
		// Hue anywhere on the wheel, saturation in [0.35, 0.85), brightness in [0.6, 1.0). Alpha
		// is 255.
		return Color.getHSBColor(RANDOM.nextFloat(), 0.35f + 0.5f * RANDOM.nextFloat(), 0.6f + 0.4f * RANDOM.nextFloat());
	}

	/**
	 * The color, fully transparent.
	 */
	public static Color getAlphaizedColor(Color color) {
		return getAlphaizedColor(color, 0);
	}

	/**
	 * The color with the given alpha (0 transparent, 255 opaque).
	 */
	public static Color getAlphaizedColor(Color color, int alpha) {
		// Clamped because Color's constructor throws on alpha outside 0..255; 300 becomes 255.
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), (int) restrict(alpha, 0, 255));
	}

	/**
	 * A positive factor moves the color toward white by that fraction (0.2 covers a fifth of the
	 * way), a negative one toward black. Alpha is kept.
	 */
	public static Color darkenOrLightenColor(Color color, float factor) {
		// Clamped so components stay in 0..255. A factor of 1 gives white and -1 black. For
		// example, red 100 with 0.2 gives 100 + 155 × 0.2 = 131.
		float f = restrict(factor, -1, 1);
		int[] components = { color.getRed(), color.getGreen(), color.getBlue() };
		for (int i = 0; i < components.length; i++) {
			if (f >= 0)
				components[i] = Math.round(components[i] + (255 - components[i]) * f);
			else
				components[i] = Math.round(components[i] * (1 + f));
		}
		return new Color(components[0], components[1], components[2], color.getAlpha());
	}

	/**
	 * The color halfway between the two.
	 */
	public static Color getMidColor(Color color1, Color color2) {
		// Integer division rounds down: 0 and 255 give 127.
		return new Color((color1.getRed() + color2.getRed()) / 2, (color1.getGreen() + color2.getGreen()) / 2,
				(color1.getBlue() + color2.getBlue()) / 2, (color1.getAlpha() + color2.getAlpha()) / 2);
	}

	// ---------------------------------------------------------------- strings

	public static double getStringWidth(String string, Font font, FontRenderContext fontRenderContext) {
		return font.getStringBounds(string, fontRenderContext).getWidth();
	}

	public static Dimension2D getStringBounds(String string, Font font, FontRenderContext fontRenderContext) {
		Rectangle2D bounds = font.getStringBounds(string, fontRenderContext);
		return new Dimension2D(bounds.getWidth(), bounds.getHeight());
	}

	/**
	 * Plain text of an HTML label (column names, tooltips, labels): a line break becomes a
	 * space, the tags are dropped and the entities (&amp;alpha;, &amp;nbsp;, &amp;#963; ...) are
	 * replaced by their character. Text without HTML is returned unchanged.
	 */
	public static String convertToPretty(String html) {
		if (html == null)
			return null;
		// Line breaks are replaced before tags are stripped, otherwise <br> would vanish and join
		// the words on either side.
		String s = HTML_LINE_BREAK_PATTERN.matcher(html).replaceAll(" ");
		// Tags are stripped before entities are decoded, so &lt;b&gt; ends as a literal <b>
		// instead of being dropped.
		s = HTML_TAG_PATTERN.matcher(s).replaceAll("");
		Matcher matcher = HTML_ENTITY_PATTERN.matcher(s);
		StringBuffer buffer = new StringBuffer();
		while (matcher.find()) {
			String entity = matcher.group(1);
			String replacement = null;
			if (entity.startsWith("#x"))
				replacement = new String(Character.toChars(Integer.parseInt(entity.substring(2), 16)));
			else if (entity.startsWith("#"))
				replacement = new String(Character.toChars(Integer.parseInt(entity.substring(1))));
			else {
				int index = Arrays.asList(HTML_ENTITY_NAMES).indexOf(entity);
				if (index >= 0)
					replacement = HTML_ENTITY_VALUES[index];
			}
			// quoteReplacement keeps $ and \ in the text from being read as group references. An
			// unknown name stays as written.
			matcher.appendReplacement(buffer, Matcher.quoteReplacement(replacement != null ? replacement : matcher.group()));
		}
		matcher.appendTail(buffer);
		// This also drops spaces left by a leading or trailing line break or &nbsp;.
		return buffer.toString().trim();
	}

	// ---------------------------------------------------------------- throwables

	/**
	 * One frame of the throwable's stack as "Class.method:line" (simple class name), or "" when
	 * the stack has no such frame.
	 */
	public static String getSummarizedThrowableTrace(Throwable throwable, int index) {
		StackTraceElement[] trace = throwable.getStackTrace();
		// An out-of-range index gives "" instead of throwing.
		if (index < 0 || index >= trace.length)
			return "";
		StackTraceElement element = trace[index];
		String className = element.getClassName();
		// A class without a package has lastIndexOf -1, so substring(0) keeps the whole name. A
		// nested class keeps its $ part, as in Outer$Inner. The line number is negative when it is
		// unknown.
		return className.substring(className.lastIndexOf('.') + 1) + "." + element.getMethodName() + ":" + element.getLineNumber();
	}

	/**
	 * The frames from index from to index to (excluded) of the throwable's stack, each as
	 * StackTraceElement prints it, separated by " < ".
	 */
	public static String getStringifiedThrowableTrace(Throwable throwable, int from, int to) {
		StackTraceElement[] trace = throwable.getStackTrace();
		StringBuilder builder = new StringBuilder();
		// Both bounds are clamped, so from ≥ to gives "".
		for (int i = Math.max(0, from); i < Math.min(to, trace.length); i++) {
			if (builder.length() > 0)
				builder.append(" < ");
			builder.append(trace[i]);
		}
		return builder.toString();
	}
}
