/*
 * Interface for painted zone collections, giving indexed access, whole-array access and a count of
 * ZoneValue entries. It also nests Hatching, a Paint backed by one static image of diagonal
 * dark-gray lines on the panel background. That image is rebuilt whenever a Hatching is created
 * for a component of a different size. Every paint context then reads rasters from the shared
 * image.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RasterFormatException;

import evrilio.foxta.business.SelectableContainer;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.gui.GraphicalPanel;

public interface PaintZone extends FoxtaObject, SelectableContainer {
    static class Hatching implements Paint {
        /**
         * Shared by every Hatching instance. Its 1x1 starting size means the first constructor
         * given any other size builds the real image.
         */
        private static BufferedImage baseImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

        /**
         * sqrt(2) is about 1.414, and 2 / sqrt(2) equals sqrt(2) as well.
         */
        private static final double ROOT_OF_TWO = Math.pow(2, 0.5);
        private static final double TWO_DIVIDED_BY_ROOT_OF_TWO = 2 / ROOT_OF_TWO;

        public Hatching(Dimension componentDimensions) {
            // Same-size instances reuse the existing image and skip the rebuild.
            if (baseImage.getWidth() != componentDimensions.width
                    || baseImage.getHeight() != componentDimensions.height) {
                updateBaseImage(componentDimensions);
            }
        }

        private static synchronized void updateBaseImage(Dimension componentDimensions) {
            // Each side is clamped to at least 1 because BufferedImage rejects zero dimensions
            // with IllegalArgumentException.
            BufferedImage tempImage = new BufferedImage(Math.max(componentDimensions.width, 1),
                    Math.max(componentDimensions.height, 1), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = tempImage.createGraphics();
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);

            // Background
            g2d.setColor(GraphicalPanel.BACKGROUND_COLOR);
            g2d.fillRect(0, 0, componentDimensions.width, componentDimensions.height);

            // Hatching lines
            g2d.setColor(Color.DARK_GRAY);
            // A 200x100 component gives (int)(200 * 1.414 / 10) + 1 = 29 lines. The last one
            // reaches about twice the longest side, which is at least width plus height, so the
            // far corner is covered.
            int linesCount = (int) (Math.max(componentDimensions.width, componentDimensions.height) * ROOT_OF_TWO / 10)
                    + 1;
            for (int i = 0; i < linesCount; ++i) {
                // Each line joins (coord, 0) and (0, coord) at 45 degrees. Stepping coord by about
                // 14.14 leaves 10 pixels between neighbouring lines.
                double coord = i * 10 * TWO_DIVIDED_BY_ROOT_OF_TWO;
                g2d.draw(new Line2D.Double(coord, 0, 0, coord));
            }
            g2d.dispose();

            // The new image is published only once fully drawn, so readers never get a
            // half-painted one.
            baseImage = tempImage;
        }

        @Override
        public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
                AffineTransform xform, RenderingHints hints) {
            // The transform, bounds and hints are ignored; rasters come from the shared image
            // alone.
            return new HatchingContext();
        }

        @Override
        public int getTransparency() {
            // The image is filled with the background over its whole area.
            return BufferedImage.OPAQUE;
        }

        private class HatchingContext implements PaintContext {
            @Override
            public void dispose() {
            }

            /**
             * The default RGB model is 32-bit ARGB, matching the TYPE_INT_ARGB image the rasters
             * come from.
             */
            @Override
            public ColorModel getColorModel() {
                return ColorModel.getRGBdefault();
            }

            @Override
            public Raster getRaster(int x, int y, int w, int h) {
                // The raster is cut at device coordinates, so the hatching stays fixed to the
                // screen rather than moving with the shape. Outside the image, it falls back to
                // the top-left corner, then to a blank raster of the requested size in the
                // image's layout.
                try {
                    // getSubimage throws RasterFormatException when the rectangle extends past the
                    // image.
                    return baseImage.getSubimage(x, y, w, h).getRaster();
                } catch (RasterFormatException e) {
                    try {
                        return baseImage.getSubimage(0, 0, w, h).getRaster();
                    } catch (RasterFormatException ex) {
                        return Raster.createWritableRaster(baseImage.getSampleModel().createCompatibleSampleModel(w, h), new Point());
                    }
                }
            }
        }
    }

    public ZoneValue getZone(int index);

    public ZoneValue[] getZones();

    /**
     * Renvoie le nombre de zones.
     *
     * @return le nombre de zones
     */
    public int size();

    /**
     * Returns whether there are no zones
     *
     * @return <code>true</code> if empty, <code>false</code> otherwise
     */
    public boolean isEmpty();
}
