/*
 * Front-section drawing object whose axis and cut position can be changed after creation.
 */
package evrilio.foxta.business.foxtaobject;

import evrilio.foxta.business.ViewType;

public interface StratigraphyFrontLevelPresenter extends FoxtaObject {

    void setViewType(ViewType viewType);

    void setAbsoluteLocation(double absoluteLocation);
}
