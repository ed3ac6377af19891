package evrilio.foxta.business.foxtaobject;

import java.awt.Image;

import evrilio.foxta.business.paintinfo.PaintInfo;

/**
 * Gives the small picture that stands for an object in lists and legends, drawn for the given
 * paint context.
 */
public interface ThumbnailProvider {
    /**
     * Returns an AWT image, not a JavaFX one, drawn for the given paint context.
     */
    Image getThumbnail(PaintInfo paintInfo);
}
