/*
 * Mutable axis-aligned bounds grown by unions with other bounds, rectangles or line segments. The
 * nullBounds flag marks bounds that hold nothing yet: the first union then copies the other
 * shape's extent instead of merging with the stored numbers, which are placeholders at zero. Each
 * union changes this object and returns it, so calls can be chained. appendGraphicalBounds merges
 * many bounds through these unions, and toRectangle2D turns any bounds back into a Rectangle2D.
 */
package evrilio.common;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class DefaultGraphicalBounds implements GraphicalBounds
{
    private double xMin;
    private double xMax;
    private double yMin;
    private double yMax;
    /**
     * True while the bounds are empty; the four extents are then not meant to be read as a real
     * area.
     */
    private boolean nullBounds;

    public DefaultGraphicalBounds(double xMin, double xMax, double yMin, double yMax)
    {
        this.xMin = xMin;
        this.xMax = xMax;
        this.yMin = yMin;
        this.yMax = yMax;
        this.nullBounds = false;
    }

    /**
     * Turns the rectangle's origin and size into extents: x 1 with width 3 gives xMin 1 and xMax
     * 4.
     */
    public DefaultGraphicalBounds(Rectangle2D rectangle2D)
    {
        this(rectangle2D.getX(), rectangle2D.getX() + rectangle2D.getWidth(), rectangle2D.getY(),
                rectangle2D.getY() + rectangle2D.getHeight());
    }

    /**
     * Passing false yields a real zero-size box at the origin, which later unions will include;
     * true yields empty bounds.
     */
    public DefaultGraphicalBounds(boolean nullBounds)
    {
        this(0, 0, 0, 0);
        this.nullBounds = nullBounds;
    }

    @Override
    public double getXMin()
    {
        return xMin;
    }

    @Override
    public double getXMax()
    {
        return xMax;
    }

    @Override
    public double getYMin()
    {
        return yMin;
    }

    @Override
    public double getYMax()
    {
        return yMax;
    }

    @Override
    public boolean isNullBounds()
    {
        return nullBounds;
    }

    @Override
    public GraphicalBounds setAsUnionWith(GraphicalBounds graphicalBounds)
    {
        // Empty bounds passed in leave this unchanged.
        if (!graphicalBounds.isNullBounds())
        {
            if (this.nullBounds)
            {
                this.xMin = graphicalBounds.getXMin();
                this.xMax = graphicalBounds.getXMax();
                this.yMin = graphicalBounds.getYMin();
                this.yMax = graphicalBounds.getYMax();
                this.nullBounds = false;
            } else
            {
                this.xMin = Math.min(this.xMin, graphicalBounds.getXMin());
                this.xMax = Math.max(this.xMax, graphicalBounds.getXMax());
                this.yMin = Math.min(this.yMin, graphicalBounds.getYMin());
                this.yMax = Math.max(this.yMax, graphicalBounds.getYMax());
            }
        }
        return this;
    }

    @Override
    public GraphicalBounds setAsUnionWith(Rectangle2D rectangle2D)
    {
        // Unlike the overload above, the rectangle is never treated as empty, so a zero-size
        // rectangle still adds its corner point.
        if (this.nullBounds)
        {
            this.xMin = rectangle2D.getX();
            this.xMax = rectangle2D.getX() + rectangle2D.getWidth();
            this.yMin = rectangle2D.getY();
            this.yMax = rectangle2D.getY() + rectangle2D.getHeight();
            this.nullBounds = false;
        } else
        {
            this.xMin = Math.min(this.xMin, rectangle2D.getX());
            this.xMax = Math.max(this.xMax, rectangle2D.getX() + rectangle2D.getWidth());
            this.yMin = Math.min(this.yMin, rectangle2D.getY());
            this.yMax = Math.max(this.yMax, rectangle2D.getY() + rectangle2D.getHeight());
        }
        return this;
    }

    @Override
    public GraphicalBounds setAsUnionWithLine(Point2D point1, Point2D point2)
    {
        // Sorts each endpoint coordinate into min and max, so the direction of the segment does
        // not matter.
        if (nullBounds)
        {
            xMin = Math.min(point1.getX(), point2.getX());
            xMax = Math.max(point1.getX(), point2.getX());
            yMin = Math.min(point1.getY(), point2.getY());
            yMax = Math.max(point1.getY(), point2.getY());
            nullBounds = false;
        } else
        {
            // Example: extents x 0 to 2 and y 0 to 2, with a line from (3, 1) to (-1, 5), become x
            // -1 to 3 and y 0 to 5.
            if (point1.getX() < xMin)
            {
                xMin = point1.getX();
            }
            if (point2.getX() < xMin)
            {
                xMin = point2.getX();
            }
            if (point1.getX() > xMax)
            {
                xMax = point1.getX();
            }
            if (point2.getX() > xMax)
            {
                xMax = point2.getX();
            }
            if (point1.getY() < yMin)
            {
                yMin = point1.getY();
            }
            if (point2.getY() < yMin)
            {
                yMin = point2.getY();
            }
            if (point1.getY() > yMax)
            {
                yMax = point1.getY();
            }
            if (point2.getY() > yMax)
            {
                yMax = point2.getY();
            }
        }
        return this;
    }

    /**
     * With no arguments, or only empty bounds, the result stays empty.
     */
    public static GraphicalBounds appendGraphicalBounds(GraphicalBounds... graphicalBounds)
    {
        // Start from null bounds so that the origin is not added to the union
        GraphicalBounds baseGraphicalBounds = new DefaultGraphicalBounds(true);
        for (GraphicalBounds aGraphicalBounds : graphicalBounds)
        {
            baseGraphicalBounds.setAsUnionWith(aGraphicalBounds);
        }
        return baseGraphicalBounds;
    }

    /**
     * Width and height are the differences of the extents; empty DefaultGraphicalBounds give a
     * zero-size rectangle at the origin.
     */
    public static Rectangle2D toRectangle2D(GraphicalBounds graphicalBounds)
    {
        return new Rectangle2D.Double(graphicalBounds.getXMin(), graphicalBounds.getYMin(),
                graphicalBounds.getXMax() - graphicalBounds.getXMin(),
                graphicalBounds.getYMax() - graphicalBounds.getYMin());
    }

    @Override
    public String toString()
    {
        return getClass().getName() + " nullBounds=" + nullBounds + " [xmin=" + getXMin()
                + ",xmax=" + getXMax() + ",ymin=" + getYMin() + ",ymax=" + getYMax() + "]";
    }
}
