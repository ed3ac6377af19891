/*
 * Maps a number to a color through an ordered array of color stops, each a ValuedColor pairing an
 * RGBA color with a value. Every convenience constructor funnels into the ValuedColor varargs
 * constructor. Colors given without values get evenly spaced values from buildArrayOfDoubles, and
 * separate color and value arrays are checked and zipped by convertIntoValuedColors. The validated
 * stops are kept in valuedColors, which subclasses read in their getColorForValue implementation;
 * the other query methods only filter or return that array.
 */
package evrilio.common;

import java.awt.Color;
import java.awt.color.ColorSpace;
import java.util.Arrays;

/**
 * This class handle the mapping between a value and a color using an array of
 * {@link ValuedColor}.
 * <p>
 * The values of this array must be strictly increasing.
 * <p>
 * When no values are given, the colors are spread evenly between 0 and 1.
 * 
 */
public abstract class ColorManager
{
    /**
     * Color stops in strictly increasing order of value, at least two, set once by the last
     * constructor in the chain.
     */
    protected final ValuedColor[] valuedColors;

    public ColorManager(Color beginColor, Color endColor)
    {
        this(new Color[]
        { beginColor, endColor });
    }

    public ColorManager(Color beginColor, Color endColor, double beginValue, double endValue)
    {
        this(new Color[]
        { beginColor, endColor }, new double[]
        { beginValue, endValue });
    }

    /**
     * Spreads the colors evenly over 0 to 1; for three colors the values are 0, 0.5 and 1.
     */
    public ColorManager(Color[] colors)
    {
        this(colors, buildArrayOfDoubles(colors.length));
    }

    /**
     * Same even spread over a given range: four colors between 10 and 40 get 10, 20, 30 and 40.
     */
    public ColorManager(Color[] colors, double beginValue, double endValue)
    {
        this(colors, buildArrayOfDoubles(colors.length, beginValue, endValue));
    }

    public ColorManager(Color[] colors, double[] values)
    {
        this(convertIntoValuedColors(colors, values));
    }

    /**
     * Rejects fewer than two stops, any pair whose values are not strictly increasing (values 0,
     * 0.5, 0.5 fail at the second pair) and null entries, then keeps the given array itself as
     * valuedColors.
     */
    public ColorManager(ValuedColor... valuedColors)
    {
        if (valuedColors.length < 2)
        {
            throw new IllegalArgumentException("No colors enough, need at least 2");
        }
        for (int i = 0; i < valuedColors.length - 1; i++)
        {
            if (valuedColors[i].getValue() >= valuedColors[i + 1].getValue())
            {
                throw new IllegalArgumentException("Illegal range of values : "
                        + Arrays.toString(extractArrayOfDoubles(valuedColors)));
            }
        }
        for (int i = 0; i < valuedColors.length; i++)
        {
            if (valuedColors[i] == null)
            {
                throw new IllegalArgumentException("No null color accepted");
            }
        }
        this.valuedColors = valuedColors;
    }

    private static double[] extractArrayOfDoubles(ValuedColor[] valuedColors)
    {
        double[] values = new double[valuedColors.length];
        for (int i = 0; i < values.length; i++)
        {
            values[i] = valuedColors[i].getValue();
        }
        return values;
    }

    private static double[] buildArrayOfDoubles(int colorsCount)
    {
        return buildArrayOfDoubles(colorsCount, 0, 1);
    }

    /**
     * Value i is i / (count - 1) scaled into [min, max], so the first value is exactly min and the
     * last is max; a count below two is rejected before the divisor count - 1 can reach zero.
     */
    private static double[] buildArrayOfDoubles(int colorsCount, double min, double max)
    {
        if (colorsCount < 2)
        {
            throw new IllegalArgumentException("No colors enough, need at least 2");
        }
        double[] values = new double[colorsCount];
        for (int i = 0; i < values.length; i++)
        {
            values[i] = (double) i / (double) (values.length - 1) * (max - min) + min;
        }
        return values;
    }

