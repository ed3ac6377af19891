/*
 * Selects, among interaction-diagram head loads, those placed on one given axis.
 */
package evrilio.foxta.business.module.piecoef;

import evrilio.foxta.business.interactiondiagram.util.Axis;

public class AxisHeadLoadFinder implements HeadLoadFinder {
    public AxisHeadLoadFinder (Axis axis) {
        this.axis = axis ;
    }

    public boolean corresponds (InteractionDiagramHeadLoad headLoad) {
        // Only AxisHeadLoad instances can match, so a QuadrantHeadLoad never matches, even when
        // its angle lies on that axis.
        return (headLoad instanceof AxisHeadLoad) 
            && ((AxisHeadLoad) headLoad).getAxis() == axis ;
    }

    private final Axis axis ;
}
