package evrilio.common;

import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A list of the entries of a map, sorted at construction in alphanumerical
 * order of the names of their keys.
 * <p>
 * In alphanumerical order, the numbers embedded in the names are compared by
 * their numerical value, so that "item2" comes before "item10".
 * </p>
 * 
 * @param <N>
 *            The class of the keys of the map.
 * @param <T>
 *            The class of the values of the map.
 * 
 */
public class AutomaticallySortingList<N extends Nameable, T> extends SmartList<Map.Entry<N, T>>
{
    /**
     * Splits a name into the text before its first run of digits, that run, and everything after
     * it. Names without any digit do not match.
     */
    private static final Pattern ALPHANUMERICALLY_SORTING_PATTERN = Pattern
            .compile("([^0-9]*)([0-9]+)(.*)");

    /**
     * The entries are sorted once, here, by the name of their keys. Later changes to the map are
     * not reflected in this list.
     */
    public AutomaticallySortingList(Map<N, T> map)
    {
        super(map.entrySet());
        Collections.sort(this, new Comparator<Map.Entry<N, T>>()
        {

            @Override
            public int compare(Map.Entry<N, T> o1, Map.Entry<N, T> o2)
            {
                return alphanumericallyCompare(o1.getKey().getName(), o2.getKey().getName());
            }
        });
    }

    /**
     * Example: "item2" against "item10" gives the same prefix "item", then 2 < 10, so the result
     * is negative. "a10" against "b2" is decided by the prefixes alone. Only the first run of
     * digits is compared by value; the rest is compared as plain strings. If either name has no
     * digit, both are compared as plain strings. A digit run too long for an int makes
     * Integer.parseInt throw NumberFormatException.
     */
    public static int alphanumericallyCompare(String s1, String s2)
    {
        Matcher matcher1 = ALPHANUMERICALLY_SORTING_PATTERN.matcher(s1);
        Matcher matcher2 = ALPHANUMERICALLY_SORTING_PATTERN.matcher(s2);
        if (matcher1.matches() && matcher2.matches())
        {
            if (matcher1.group(1).equals(matcher2.group(1)))
            {
                // Les deux chaines commencent par le même préfixe
                int i1 = Integer.parseInt(matcher1.group(2));
                int i2 = Integer.parseInt(matcher2.group(2));
                // Runs with equal values but different text, such as "a01" and "a1", fall through
                // to comparing what follows the number.
                if (i1 == i2)
                {
                    // The number is the same
                    return matcher1.group(3).compareTo(matcher2.group(3));
                }
                return Integer.compare(i1, i2);
            } else
            {
                return matcher1.group(1).compareTo(matcher2.group(1));
            }
        } else
        {
            return s1.compareTo(s2);
        }
    }

    /**
     * Gives the same ordering for plain strings, for sorting outside this list.
     */
    public static class AlphanumericalComparator implements Comparator<String>
    {

        @Override
        public int compare(String o1, String o2)
        {
            return AutomaticallySortingList.alphanumericallyCompare(o1, o2);
        }
    }
}
