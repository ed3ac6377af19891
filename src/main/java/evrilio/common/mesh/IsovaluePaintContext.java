/*
 * Fills tiles of a paint with colours taken from a mesh of triangles. Each getRaster call maps an
 * 11-by-11 grid of device points back through the inverted transform, finds the triangle that
 * contains each point and asks it for a colour. It then expands each sample into a 3x3 pixel block
 * whose edge and corner pixels lean toward the neighbouring samples. The last triangle hit is kept
 * between samples and between calls, and one image's raster is rewritten and returned by every
 * call.
 */
package evrilio.common.mesh;

import java.awt.Color;
import java.awt.PaintContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.Arrays;

import evrilio.common.Sequence;

/**
 * Both lastTriangle and the image raster are changed by each getRaster call, so a raster returned
 * by one call is overwritten by the next call on the same instance.
 */
public class IsovaluePaintContext implements PaintContext {

    /**
     * Searched in iteration order; the first triangle whose area contains a point supplies its
     * colour, so where triangles overlap the order decides.
     */
    private final Sequence<IsovalueTriangle> triangles;
    /**
     * Maps device pixel coordinates back to mesh coordinates; holds the original transform when
     * that one cannot be inverted.
     */
    private final AffineTransform             inversedAffineTransform;
    /**
     * Triangle that held the most recent sample, tried before any full scan; set to null when a
     * scan finds no triangle.
     */
    private IsovalueTriangle                  lastTriangle    = null;
    /**
     * Single 32x32 image whose raster every getRaster call rewrites and returns.
     */
    private final BufferedImage               image;
    /**
     * Fully transparent colour for samples that no triangle covers or whose triangle throws a
     * NullPointerException while colouring.
     */
    private final static Color                EMPTY_COLOR     = new Color(0, 0, 0, 0);