    /**
     * Applies the same rules as the varargs constructor to the raw arrays, checking equal lengths
     * first, then wraps each color with the value at the same index; ValuedColor copies only the
     * RGBA components of the color.
     */
    private static ValuedColor[] convertIntoValuedColors(Color[] colors, double[] values)
    {
        if (colors.length != values.length)
        {
            throw new IllegalArgumentException("Not the same number of colors and values ("
                    + colors.length + "/" + values.length + ")");
        }
        if (values.length < 2)
        {
            throw new IllegalArgumentException("No colors or values enough, need at least 2");
        }
        for (int i = 0; i < values.length - 1; i++)
        {
            if (values[i] >= values[i + 1])
            {
                throw new IllegalArgumentException("Illegal range of values : "
                        + Arrays.toString(values));
            }
        }
        for (int i = 0; i < colors.length; i++)
        {
            if (colors[i] == null)
            {
                throw new IllegalArgumentException("No null color accepted");
            }
        }
        ValuedColor[] valuedColors = new ValuedColor[colors.length];
        for (int i = 0; i < valuedColors.length; i++)
        {
            valuedColors[i] = new ValuedColor(colors[i], values[i]);
        }
        return valuedColors;
    }

    /**
     * The method to override to associate the correct color for the passed
     * value.
     * 
     * @param value
     *            The value to get a color for.
     * @return The color associated with the value.
     */
    public abstract Color getColorForValue(double value);

    /**
     * When canGoOutOfBounds is true, the value is first passed to Tools.restrict with the first
     * and last stop values as bounds; when false it reaches the abstract method unchanged.
     */
    public Color getColorForValue(double value, boolean canGoOutOfBounds)
    {
        if (canGoOutOfBounds)
        {
            value = Tools.restrict(value, valuedColors[0].getValue(),
                    valuedColors[valuedColors.length - 1].getValue());
        }
        return getColorForValue(value);
    }

    /**
     * Keeps stops whose value lies in [min, max], both ends included; since the array is sorted
     * the result stays in ascending order, and it is empty when no stop falls inside, for example
     * when min is above max.
     */
    public ValuedColor[] getValuedColorsBetweenValues(double min, double max)
    {
        List2<ValuedColor> valuedColorList = new SmartList<>();
        for (ValuedColor valuedColor : valuedColors)
        {
            if (valuedColor.getValue() >= min && valuedColor.getValue() <= max)
            {
                valuedColorList.add(valuedColor);
            }
        }
        return valuedColorList.toArray(new ValuedColor[valuedColorList.size()]);
    }

    /**
     * Returns the stored array, not a copy.
     */
    public ValuedColor[] getValuedColors()
    {
        return valuedColors;
    }

    /**
     * A Color carrying the value at which it acts as a stop; Color.equals is not overridden, so
     * two stops with the same RGBA but different values compare equal.
     */
    public static class ValuedColor extends Color
    {
        private final double associatedValue;

        public ValuedColor(ColorSpace cspace, float[] components, float alpha,
                double associatedValue)
        {
            super(cspace, components, alpha);
            this.associatedValue = associatedValue;
        }

        public ValuedColor(float r, float g, float b, double associatedValue)
        {
            super(r, g, b);
            this.associatedValue = associatedValue;
        }

        public ValuedColor(float r, float g, float b, float a, double associatedValue)
        {
            super(r, g, b, a);
            this.associatedValue = associatedValue;
        }

        public ValuedColor(int rgb, double associatedValue)
        {
            super(rgb);
            this.associatedValue = associatedValue;
        }

        public ValuedColor(int rgba, boolean hasalpha, double associatedValue)
        {
            super(rgba, hasalpha);
            this.associatedValue = associatedValue;
        }

        public ValuedColor(int r, int g, int b, double associatedValue)
        {
            super(r, g, b);
            this.associatedValue = associatedValue;
        }

        public ValuedColor(int r, int g, int b, int a, double associatedValue)
        {
            super(r, g, b, a);
            this.associatedValue = associatedValue;
        }

        public ValuedColor(Color color, double associatedValue)
        {
            super(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
            this.associatedValue = associatedValue;
        }

        public double getValue()
        {
            return associatedValue;
        }

        @Override
        public String toString()
        {
            return "R,G,B,A=" + getRed() + "," + getGreen() + "," + getBlue() + "," + getAlpha()
                    + " value=" + associatedValue;
        }
    }
}
