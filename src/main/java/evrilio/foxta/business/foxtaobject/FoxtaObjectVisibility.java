/*
 * Per-type visibility switch, pairing a painted object with its label and thumbnail providers.
 */
package evrilio.foxta.business.foxtaobject;

import evrilio.common.model.LabelModel;

/**
 * Interface pour les visibilites par type
 */
public interface FoxtaObjectVisibility {
    LabelModel getNameProvider();
    ThumbnailProvider getThumbnailProvider();
    FoxtaObject getFoxtaObject();
    boolean isVisible();
    void setVisible(boolean isVisible);
}