    public IsovaluePaintContext(final Sequence<IsovalueTriangle> triangles, final AffineTransform affineTransform) {
        this.triangles = triangles;
        AffineTransform tempAffineTransform = null;
        // A non-invertible transform does not fail construction; the forward transform is used in
        // its place, so points are then mapped forward instead of back.
        try {
            tempAffineTransform = affineTransform.createInverse();
        }
        catch (final NoninvertibleTransformException e) {
            tempAffineTransform = affineTransform;
        }
        this.inversedAffineTransform = tempAffineTransform;
        // The 32x32 size matches the sampling grid, whose eleven sample centres at offsets 1, 4,
        // ..., 31 cover pixels 0 to 32.
        this.image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB_PRE);
    }

    /**
     * Builds the tile whose top-left device pixel is (x, y). The colorMap, the sample offsets and
     * the image are all sized for 32 pixels, so w and h are taken to be at most 32, and only the w
     * by h area at the raster origin is written.
     */
    @Override
    public Raster getRaster(final int x, final int y, final int w, final int h) {
        // Sample one color at the center of every 3x3 block, then blend each block with its neighbours
        final Color[][] colorMap = new Color[11][11];
        // i and j take the eleven values 1, 4, ..., 31, so i/3 and j/3 run 0..10. colorMap[c][r]
        // is the sample at the centre of the block starting at pixel column 3c and row 3r; for
        // example i = 13 gives index 4, the centre of columns 12 to 14.
        for (int i = 1; i < 32; i += 3) {
            for (int j = 1; j < 32; j += 3) {
                final Point2D realPoint = new Point2D.Double(x + i, y + j);
                // Transforming with the same object as source and destination rewrites realPoint
                // in place.
                this.inversedAffineTransform.transform(realPoint, realPoint);
                // Triangles are tested against the point with its y negated, so mesh coordinates
                // use a y axis opposite to the transform's output.
                realPoint.setLocation(realPoint.getX(), -realPoint.getY());

                IsovalueTriangle goodTriangle = null;

                // Only when the cached triangle misses does a full scan run, and the cache is
                // cleared first so a scan that finds nothing leaves it null.
                if ((this.lastTriangle == null) || !this.lastTriangle.areaContains(realPoint)) {
                    this.lastTriangle = null;
                    loop: for (final IsovalueTriangle triangle : this.triangles) {
                        // The bounds test runs first, and the exact area test runs only for
                        // triangles that pass it.
                        if (triangle.boundsContain(realPoint)) {
                            if (triangle.areaContains(realPoint)) {
                                goodTriangle = triangle;
                                this.lastTriangle = goodTriangle;
                                // Stops at the first containing triangle and caches it for the
                                // next sample.
                                break loop;
                            }
                        }
                    }
                }
                else {
                    goodTriangle = this.lastTriangle;
                }

                if (goodTriangle == null) {
                    colorMap[i/3][j/3] = EMPTY_COLOR;
                }
                else {
                    try {
                        colorMap[i/3][j/3] = goodTriangle.getColorForPoint(realPoint);
                    }
                    catch (final NullPointerException npe) {
                        colorMap[i/3][j/3] = EMPTY_COLOR;
                    }
                }
            }
        }
        // The same raster is written on every call, so the previous tile's pixels outside this w
        // by h area stay as they were.
        final WritableRaster raster = this.image.getRaster();
        // Each step fills one 3x3 block centred on colorMap[i/3][j/3], with i as the column and j
        // as the row. The branches choose which neighbours to blend: top-left corner, left column,
        // top row, interior, the top block of the last column, the bottom-left block, and the
        // remaining last-row and last-column blocks, which are flat.
        for (int i = 0; i < w; i += 3) {
            for (int j = 0; j < h; j += 3) {
                int[] pixels;
                if ((i == 0) && (j == 0)) {
                    // Neighbours are the sample to the right (r1) and the sample below (r2). The
                    // 36 values are three rows of three RGBA pixels. Example: with r = 200 and r1
                    // = 100, the top-right pixel gets 61*200/100 + 39*100/100 = 122 + 39 = 161.
                    final int r   = colorMap[0][0].getRed();
                    final int g   = colorMap[0][0].getGreen();
                    final int b   = colorMap[0][0].getBlue();
                    final int a   = colorMap[0][0].getAlpha();
                    final int r1  = colorMap[1][0].getRed();
                    final int g1  = colorMap[1][0].getGreen();
                    final int b1  = colorMap[1][0].getBlue();
                    final int a1  = colorMap[1][0].getAlpha();
                    final int r2  = colorMap[0][1].getRed();
                    final int g2  = colorMap[0][1].getGreen();
                    final int b2  = colorMap[0][1].getBlue();
                    final int a2  = colorMap[0][1].getAlpha();
                    // Each weight set sums to one (19/25+6/25, 61/100+39/100, 2/3+1/3,
                    // 11/25+7/25+7/25, 31/50+19/100+19/100), but every term is truncated by
                    // integer division. Example: 2*200/3 + 100/3 = 133 + 33 = 166 against an exact
                    // 166.67.
                    pixels = new int[] {
                        r,            g,            b,            a,
                        19 * r / 25 + 6 * r1  / 25, 19 * g / 25 + 6 * g1  / 25, 19 * b / 25 + 6 * b1  / 25, 19 * a / 25 + 6 * a1  / 25,
                        61 * r / 100 + 39 * r1  / 100, 61 * g / 100 + 39 * g1  / 100, 61 * b / 100 + 39 * b1  / 100, 61 * a / 100 + 39 * a1  / 100,
                        19 * r / 25 + 6 * r2  / 25, 19 * g / 25 + 6 * g2  / 25, 19 * b / 25 + 6 * b2  / 25, 19 * a / 25 + 6 * a2  / 25,
                        r,            g,            b,            a,
                        2 * r / 3 + r1  / 3,  2 * g / 3 + g1  / 3,  2 * b / 3 + b1  / 3,  2 * a / 3 + a1  / 3,
                        61 * r / 100 + 39 * r2  / 100, 61 * g / 100 + 39 * g2  / 100, 61 * b / 100 + 39 * b2  / 100, 61 * a / 100 + 39 * a2  / 100,
                        2 * r / 3 + r2  / 3,  2 * g / 3 + g2  / 3,  2 * b / 3 + b2  / 3,  2 * a / 3 + a2  / 3,
                        11 * r / 25 + 7 * r1  / 25 + 7 * r2  / 25, 11 * g / 25 + 7 * g1  / 25 + 7 * g2  / 25, 11 * b / 25 + 7 * b1  / 25 + 7 * b2  / 25, 11 * a / 25 + 7 * a1  / 25 + 7 * a2  / 25,
                    };
                }
                else if ((i == 0) && (j < 30)) {
                    // Left column for rows 3 to 27: r1 is the sample above, r2 the one to the
                    // right, and r3 the one below. There is no left neighbour, so the left edge
                    // pixels mix above and below instead.
                    final int r   = colorMap[i / 3][j / 3].getRed();
                    final int g   = colorMap[i / 3][j / 3].getGreen();
                    final int b   = colorMap[i / 3][j / 3].getBlue();
                    final int a   = colorMap[i / 3][j / 3].getAlpha();
                    final int r1  = colorMap[i / 3][j / 3 - 1].getRed();
                    final int g1  = colorMap[i / 3][j / 3 - 1].getGreen();
                    final int b1  = colorMap[i / 3][j / 3 - 1].getBlue();
                    final int a1  = colorMap[i / 3][j / 3 - 1].getAlpha();
                    final int r2  = colorMap[i / 3 + 1][j / 3].getRed();
                    final int g2  = colorMap[i / 3 + 1][j / 3].getGreen();
                    final int b2  = colorMap[i / 3 + 1][j / 3].getBlue();
                    final int a2  = colorMap[i / 3 + 1][j / 3].getAlpha();
                    final int r3  = colorMap[i / 3][j / 3 + 1].getRed();
                    final int g3  = colorMap[i / 3][j / 3 + 1].getGreen();
                    final int b3  = colorMap[i / 3][j / 3 + 1].getBlue();
                    final int a3  = colorMap[i / 3][j / 3 + 1].getAlpha();
                    pixels = new int[] {
                        61 * r / 100 + 39 * r1  / 100, 61 * g / 100 + 39 * g1  / 100, 61 * b / 100 + 39 * b1  / 100, 61 * a / 100 + 39 * a1  / 100,
                        2 * r / 3 + r1  / 3,  2 * g / 3 + g1  / 3,  2 * b / 3 + b1  / 3,  2 * a / 3 + a1  / 3,
                        11 * r / 25 + 7 * r1  / 25 + 7 * r2  / 25, 11 * g / 25 + 7 * g1  / 25 + 7 * g2  / 25, 11 * b / 25 + 7 * b1  / 25 + 7 * b2  / 25, 11 * a / 25 + 7 * a1  / 25 + 7 * a2  / 25,
                        31 * r / 50 + 19 * r1  / 100 + 19 * r3  / 100, 31 * g / 50 + 19 * g1  / 100 + 19 * g3  / 100, 31 * b / 50 + 19 * b1  / 100 + 19 * b3  / 100, 31 * a / 50 + 19 * a1  / 100 + 19 * a3  / 100,
                        r,            g,            b,            a,
                        2 * r / 3 + r2  / 3,  2 * g / 3 + g2  / 3,  2 * b / 3 + b2  / 3,  2 * a / 3 + a2  / 3,
                        61 * r / 100 + 39 * r3  / 100, 61 * g / 100 + 39 * g3  / 100, 61 * b / 100 + 39 * b3  / 100, 61 * a / 100 + 39 * a3  / 100,
                        2 * r / 3 + r3  / 3,  2 * g / 3 + g3  / 3,  2 * b / 3 + b3  / 3,  2 * a / 3 + a3  / 3,
                        11 * r / 25 + 7 * r2  / 25 + 7 * r3  / 25, 11 * g / 25 + 7 * g2  / 25 + 7 * g3  / 25, 11 * b / 25 + 7 * b2  / 25 + 7 * b3  / 25, 11 * a / 25 + 7 * a2  / 25 + 7 * a3  / 25,
                    };
                }
                else if ((i < 30) && (j == 0)) {
                    // Top row for columns 3 to 27: r1 is the sample to the right, r2 the one
                    // below, and r3 the one to the left. The top edge, which has no neighbour
                    // above, blends only sideways, and its middle pixel takes 19/100 from each
                    // side.
                    final int r   = colorMap[i / 3][j / 3].getRed();
                    final int g   = colorMap[i / 3][j / 3].getGreen();
                    final int b   = colorMap[i / 3][j / 3].getBlue();
                    final int a   = colorMap[i / 3][j / 3].getAlpha();
                    final int r1  = colorMap[i / 3 + 1][j / 3].getRed();
                    final int g1  = colorMap[i / 3 + 1][j / 3].getGreen();
                    final int b1  = colorMap[i / 3 + 1][j / 3].getBlue();
                    final int a1  = colorMap[i / 3 + 1][j / 3].getAlpha();
                    final int r2  = colorMap[i / 3][j / 3 + 1].getRed();
                    final int g2  = colorMap[i / 3][j / 3 + 1].getGreen();
                    final int b2  = colorMap[i / 3][j / 3 + 1].getBlue();
                    final int a2  = colorMap[i / 3][j / 3 + 1].getAlpha();
                    final int r3  = colorMap[i / 3 - 1][j / 3].getRed();
                    final int g3  = colorMap[i / 3 - 1][j / 3].getGreen();
                    final int b3  = colorMap[i / 3 - 1][j / 3].getBlue();
                    final int a3  = colorMap[i / 3 - 1][j / 3].getAlpha();
                    pixels = new int[] {
                        61 * r / 100 + 39 * r3  / 100, 61 * g / 100 + 39 * g3  / 100, 61 * b / 100 + 39 * b3  / 100, 61 * a / 100 + 39 * a3  / 100,
                        31 * r / 50 + 19 * r1  / 100 + 19 * r3  / 100, 31 * g / 50 + 19 * g1  / 100 + 19 * g3  / 100, 31 * b / 50 + 19 * b1  / 100 + 19 * b3  / 100, 31 * a / 50 + 19 * a1  / 100 + 19 * a3  / 100,
                        61 * r / 100 + 39 * r1  / 100, 61 * g / 100 + 39 * g1  / 100, 61 * b / 100 + 39 * b1  / 100, 61 * a / 100 + 39 * a1  / 100,
                        2 * r / 3 + r3  / 3,  2 * g / 3 + g3  / 3,  2 * b / 3 + b3  / 3,  2 * a / 3 + a3  / 3,
                        r,            g,            b,            a,
                        2 * r / 3 + r1  / 3,  2 * g / 3 + g1  / 3,  2 * b / 3 + b1  / 3,  2 * a / 3 + a1  / 3,
                        11 * r / 25 + 7 * r2  / 25 + 7 * r3  / 25, 11 * g / 25 + 7 * g2  / 25 + 7 * g3  / 25, 11 * b / 25 + 7 * b2  / 25 + 7 * b3  / 25, 11 * a / 25 + 7 * a2  / 25 + 7 * a3  / 25,
                        2 * r / 3 + r2  / 3,  2 * g / 3 + g2  / 3,  2 * b / 3 + b2  / 3,  2 * a / 3 + a2  / 3,
                        11 * r / 25 + 7 * r1  / 25 + 7 * r2  / 25, 11 * g / 25 + 7 * g1  / 25 + 7 * g2  / 25, 11 * b / 25 + 7 * b1  / 25 + 7 * b2  / 25, 11 * a / 25 + 7 * a1  / 25 + 7 * a2  / 25,
                    };
                }
                else if (((i > 0) && (j > 0)) && ((i < 30) && (j < 30))) {
                    // Interior block: r1 is above, r2 right, r3 below and r4 left. Each edge pixel
                    // takes one third from the neighbour across that edge, and each corner pixel
                    // takes 7/25 from each of its two neighbours.
                    final int r     = colorMap[i / 3][j / 3].getRed();
                    final int g     = colorMap[i / 3][j / 3].getGreen();
                    final int b     = colorMap[i / 3][j / 3].getBlue();
                    final int a     = colorMap[i / 3][j / 3].getAlpha();
                    final int r1  = colorMap[i / 3][j / 3 - 1].getRed();
                    final int g1  = colorMap[i / 3][j / 3 - 1].getGreen();
                    final int b1  = colorMap[i / 3][j / 3 - 1].getBlue();
                    final int a1  = colorMap[i / 3][j / 3 - 1].getAlpha();
                    final int r2  = colorMap[i / 3 + 1][j / 3].getRed();
                    final int g2  = colorMap[i / 3 + 1][j / 3].getGreen();
                    final int b2  = colorMap[i / 3 + 1][j / 3].getBlue();
                    final int a2  = colorMap[i / 3 + 1][j / 3].getAlpha();
                    final int r3  = colorMap[i / 3][j / 3 + 1].getRed();
                    final int g3  = colorMap[i / 3][j / 3 + 1].getGreen();
                    final int b3  = colorMap[i / 3][j / 3 + 1].getBlue();
                    final int a3  = colorMap[i / 3][j / 3 + 1].getAlpha();
                    final int r4  = colorMap[i / 3 - 1][j / 3].getRed();
                    final int g4  = colorMap[i / 3 - 1][j / 3].getGreen();
                    final int b4  = colorMap[i / 3 - 1][j / 3].getBlue();
                    final int a4  = colorMap[i / 3 - 1][j / 3].getAlpha();
                    pixels = new int[] {
                        11 * r / 25 + 7 * r1  / 25 + 7 * r4  / 25, 11 * g / 25 + 7 * g1  / 25 + 7 * g4  / 25, 11 * b / 25 + 7 * b1  / 25 + 7 * b4  / 25, 11 * a / 25 + 7 * a1  / 25 + 7 * a4  / 25,
                        2 * r / 3 + r1  / 3,  2 * g / 3 + g1  / 3,  2 * b / 3 + b1  / 3,  2 * a / 3 + a1  / 3,
                        11 * r / 25 + 7 * r1  / 25 + 7 * r2  / 25, 11 * g / 25 + 7 * g1  / 25 + 7 * g2  / 25, 11 * b / 25 + 7 * b1  / 25 + 7 * b2  / 25, 11 * a / 25 + 7 * a1  / 25 + 7 * a2  / 25,
                        2 * r / 3 + r4  / 3,  2 * g / 3 + g4  / 3,  2 * b / 3 + b4  / 3,  2 * a / 3 + a4  / 3,
                        r,            g,            b,            a,
                        2 * r / 3 + r2  / 3,  2 * g / 3 + g2  / 3,  2 * b / 3 + b2  / 3,  2 * a / 3 + a2  / 3,
                        11 * r / 25 + 7 * r3  / 25 + 7 * r4  / 25, 11 * g / 25 + 7 * g3  / 25 + 7 * g4  / 25, 11 * b / 25 + 7 * b3  / 25 + 7 * b4  / 25, 11 * a / 25 + 7 * a3  / 25 + 7 * a4  / 25,
                        2 * r / 3 + r3  / 3,  2 * g / 3 + g3  / 3,  2 * b / 3 + b3  / 3,  2 * a / 3 + a3  / 3,
                        11 * r / 25 + 7 * r2  / 25 + 7 * r3  / 25, 11 * g / 25 + 7 * g2  / 25 + 7 * g3  / 25, 11 * b / 25 + 7 * b2  / 25 + 7 * b3  / 25, 11 * a / 25 + 7 * a2  / 25 + 7 * a3  / 25,
                    };
                }
                else if (j == 0) {
                    // Top block of the last column (i = 30): r1 is the sample below and r2 the one
                    // to the left. The top-right pixel keeps the centre colour, and the right edge
                    // leans only toward the sample below.
                    final int r   = colorMap[i / 3][j / 3].getRed();
                    final int g   = colorMap[i / 3][j / 3].getGreen();
                    final int b   = colorMap[i / 3][j / 3].getBlue();
                    final int a   = colorMap[i / 3][j / 3].getAlpha();
                    final int r1  = colorMap[i / 3][j / 3 + 1].getRed();
                    final int g1  = colorMap[i / 3][j / 3 + 1].getGreen();
                    final int b1  = colorMap[i / 3][j / 3 + 1].getBlue();
                    final int a1  = colorMap[i / 3][j / 3 + 1].getAlpha();
                    final int r2  = colorMap[i / 3 - 1][j / 3].getRed();
                    final int g2  = colorMap[i / 3 - 1][j / 3].getGreen();
                    final int b2  = colorMap[i / 3 - 1][j / 3].getBlue();
                    final int a2  = colorMap[i / 3 - 1][j / 3].getAlpha();
                    pixels = new int[] {
                        61 * r / 100 + 39 * r2  / 100, 61 * g / 100 + 39 * g2  / 100, 61 * b / 100 + 39 * b2  / 100, 61 * a / 100 + 39 * a2  / 100,
                        19 * r / 25 + 6 * r2  / 25, 19 * g / 25 + 6 * g2  / 25, 19 * b / 25 + 6 * b2  / 25, 19 * a / 25 + 6 * a2  / 25,
                        r,            g,            b,            a,
                        2 * r / 3 + r2  / 3,  2 * g / 3 + g2  / 3,  2 * b / 3 + b2  / 3,  2 * a / 3 + a2  / 3,
                        r,            g,            b,            a,
                        19 * r / 25 + 6 * r1  / 25, 19 * g / 25 + 6 * g1  / 25, 19 * b / 25 + 6 * b1  / 25, 19 * a / 25 + 6 * a1  / 25,
                        11 * r / 25 + 7 * r1  / 25 + 7 * r2  / 25, 11 * g / 25 + 7 * g1  / 25 + 7 * g2  / 25, 11 * b / 25 + 7 * b1  / 25 + 7 * b2  / 25, 11 * a / 25 + 7 * a1  / 25 + 7 * a2  / 25,
                        2 * r / 3 + r1  / 3,  2 * g / 3 + g1  / 3,  2 * b / 3 + b1  / 3,  2 * a / 3 + a1  / 3,
                        61 * r / 100 + 39 * r1  / 100, 61 * g / 100 + 39 * g1  / 100, 61 * b / 100 + 39 * b1  / 100, 61 * a / 100 + 39 * a1  / 100,
                    };
                }
                else if (i == 0) {
                    // Bottom-left block (j = 30): r1 is the sample above and r2 the one to the
                    // right. The bottom-left pixel keeps the centre colour, and the bottom edge
                    // leans only toward the right.
                    final int r   = colorMap[i / 3][j / 3].getRed();
                    final int g   = colorMap[i / 3][j / 3].getGreen();
                    final int b   = colorMap[i / 3][j / 3].getBlue();
                    final int a   = colorMap[i / 3][j / 3].getAlpha();
                    final int r1  = colorMap[i / 3][j / 3 - 1].getRed();
                    final int g1  = colorMap[i / 3][j / 3 - 1].getGreen();
                    final int b1  = colorMap[i / 3][j / 3 - 1].getBlue();
                    final int a1  = colorMap[i / 3][j / 3 - 1].getAlpha();
                    final int r2  = colorMap[i / 3 + 1][j / 3].getRed();
                    final int g2  = colorMap[i / 3 + 1][j / 3].getGreen();
                    final int b2  = colorMap[i / 3 + 1][j / 3].getBlue();
                    final int a2  = colorMap[i / 3 + 1][j / 3].getAlpha();
                    pixels = new int[] {
                        61 * r / 100 + 39 * r1  / 100, 61 * g / 100 + 39 * g1  / 100, 61 * b / 100 + 39 * b1  / 100, 61 * a / 100 + 39 * a1  / 100,
                        2 * r / 3 + r1  / 3,  2 * g / 3 + g1  / 3,  2 * b / 3 + b1  / 3,  2 * a / 3 + a1  / 3,
                        11 * r / 25 + 7 * r1  / 25 + 7 * r2  / 25, 11 * g / 25 + 7 * g1  / 25 + 7 * g2  / 25, 11 * b / 25 + 7 * b1  / 25 + 7 * b2  / 25, 11 * a / 25 + 7 * a1  / 25 + 7 * a2  / 25,
                        19 * r / 25 + 6 * r1  / 25, 19 * g / 25 + 6 * g1  / 25, 19 * b / 25 + 6 * b1  / 25, 19 * a / 25 + 6 * a1  / 25,
                        r,            g,            b,            a,
                        2 * r / 3 + r2  / 3,  2 * g / 3 + g2  / 3,  2 * b / 3 + b2  / 3,  2 * a / 3 + a2  / 3,
                        r,            g,            b,            a,
                        19 * r / 25 + 6 * r2  / 25, 19 * g / 25 + 6 * g2  / 25, 19 * b / 25 + 6 * b2  / 25, 19 * a / 25 + 6 * a2  / 25,
                        61 * r / 100 + 39 * r2  / 100, 61 * g / 100 + 39 * g2  / 100, 61 * b / 100 + 39 * b2  / 100, 61 * a / 100 + 39 * a2  / 100,
                    };

                }
                else {
                    // Every other block in the last row or column gets its centre colour in all
                    // nine pixels, with no blending.
                    final int r   = colorMap[i / 3][j / 3].getRed();
                    final int g   = colorMap[i / 3][j / 3].getGreen();
                    final int b   = colorMap[i / 3][j / 3].getBlue();
                    final int a   = colorMap[i / 3][j / 3].getAlpha();
                    pixels = new int[] {
                        r,      g,      b,      a,
                        r,      g,      b,      a,
                        r,      g,      b,      a,
                        r,      g,      b,      a,
                        r,      g,      b,      a,
                        r,      g,      b,      a,
                        r,      g,      b,      a,
                        r,      g,      b,      a,
                        r,      g,      b,      a,
                    };
                }
                // Writes one pixel row at a time, with width and height clipped to what remains of
                // w and h. Each row takes 12 values (3 pixels times 4 samples), and setPixels
                // reads only the first width*4 of them. For example, w = 32 at i = 30 writes 2
                // pixels per row.
                for (int dy = 0; dy < Math.min(3, h - j); dy++) {
                    raster.setPixels(i, j + dy, Math.min(3, w - i), 1, Arrays.copyOfRange(pixels, dy * 12, dy * 12 + 12));
                }
            }
        }
        return raster;
    }

    @Override
    public ColorModel getColorModel() {
        // The default RGB model is 8 bits per channel, matching the four 0..255 samples written
        // per pixel.
        return ColorModel.getRGBdefault();
    }

    @Override
    public void dispose() {
    }
}
