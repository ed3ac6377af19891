/*
 * Top-view soil layer drawing that toggles isovalues, maps real points to local coordinates, tests
 * bounds and reads values there.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.geom.Point2D;

import evrilio.foxta.business.SoilLayer;

public interface StratigraphyTopLevelPresenter extends FoxtaObject {

    void setSoilLayer(SoilLayer soilLayer);

    void setIsovalues(boolean isovalues);

    Point2D getLocalCoordinates(Point2D realPoint);

    boolean isInBounds(Point2D localCursorCoordinates);

    double getLocalValue(Point2D localCoordinates);
}
