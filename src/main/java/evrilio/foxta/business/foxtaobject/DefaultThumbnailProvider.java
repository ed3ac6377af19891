package evrilio.foxta.business.foxtaobject;

import java.awt.Image;

import evrilio.foxta.business.paintinfo.PaintInfo;

/**
 * An implementation of {@link ThumbnailProvider} which relies on {@link FoxtaObject#getThumbnail(PaintInfo)}
 * to provide a thumbnail.
 */
public class DefaultThumbnailProvider implements ThumbnailProvider {
    private final FoxtaObject foxtaObject;

    /**
     * Holds the object and asks it for a thumbnail on each call, so the image reflects the
     * object's state at the time of the call.
     */
    public DefaultThumbnailProvider(FoxtaObject foxtaObject) {
        this.foxtaObject = foxtaObject;
    }

    @Override
    public Image getThumbnail(PaintInfo paintInfo) {
        return foxtaObject.getThumbnail(paintInfo);
    }
}
