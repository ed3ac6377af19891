/*
 * Wraps a text outline as an Area and carries dimensions that subclasses fill after calling the
 * constructor. AnchorLocation constants shift a translation transform, measured from the string
 * bounds, so that the anchor point takes a chosen position on the text. Because Java2D y grows
 * downward, adding the height moves the baseline down, which brings the text top to the anchor
 * point.
 */
package evrilio.foxta.gui;

import java.awt.Dimension;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

import evrilio.common.Dimension2D;

/**
 * Abstract font shape
 */
public abstract class AbstractFontShape extends Area
{
    /**
     * The font shape dimensions
     */
    protected Dimension2D dimensions = null;

    /**
     * Constructor
     * @param shape the underlying shape
     */
    protected AbstractFontShape(Shape shape)
    {
        super(shape);
    }

    /**
     * @return the dimension used to draw this char sequence <b>excluding descents</b>, for printing purposes for instance
     */
    public Dimension2D getDimensions()
    {
        // Stays null until a subclass assigns it.
        return dimensions;
    }

    /**
     * @return the integer dimension used to draw this char sequence <b>excluding descents</b>, for true drawing purposes for instance
     */
    public Dimension getIntegerDimensions()
    {
        // Rounds each side up so the drawn text fits whole: 12.3 x 9.01 gives 13 x 10. Throws
        // NullPointerException if dimensions was never set.
        return new Dimension((int) Math.ceil(dimensions.getWidth()), (int) Math.ceil(dimensions.getHeight()));
    }

    /**
     * The anchor locations of a text around its origin, each one translating the text transform accordingly
     */
    public static enum AnchorLocation
    {
        /**
         * The text origin is already the bottom-left baseline point, so the transform is returned
         * unchanged.
         */
        BOTTOM_LEFT_CENTERED
                {
                    public AffineTransform applyTransform(AffineTransform pTransform, Dimension2D bounds)
                    {
                        return pTransform;
                    }
                },
        BOTTOM_RIGHT_CENTERED
                {
                    public AffineTransform applyTransform(AffineTransform pTransform, Dimension2D bounds)
                    {
                        // concatenate applies the new translation before the existing one. With a
                        // plain translation of (10,20) and a width of 30, the origin ends at
                        // (-20,20).
                        pTransform.concatenate(AffineTransform.getTranslateInstance(-bounds.getWidth(), 0));
                        return pTransform;
                    }
                },
        TOP_LEFT_CENTERED
                {
                    public AffineTransform applyTransform(AffineTransform pTransform, Dimension2D bounds)
                    {
                        // Shifting down by the height puts the text top, descents excluded, at the
                        // anchor point.
                        pTransform.concatenate(AffineTransform.getTranslateInstance(0, bounds.getHeight()));
                        return pTransform;
                    }
                },
        TOP_RIGHT_CENTERED
                {
                    public AffineTransform applyTransform(AffineTransform pTransform, Dimension2D bounds)
                    {
                        pTransform.concatenate(AffineTransform.getTranslateInstance(-bounds.getWidth(), bounds.getHeight()));
                        return pTransform;
                    }
                },
        BOTH_AXES_CENTERED
                {
                    public AffineTransform applyTransform(AffineTransform pTransform, Dimension2D bounds)
                    {
                        // Bounds of 40x10 give a shift of (-20,5), so the anchor lands at the
                        // middle of the text box.
                        pTransform.concatenate(AffineTransform.getTranslateInstance(-bounds.getWidth() / 2, bounds.getHeight() / 2));
                        return pTransform;
                    }
                },
        LEFT_AND_VERTICALLY_CENTERED
                {
                    public AffineTransform applyTransform(AffineTransform pTransform, Dimension2D bounds)
                    {
                        pTransform.concatenate(AffineTransform.getTranslateInstance(0, bounds.getHeight() / 2));
                        return pTransform;
                    }
                },
        RIGHT_AND_VERTICALLY_CENTERED
                {
                    public AffineTransform applyTransform(AffineTransform pTransform, Dimension2D bounds)
                    {
                        pTransform.concatenate(AffineTransform.getTranslateInstance(-bounds.getWidth(), bounds.getHeight() / 2));
                        return pTransform;
                    }
                },
        TOP_AND_HORIZONTALLY_CENTERED
                {
                    public AffineTransform applyTransform(AffineTransform pTransform, Dimension2D bounds)
                    {
                        pTransform.concatenate(AffineTransform.getTranslateInstance(-bounds.getWidth() / 2, bounds.getHeight()));
                        return pTransform;
                    }
                },
        BOTTOM_AND_HORIZONTALLY_CENTERED
                {
                    public AffineTransform applyTransform(AffineTransform pTransform, Dimension2D bounds)
                    {
                        pTransform.concatenate(AffineTransform.getTranslateInstance(-bounds.getWidth() / 2, 0));
                        return pTransform;
                    }
                };

        /**
         * Every constant mutates the transform it is given and returns that same object, so
         * callers such as AbsoluteFontShape may ignore the result. Only the width and height of
         * the bounds are read.
         */
        public abstract AffineTransform applyTransform(AffineTransform pTransform, Dimension2D bounds);
    } // end enum AnchorLocation

}
