/*
 * Pairs a FoxtaObject with a mutable visible flag and caches its name and thumbnail providers at
 * construction. The name provider is fetched once from a PaintInfo that carries the main frame's
 * current variant. The constructor therefore relies on the main frame and its input panel, and a
 * later change of variant does not refresh the cached name.
 */
package evrilio.foxta.business.foxtaobject;

import evrilio.common.model.LabelModel;
import evrilio.foxta.business.paintinfo.PaintInfoBuilder;
import evrilio.foxta.gui.MainFrame;

/**
 * A default implementation of FoxtaObjectVisibility.
 */
public class DefaultFoxtaObjectVisibility implements FoxtaObjectVisibility {
    private final LabelModel nameProvider;
    private final ThumbnailProvider thumbnailProvider;
    private final FoxtaObject foxtaObject;
    private boolean visible;

    public DefaultFoxtaObjectVisibility(FoxtaObject foxtaObject, boolean visible) {
        // Resolved once here rather than in getNameProvider, so the name reflects the variant
        // current at construction time.
        this.nameProvider = foxtaObject.getNameProvider(PaintInfoBuilder.builder(0.0).setCurrentVariant(MainFrame.getMainFrame().getInputPanel().getCurrentVariant()).build());
        this.thumbnailProvider = foxtaObject.getThumbnailProvider();
        this.foxtaObject = foxtaObject;
        this.visible = visible;
    }

    @Override
    public LabelModel getNameProvider() {
        return nameProvider;
    }

    @Override
    public ThumbnailProvider getThumbnailProvider() {
        return thumbnailProvider;
    }

    @Override
    public FoxtaObject getFoxtaObject() {
        return foxtaObject;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
