/*
 * Abstract Swing panel built with no layout manager, leaving subclasses to place children and to
 * supply an offscreen image, zoom factors, scaling around a point, zoom reset and lock, and
 * cleanup.
 */
package evrilio.foxta.gui;

import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public abstract class PaintPanel extends JPanel {

    protected PaintPanel() {
        super(null);
    }

    public abstract BufferedImage getOffscreenImage();

    public abstract double getZoomFactor(boolean first);

    public abstract void scale(double factor, Point p);

    public abstract void zoomInit();

    public abstract void setZoomLock(boolean lock);

    public abstract void clean();

}
